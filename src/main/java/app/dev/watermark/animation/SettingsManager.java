package app.dev.watermark.animation;

import app.dev.watermark.MyApplication;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import d.b.a.b.j.i_2;
import d.b.a.b.j.l_2;
import d.b.b.b.a.a_2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * All Drive calls run on one single-thread executor, so deletes and downloads run one at a time in
 * submission order.
 */
public class SettingsManager {

    private final a_2 driveService;
    private final Executor executor = Executors.newSingleThreadExecutor();

    public SettingsManager(GoogleSignInAccount googleSignInAccount) {
        // The credential is limited to the drive.file scope for the given signed-in account.
        d.b.b.a.b.c.a.b.a.a_2 credential = d.b.b.a.b.c.a.b.a.a_2.d(
                MyApplication.appContext, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.c(googleSignInAccount.K0());
        driveService =
                new a_2.a_3(
                        d.b.b.a.a.a.b.a_2.a(),
                        new d.b.b.a.d.j.a_2(),
                        credential)
                        .i("Drive API Migration")
                        .h();
    }

    public i_2<Void> deleteFileAsync(String nodeIdFile) {
        return l_2.c(executor,
                () -> deleteFile(nodeIdFile)
        );
    }

    /**
     * The async wrapper takes (id, path) but downloadFile takes (path, id); keep the order when
     * calling through.
     */
    public i_2<String> downloadFileAsync(String nodeIdFile, final String pathFile) {
        return l_2.c(executor,
                () -> downloadFile(pathFile, nodeIdFile)
        );
    }

    private Void deleteFile(String idFile) throws IOException {
        driveService.m().a(idFile).h();
        return null;
    }

    private String downloadFile(String pathFile, String nodeIdFile) throws Exception {
        String result = "";

        try {
            // Opens and truncates the target file before the download starts.
            OutputStream outputStream = new FileOutputStream(pathFile);
            driveService.m()
                    .b(nodeIdFile)
                    .k(outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrows as a plain Exception carrying only the message, so the IOException type is
            // not kept.
            throw new Exception(e.getMessage());
        }


        // Always returns an empty string on success.
        return result;
    }


}
