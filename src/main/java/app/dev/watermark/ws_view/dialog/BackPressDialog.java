/*
 * Bottom sheet dialog that runs the normal back handling and then tells a listener.
 */
package app.dev.watermark.ws_view.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BackPressDialog extends BottomSheetDialog {

    BackPressListener listener;

    public BackPressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The listener is called without a null check, so setBackPressListener must run before the
        // user can press back.
        listener.onBack();
    }

    public interface BackPressListener {
        void onBack();
    }

    public void setBackPressListener(BackPressListener listener) {
        this.listener = listener;
    }
}
