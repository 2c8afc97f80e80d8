/*
 * Exercises the editor's font screens against a local content server that holds three font files,
 * with a text layer selected and the option panel's font strip open before every test. openShop
 * reaches the Shop tab through the strip's first tile and waits for its list to load. The tests
 * then download a font, import a picked file, search by prefix and by tag, send a request for a
 * missing font, and destroy the editor while delayed work is still due. The server starts before
 * and stops after each test, and Editor.waitFor mixes real sleeps with looper idling because
 * downloads run on real threads.
 */
package app.dev.watermark.screen.font;

import static app.dev.watermark.screen.create.Editor.click;
import static app.dev.watermark.screen.create.Editor.idle;
import static app.dev.watermark.screen.create.Editor.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.repository.font.FontRequest;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.Editor;
import app.dev.watermark.screen.font.adapter.FontPagerAdapter;
import app.dev.watermark.textoverlay.OptionFragment;
import app.dev.watermark.util.ConfigPrefs;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.database.FirebaseDatabase;

@RunWith(RobolectricTestRunner.class)
public class FontsFragmentTest {
    /**
     * Directory of the served font files, read directly to compare downloaded bytes and to feed
     * the picker.
     */
    private static final String FONTS = "stubs/devserver-data/fonts.example/fonts/";
    private ContentServer server;
    private CreateActivity activity;
    private OptionFragment option;

    @Before
    public void setUp() throws Exception {
        // The server starts first, so its address is already in the system property when the
        // editor opens.
        server = Editor.startServer();
        activity = Editor.start();
        // A text layer, selected, with the option panel's font strip shown.
        activity.findViewById(R.id.llText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText("Hello");
        dialog.findViewById(R.id.tvAdd).performClick();
        idle();
        option = (OptionFragment) activity.getSupportFragmentManager().findFragmentByTag("optionFragment");
        // Shows the font strip, so reFont exists for the tests to click.
        option.getView().findViewById(R.id.llFontMenuText).performClick();
        idle();
    }

    @After
    public void tearDown() {
        // Clears the property and stops the server, so the next test starts its own; port 0 lets
        // the system choose a free port.
        Editor.stopServer(server);
    }

    /** The strip's first tile opens FontsFragment; this returns its Shop tab, loaded. */
    private ShopFontsFragment openShop() throws Exception {
        // Tile 0 of the strip opens FontsFragment, which is then found by FontsFragment.TAG.
        click(option.getView().findViewById(R.id.reFont), 0);
        FontsFragment fonts = (FontsFragment) activity.getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);
        assertTrue(fonts.isVisible());
        ViewPager pager = fonts.getView().findViewById(R.id.viewpager);
        // Page index 2 is the Shop tab.
        pager.setCurrentItem(2);
        idle();
        ShopFontsFragment shop = (ShopFontsFragment) ((FontPagerAdapter) pager.getAdapter()).getItem(2);
        // The shop counts as loaded once its adapter exists and lists all three served fonts.
        waitFor(() -> shop.fontAdapter != null && shop.fontAdapter.getItemCount() == 3);
        return shop;
    }

    @Test
    public void shopFontIsDownloadedAndAppliedToTheSelectedText() throws Exception {
        ShopFontsFragment shop = openShop();
        click(shop.getView().findViewById(R.id.reFonts), 0);

        waitFor(() -> "DejaVuSans-Bold.ttf".equals(option.textView.style.fontName));
        File font = new File(activity.getFilesDir(), "fonts/DejaVuSans-Bold.ttf");
        // The file saved under fonts/ must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(FONTS + "DejaVuSans-Bold.ttf").toPath()), Files.readAllBytes(font.toPath()));
        assertTrue(option.textView.style.typeface != null);
        // After the font is applied, the font screen that holds the shop must no longer be
        // visible.
        assertFalse(shop.getParentFragment() != null && shop.getParentFragment().isVisible());
    }

