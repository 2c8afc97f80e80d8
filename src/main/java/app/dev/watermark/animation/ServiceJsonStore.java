/*
 * Reads and edits service.json in the app's internal files folder. The file holds a JSON array of
 * records for copies kept on Google Drive, each with a name, a Drive file id, an optional link and
 * a time in milliseconds. loadServices turns the records into LogoItem objects for listing.
 * deleteService removes the Drive file first and only then drops the matching record from the
 * local file.
 */
package app.dev.watermark.animation;

import app.dev.watermark.MyApplication;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.network.callback.ResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import app.media.file.TextLoader;
import app.media.file.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceJsonStore {

    /**
     * Returns an empty list when the file is missing or is not a JSON array, and rethrows a read
     * failure as a RuntimeException. Any record lacking name, id or a numeric time is skipped.
     */
    public static List<LogoItem> loadServices() {
        java.io.File fileProject = new java.io.File(
                MyApplication.appContext.getFilesDir(),
                "service.json"
        );

        if (!fileProject.exists()) {
            return new ArrayList<>();
        }

        String projectData;
        try {
            projectData = TextLoader.readText(fileProject.getAbsolutePath());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        try {
            JSONArray jsonArray = new JSONArray(projectData);

            List<LogoItem> projectModelList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");
                    String link = jsonObject.optString("link");
                    jsonObject.optString("link_down");
                    long time = jsonObject.getLong("time");

                    // The time is read as epoch milliseconds for the Date.
                    LogoItem projectModel = new LogoItem(name, new Date(time));
                    // WorkAdapter reads a cloud copy's link from name and marks it as cloud by a
                    // non-empty description, which holds the Drive file id.
                    projectModel.name = link;
                    projectModel.description = id;

                    projectModelList.add(projectModel);
                } catch (Exception ignored) {
                }

            }

            return projectModelList;
        } catch (JSONException ignored) {
        }

        return new ArrayList<>();
    }

    /**
     * Builds a new SettingsManager from the last signed-in Google account and stores it in
     * MyApplication.settingsManager. It then deletes the Drive file with this id on that manager's
     * worker thread, and the result arrives through callback.
     */
    public static void deleteService(String id, ResultCallback<Boolean> callback) {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(MyApplication.appContext);

        MyApplication.settingsManager = new SettingsManager(googleSignInAccount);
        MyApplication.settingsManager.deleteFileAsync(id)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // Listeners added without an executor run on the main thread, so this file
                        // read and rewrite happen there.
                        File fileProject = new File(
                                MyApplication.appContext.getFilesDir(),
                                "service.json"
                        );

                        // With no local file there is no record to drop, and the callback is not
                        // called.
                        if (!fileProject.exists()) {
                            return;
                        }

                        String projectData;
                        try {
                            projectData = TextLoader.readText(fileProject.getAbsolutePath());
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(projectData);
                            JSONArray newJsonArray = new JSONArray();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Keeps every record whose id differs. A record without a
                                    // string id throws here and is also left out of the rewritten
                                    // file.
                                    if (!jsonObject.getString("id").equals(id)) {
                                        newJsonArray.put(jsonObject);
                                    }
                                } catch (Exception ignored) {

                                }

                            }

                            // Writing the filtered array replaces the whole file, so an id that is
                            // not present still leaves the other well-formed records and reports
                            // success.
                            FileHelper.writeText(newJsonArray.toString(), fileProject.getAbsolutePath());

                            callback.onSuccess(true);
                        } catch (JSONException exception) {
                            callback.onError(exception.getMessage());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A Drive failure leaves service.json untouched.
                        callback.onError(e.getMessage());
                    }
                });
    }

}
