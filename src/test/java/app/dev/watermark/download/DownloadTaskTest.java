/*
 * Serves a fixed 5000-byte body from the JDK's built-in HTTP server on a loopback port. It
 * downloads that body through DownloadTask and through FileDownloader into a temporary folder.
 * Recorder logs the start and outcome callbacks as strings and keeps only the last progress
 * percentage, so each test compares the whole callback order at once. The server is started before
 * every test and stopped after it.
 */
package app.dev.watermark.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] body = new byte[5000];
    private HttpServer server;
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        // i * 7 is cut to its low byte, for example i = 37 gives 259 and so byte 3, so the body is
        // not one repeated value and a misplaced chunk would show.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        // Port 0 lets the system pick a free port, which is read back for baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stickers/", exchange -> {
            // getPath() is decoded, so the space matches whether the client sends it raw or as
            // %20; every other path gets a 404 with no body.
            boolean found = exchange.getRequestURI().getPath().equals("/stickers/love 1.png");
            // A length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Records the callbacks in order. */
    private static class Recorder implements DownloadListener {
        final List<String> events = new ArrayList<>();
        /**
         * Starts at -1, so a reading of 100 proves a progress call with 100 arrived.
         */
        int lastPercent = -1;

        @Override public void onStart() { events.add("start"); }
        @Override public void onProgress(int percent, long downloadedSize, long totalSize) { lastPercent = percent; }
        @Override public void onSuccess(String filePath) { events.add("success " + filePath); }
        @Override public void onError(String error) { events.add("error"); }
    }

    @Test
    public void downloadTaskWritesTheFileAndReportsSuccessOnTheMainThread() throws Exception {
        File target = new File(folder.getRoot(), "love.png");
        Recorder recorder = new Recorder();

        DownloadTask task = new DownloadTask(baseUrl + "love 1.png", target.getPath(), recorder);
        task.execute();
        // get() waits up to 10 s for the background result; the callbacks go through the main
        // looper, which the idle runs before the events are checked.
        assertEquals(target.getPath(), task.get(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals(100, recorder.lastPercent);
        assertEquals(List.of("start", "success " + target.getPath()), recorder.events);
    }

    @Test
    public void fileDownloaderWritesTheFileAndReportsAMissingOne() throws Exception {
        File target = new File(folder.getRoot(), "love.png");
        Recorder recorder = new Recorder();

        // This returns only after the download, since the file is read right away with no wait or
        // idle.
        FileDownloader.downloadWithListener(baseUrl + "love 1.png", target.getPath(), recorder);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals(List.of("start", "success " + target.getPath()), recorder.events);

        Recorder missing = new Recorder();
        FileDownloader.downloadWithListener(baseUrl + "gone.png", new File(folder.getRoot(), "gone.png").getPath(), missing);
        assertEquals(List.of("start", "error"), missing.events);
        // A 404 leaves no file at the target path.
        assertEquals(false, new File(folder.getRoot(), "gone.png").exists());
    }
}