    @Test
    public void pickedFileIsImportedOnlyAsTtfOrOtf() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Uri text = Uri.parse("content://com.android.providers.downloads.documents/document/notes.txt");
        Uri ttf = Uri.parse("content://com.android.providers.downloads.documents/document/DejaVuSerif-Italic.ttf");
        // The two URIs differ in name and in content: one is a three-byte text file, the other a
        // real TTF read from the served directory.
        shadowOf(activity.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("abc".getBytes()));
        shadowOf(activity.getContentResolver()).registerInputStream(ttf, new FileInputStream(FONTS + "DejaVuSerif-Italic.ttf"));
        String before = option.textView.style.fontName;

        // Tile 1 launches a chooser whose wrapped EXTRA_INTENT is a GET_CONTENT request.
        click(option.getView().findViewById(R.id.reFont), 1);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returning the text file must leave the font name unchanged and copy nothing into fonts/.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(text));
        idle();
        assertEquals(before, option.textView.style.fontName);
        assertFalse(new File(activity.getFilesDir(), "fonts/notes.txt").exists());

        click(option.getView().findViewById(R.id.reFont), 1);
        // The second pick returns the TTF, which must be copied under its own name and applied to
        // the text.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(ttf));
        idle();
        assertEquals("DejaVuSerif-Italic.ttf", option.textView.style.fontName);
        assertTrue(new File(activity.getFilesDir(), "fonts/DejaVuSerif-Italic.ttf").exists());
    }

    @Test
    public void shopMatchesNamePrefixOrTagAndAMissingFontCanBeRequested() throws Exception {
        ShopFontsFragment shop = openShop();
        FontsFragment fonts = (FontsFragment) shop.getParentFragment();
        EditText search = fonts.getView().findViewById(R.id.edSearch);
        // "dejavuse" is expected to match two of the three names as a prefix, despite the
        // different case.
        search.setText("dejavuse");
        waitFor(() -> shop.fontAdapter.getItemCount() == 2);
        // Typed text matches name prefixes only, so "bold" finds nothing...
        search.setText("bold");
        // With no match, the not-found panel with its request button must be visible.
        waitFor(() -> shop.fontAdapter.getItemCount() == 0);
        View notFound = shop.getView().findViewById(R.id.llNotFound);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        // ...while the tag "bold" matches the part of a name from its first dash.
        RecyclerView tags = shop.getView().findViewById(R.id.reTag);
        waitFor(() -> tags.getAdapter().getItemCount() == 2);
        // Tag 0 is expected to narrow the list to the two fonts whose names carry that tag.
        click(tags, 0);
        waitFor(() -> shop.fontAdapter.getItemCount() == 2);

        notFound.findViewById(R.id.tvSend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edFontName)).setText("Lobster");
        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        // Stored writes are read from the database instance's private "values" field; a request is
        // stored as a FontRequest under a key starting with "fonts_request/".
        Field field = FirebaseDatabase.class.getDeclaredField("values");
        field.setAccessible(true);
        Map<String, Object> stored = (Map<String, Object>) field.get(FirebaseDatabase.getInstance());
        assertTrue(stored.entrySet().stream().anyMatch(e -> e.getKey().startsWith("fonts_request/")
                && "Lobster".equals(((FontRequest) e.getValue()).name)));
    }

    /** The editor closed while the font screen's first-run tutorial is still due: it stays due. */
    @Test
    public void closingTheEditorKeepsTheDueTutorialForLater() {
        click(option.getView().findViewById(R.id.reFont), 0);
        // Destroying the controller ends the editor right after the font screen opens, before its
        // delayed tutorial step has run.
        Editor.controller.destroy();
        // 600 ms of looper time lets any delayed tasks fall due after the editor is destroyed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The pref defaults to true, so a true value here means nothing marked the tutorial as
        // shown.
        assertTrue(ConfigPrefs.getBooleanPref("first_font_shop", true));
    }

    /** The editor closed while the reply to a font request is still due. */
    @Test
    public void closingTheEditorDropsTheDueRequestReply() throws Exception {
        ShopFontsFragment shop = openShop();
        shop.getView().findViewById(R.id.llNotFound).findViewById(R.id.tvSend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edFontName)).setText("Lobster");
        dialog.findViewById(R.id.btnOk).performClick();
        // The editor is destroyed right after OK, before the reply is due, and the request dialog
        // must end up dismissed.
        Editor.controller.destroy();
        idle();
        assertFalse(dialog.isShowing());
    }
}
