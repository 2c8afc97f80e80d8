/*
 * Checks FileUtils' two video helpers: isMp4 on path names, and isShorterThan against a length
 * limit. Durations are fed in through Robolectric's shadow metadata retriever.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void onlyMp4NamesAreVideos() {
        assertTrue(FileUtils.isMp4("/DCIM/Camera/clip.mp4"));
        assertFalse(FileUtils.isMp4("/DCIM/Camera/photo.jpg"));
        // ".mp4" inside the name does not count; only the final extension decides.
        assertFalse(FileUtils.isMp4("/DCIM/Camera/clip.mp4.png"));
    }

    @Test
    public void clipLengthIsComparedInMs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 29500 ms is under the 30000 limit and 30500 ms is over it, which shows the limit is read
        // in milliseconds.
        assertTrue(FileUtils.isShorterThan(context, 30000, clip(context, "short.mp4", "29500")));
        assertFalse(FileUtils.isShorterThan(context, 30000, clip(context, "long.mp4", "30500")));
    }

    /**
     * No file is written. The shadow answers METADATA_KEY_DURATION for the data source built from
     * this path's file Uri, and that same path is handed to FileUtils.
     */
    private static String clip(Context context, String name, String durationMs) {
        String path = new File(context.getCacheDir(), name).getPath();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(new File(path))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return path;
    }
}
