/*
 * Tests the video path from Home. A small clip is encoded with jcodec into a MediaStore video row,
 * and Robolectric's media shadows are given matching metadata, frames and a track so the app can
 * read it. pickClip opens Home, the video picker, the album and the clip, waiting fixed times
 * between steps. One test exports with a saved project as the watermark and reads the resulting
 * MP4 back with jcodec. The other checks that a 31 s clip sends a non-member to IAP and lets a
 * lifetime member reach the watermark picker.
 */
package app.dev.watermark.screen.watermaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.watermaker.picker_watermark.PickerWatermarkFragment;
import app.dev.watermark.screen.watermaker.picker_watermark.WatermarkPagerFragment;
import app.dev.watermark.screen.watermaker.works.WorksFragment;

/** Home's video entry, a MediaStore clip, the video editor and the MP4 export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VideoFlowTest.TimedExtractor.class)
public class VideoFlowTest {
    /**
     * The clip's shape, shared by encoder, shadows and assertions: four 64 by 48 frames at 10 fps,
     * 400 ms in all.
     */
    private static final int FRAMES = 4, W = 64, H = 48, FPS = 10;

    /** The host's extractor: Robolectric's gives no sample times, this one steps through the clip's. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        private int sample;

        @Implementation
        protected long getSampleTime() {
            // Sample times in microseconds: sample i sits at i * 1 000 000 / 10, so 0, 100 000,
            // 200 000 and 300 000; past the last frame it returns -1, which MediaExtractor uses
            // for no more samples.
            return sample < FRAMES ? sample * 1_000_000L / FPS : -1;
        }

        @Implementation
        protected boolean advance() {
            // Pre-increment: stepping from sample 3 to 4 returns false, so the reader stops after
            // the fourth frame.
            return ++sample < FRAMES;
        }
    }

    private ContentServer server;

    @Before
    public void up() throws Exception {
        server = ContentServer.start(0, new File("stubs/devserver-data"));
        System.setProperty("watermark.server", server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Clears the static flag an earlier test may have left set.
        HomeWatermarkActivity.hasWatermarkBitmap = false;
    }

    @After
    public void down() {
        // Empties the in-app purchases so the lifetime purchase in the membership test does not
        // carry over.
        BillingClient.setTestPurchases("inapp");
        server.stop();
        System.clearProperty("watermark.server");
    }

    private static void settle(long ms) throws InterruptedException {
        // ms / 50 rounds of 50 ms looper time, each with 20 ms of real sleep; settle(300) runs six
        // rounds.
        for (int i = 0; i < ms / 50; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static Fragment top(HomeWatermarkActivity home) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // The last fragment in manager order, taken as the screen on top.
        return fragments.get(fragments.size() - 1);
    }

    /**
     * A grey-ramp clip written by jcodec into a MediaStore video row; its length and frames are
     * registered as the platform would report and decode them.
     */
    private static void insertClip(long durationMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File tmp = new File(app.getCacheDir(), "in.mp4");
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(tmp, FPS);
        Picture picture = Picture.create(W, H, ColorSpace.RGB);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        row.put(MediaStore.Video.Media.BUCKET_ID, "1");
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Movies");
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // The row's DATA column gives the file path MediaStore assigned; the shadows below are
        // keyed on it.
        Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        DataSource byUri = DataSource.toDataSource(app, Uri.fromFile(new File(path)));
        // Metadata is registered under both the plain path and a file URI so either lookup finds
        // it.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(path), byUri}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + W);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + H);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        for (int i = 0; i < FRAMES; i++) {
            // jcodec holds samples as signed bytes offset by 128, so frame i is grey level i * 40:
            // 0, 40, 80 and 120.
            Arrays.fill(picture.getPlaneData(0), (byte) (i * 40 - 128));
            encoder.encodeNativeFrame(picture);
            Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            // The same grey for the retriever's frame: i * 40 times 0x010101 fills red, green and
            // blue alike, with alpha full; for i = 2 that is 0xFF505050.
            frame.eraseColor(0xFF000000 | i * 40 * 0x010101);
            // Keyed by the frame's time in microseconds, the same times TimedExtractor reports.
            ShadowMediaMetadataRetriever.addFrame(byUri, i * 1_000_000L / FPS, frame);
        }
        encoder.finish();
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(tmp.toPath()));
        }
        // Registers a video/avc track of W by H under the URI the app reads from.
        ShadowMediaExtractor.addTrack(byUri, MediaFormat.createVideoFormat("video/avc", W, H), new byte[FRAMES]);
    }

    /** Home "video", the album with the clip, then the clip. */
    private static HomeWatermarkActivity pickClip() throws Exception {
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        settle(300);
        home.findViewById(R.id.videoMore).performClick();
        settle(1000);
        ((RecyclerView) home.findViewById(R.id.reAlbum)).getChildAt(0).performClick();
        settle(1000);
        ((RecyclerView) home.findViewById(R.id.rePhotos)).getChildAt(0).performClick();
        settle(1500);
        return home;
    }

    @Test
    public void pickedClipIsWatermarkedAndExportedAsMp4() throws Exception {
        // 4 * 1000 / 10 = 400 ms, far under the 30 s limit.
        insertClip(FRAMES * 1000 / FPS);
        HomeWatermarkActivity home = pickClip();
        // The watermark: the first saved project, used as it is ("select background").
        WatermarkPagerFragment page = (WatermarkPagerFragment) top(home).getChildFragmentManager().getFragments().get(0);
        int project = 0;
        while (page.items.get(project).project == null) project++;
        RecyclerView tiles = home.findViewById(R.id.reWatermark);
        tiles.scrollToPosition(project);
        settle(100);
        tiles.findViewHolderForAdapterPosition(project).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectBg).performClick();
        // Four seconds for the editor to load the clip and watermark.
        settle(4000);
        top(home).getView().findViewById(R.id.btnDone).performClick();
        LogoDao logos = new LogoDao(home);
        List<LogoItem> saves = logos.getAll();
        // The export runs in the background; the logo database is polled up to 100 times at 200 ms
        // until it holds the save.
        for (int i = 0; i < 100 && saves.isEmpty(); i++) {
            settle(200);
            saves = logos.getAll();
        }
        File saved = new File(saves.get(0).getPath());
        settle(500);

        // The saved path must be a folder under DCIM holding SGN_, two two-digit fields, a
        // four-digit field and a number, then .mp4.
        assertTrue(saved.getPath(), saved.getPath().matches(".*/DCIM/[^/]+/SGN_\\d\\d_\\d\\d_\\d{4}_\\d+\\.mp4"));
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(saved)).getVideoTrack().getMeta();
        assertEquals(FRAMES, meta.getTotalFrames());
        assertEquals(W, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(H, meta.getVideoCodecMeta().getSize().getHeight());
        // The watermark sits over the middle of the frame; the corner keeps the clip's black.
        byte[] luma = FrameGrab.createFrameGrab(NIOUtils.readableChannel(saved)).getNativeFrame().getPlaneData(0);
        // H / 2 * W + W / 2 is row 24, column 32, so index 24 * 64 + 32 = 1568; luma[0] is the
        // top-left sample.
        assertTrue(Math.abs(luma[H / 2 * W + W / 2] - luma[0]) > 30);
        assertTrue(top(home) instanceof WorksFragment);
        // Works opens on its video tab.
        assertEquals(WorksFragment.WorksTab.VIDEO.ordinal(),
                ((TabLayout) top(home).getView().findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void clipOf30sOrMoreNeedsMembership() throws Exception {
        // 31 000 ms passes the 30 s limit.
        insertClip(31_000);
        HomeWatermarkActivity home = pickClip();
        Intent iap = shadowOf(home).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), iap.getComponent().getClassName());
        assertTrue(iap.getBooleanExtra("KEY_LIMIT_VIDEO", false));

        BillingClient.setTestPurchases("inapp", "key_premium_lifetime");
        // A second Home after the lifetime purchase: no IAP start, and the watermark picker is on
        // top.
        home = pickClip();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(top(home) instanceof PickerWatermarkFragment);
    }
}
