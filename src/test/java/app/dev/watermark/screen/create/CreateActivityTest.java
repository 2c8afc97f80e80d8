/*
 * Drives CreateActivity under Robolectric with native graphics, opening it either from Home's
 * create tile or directly with Home's extras, and checks what the user sees and what gets written.
 * Each test builds a fresh editor through open(), which also fetches the option panel fragment
 * again, and then acts through real clicks, key events and touch streams built by the helpers.
 * Background work is awaited by waitUntil, which alternates main-looper idling with short real
 * sleeps until a condition holds or fifteen seconds pass. Results are read from the layer
 * container, the activity's result intent, written files and the undo history file.
 */
package app.dev.watermark.screen.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.draw.DrawConstants;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.textoverlay.OptionFragment;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.text.TextEditView;
import app.dev.watermark.ws_view.text.TextStyle;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.media.matrix.MatrixUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The logo editor, opened as Home opens it: text, style, drawing, layers, history, preview and Done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateActivityTest {
    /**
     * The editor under test, replaced by every open() call; addText, draw and text all read its
     * layer container llContainer.
     */
    private CreateActivity create;
    /**
     * The fragment tagged "optionFragment", looked up again after each open() so it belongs to the
     * current editor; its textView and stickerView fields hold the selected layer.
     */
    private OptionFragment option;

    @Before
    public void setUp() {
        // GPUImage in StickerView asks for OpenGL ES 2.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // The shadow ActivityManager reports this configuration to any code that queries the
        // device's GL ES level.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        // The static flag persists across tests in one JVM, so it is reset here to keep one test's
        // picks from changing another test's flow.
        HomeWatermarkActivity.hasPickedImages = false;
    }

    // Home's create tile asks for media access, then opens the editor; Done offers the three
    // ways on, and "select images" hands the logo to the image flow.
    @Test
    public void homeCreateOpensTheEditorAndDoneOffersImagesVideoOrPng() {
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        idle(200);
        home.findViewById(R.id.llCreateLogo).performClick();
        // Robolectric records a runtime permission request as a started activity with this action,
        // which is how the test sees that access was requested before the editor opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        assertEquals(media[0], shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(media);
        // Result codes of 0 mean PERMISSION_GRANTED for both permissions; the application-level
        // grant comes first so that any permission check made in the callback agrees with the
        // reported result.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, media, new int[]{0, 0});
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), intent.getComponent().getClassName());
        // Mode 1 is the same value editorIntent() sends, so the tests that open the editor
        // directly start it in this same mode.
        assertEquals(1, intent.getIntExtra("what_action_from_intent", 0));

        open(intent);
        addText("Hello");
        create.findViewById(R.id.btnDone).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txt_select_videos));
        assertNotNull(dialog.findViewById(R.id.txt_save_png));
        // The shared static bitmap is cleared so the width check below can only pass if the
        // select-images path stored a new one.
        WatermarkData.setBitmap(null);
        dialog.findViewById(R.id.txt_select_images).performClick();
        // Finishing follows background work, so the test polls for it instead of asserting right
        // after the click.
        waitUntil(create::isFinishing);
        assertEquals(1, shadowOf(create).getResultIntent().getIntExtra("Key_action", 0));
        // The logo handed to the image flow is expected to be 1920 pixels wide, the same output
        // width the PNG test checks.
        assertEquals(1920, WatermarkData.getBitmap().getWidth());
    }

    // The text dialog adds a layer, refuses empty text, and edits the selected text.
    @Test
    public void textDialogAddsAndEditsTextLayers() {
        open(editorIntent());
        create.findViewById(R.id.llText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Add is pressed with the field still empty: the dialog must stay up, show the error toast
        // and add no layer.
        dialog.findViewById(R.id.tvAdd).performClick();
        assertEquals(create.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, create.llContainer.getChildCount());

        addText("Hello");
        addText("World");
        assertEquals(2, create.llContainer.getChildCount());
        assertEquals("Hello", text(0).style.text);
        // The text added most recently becomes the selection that the option panel edits.
        assertSame(text(1), option.textView);

        // The edit dialog opens from the panel, prefilled with the selected layer's text, so only
        // layer 1 changes.
        option.getView().findViewById(R.id.llEditText).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edText);
        assertEquals("World", edit.getText().toString());
        edit.setText("Logo");
        dialog.findViewById(R.id.tvAdd).performClick();
        assertEquals("Logo", text(1).style.text);
        assertEquals("Hello", text(0).style.text);
    }

    // The text panel's controls restyle the selected text only.
    @Test
    public void textPanelControlsStyleTheSelectedText() {
        open(editorIntent());
        addText("Hello");
        addText("World");
        View panel = option.getView();
        panel.findViewById(R.id.btnBold).performClick();
        panel.findViewById(R.id.btnUnder).performClick();
        panel.findViewById(R.id.btnUpper).performClick();
        panel.findViewById(R.id.btnAlignRight).performClick();
        panel.findViewById(R.id.llColorMenuText).performClick();
        panel.findViewById(R.id.llColorTextColor).performClick();
        idle(300);
        RecyclerView colors = panel.findViewById(R.id.reColorText);
        // Adapter position 4 is the fifth swatch in the text colour list; the colour asserted
        // below is the one expected from that swatch.
        colors.findViewHolderForAdapterPosition(4).itemView.performClick();
        panel.findViewById(R.id.llOpacityMenuText).performClick();
        SeekBar opacity = panel.findViewById(R.id.sbOpacityText);
        // A DPAD_LEFT key press on a SeekBar lowers its progress by the key increment, so opacity
        // must end below the full 255.
        opacity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        panel.findViewById(R.id.llCurveMenuText).performClick();
        // The idle lets the curve menu show and lay out before the touch, because touch() computes
        // its point from the view's measured size.
        idle(300);
        // A tap at 90% of the bar's width and half its height must leave a positive curve.
        touch(panel.findViewById(R.id.sbCurve), 0.9f, 0.5f);

        TextStyle style = text(1).style;
        assertTrue(style.bold);
        assertTrue(style.underline);
        assertEquals("WORLD", style.text);
        assertEquals(TextStyle.ALIGN_RIGHT, style.alignment);
        assertEquals(Color.parseColor("#008890"), style.getTextColor());
        assertTrue(style.textOpacity < 255);
        assertTrue(style.curve > 0);
        // The unselected layer keeps every default: no bold or underline, its original text,
        // opacity 255 and curve 0.
        TextStyle other = text(0).style;
        assertFalse(other.bold || other.underline);
        assertEquals("Hello", other.text);
        assertEquals(255, other.textOpacity);
        assertEquals(0, other.curve);
    }

    // A brush stroke on the draw screen becomes a layer cropped to the stroke.
    @Test
    public void brushStrokeBecomesACroppedLayer() {
        open(editorIntent());
        StickerView drawing = draw();
        Bitmap bitmap = drawing.getStickerBitmap();
        // The stroke spans from (50,50) to (150,100), which is 100 by 50 pixels; the bounds leave
        // room for stroke width and padding, but a layer the size of the whole draw view would
        // fail.
        assertTrue(bitmap.getWidth() > 80 && bitmap.getWidth() < 160);
        assertTrue(bitmap.getHeight() > 30 && bitmap.getHeight() < 100);
        assertSame(drawing, option.stickerView);
        // After Done, the draw screen's fragment must either be gone or no longer be added.
        assertFalse(create.getSupportFragmentManager().findFragmentByTag(DrawConstants.fragmentTag) != null
                && create.getSupportFragmentManager().findFragmentByTag(DrawConstants.fragmentTag).isAdded());
    }

    // The sticker panel moves, fades and colours the selected image layer. (Flip and hue run
    // GPUImage filters, which need EGL: not available under Robolectric.)
    @Test
    public void stickerPanelAdjustsTheSelectedLayer() {
        open(editorIntent());
        StickerView drawing = draw();
        View panel = option.getView();
        // Selecting a sticker layer shows the sticker sub-panel.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.llSubSticker).getVisibility());
        panel.findViewById(R.id.leftAlignSticker).performClick();
        float left = create.canvasView.getRawRect().left;
        // Left align moves the layer's left edge onto the canvas's left edge; the check is polled
        // in case the move is posted, and the 1 px tolerance absorbs float rounding.
        waitUntil(() -> Math.abs(drawing.getRawRect().left - left) < 1);

        panel.findViewById(R.id.llOpacityMenuSticker).performClick();
        SeekBar opacity = panel.findViewById(R.id.sbOpacityDecoration);
        opacity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Alpha is read back from the layer itself, so this confirms the bar change reached the
        // selected sticker.
        assertTrue(drawing.getBitmapAlpha() < 255);

        panel.findViewById(R.id.llColorMenuSticker).performClick();
        panel.findViewById(R.id.llColorColorSticker).performClick();
        idle(300);
        RecyclerView colors = panel.findViewById(R.id.reColorDecoration);
        // The same fifth swatch as in the text test, this time in the decoration colour list.
        colors.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(Color.parseColor("#008890"), drawing.getColorFill());
    }

    // Dragging a row in the layer panel restacks the canvas; the eye hides a layer.
    @Test
    public void layerPanelReordersAndHidesLayers() {
        open(editorIntent());
        addText("Hello");
        addText("World");
        StickerView drawing = draw();
        TextEditView world = text(1);
        create.findViewById(R.id.btnToggleLayer).performClick();
        // The idle lets the layer RecyclerView lay out its rows, so view holders exist for
        // positions 0 to 2.
        idle(300);
        RecyclerView rows = create.findViewById(R.id.reLayer);
        // The list is reversed: the top row is the top layer, the drawing.
        View top = rows.findViewHolderForAdapterPosition(2).itemView;
        // The drag starts on the row's grip, 5 px inside its top-left corner, converted into list
        // coordinates by subtracting the list's window position from the grip's.
        View grip = top.findViewById(R.id.btnTap);
        int[] at = new int[2];
        grip.getLocationInWindow(at);
        int[] origin = new int[2];
        rows.getLocationInWindow(origin);
        float x = at[0] - origin[0] + 5;
        float y = at[1] - origin[1] + 5;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x, y, origin));
        idle(100);
        // Six moves of 10 px at 16 ms intervals carry the grip 60 px down, with the looper idled
        // between them so the drag callbacks run in frame order.
        for (int i = 1; i <= 6; i++) {
            rows.dispatchTouchEvent(event(t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 10, origin));
            idle(16);
        }
        rows.dispatchTouchEvent(event(t + 200, MotionEvent.ACTION_UP, x, y + 60, origin));
        idle(300);
        // The container starts as Hello, World, drawing; dropping the drawing row one row lower
        // swaps it with World, giving Hello, drawing, World.
        assertSame(drawing, create.llContainer.getChildAt(1));
        assertSame(world, create.llContainer.getChildAt(2));

        // Row 0 is the bottom layer, Hello; its eye button must hide only that layer, as INVISIBLE
        // rather than GONE.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnHide).performClick();
        assertEquals(View.INVISIBLE, text(0).getVisibility());
        assertEquals(View.VISIBLE, world.getVisibility());
    }

    // A nudge of the text is undone and redone by the toolbar buttons. (The nudge step is
    // 0.7 dp in whole pixels: nothing at density 1.)
    @Test
    @Config(qualifiers = "xxhdpi")
    public void undoAndRedoMoveTheTextBackAndForth() throws Exception {
        open(editorIntent());
        addText("Hello");
        TextEditView hello = text(0);
        // Adding the text records the first entry in history/undo.txt; waiting for it fixes the
        // baseline, so the nudge becomes entry two.
        waitUntil(() -> historySize() == 1);
        // At xxhdpi the step is 0.7 dp × 3 = 2.1, which rounds down to 2 whole pixels per nudge.
        float start = MatrixUtils.getTranslateX(hello.matrix);
        View right = option.getView().findViewById(R.id.btnRightText);
        long t = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The button is held for 200 ms of real time before the main looper runs; the up event
        // then ends the press, and one more history entry is expected.
        Thread.sleep(200);
        idle(30);
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        waitUntil(() -> historySize() == 2);
        float moved = MatrixUtils.getTranslateX(hello.matrix);
        assertTrue(moved > start);

        create.findViewById(R.id.btnUndo).performClick();
        // Undo must restore the starting translation and redo the moved one, each compared within
        // 0.01 px and polled because the restore need not be immediate.
        waitUntil(() -> Math.abs(MatrixUtils.getTranslateX(hello.matrix) - start) < 0.01f);
        create.findViewById(R.id.btnRedo).performClick();
        waitUntil(() -> Math.abs(MatrixUtils.getTranslateX(hello.matrix) - moved) < 0.01f);
    }

    // The preview dialog shows the logo in the three watermark styles; the grid toggles.
    @Test
    public void previewDialogShowsTheLogoAndTheGridToggles() {
        open(editorIntent());
        addText("Hello");
        // Snapshot with the grid off: toggling the grid on must change pixels, and toggling it off
        // must restore them exactly.
        Bitmap plain = snapshot(create.canvasView);
        create.findViewById(R.id.btnToggleGrid).performClick();
        assertFalse(plain.sameAs(snapshot(create.canvasView)));
        create.findViewById(R.id.btnToggleGrid).performClick();
        assertTrue(plain.sameAs(snapshot(create.canvasView)));

        // Cleared so the opaque-pixel check sees the bitmap the preview made, not one left behind
        // by an earlier test.
        WatermarkData.setBitmap(null);
        create.findViewById(R.id.llPreview).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.watermark3) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(opaquePixels(WatermarkData.getBitmap()) > 0);
        // The capture shows the logo without the selected text's frame and handles.
        assertFalse(text(create.llContainer.getChildCount() - 1).selected);
        // Close must dismiss the dialog.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    // "save PNG" writes a transparent PNG with the text and a logo row, and saves the
    // project, which reopens with the same layers.
    @Test
    public void savePngWritesTheLogoAndTheProjectReopens() throws Exception {
        open(editorIntent());
        addText("Hello");
        addText("World");
        draw();
        // Where the text lands on the 1920 px output: its bounds through its matrix, back out of
        // the canvas matrix.
        RectF where = text(1).getRectBoundText();
        // Text-local bounds go through the layer matrix into canvas space, then through the
        // inverse canvas matrix into output pixels; for example, if the canvas matrix scales by
        // 0.5, a text box 100 px wide becomes 200 px wide in the PNG.
        Matrix toOutput = new Matrix(text(1).matrix);
        Matrix canvas = new Matrix();
        create.canvasView.getCanvasMatrix().invert(canvas);
        toOutput.postConcat(canvas);
        toOutput.mapRect(where);
        // Projects are stored in folders named by a millisecond time, so this lower bound singles
        // out the folder this save creates.
        long before = System.currentTimeMillis();
        create.findViewById(R.id.btnDone).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save_png).performClick();
        waitUntil(create::isFinishing);
        // Key_action 3 marks the PNG path, compared with 1 for images in the Home test.
        assertEquals(3, shadowOf(create).getResultIntent().getIntExtra("Key_action", 0));

        File[] pngs = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // Exactly one file is expected, so the camera folder must start empty in each test.
        assertEquals(1, pngs.length);
        String name = pngs[0].getName();
        assertTrue(name, name.matches("WATERMARK_\\d\\d_\\d\\d_\\d{4}_\\d{13}\\.png"));
        // The name is WATERMARK_ (10 chars), then MM_dd_yyyy at indices 10–19, an underscore at
        // 20, and the 13-digit millisecond stamp at 21–33; the date part must match the stamp's
        // own date in the default time zone.
        long stamp = Long.parseLong(name.substring(21, 34));
        assertEquals(new SimpleDateFormat("MM_dd_yyyy").format(new Date(stamp)), name.substring(10, 20));
        Bitmap png = BitmapFactory.decodeFile(pngs[0].getPath());
        assertEquals(1920, png.getWidth());
        // A fully transparent corner pixel shows that no background was filled in.
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        // Cropping to the mapped text box and finding over 100 sampled opaque pixels checks that
        // the text is drawn where the editor placed it.
        Bitmap textArea = Bitmap.createBitmap(png, (int) where.left, (int) where.top, (int) where.width(), (int) where.height());
        assertTrue(opaquePixels(textArea) > 100);
        List<LogoItem> logos = new LogoDao(create).getAll();
        // The newest logo row must store the PNG's absolute path.
        assertEquals(pngs[0].getAbsolutePath(), logos.get(logos.size() - 1).getPath());

        File project = null;
        for (File folder : new File(create.getFilesDir(), "projects").listFiles()) {
            // Any folder not older than the save start qualifies; with only one save here, the
            // last match is the new project.
            if (Long.parseLong(folder.getName()) >= before) project = folder;
        }
        File data = new File(project, "data.txt");
        // data.txt may appear after the activity finishes, so the test polls for it before
        // reading.
        waitUntil(data::exists);
        assertTrue(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).contains("World"));

        Intent reopen = editorIntent();
        // Mode 2 together with path_project reopens a saved project by its folder name.
        reopen.putExtra("what_action_from_intent", 2);
        reopen.putExtra("path_project", project.getName());
        open(reopen);
        // Layers load asynchronously; three are expected, in saved order, with the sticker on top.
        waitUntil(() -> create.llContainer.getChildCount() == 3);
        assertEquals("Hello", text(0).style.text);
        assertEquals("World", text(1).style.text);
        assertTrue(create.llContainer.getChildAt(2) instanceof StickerView);

        // Done on an opened project saves at once: no choice dialog, the logo goes to the image flow.
        Dialog last = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.btnDone).performClick();
        waitUntil(create::isFinishing);
        // The latest dialog is still the one from before Done, which proves that no choice dialog
        // was shown.
        assertSame(last, ShadowDialog.getLatestDialog());
        // A default of -1 ensures that a value of 0 was actually set, not just missing.
        assertEquals(0, shadowOf(create).getResultIntent().getIntExtra("Key_action", -1));
    }

    // A PNG that can't be written (a file stands where DCIM goes) keeps the editor open and says so.
    @Test
    public void unwritablePngKeepsTheEditorOpenWithAnError() throws Exception {
        // createNewFile returns true only if nothing named DCIM existed yet, so this also confirms
        // storage started empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").createNewFile());
        open(editorIntent());
        addText("Hello");
        create.findViewById(R.id.btnDone).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save_png).performClick();
        // A fixed second of looper time is idled, because the expected outcome is that the
        // activity never finishes.
        idle(1000);
        assertFalse(create.isFinishing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The error dialog's standard message view must hold the generic error string.
        assertEquals(create.getString(R.string.error_something_went_wrong),
                ((android.widget.TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Extras as Home sends them: mode 1 and request_watermark 0.
     */
    private Intent editorIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class);
        intent.putExtra("what_action_from_intent", 1);
        intent.putExtra("request_watermark", 0);
        return intent;
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; 500 ms of idling
        // then runs work posted during those steps.
        create = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        idle(500);
        option = (OptionFragment) create.getSupportFragmentManager().findFragmentByTag("optionFragment");
    }

    private void addText(String content) {
        // The count before adding is checked after it, so a refused or doubled add fails right at
        // the call site.
        int count = create.llContainer.getChildCount();
        create.findViewById(R.id.llText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(content);
        dialog.findViewById(R.id.tvAdd).performClick();
        idle(500);
        assertEquals(count + 1, create.llContainer.getChildCount());
    }

    /** Draws one brush stroke on the draw screen and presses its Done. */
    private StickerView draw() {
        // The new layer is appended, so it lands at index count, where the final line reads it.
        int count = create.llContainer.getChildCount();
        create.findViewById(R.id.llDraw).performClick();
        idle(300);
        View screen = create.getSupportFragmentManager().findFragmentByTag(DrawConstants.fragmentTag).getView();
        // The brush tool must be chosen before the touches can draw.
        screen.findViewById(R.id.llBrush).performClick();
        View canvas = screen.findViewById(R.id.drawView);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move steps 10 px right and 5 px down, so i = 10 reaches (150, 100), the same
            // point as the up event.
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50 + i * 10, 50 + i * 5, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 100, 0));
        screen.findViewById(R.id.imvDone).performClick();
        // The layer is built after the click returns, so the test waits for the child count to
        // grow by one.
        waitUntil(() -> create.llContainer.getChildCount() == count + 1);
        idle(300);
        return (StickerView) create.llContainer.getChildAt(count);
    }

    private TextEditView text(int index) {
        return (TextEditView) create.llContainer.getChildAt(index);
    }

    /**
     * Counts the entries in the "history" array of history/undo.txt; a missing or unparsable file
     * gives -1, so waitUntil keeps polling until the file is written.
     */
    private int historySize() {
        try {
            File undo = new File(create.getFilesDir(), "history/undo.txt");
            return new JSONObject(new String(Files.readAllBytes(undo.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("history").length();
        } catch (Exception e) {
            return -1;
        }
    }

    private static void touch(View view, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        // fx and fy are fractions of the view's size; for example, a bar 400 px wide tapped with
        // fx 0.9 gets x = 360. Down and up at the same point, 10 ms apart, form a tap.
        float x = view.getWidth() * fx;
        float y = view.getHeight() * fy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A touch at (x, y) in the view whose window position is origin. */
    private static MotionEvent event(long t, int action, float x, float y, int[] origin) {
        // The event is created at window coordinates and then shifted by minus origin, so its
        // location is (x, y) in the view's own space.
        MotionEvent e = MotionEvent.obtain(t, t, action, x + origin[0], y + origin[1], 0);
        e.offsetLocation(-origin[0], -origin[1]);
        return e;
    }

    private static Bitmap snapshot(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int opaquePixels(Bitmap bitmap) {
        int count = 0;
        // Every second row and column is sampled, so the count is about a quarter of the pixels
        // with alpha above 128; for example, a fully opaque 100 by 100 bitmap gives 50 × 50 =
        // 2500.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) count++;
            }
        }
        return count;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Fifteen seconds of real time bound the wait; each pass idles 50 ms of looper time so
        // posted work runs, then sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
