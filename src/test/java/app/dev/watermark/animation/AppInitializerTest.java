/*
 * Drives AppInitializer's history through its static calls and checks the outcome by reading the
 * two JSON files it writes, since saves, undo and redo finish on other threads. step() waits for
 * the callback and then for the file counts to match. await() polls any condition against a 5 s
 * deadline, and assertButtons() polls the button state. The one test must keep its calls in order,
 * because every step starts from the files the previous one left.
 */
package app.dev.watermark.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import app.dev.watermark.screen.create.model.LayerData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The editor's undo/redo history in files/history: order of undo, redo and a new edit. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    private FragmentActivity activity;

    @Test
    public void undoGoesBackLastFirstRedoReplaysAndANewEditDropsRedo() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Starts from an empty history; the reset also finishes asynchronously, hence the wait on
        // both counts being 0.
        AppInitializer.resetHistory(activity);
        await(() -> undoCount() == 0 && indexUndo() == 0);
        for (int i = 1; i <= 3; i++) {
            AppInitializer.saveHistory(activity, new LayerData(i, 3, "old" + i, "new" + i));
            int n = i;
            // After the i-th save the undo list holds i entries and index_undo is i - 1, for
            // example 3 and 2 once the loop ends.
            await(() -> undoCount() == n && indexUndo() == n - 1);
        }
        assertButtons(true, false);

        // The latest save comes back first, and the value it carries is 1, not the 3 it was saved
        // with; the redo below carries 2.
        LayerData undone = step(true);
        assertEquals(3, undone.id);
        assertEquals(1, undone.value);
        assertEquals("old3", undone.getFirst());
        assertEquals(2, step(true).id);
        assertButtons(true, true);

        LayerData redone = step(false);
        assertEquals(2, redone.id);
        assertEquals(2, redone.value);
        assertEquals("new2", redone.getSecond());

        // With ids 1 and 2 left in the undo list, this save makes it 1, 2, 4 (count 3, index 2),
        // and the redo button goes dark, so id 3 is gone.
        AppInitializer.saveHistory(activity, new LayerData(4, 3, "old4", "new4"));
        await(() -> undoCount() == 3 && indexUndo() == 2);
        assertButtons(true, false);
        assertEquals(4, step(true).id);
        assertEquals(2, step(true).id);
    }

    private LayerData step(boolean undo) throws Exception {
        int before = undoCount();
        CountDownLatch latch = new CountDownLatch(1);
        LayerData[] result = new LayerData[1];
        ProjectStorage.ProjectCallback callback = new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                // Holds the undone or redone LayerData; on an error it stays null and the caller's
                // field checks fail.
                result[0] = (LayerData) data;
                latch.countDown();
            }

            @Override
            public void onError(String message) {
                latch.countDown();
            }
        };
        if (undo) AppInitializer.undo(activity, callback);
        else AppInitializer.redo(activity, callback);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // An undo shrinks the undo list by one and a redo grows it by one, with index_undo
        // expected to equal the new count; for example, 3 entries become 2, with index 2, after an
        // undo.
        int after = before + (undo ? -1 : 1);
        await(() -> undoCount() == after && indexUndo() == after);
        return result[0];
    }

    /** The cached sizes are written right after the files, so the state is polled until it settles. */
    private void assertButtons(boolean undo, boolean redo) throws InterruptedException {
        boolean[] state = new boolean[2];
        AppInitializer.HistoryCallback callback = new AppInitializer.HistoryCallback() {
            @Override
            public void onUndoState(boolean isAct) {
                state[0] = isAct;
            }

            @Override
            public void onRedoState(boolean isAct) {
                state[1] = isAct;
            }
        };
        await(() -> {
            // Called on every poll because the callback only receives the state as it is at the
            // moment of the call.
            AppInitializer.notifyButtonState(callback);
            return state[0] == undo && state[1] == redo;
        });
    }

    private int indexUndo() {
        try {
            return new JSONObject(read("history/redo.txt")).getInt("index_undo");
        } catch (Exception e) {
            // -1 stands for a missing or half-written file, so await keeps polling instead of
            // throwing.
            return -1;
        }
    }

    private int undoCount() {
        try {
            return new JSONObject(read("history/undo.txt")).getJSONArray("history").length();
        } catch (Exception e) {
            return -1;
        }
    }

    private String read(String path) throws Exception {
        File file = new File(activity.getFilesDir(), path);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(10);
        }
    }
}
