/*
 * End-to-end Robolectric tests of the photo flow started from Home, run against a local content
 * server and MediaStore rows the tests insert. setUp starts the server on the stubs/devserver-data
 * folder, publishes its address under the watermark.server property, grants media read
 * permissions, clears the flow's static state and waits for the template asset flag; tearDown
 * stops the server and resets the test purchases. Helpers chain in the order a user acts: photo
 * and pickPhotos fill and pick from the photo picker, tile opens a watermark tile, click presses a
 * view in the latest dialog, started takes the next launch for a result, and editor finds the
 * current editor fragment. Background work is awaited with waitFor and settle, which advance the
 * main looper and sleep so other threads can progress.
 */
package app.dev.watermark.screen.watermaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.helper.folder_picker.FolderPicker;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.watermaker.watermark.WatermarkImageFragment;
import app.dev.watermark.screen.watermaker.works.WorksFragment;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.WatermarkCreator;
import app.dev.watermark.ws_view.watermark.WatermarkData;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The photo flow from Home: photos from MediaStore, a watermark from the online templates,
 * a saved project or the gallery, the editor, the export and the reward that
 * lets a non-member save once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class PhotoFlowTest {
    /**
     * The same application the activities run in, so preferences, files and the content resolver
     * read here are the app's own.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private HomeWatermarkActivity home;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown; the online template test compares its result
        // with a file inside this same folder.
        server = ContentServer.start(0, new File("stubs/devserver-data"));
        System.setProperty("watermark.server", server.getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // A new process: the flow's static state starts empty.
        HomeWatermarkActivity.hasPickedImages = false;
        HomeWatermarkActivity.hasWatermarkBitmap = false;
        WatermarkCreator.lastWatermark = null;
        WatermarkData.setBitmap(null);
        // Tests begin only once the config preference KEY_COPY_TEMPLATE_ASSET reads true; if it
        // never does, waitFor returns at its round limit and the failure shows up in a later
        // assert.
        waitFor(() -> app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("KEY_COPY_TEMPLATE_ASSET", false));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("watermark.server");
        // Resets the test purchases so the membership bought in the export test does not reach
        // other tests.
        BillingClient.setTestPurchases("subs");
    }

    /**
     * Polls up to 300 rounds, each advancing the main looper by 50 ms and sleeping 10 ms of real
     * time so background threads can post results, at most 15 s of looper time in all. It never
     * fails by itself: when the limit runs out it just returns, so callers follow it with an
     * assert or with a step that needs the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * A fixed 10 rounds, 500 ms of looper time, for work with no condition to wait on, such as a
     * dialog opening after a click.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** A photo of one colour in MediaStore. */
    private Uri photo(int color) throws Exception {
        // Every row gets bucket id "1", so all test photos land in one album, the one pickInPicker
        // opens first.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.BUCKET_ID, "1");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A 400x300 image of one colour; the export test relies on its corner still showing that
        // colour after saving.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // PNG is lossless, so later pixel reads get the exact colour back.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private void startHome() throws Exception {
        // setup() runs create, start and resume; settle then lets Home's first loads run.
        home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        settle();
    }

    /** Home "photos": the first album, the first count photos, Start. */
    private void pickPhotos(int count) throws Exception {
        // Photos go in before Home starts; pickInPicker then waits for at least count tiles, so
        // count must not exceed the photos in the album.
        for (int i = 0; i < count; i++) photo(Color.BLUE);
        startHome();
        home.findViewById(R.id.photoMore).performClick();
        pickInPicker(count);
    }

    /**
     * Looked up on every call, since these lists exist only once their screen is shown and are
     * null before.
     */
    private RecyclerView list(int id) {
        return home.findViewById(id);
    }

    private void pickInPicker(int count) throws Exception {
        // Waits for the album list to exist and show a tile, then opens the first album; tiles are
        // clicked from index 0, so the first count photos are picked.
        waitFor(() -> list(R.id.reAlbum) != null && list(R.id.reAlbum).getChildCount() > 0);
        list(R.id.reAlbum).getChildAt(0).performClick();
        // getChildCount and getChildAt see only laid-out tiles, so every picked tile has to be on
        // screen.
        waitFor(() -> list(R.id.rePhotos).getChildCount() >= count);
        for (int i = 0; i < count; i++) list(R.id.rePhotos).getChildAt(i).performClick();
        home.findViewById(R.id.tvStart).performClick();
    }

    /** Picker tiles: create, gallery, the two saved projects, then the templates of logos.json. */
    private void tile(int position) throws Exception {
        // More than 4 items means the four fixed tiles listed above plus at least one template
        // loaded from the server.
        waitFor(() -> list(R.id.reWatermark) != null && list(R.id.reWatermark).getAdapter().getItemCount() > 4);
        RecyclerView tiles = list(R.id.reWatermark);
        // A RecyclerView binds only positions on screen, so the tile is scrolled to and its holder
        // awaited before it can be clicked; settle then lets the click's dialog or screen come up.
        tiles.scrollToPosition(position);
        waitFor(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static void click(int id) {
        // Tile options appear in a dialog; ShadowDialog.getLatestDialog returns the most recently
        // shown one, so an id missing from it throws a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private IntentForResult started() throws Exception {
        // peek waits without consuming; get then removes the launch, so the next call to started
        // sees the following one rather than this.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private WatermarkImageFragment editor() {
        // The whole fragment list is walked and the last match kept, so after Done the newer
        // preview fragment wins over the single-photo editor; null when no editor has been added.
        WatermarkImageFragment last = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WatermarkImageFragment) last = (WatermarkImageFragment) f;
        }
        return last;
    }

    /** The gallery tile's path, a red image picked. */
    private void galleryWatermark() throws Exception {
        // Position 1 is the gallery tile.
        tile(1);
        IntentForResult chooser = started();
        // The tile launches a chooser for result with code 990 whose EXTRA_INTENT is the actual
        // GET_CONTENT request for images.
        assertEquals(990, chooser.requestCode);
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // The result is delivered against the chooser intent, with a freshly inserted red photo as
        // the picked image.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo(Color.RED)));
        // The editor counts as ready once its first watermark slot has been filled from that
        // image.
        waitFor(() -> editor() != null && editor().watermarks.size() > 0 && editor().watermarks.get(0) != null);
    }

    /** Two photos, the gallery watermark, Done in the single-photo editor: the preview of all. */
    private WatermarkImageFragment preview() throws Exception {
        pickPhotos(2);
        galleryWatermark();
        WatermarkImageFragment single = editor();
        single.getView().findViewById(R.id.btnDone).performClick();
        // Waits for a different fragment instance holding one watermark per photo, here 2, with
        // the first already built.
        waitFor(() -> editor() != single && editor().watermarks.size() == 2 && editor().watermarks.get(0) != null);
        return editor();
    }

    /** A drag on a seek bar to the given share of its width. */
    private static void drag(View editor, int id, float share) {
        SeekBar bar = editor.findViewById(id);
        // x lies on the track between the paddings: for a 300 px bar with 16 px padding on each
        // side, share 0.5 gives 16 + 0.5 × 268 = 150. The bar must be laid out, or its width is 0.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, vertically centred, set the progress as a tap would,
        // with no move between.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** A finger tap on the view's centre, sent through the window. */
    private void tap(View view) throws InterruptedException {
        int[] at = new int[2];
        // Window coordinates, because the event enters at the decor view and reaches whatever view
        // lies on top at that point, as a real finger would.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    // Photos from the gallery stop at the picker's limit of 1000, as taps in its grid do.
    @Test
    public void galleryPicksStopAtThePickerLimit() throws Exception {
        startHome();
        home.findViewById(R.id.photoMore).performClick();
        waitFor(() -> list(R.id.reAlbum) != null);
        // llCloud launches the system gallery for result instead of using the in-app grid.
        home.findViewById(R.id.llCloud).performClick();
        IntentForResult gallery = started();
        // 1001 URIs in all, one from newRawUri and 2 to 1001 added, one more than the limit.
        ClipData picks = ClipData.newRawUri("", Uri.parse("content://media/external/images/media/1"));
        for (int i = 2; i <= 1001; i++) picks.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/" + i)));
        Intent result = new Intent();
        result.setClipData(picks);
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, result);
        TextView count = home.findViewById(R.id.tvCount);
        // settle after reaching 1000 gives any late update time to show, so the exact text check
        // catches a count past the limit or a different total.
        waitFor(() -> count.getText().toString().startsWith("(1000/"));
        settle();
        assertEquals("(1000/1000)", count.getText().toString());
    }

    @Test
    public void onlineTemplateOptionsGoWhereTheirCodeSays() throws Exception {
        pickPhotos(2);
        // wm_ribbon is a premium template: a non-member is sent to IAP.
        tile(5);
        IntentForResult iap = started();
        assertEquals(IAPActivity.class.getName(), iap.intent.getComponent().getClassName());

        // Tile 4 is clicked again before each option, so each option starts from a fresh dialog
        // and its own launch.
        tile(4);
        // Position 4, the first template after the fixed tiles, is recorded on Home's
        // selectedProject as wm_circle.
        assertEquals("wm_circle", home.selectedProject.templateName);
        click(R.id.tvEdit);
        IntentForResult edit = started();
        assertEquals(CreateActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Action 3 with the project passed as JSON text marks an online template; the saved
        // project test expects action 2 with a folder name instead.
        assertEquals(3, edit.intent.getIntExtra("what_action_from_intent", 0));
        assertTrue(edit.intent.getStringExtra("path_project").startsWith("{"));
        assertEquals(845, edit.requestCode);

        tile(4);
        click(R.id.tvSavePNG);
        IntentForResult png = started();
        // The PNG option uses a separate extra and request code 846, next to the creator's 845.
        assertEquals(3, png.intent.getIntExtra("request_watermark", 0));
        assertEquals(846, png.requestCode);

        tile(4);
        // tvSelectBg skips the creator and puts the template itself into the photo editor.
        click(R.id.tvSelectBg);
        waitFor(() -> editor() != null);
        // The template's thumbnail, from the content server, is the watermark.
        Bitmap thumb = BitmapFactory.decodeFile("stubs/devserver-data/templates.example/cdn.watermarker/master/template/logos/watermark/wm_circle/thumb.png");
        Bitmap mark = WatermarkData.getBitmap();
        // The template's own drawing: its red disc up left, clear beside it.
        for (float x : new float[]{0.34f, 0.8f}) {
            assertEquals(thumb.getPixel((int) (thumb.getWidth() * x), thumb.getHeight() * 3 / 10),
                    mark.getPixel((int) (mark.getWidth() * x), mark.getHeight() * 3 / 10));
        }
        // Full alpha at the disc shows the mark is opaque there, not faded.
        assertEquals(255, Color.alpha(mark.getPixel((int) (mark.getWidth() * 0.34f), mark.getHeight() * 3 / 10)));
        // Home's mask stays up behind the flow: a tap through the window reaches Done, and the preview opens.
        WatermarkImageFragment single = editor();
        // A tap rather than performClick, so the event must pass whatever covers the window, as
        // the preceding comment describes.
        tap(single.getView().findViewById(R.id.btnDone));
        waitFor(() -> editor() != single && editor().watermarks.size() == 2);
        assertEquals(2, editor().watermarks.size());
    }

    @Test
    public void savedProjectOptionsGoWhereTheirCodeSays() throws Exception {
        pickPhotos(1);
        // Position 2 is the first saved project.
        tile(2);
        click(R.id.tvEdit);
        IntentForResult edit = started();
        // Saved projects open the creator with action 2 and a folder name, whose data.txt must
        // exist under filesDir/projects.
        assertEquals(2, edit.intent.getIntExtra("what_action_from_intent", 0));
        String name = edit.intent.getStringExtra("path_project");
        assertTrue(new File(app.getFilesDir(), "projects/" + name + "/data.txt").exists());

        tile(2);
        click(R.id.tvSelectBg);
        waitFor(() -> editor() != null);
        Bitmap thumb = BitmapFactory.decodeFile(app.getFilesDir() + "/projects/" + name + "/thumb.png");
        // sameAs compares size, config and every pixel, so the watermark is exactly the project's
        // thumb.png.
        assertTrue(thumb.sameAs(WatermarkData.getBitmap()));
        assertNotNull(editor());
    }

    @Test
    public void galleryImageBecomesTheWatermark() throws Exception {
        pickPhotos(1);
        galleryWatermark();
        // The red picked image shows at (10, 10) of the watermark bitmap.
        assertEquals(Color.RED, WatermarkData.getBitmap().getPixel(10, 10));
        assertNotNull(editor().watermarks.get(0));
    }

    @Test
    public void editorAppliesStyleSettingsAndApplyToAll() throws Exception {
        pickPhotos(2);
        galleryWatermark();
        View view = editor().getView();
        WatermarkData first = editor().watermarks.get(0);
        // Type clicks change the WatermarkData the editor holds, so first reflects each change
        // directly.
        view.findViewById(R.id.llCross).performClick();
        assertEquals(WatermarkData.WatermarkType.CROSS, first.type);
        view.findViewById(R.id.llTile).performClick();
        assertEquals(WatermarkData.WatermarkType.TILE, first.type);
        drag(view, R.id.sbOpacity, 0.5f);
        drag(view, R.id.sbScale, 1f);
        drag(view, R.id.sbRotation, 0.25f);
        drag(view, R.id.sbMargin, 1f);
        // As asserted, half of sbOpacity gives about 127 of 255, the full sbScale gives a count of
        // 20, a quarter of sbRotation about 90 and the full sbMargin a scaleTile of 1.
        assertEquals(127, first.opacity, 2);
        assertEquals(20, first.count);
        assertEquals(90, first.rotateTile, 2);
        assertEquals(1f, first.scaleTile, 0.01);
        RecyclerView colors = view.findViewById(R.id.reColor);
        // The colour at position 3 of the list is #212832.
        colors.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.llImvColor).performClick();
        assertEquals(Color.parseColor("#212832"), first.tintColor);

        // Done: the preview of both photos takes these settings.
        view.findViewById(R.id.btnDone).performClick();
        // The preview is recognised by its new root view rather than by a watermark count.
        waitFor(() -> editor().getView() != view && editor().watermarks.get(0) != null);
        WatermarkImageFragment preview = editor();
        assertEquals(WatermarkData.WatermarkType.TILE, preview.watermarks.get(0).type);
        assertEquals(first.tintColor, preview.watermarks.get(0).tintColor);

        // A FREE watermark on the first photo, applied to all: the second photo takes it.
        preview.getView().findViewById(R.id.llFree).performClick();
        // Full opacity on the FREE watermark gives 255, which the second photo must receive.
        drag(preview.getView(), R.id.sbOpacity, 1f);
        preview.getView().findViewById(R.id.llApplyAll).performClick();
        ((RecyclerView) preview.getView().findViewById(R.id.rePhoto)).getChildAt(1).performClick();
        // Tapping the second photo in rePhoto builds its watermark from the applied settings.
        waitFor(() -> preview.watermarks.get(1) != null);
        assertEquals(WatermarkData.WatermarkType.FREE, preview.watermarks.get(1).type);
        assertEquals(255, preview.watermarks.get(1).opacity);
    }

    @Test
    public void exportWritesPngAndJpgIntoTheChosenFolder() throws Exception {
        // Owning the monthly subscription makes the user a member, so Done in the preview leads to
        // the save settings, not IAP.
        BillingClient.setTestPurchases("subs", "key_monthly_subscription");
        preview();
        File folder = new File(app.getExternalFilesDir(null), "Exports");
        for (String format : new String[]{"png", "jpg"}) {
            // Each round starts from the preview, where Done opens the save dialog.
            editor().getView().findViewById(R.id.btnDone).performClick();
            settle();
            click(R.id.llFolder);
            IntentForResult pick = started();
            assertEquals(FolderPicker.class.getName(), pick.intent.getComponent().getClassName());
            // The folder picker answers with the chosen path in its data extra.
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", folder.getPath()));
            click(format.equals("png") ? R.id.llPNG : R.id.llJPG);
            click(R.id.tvSave);
            // Each round saves both photos, so the folder holds 2 files after PNG and 4 after JPG;
            // the works screen must be on top before back returns to the preview for the next
            // round.
            waitFor(() -> folder.list() != null && folder.list().length == (format.equals("png") ? 2 : 4)
                    && home.getSupportFragmentManager().findFragmentByTag(WorksFragment.TAG) != null);
            assertTrue(home.getSupportFragmentManager().getFragments().get(
                    home.getSupportFragmentManager().getFragments().size() - 1) instanceof WorksFragment);
            home.onBackPressed();
            settle();
        }
        String[] names = folder.list();
        assertEquals(2, Arrays.stream(names).filter(n -> n.endsWith(".png")).count());
        assertEquals(2, Arrays.stream(names).filter(n -> n.endsWith(".jpg")).count());
        // Each saved image is recorded, four in all.
        assertEquals(4, new LogoDao(app).getAll().size());
        for (String name : names) {
            // The photo is blue; its centre shows the red watermark.
            Bitmap saved = BitmapFactory.decodeFile(new File(folder, name).getPath());
            int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
            // The hex colour goes into the message so a failure shows what was found.
            assertTrue(name + " " + Integer.toHexString(centre), Color.red(centre) > 200 && Color.blue(centre) < 60);
            // Near the corner the blue photo shows, so the watermark covers the middle but not the
            // edge.
            int corner = saved.getPixel(2, 2);
            assertTrue(name, Color.blue(corner) > 200 && Color.red(corner) < 60);
        }
    }

    @Test
    public void nonMembersNeedMembershipForMoreThanFivePhotosAndForSaving() throws Exception {
        // Six photos, one over the five a non-member may use, make Start open IAP with the premium
        // video flag.
        pickPhotos(6);
        IntentForResult iap = started();
        assertEquals(IAPActivity.class.getName(), iap.intent.getComponent().getClassName());
        assertTrue(iap.intent.getBooleanExtra("KEY_SHOW_VIDEO_PREMIUM", false));

        // Five photos go on; saving them is for members.
        list(R.id.rePhotos).getChildAt(5).performClick();
        // With the sixth tile tapped again, five remain picked and Start goes on.
        home.findViewById(R.id.tvStart).performClick();
        galleryWatermark();
        editor().getView().findViewById(R.id.btnDone).performClick();
        // Five watermarks means the preview holds all five photos.
        waitFor(() -> editor().watermarks.size() == 5);
        editor().getView().findViewById(R.id.btnDone).performClick();
        // Done in the preview is the save step, for which a non-member is sent to IAP.
        assertEquals(IAPActivity.class.getName(), started().intent.getComponent().getClassName());
    }

    @Test
    public void rewardDialogAllowsOneNonMemberSave() throws Exception {
        // Defaulting key_reward_not_open_share to true turns on the reward offer shown when
        // leaving Home.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("key_reward_not_open_share", true));
        photo(Color.BLUE);
        photo(Color.BLUE);
        startHome();
        // Back on Home shows the reward dialog rather than leaving.
        home.onBackPressed();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        click(R.id.txt_invite_now);
        // Read with default true, so false must have been stored by the invite button.
        assertEquals(false, PrefsHelper.getInstance(home).getBoolean("KEY_OPEN_SCR_SHARE_1", true));

        // The picker opened; the flow goes on to the save settings instead of IAP.
        pickInPicker(2);
        galleryWatermark();
        editor().getView().findViewById(R.id.btnDone).performClick();
        waitFor(() -> editor().watermarks.size() == 2);
        // Earlier launches are dropped, so the null below means the second Done started nothing,
        // not even IAP.
        shadowOf(home).clearNextStartedActivities();
        editor().getView().findViewById(R.id.btnDone).performClick();
        settle();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // One save: once it is written, the next one needs the reward again.
        click(R.id.tvSave);
        // Read with default false, so true must have been stored once the save was written.
        waitFor(() -> PrefsHelper.getInstance(home).getBoolean("KEY_OPEN_SCR_SHARE_1", false));
        // Two photos, two saved images.
        assertEquals(2, new LogoDao(app).getAll().size());
        assertTrue(PrefsHelper.getInstance(home).getBoolean("KEY_OPEN_SCR_SHARE_1", false));
    }
}
