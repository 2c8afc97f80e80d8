/*
 * Wraps a Google Drive client signed in as one account and limited to the drive.file scope, and
 * offers delete and download as Play services Tasks. Both run on a single-thread executor owned by
 * each instance. Calls on one instance therefore run one after another, in the order made, while
 * separate instances run independently.
 */
package app.dev.watermark.animation;

import app.dev.watermark.MyApplication;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SettingsManager {

    private final Drive driveService;
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * The account must not be null, since its Account is read at once.
     */
    public SettingsManager(GoogleSignInAccount googleSignInAccount) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                MyApplication.appContext, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(googleSignInAccount.getAccount());
        driveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName("Drive API Migration")
                        .build();
    }

    public Task<Void> deleteFileAsync(String nodeIdFile) {
        return Tasks.call(executor,
                () -> deleteFile(nodeIdFile)
        );
    }

    /**
     * The private method takes the path first and the id second, so the order is swapped here.
     */
    public Task<String> downloadFileAsync(String nodeIdFile, final String pathFile) {
        return Tasks.call(executor,
                () -> downloadFile(pathFile, nodeIdFile)
        );
    }

    private Void deleteFile(String idFile) throws IOException {
        driveService.files().delete(idFile).execute();
        return null;
    }

    /**
     * Streams the Drive file's content into pathFile, creating or truncating it, and returns an
     * empty string on success. An IOException is rethrown as a plain Exception carrying only its
     * message, which fails the Task.
     */
    private String downloadFile(String pathFile, String nodeIdFile) throws Exception {
        String result = "";

        try {
            OutputStream outputStream = new FileOutputStream(pathFile);
            driveService.files()
                    .get(nodeIdFile)
                    .executeMediaAndDownloadTo(outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }


        return result;
    }


}
