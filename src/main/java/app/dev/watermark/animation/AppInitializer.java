/*
 * Keeps an edit history for undo and redo in two JSON files, history/undo.txt and
 * history/redo.txt, under the app's internal files folder. resetHistory writes both files empty,
 * saveHistory appends a frame, and undo and redo move frames between the undo list and a cursor
 * into the redo list. Each of these methods does its work on a new thread of its own. The redo
 * file holds the full list as of the last save, plus index_undo, the position of the next frame
 * redo would return. After each save, undo or redo, the static counts are refreshed so
 * notifyButtonState can report button states without reading files.
 */
package app.dev.watermark.animation;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.dev.watermark.screen.create.model.LayerData;
import app.dev.watermark.util.AnalyticsLogger;

import app.media.file.TextLoader;
import app.media.file.FileHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInitializer {
    /**
     * Length of the undo list after the last completed save, undo or redo in this process; zero
     * before any of them.
     */
    private static int undoSize = 0;
    /**
     * Length of the redo file's list after the last write. Undo and redo leave that list as it is,
     * so it only changes on save, and it is larger than undoSize while frames are undone.
     */
    private static int redoSize = 0;

    /**
     * Deletes and recreates both files with empty lists and index_undo 0 on a background thread. A
     * failure is only reported as an analytics event, and the static counts are left unchanged.
     */
    public static void resetHistory(Activity activity) {
        new Thread(() -> {
            try {
                File rootFolder = activity.getFilesDir();
                File folderHistory = new File(rootFolder, "history");
                if (!folderHistory.exists()) {
                    folderHistory.mkdir();
                }

                File fileUndo = new File(folderHistory, "undo.txt");
                if (fileUndo.exists()) {
                    fileUndo.delete();
                }
                JSONObject jsonUndo = new JSONObject();
                jsonUndo.put("type", "undo");
                jsonUndo.put("history", new JSONArray());
                FileHelper.writeText(jsonUndo.toString(), fileUndo.getAbsolutePath());

                File fileRedo = new File(folderHistory, "redo.txt");
                if (fileRedo.exists()) {
                    fileRedo.delete();
                }
                JSONObject jsonRedo = new JSONObject();
                jsonRedo.put("type", "redo");
                jsonRedo.put("index_undo", 0);
                jsonRedo.put("history", new JSONArray());
                FileHelper.writeText(jsonRedo.toString(), fileRedo.getAbsolutePath());

            } catch (Exception exception) {
                AnalyticsLogger.sendEvent("error_create_history");
            }
        }).start();
    }

    /**
     * Appends one frame built from layerData to the undo list and copies that same list into the
     * redo file, with index_undo on the new last frame, which drops frames that were undone but
     * not redone. For example, after undoing C, undo is [A,B] and redo is [A,B,C]; saving D then
     * gives undo [A,B,D], redo [A,B,D] and index_undo 2.
     */
    public static void saveHistory(Activity activity, LayerData layerData) {
        Log.i("historyEditTask", "saveHistoryUndo: action = " + layerData.kind);
        // Each save starts its own thread; saves run their read and write one at a time.
        new Thread(() -> {
            synchronized (AppInitializer.class) {
            try {
                File rootFolder = activity.getFilesDir();
                File folderHistory = new File(rootFolder, "history");
                if (!folderHistory.exists()) {
                    folderHistory.mkdir();
                }

                File fileUndo = new File(folderHistory, "undo.txt");
                File fileRedo = new File(folderHistory, "redo.txt");

                // Both files must already exist and parse as JSON objects, as resetHistory leaves
                // them; otherwise the exception is caught below and this frame is not recorded.
                String json1 = TextLoader.readText(fileUndo.getAbsolutePath());
                String json2 = TextLoader.readText(fileRedo.getAbsolutePath());

                JSONObject jsonUndo = new JSONObject(json1);
                JSONObject jsonRedo = new JSONObject(json2);

                // optJSONArray returns null when history is missing, which also ends in the catch
                // below.
                JSONArray jsonArray = jsonUndo.optJSONArray("history");

                JSONObject jsonFrame = new JSONObject();
                jsonFrame.put("id_view", layerData.id);
                jsonFrame.put("action", layerData.kind);
                jsonFrame.put("start_values", layerData.first);
                jsonFrame.put("end_values", layerData.second);

                jsonArray.put(jsonFrame);

                // The redo file gets the same array object as the undo file, so both files are
                // written with identical lists.
                jsonRedo.put("history", jsonArray);
                jsonRedo.put("index_undo", jsonArray.length() - 1);

                FileHelper.writeText(jsonUndo.toString(), fileUndo.getAbsolutePath());
                FileHelper.writeText(jsonRedo.toString(), fileRedo.getAbsolutePath());

                // Both counts end equal here, which notifyButtonState reports as redo disabled.
                redoSize = jsonRedo.optJSONArray("history").length();
                undoSize = jsonUndo.optJSONArray("history").length();
            } catch (Exception exception) {
                exception.printStackTrace();
                AnalyticsLogger.sendEvent("error_save_history");
            }
            }
        }).start();
    }

    /**
     * Takes the newest frame off the undo list and hands it to the callback on the worker thread
     * with value 1, then writes the shortened list back. The redo list is left as it is, and
     * index_undo is set to the removed frame's position so redo returns it next; for example, undo
     * [A,B,C] returns C, leaves [A,B] and sets index_undo to 2. onStart runs on the calling thread
     * before the worker starts.
     */
    public static void undo(FragmentActivity activity, ProjectStorage.ProjectCallback callback) {
        callback.onStart();
        new Thread(() -> {
            try {
                File rootFolder = activity.getFilesDir();
                File folderHistory = new File(rootFolder, "history");
                if (!folderHistory.exists()) {
                    folderHistory.mkdir();
                }

                File fileUndo = new File(folderHistory, "undo.txt");
                File fileRedo = new File(folderHistory, "redo.txt");

                String json1 = TextLoader.readText(fileUndo.getAbsolutePath());
                JSONObject jsonUndo = new JSONObject(json1);
                String json2 = TextLoader.readText(fileRedo.getAbsolutePath());
                JSONObject jsonRedo = new JSONObject(json2);

                JSONArray jsonArray = jsonUndo.optJSONArray("history");

                if(jsonArray.length() > 0) {
                    JSONObject jsonFrame = jsonArray.getJSONObject(jsonArray.length() - 1);

                    long id = jsonFrame.optLong("id_view");
                    int action = jsonFrame.optInt("action");

                    String first = jsonFrame.optString("start_values");
                    String second = jsonFrame.optString("end_values");

                    LayerData layerData = new LayerData(id, action, first, second);
                    layerData.value = 1;
                    // The callback runs before the files are rewritten, so a write that fails
                    // after this point also reaches onError.
                    callback.onSuccess(layerData);

                    JSONArray newJsonArray = new JSONArray();
                    // Copies all frames but the last one into a new array.
                    for (int i = 0; i < jsonArray.length() - 1; i++) {
                        newJsonArray.put(jsonArray.optJSONObject(i));
                    }

                    jsonRedo.put("index_undo", jsonArray.length() - 1);
                    jsonUndo.put("history", newJsonArray);
                    FileHelper.writeText(jsonUndo.toString(), fileUndo.getAbsolutePath());
                    FileHelper.writeText(jsonRedo.toString(), fileRedo.getAbsolutePath());

                    redoSize = jsonRedo.optJSONArray("history").length();
                    undoSize = jsonUndo.optJSONArray("history").length();
                } else {
                    callback.onError("size < 0");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                AnalyticsLogger.sendEvent("error_undo_history");
                callback.onError(exception.getMessage());
            }
        }).start();
    }

    /**
     * Reads the frame at index_undo in the redo list, hands it to the callback with value 2, moves
     * index_undo one step on and appends the frame to the undo list. Continuing the undo example,
     * index_undo 2 over [A,B,C] returns C, sets the index to 3 and restores undo to [A,B,C]. A
     * further redo finds 3 not below 3 and calls onError.
     */
    public static void redo(FragmentActivity activity, ProjectStorage.ProjectCallback callback) {
        callback.onStart();
        new Thread(() -> {
            try {
                File rootFolder = activity.getFilesDir();
                File folderHistory = new File(rootFolder, "history");
                if (!folderHistory.exists()) {
                    folderHistory.mkdir();
                }

                File fileUndo = new File(folderHistory, "undo.txt");
                File fileRedo = new File(folderHistory, "redo.txt");

                String json1 = TextLoader.readText(fileUndo.getAbsolutePath());
                String json2 = TextLoader.readText(fileRedo.getAbsolutePath());

                JSONObject jsonUndo = new JSONObject(json1);
                JSONObject jsonRedo = new JSONObject(json2);

                JSONArray jsonArray = jsonRedo.optJSONArray("history");
                // optInt gives 0 when index_undo is missing, so a redo file without it starts from
                // its first frame.
                int index = jsonRedo.optInt("index_undo");

                if(index < jsonArray.length()) {
                    JSONObject jsonFrame = jsonArray.getJSONObject(index);

                    long id = jsonFrame.optLong("id_view");
                    int action = jsonFrame.optInt("action");

                    String first = jsonFrame.optString("start_values");
                    String second = jsonFrame.optString("end_values");

                    LayerData layerData = new LayerData(id, action, first, second);
                    layerData.value = 2;
                    callback.onSuccess(layerData);

                    jsonRedo.put("index_undo", index + 1);

                    JSONArray jsonUndoArray = jsonUndo.optJSONArray("history");
                    // The same frame object is appended, so the undo list regains exactly the
                    // values the redo list held.
                    jsonUndoArray.put(jsonFrame);

                    FileHelper.writeText(jsonUndo.toString(), fileUndo.getAbsolutePath());
                    FileHelper.writeText(jsonRedo.toString(), fileRedo.getAbsolutePath());

                    redoSize = jsonRedo.optJSONArray("history").length();
                    undoSize = jsonUndo.optJSONArray("history").length();
                } else {
                    callback.onError("index > size");
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                AnalyticsLogger.sendEvent("error_redo_history");
                callback.onError(exception.getMessage());
            }
        }).start();
    }

    /**
     * Undo is enabled when undo history is non-empty, and redo is enabled when the cached sizes
     * differ (frames were undone since the last save). Both use the last values written by any
     * thread.
     */
    public static void notifyButtonState(HistoryCallback callback) {
        callback.onUndoState(undoSize != 0);
        callback.onRedoState(redoSize != undoSize);
    }

    /**
     * Receives the enabled state of the undo and redo buttons; notifyButtonState calls both on the
     * caller's thread, undo first.
     */
    public interface HistoryCallback {
        void onUndoState(boolean isAct);
        void onRedoState(boolean isAct);
    }
}
