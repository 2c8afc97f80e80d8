/*
 * Despite its name, fetchFonts writes the font request under a new push key in the fonts_request
 * database node. On success it reports back the same request object, and on failure it reports the
 * error's message.
 */
package app.dev.watermark.repository.font;

import app.dev.watermark.repository.ResultCallback;

import com.google.firebase.database.FirebaseDatabase;

public class FontRepository {
    public void fetchFonts(FontRequest fontRequest,  final ResultCallback<FontRequest> callback) {
        FirebaseDatabase.getInstance()
                .getReference("fonts_request")
                .push()
                .setValue(fontRequest)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        callback.onSuccess(fontRequest);
                    } else {
                        callback.onFailure(task.getException().getMessage());
                    }
                });
    }
}
