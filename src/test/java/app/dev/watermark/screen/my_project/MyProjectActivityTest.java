/*
 * Checks the saved-projects screen against real folders under the app's files directory. It covers
 * listing order, opening a project in the editor, deleting one from the list, and the empty state
 * after the editor reports that the last project was deleted. project() builds a folder holding an
 * empty thumbnail with a chosen modification time. waitFor polls with real sleeps while draining
 * the main looper, because loading and deleting run off the main thread.
 */
package app.dev.watermark.screen.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.util.ConfigPrefs;

@RunWith(RobolectricTestRunner.class)
public class MyProjectActivityTest {

    private static File project(String name, long modified) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects/" + name);
        folder.mkdirs();
        File thumb = new File(folder, "thumb.png");
        thumb.createNewFile();
        // older gets a time far in the past, while newer is set a minute after the current clock,
        // so it stays the newest even beside sample projects created during the run.
        thumb.setLastModified(modified);
        return folder;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void projectsAreListedNewestFirstAndOpenOrDeleteTheirFolder() throws Exception {
        waitFor(() -> ConfigPrefs.getBooleanPref("KEY_COPY_TEMPLATE_ASSET", false)); // sample projects copied
        File older = project("1600000000000", 1_000_000L);
        File newer = project("1699964000000", System.currentTimeMillis() + 60_000L);
        // Every folder is counted, samples included, so the expected size does not depend on how
        // many samples were copied.
        int count = newer.getParentFile().list().length;
        MyProjectActivity activity = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
        waitFor(() -> activity.projectAdapter.getItemCount() == count);
        assertEquals(count, activity.projectAdapter.getItemCount());
        activity.reProjects.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.reProjects.layout(0, 0, 320, 2000);
        View first = activity.reProjects.getChildAt(0);
        // The expected label is a fixed string, so it cannot come from the thumbnail's time, which
        // follows the current clock.
        assertEquals("14 - 11 - 2023", ((TextView) first.findViewById(R.id.tvDate)).getText().toString());

        first.performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(2, open.intent.getIntExtra("what_action_from_intent", 0));
        assertEquals("1699964000000", open.intent.getStringExtra("path_project"));

        first.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The folder is removed asynchronously, so the test waits for it to vanish before checking
        // the adapter.
        waitFor(() -> !newer.exists());
        assertFalse(newer.exists());
        assertEquals(count - 1, activity.projectAdapter.getItemCount());
        assertTrue(older.exists());

        // The editor deletes the last project: the list empties and offers to create one.
        for (File folder : older.getParentFile().listFiles()) {
            // Every other folder is removed directly, so that only older is left when the editor's
            // delete result arrives.
            if (!folder.equals(older)) MyProjectActivity.deleteDirectory(folder.getPath());
        }
        waitFor(() -> older.getParentFile().list().length == 1);
        Intent deleted = new Intent().putExtra("what_action_from_intent", 5).putExtra("bundleModel", older.getName());
        // The result answers the same request the project click started, and it names the deleted
        // project by its folder name.
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, deleted);
        waitFor(() -> !older.exists()); // the rm the 500 ms reload delay waits for
        // Moves the looper clock past that delay so the delayed reload actually runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitFor(() -> activity.projectAdapter.getItemCount() == 0);
        assertEquals(0, activity.projectAdapter.getItemCount());
        // With no projects left, the prompt to create one is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvCreate).getVisibility());
    }
}
