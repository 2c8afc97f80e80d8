/*
 * Saves and rebuilds editor projects as JSON, and caches tag lists and the template response as
 * files under the app's private files directory. prepareTemplate renders a solid or gradient
 * background to a 1920x1920 PNG on a worker thread, fetches any sticker images and fonts not found
 * in assets, and hands the enriched JSON to the callback. openProject reads project JSON on a
 * worker thread, where restoreProject decodes bitmaps and queues every view creation onto the UI
 * thread. saveProject walks the view group's StickerView and TextEditView children in order,
 * writes in-memory bitmaps into the project folder and writes data.txt for openProject to read
 * back. The tag and template-response helpers move Gson JSON between files and the shared AppState
 * fields, so AppState.context must be set before they run.
 */
package app.dev.watermark.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import app.dev.watermark.download.FileDownloader;
import app.dev.watermark.state.AppState;
import app.dev.watermark.data.network.language.LanguageResponse;
import app.dev.watermark.data.template.model.TemplateTopics;
import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.screen.create.palette.PaletteModel;
import app.dev.watermark.ws_view.CanvasImageView;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.text.TextEditView;
import app.dev.watermark.ws_view.text.TextStyle;
import app.dev.watermark.ws_view.text.TextTemplate;

import app.media.file.FileHelper;
import app.media.file.TextLoader;
import app.media.matrix.MatrixUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: the only state it touches is AppState, the files directory and the views passed
 * into each method.
 */
public class ProjectStorage {

    /**
     * Thread contract differs by caller: prepareTemplate and loadTemplateResponse call onSuccess
     * and onError on their worker thread, openProject and saveProject post them to the main
     * looper, and loadTemplateResponse never calls onStart.
     */
    public interface ProjectCallback {
        void onStart();

        /**
         * data is the enriched template JSON string from prepareTemplate, the file text from
         * loadTemplateResponse, and null from openProject and saveProject.
         */
        void onSuccess(Object data);

        void onError(String message);
    }

    /**
     * Returns at once; all parsing, bitmap rendering and downloads run on a new thread, and any
     * exception, including a bad background_color or a missing text_data, ends the whole run in
     * onError.
     */
    public static void prepareTemplate(Activity activity, String data, ProjectCallback callback) {
        // Runs on the caller's thread before the worker starts, so it always precedes onSuccess or
        // onError.
        callback.onStart();
        new Thread(() -> {
            try {
                JSONObject object = new JSONObject(data);
                String background_color = object.optString("background_color");
                JSONObject optJSObjec = object.optJSONObject("gradient");
                // A solid color wins: optString yields an empty string for a missing key, so the
                // gradient object is only used when background_color is absent or empty.
                if (!background_color.isEmpty()) {
                    // The color must be a signed decimal int, for example "-1", which is opaque
                    // white; a non-numeric value throws NumberFormatException and sends the run to
                    // onError.
                    Bitmap bitmap = createColorBitmap(Integer.parseInt(background_color));
                    // mkdir makes one level only, so backgrounds must exist before
                    // backgrounds/color can be created.
                    File folder = new File(activity.getFilesDir(), "backgrounds");
                    if (!folder.exists()) folder.mkdir();
                    folder = new File(folder, "color");
                    if (!folder.exists()) folder.mkdir();
                    // The file is named by the color value, so the same color always maps to the
                    // same file and overwrites it.
                    String canvasBGPath = activity.getFilesDir().getAbsolutePath() + "/backgrounds/color/" + background_color + ".png";
                    FileHelper.saveBitmap(bitmap, canvasBGPath);

                    // Replacing background_name makes restoreProject decode this rendered file
                    // instead of whatever the template named.
                    object.put("background_name", canvasBGPath);
                } else if (optJSObjec != null) {
                    // Missing keys default to 0.
                    int startColor = optJSObjec.optInt("startColor");
                    int endColor = optJSObjec.optInt("endColor");
                    int angle = optJSObjec.optInt("angle");

                    Bitmap bitmap = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();

                    double radians = Math.toRadians(angle);
                    // The gradient runs from the origin to (1920·cos, 1920·sin): angle 0 ends at
                    // (1920, 0), left to right; angle 90 ends at (0, 1920), top to bottom; angle
                    // 45 ends near (1357.6, 1357.6). MIRROR reflects the colors beyond that end
                    // point.
                    LinearGradient shader = new LinearGradient(0f, 0f, (float) (bitmap.getWidth() * Math.cos(radians)), (float) (bitmap.getHeight() * Math.sin(radians)), startColor, endColor, Shader.TileMode.MIRROR);

                    paint.setShader(shader);
                    canvas.drawPaint(paint);

                    File folder = new File(activity.getFilesDir(), "backgrounds");
                    if (!folder.exists()) folder.mkdir();
                    folder = new File(folder, "gradient");
                    if (!folder.exists()) folder.mkdir();
                    // The name encodes all three inputs, for example startColor -1, endColor 0,
                    // angle 45 gives "-1_0_45.png", so the same gradient reuses one file.
                    String canvasBGPath = new File(folder, startColor + "_" + endColor + "_" + angle + ".png").getAbsolutePath();
                    FileHelper.saveBitmap(bitmap, canvasBGPath);

                    object.put("background_name", canvasBGPath);
                }

                // Items are handled one after another, and each missing asset is requested before
                // the next item is read.
                JSONArray jsonArray = object.optJSONArray("project_data");
                if (jsonArray != null && jsonArray.length() > 0)
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        String typePicture = jsonItem.optString("type");

                        if (typePicture.equals("sticker")) {
                            String stickerPath = jsonItem.optString("path");
                            String fromURL = null;
                            String toFilePath = null;
                            try {
                                // Opening the asset only tests whether it exists; on success
                                // fromURL stays null and nothing is downloaded.
                                activity.getAssets().open(stickerPath);
                            } catch (Exception e) {
                                // When the asset is missing, the same path is treated as relative
                                // to the files directory.
                                File image = new File(activity.getFilesDir(), stickerPath);
                                // Skips items whose path resolves outside the files directory, and
                                // items already present from an earlier download.
                                if (!isInsideFolder(activity.getFilesDir(), image)) continue;
                                if (image.exists()) continue;

                                // Takes the first path segment as the top folder: for
                                // "/stickers/animals/cat.png" the second '/' is at index 9, so
                                // substring(1, 9) is "stickers". A path with fewer slashes gets a
                                // count rather than an index, which can make substring throw and
                                // end the run in onError.
                                File automatic = new File(activity.getFilesDir(), stickerPath.substring(1, indexOfNthChar(2, '/', stickerPath)));
                                if (!isInsideFolder(activity.getFilesDir(), automatic)) continue;
                                if (!automatic.exists()) {
                                    automatic.mkdir();
                                }
                                // Second segment between the second and third slash: for the same
                                // path, substring(10, 17) is "animals"; both folders are made here
                                // because mkdir does not create parents.
                                File type = new File(automatic, stickerPath.substring(indexOfNthChar(2, '/', stickerPath) + 1, indexOfNthChar(3, '/', stickerPath)));
                                if (!isInsideFolder(activity.getFilesDir(), type)) continue;
                                if (!type.exists()) {
                                    type.mkdir();
                                }

                                // The leading slash is dropped so the path appends directly after
                                // the trailing slash of the remote base.
                                if (stickerPath.startsWith("/")) {
                                    stickerPath = stickerPath.substring(1);
                                }
                                fromURL = "https://raw.githubusercontent.com/example-dev/cdn.watermarker/master/" + stickerPath;
                                // The target is the same file tested at the exists check above, so
                                // a later run skips this sticker.
                                toFilePath = image.getAbsolutePath();
                            }

                            if (fromURL != null) {
                                FileDownloader.download(fromURL, toFilePath);
                            }
                        } else if (typePicture.equals("text")) {
                            // getJSONObject throws when text_data is missing, which aborts the
                            // whole template with onError.
                            JSONObject jsItemText = jsonItem.getJSONObject("text_data");
                            String fontName = jsItemText.optString("fontName");
                            String fromURL = null;
                            String toFilePath = null;

                            try {
                                activity.getAssets().open("fonts/" + fontName);
                            } catch (Exception e) {
                                File image = new File(activity.getFilesDir(), "fonts/" + fontName);
                                // Containment is checked against files/fonts, so a fontName with
                                // ".." that leaves that folder is skipped.
                                if (!isInsideFolder(new File(activity.getFilesDir(), "fonts"), image)) continue;
                                if (image.exists()) continue;

                                File automatic = new File(activity.getFilesDir(), "fonts");
                                if (!automatic.exists()) {
                                    automatic.mkdir();
                                }

                                fromURL = "https://raw.githubusercontent.com/example-dev/DevTeamData/master/" + "fonts/" + fontName;
                                // Same file as the one tested just above, so a downloaded font is
                                // found on the next run and on restore.
                                toFilePath = new File(automatic, fontName).getAbsolutePath();
                            }
                            if (fromURL != null) {
                                FileDownloader.download(fromURL, toFilePath);
                            }
                        }
                    }
                // Called on the worker thread with the JSON as modified above, including any new
                // background_name.
                callback.onSuccess(object.toString());
            } catch (Exception e) {
                // getMessage may be null.
                callback.onError(e.getMessage());
            }
        }).start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops sibling prefixes from matching: base "/x/files" does not contain "/x/files2/a" because
     * it lacks "/x/files/". getCanonicalPath can throw IOException, which prepareTemplate's outer
     * catch turns into onError.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    private static Bitmap createColorBitmap(int bg_color) {
        // 1920x1920 matches the gradient background and the canvas size used by fitToCanvasBitmap.
        Bitmap bitmap = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bg_color);
        return bitmap;
    }

    // Returns the index of the n-th occurrence of c, or the number of occurrences when there are fewer than n.
    private static int indexOfNthChar(int n, char c, String string) {
        int count = 0;

        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == c) {
                count++;
                if (count == n) {
                    return i;
                }
            }
        }

        // For example n = 3 on "/a/b" finds only two slashes and returns 2, which is also the
        // index of the second slash.
        return count;
    }

    /**
     * Starts from the matrix that fits the bitmap into width by height, maps the bitmap's center
     * through it, then scales by 0.3 about that point, so the sticker shrinks to 30% and stays
     * centered. restoreProject uses only its scale.
     */
    private static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = MatrixUtils.fitBitmapMatrix(bitmap, width, height);
        float[] values = new float[]{bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(values);
        matrix.postScale(.3f, .3f, values[0], values[1]);

        return matrix;
    }

    /**
     * Must run on the UI thread; restoreProject calls it through runOnUiThread. Each argument goes
     * to the same StickerView field that saveProject reads for the matching JSON key
     * (gradientPosition into hueMode, colorPosition into gradientIndex, isLock into dirty,
     * colorBorderPosition into initHeight), which keeps a save and restore round trip consistent.
     */
    static void addSticker(Activity activity, Bitmap bitmap, String path, int bitmapAlpha, GradientModel gradient, int gradientPosition, int gradientAngle, int colorFill, int colorPosition, boolean isLock, int sizeBorder, int colorBorder, int colorBorderPosition, int hue, Matrix matrix, float baseScale, StickerView.EditModeListener editModeListener, ViewGroup viewGroup, boolean isFlip, boolean isFlipHorizontal) {
        StickerView sticker = new StickerView(activity, bitmap);
        sticker.label = path;
        sticker.setBitmapAlpha(bitmapAlpha);
        sticker.gradientModel = gradient;
        sticker.hueMode = gradientPosition;
        sticker.gradientAngle = gradientAngle;
        sticker.colorFill = colorFill;
        sticker.gradientIndex = colorPosition;
        sticker.dirty = isLock;
        // A zero size keeps whatever dotSize the constructor set.
        if (sizeBorder != 0) {
            sticker.dotSize = sizeBorder;
        }
        sticker.borderColor = colorBorder;
        sticker.initHeight = colorBorderPosition;
        // A zero hue leaves the bitmap's hue unchanged.
        if (hue != 0) {
            sticker.setHue(hue);
        }
        // The saved matrix is applied as is, and baseScale is then recorded separately.
        sticker.setCanvasMatrixNoDefaultScale(matrix);
        sticker.setDefaultScale(baseScale);
        sticker.setEditModeListener(editModeListener);
        viewGroup.addView(sticker);
        // Flips are guarded by the current flag so each is applied at most once. isFlip drives the
        // horizontal flip and isFlipHorizontal the vertical one, matching how saveProject writes
        // isFlippedHorizontal and isFlippedVertical.
        if (isFlip && !sticker.isFlippedHorizontal) {
            sticker.flipHorizontal();
        }
        if (isFlipHorizontal && !sticker.isFlippedVertical) {
            sticker.flipVertical();
        }
    }

    /**
     * Reads files/data_object/sticker_tag.txt, the file saveStickerTags writes, into
     * AppState.titleLanguages.
     */
    public static void loadStickerTags() {
        try {
            String json = TextLoader.readText(new File(AppState.context.getFilesDir(), "data_object/sticker_tag.txt").getAbsolutePath());
            AppState.titleLanguages = new Gson().fromJson(json, LanguageResponse.class);
        } catch (Exception e) {
            // Tags stay unchanged when the file is missing or unreadable.
        }
    }

    /**
     * Reads files/data_object/template_tag.txt, the file saveTemplateTags writes, into
     * AppState.nameLanguages.
     */
    public static void loadTemplateTags() {
        try {
            String json = TextLoader.readText(new File(AppState.context.getFilesDir(), "data_object/template_tag.txt").getAbsolutePath());
            AppState.nameLanguages = new Gson().fromJson(json, LanguageResponse.class);
        } catch (Exception e) {
            // Tags stay unchanged when the file is missing or unreadable.
        }
    }

    /**
     * Runs on openProject's worker thread. Bitmaps, matrices and fonts are prepared here, and each
     * view change is queued with runOnUiThread, so the UI applies the background first and then
     * the items in project_data order, which is their saved stacking order.
     */
    private static void restoreProject(Activity activity, String data, CanvasImageView canvasImageView, final ViewGroup viewGroup, TextEditView.TextListener textListener, StickerView.EditModeListener editModeListener) throws JSONException {
        Bitmap bitmap;
        JSONObject object = new JSONObject(data);

        // The literal "null" is what saveProject writes for a locked background, and it skips
        // background handling entirely; a missing key gives an empty name, which still goes
        // through the decode attempts.
        String background_name = object.optString("background_name", "");
        if (!background_name.equals("null")) {
            try {
                // Asset paths come from templates, absolute file paths from saved projects and
                // prepareTemplate, so assets are tried first and the file system second.
                InputStream open = activity.getAssets().open(background_name);
                bitmap = BitmapFactory.decodeStream(open);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeFile(background_name);
            }

            // A decoded image is normalized to the 1920 canvas and unlocks the canvas; a failed
            // decode marks it locked and applies only the matrix, keeping the bitmap the view
            // already has.
            if (bitmap != null) {
                Bitmap finalBitmap = fitToCanvasBitmap(bitmap);
                Matrix matrix = MatrixUtils.parseMatrix(object.optString("matrix", ""));
                activity.runOnUiThread(() -> {
                    canvasImageView.locked = false;
                    canvasImageView.tag = background_name;
                    canvasImageView.setCanvasMatrix(matrix);
                    canvasImageView.setBgBitmap(finalBitmap);
                });
            } else {
                Matrix matrix = MatrixUtils.parseMatrix(object.optString("matrix", ""));
                activity.runOnUiThread(() -> {
                    canvasImageView.locked = true;
                    canvasImageView.tag = background_name;
                    canvasImageView.setCanvasMatrix(matrix);
                });
            }
        }

        JSONArray jsonArray = object.optJSONArray("project_data");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = (JSONObject) jsonArray.get(i);

                String stickerPath;
                String typePicture = jsonItem.optString("type");

                // Missing sizes default to 0, and createScaledBitmap rejects a zero size, so such
                // an item ends the restore in onError.
                int width_sticker = jsonItem.optInt("width");
                int height_sticker = jsonItem.optInt("height");
                Matrix canvasMatrix_sticker = MatrixUtils.parseMatrix(jsonItem.optString("matrix"));
                if (typePicture.equals("sticker")) {
                    stickerPath = jsonItem.optString("path");
                    try {
                        InputStream open = activity.getAssets().open(stickerPath);
                        bitmap = BitmapFactory.decodeStream(open);
                    } catch (Exception e) {
                        // A relative path such as "/stickers/animals/cat.png" is prefixed with the
                        // files directory; a path saved by saveProject already contains it and is
                        // used as is.
                        if (!stickerPath.contains(activity.getFilesDir().getAbsolutePath())) {
                            stickerPath = activity.getFilesDir().getAbsolutePath() + stickerPath;
                        }
                        bitmap = BitmapFactory.decodeFile(stickerPath);
                        // Clearing the label makes the next saveProject write this bitmap into the
                        // project's stickers folder rather than store a path; an asset sticker
                        // keeps its asset path as its label.
                        stickerPath = "";
                    }

                    if (bitmap != null) {
                        // Scaled to the saved size without filtering.
                        bitmap = Bitmap.createScaledBitmap(bitmap, width_sticker, height_sticker, false);
                        // Uses the view group's current size to compute the default scale that
                        // StickerView receives.
                        Matrix baseMatrix = createFitMatrix(bitmap, viewGroup.getWidth(), viewGroup.getHeight());
                        float baseScale = MatrixUtils.getScale(baseMatrix);

                        // Copies into effectively final locals so the UI-thread lambda can capture
                        // them.
                        Bitmap finalBitmap1 = bitmap;
                        String finalPath = stickerPath;

                        int bitmapAlpha = jsonItem.optInt("opacity");
                        GradientModel gradient = null;
                        JSONObject jsonObject1 = jsonItem.optJSONObject("gradient");
                        if (jsonObject1 != null) {
                            int sGradient = jsonObject1.optInt("startColor");
                            int eGradient = jsonObject1.optInt("endColor");
                            // Both colors 0 means no gradient, which is what saveProject's empty
                            // gradient object reads back as.
                            if (sGradient != 0 || eGradient != 0) {
                                gradient = new GradientModel(sGradient, eGradient);
                            }
                        }
                        int gradientIndex = jsonItem.optInt("gradientPosition");
                        int gradientAngle = jsonItem.optInt("gradientAngle");
                        int colorFill = jsonItem.optInt("color");
                        int colorIndex = jsonItem.optInt("colorPosition");
                        int bitmapHueValues = jsonItem.optInt("hue");
                        boolean allowDirty = jsonItem.optBoolean("isLock");
                        int dotSize = jsonItem.optInt("sizeBorder");
                        int borderColor = jsonItem.optInt("colorBorder");
                        int initHeight = jsonItem.optInt("colorBorderPosition");
                        // isFlip holds the horizontal flip and isFlipHorizontal the vertical one,
                        // as saveProject writes them.
                        boolean isFlipHorizontal = jsonItem.optBoolean("isFlip");
                        boolean isFlipVertical = jsonItem.optBoolean("isFlipHorizontal");
                        GradientModel finalGradient = gradient;
                        activity.runOnUiThread(() -> addSticker(activity, finalBitmap1, finalPath, bitmapAlpha, finalGradient, gradientIndex, gradientAngle, colorFill, colorIndex, allowDirty, dotSize, borderColor, initHeight, bitmapHueValues, canvasMatrix_sticker, baseScale, editModeListener, viewGroup, isFlipHorizontal, isFlipVertical));
                    }
                } else if (typePicture.equals("text")) {
                    JSONObject textObject = jsonItem.getJSONObject("text_data");
                    // Gson maps text_data onto TextTemplate by field name, so the keys saveProject
                    // writes are what this mapping sees.
                    TextTemplate textTemplate = new Gson().fromJson(textObject.toString(), TextTemplate.class);
                    TextStyle style = new TextStyle(textTemplate);
                    // Falls back to the bundled default font when the style has no typeface.
                    if (style.typeface == null) {
                        style.typeface = ResourcesCompat.getFont(activity, R.font.font_default);
                    }

                    Matrix matrix = MatrixUtils.parseMatrix(jsonItem.optString("matrix"));
                    boolean isLock = jsonItem.optBoolean("isLock");

                    String textImagePath = style.textImagePath;
                    // An empty path means the style has no text image; saveProject writes an empty
                    // string in that case.
                    if (!textImagePath.isEmpty()) {
                        style.textImage = BitmapFactory.decodeFile(textImagePath);
                    }

                    String backgroundImagePath = style.backgroundImagePath;
                    if (!backgroundImagePath.isEmpty()) {
                        style.backgroundImage = BitmapFactory.decodeFile(backgroundImagePath);
                    }

                    // Fonts are looked up in assets first, then in files/fonts, the folder
                    // prepareTemplate downloads into.
                    if (!style.fontName.isEmpty()) {
                        try {
                            style.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + style.fontName);
                        } catch (Exception e) {
                            style.typeface = Typeface.createFromFile(activity.getFilesDir().getAbsolutePath() + "/" + "fonts/" + style.fontName);
                        }
                    }

                    // Views must be created and added on the UI thread, so only the prepared
                    // style, matrix and lock flag cross over.
                    activity.runOnUiThread(() -> {
                        TextEditView textSticker = new TextEditView(activity, style);
                        textSticker.setCanvasMatrix(matrix);
                        textSticker.setTextListener(textListener);
                        textSticker.dirty = isLock;
                        viewGroup.addView(textSticker);
                    });
                }
            }
        }
    }

    /**
     * Draws the source into a 1920x1920 bitmap through the fit matrix and then recycles the
     * source, so callers must not use the bitmap they passed in afterwards.
     */
    private static Bitmap fitToCanvasBitmap(Bitmap bitmap) {
        Bitmap canvasBitmap = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Rect rect = new Rect(0, 0, 1920, 1920);
        Matrix matrix1 = MatrixUtils.fitRectMatrix(rect, bitmap);
        canvas.drawBitmap(bitmap, matrix1, null);
        bitmap.recycle();

        return canvasBitmap;
    }

    /**
     * With isOpenDemo, data is a project folder name and files/projects/<data>/data.txt is read;
     * otherwise data is the project JSON itself. OutOfMemoryError is caught along with exceptions
     * because full-size bitmaps are decoded here.
     */
    public static void openProject(Activity activity, String data, CanvasImageView canvasImageView, ViewGroup viewGroup, ProjectCallback callback, StickerView.EditModeListener editModeListener, TextEditView.TextListener textListener, boolean isOpenDemo) {
        callback.onStart();
        new Thread(() -> {
            // Bound to the main looper although created on the worker, so both callbacks run on
            // the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            try {
                if (isOpenDemo) {
                    restoreProject(activity, TextLoader.readText(activity.getFilesDir().getAbsolutePath() + "/projects/" + data + "/data.txt"), canvasImageView, viewGroup, textListener, editModeListener);
                } else {
                    restoreProject(activity, data, canvasImageView, viewGroup, textListener, editModeListener);
                }
                // Posted to the same main queue after the view-adding tasks restoreProject queued,
                // so onSuccess runs once they have run.
                handler.post(() -> callback.onSuccess(null));
            } catch (Exception | OutOfMemoryError e) {
                handler.post(() -> callback.onError(e.getMessage()));
            }
        }).start();
    }

    /**
     * Runs synchronously on the caller's thread and reads the views directly; data names the
     * folder under files/projects, which gets thumb.png, data.txt and any saved bitmaps.
     */
    public static void saveProject(Activity activity, String data, Bitmap bitmap, CanvasImageView canvasImageView, ViewGroup viewGroup, ProjectCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted rather than called, so when saveProject runs on the main thread onStart fires
        // only after the whole save has finished.
        handler.post(() -> callback.onStart());
        try {
            File folder = new File(activity.getFilesDir(), "projects");
            if (!folder.exists()) folder.mkdir();

            File projectFolder = new File(folder, data);
            if (!projectFolder.exists()) projectFolder.mkdir();

            JSONObject object = new JSONObject();
            Bitmap pipBitmap;

            String thumbnails_path = projectFolder.getAbsolutePath() + "/thumb.png";
            FileHelper.saveBitmap(bitmap, thumbnails_path);
            object.put("thumbnails_path", thumbnails_path);
            String background_name;
            // A locked canvas is stored as the string "null", which restoreProject treats as no
            // background.
            if (canvasImageView.locked) {
                background_name = "null";
            } else {
                // An empty tag means the background exists only in memory, so it is
                // written to pipbg.png inside the project folder.
                if (canvasImageView.tag.isEmpty()) {
                    pipBitmap = canvasImageView.getPipBitmap();
                    File file2 = new File(projectFolder, "backgrounds");
                    if (!file2.exists()) file2.mkdir();
                    background_name = file2.getAbsolutePath() + "/pipbg.png";
                    FileHelper.saveBitmap(pipBitmap, background_name);
                } else {
                    // A non-empty tag is the background's asset or file path, stored as is.
                    background_name = canvasImageView.tag;
                }
            }
            object.put("background_name", background_name);
            object.put("matrix", MatrixUtils.matrixToString(canvasImageView.getCanvasMatrix()));

            JSONArray jsonArray = new JSONArray();
            // The child index i names saved bitmap files (stickers/i.png, image_text/i.png,
            // image_background/i.png), and the children's order becomes project_data order, which
            // restoreProject uses as stacking order.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof StickerView) {

                    StickerView sticker = (StickerView) child;
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("type", "sticker");
                    jsonItem.put("matrix", MatrixUtils.matrixToString(sticker.getCanvasMatrix()));
                    jsonItem.put("width", sticker.getStickerBitmap().getWidth());
                    jsonItem.put("height", sticker.getStickerBitmap().getHeight());
                    String stickerPath;
                    boolean isSave = false;
                    // An empty label means the sticker has no source path, for example one
                    // restored from a file, so its bitmap is written into the project and its
                    // absolute path stored.
                    if (sticker.label.isEmpty()) {
                        stickerPath = projectFolder.getAbsolutePath() + "/stickers/" + i + ".png";
                        File folder1 = new File(projectFolder, "stickers");
                        if (!folder1.exists()) {
                            folder1.mkdir();
                        }
                        FileHelper.saveBitmap(sticker.getStickerBitmap(), stickerPath);
                        isSave = true;
                    } else {
                        stickerPath = sticker.label;
                    }
                    jsonItem.put("path", stickerPath);
                    jsonItem.put("opacity", sticker.getBitmapAlpha());
                    // The gradient object is written even when empty; restoreProject reads missing
                    // colors as 0 and then treats the sticker as having no gradient.
                    JSONObject gradient = new JSONObject();
                    if (sticker.getGradientModel() != null) {
                        gradient.put("startColor", sticker.getGradientModel().startColor);
                        gradient.put("endColor", sticker.getGradientModel().endColor);
                    }
                    jsonItem.put("gradient", gradient);
                    jsonItem.put("gradientPosition", sticker.hueMode);
                    jsonItem.put("gradientAngle", sticker.gradientAngle);
                    jsonItem.put("color", sticker.colorFill);

                    jsonItem.put("colorPosition", sticker.gradientIndex);
                    jsonItem.put("hue", sticker.getHueValues());

                    jsonItem.put("isLock", sticker.dirty);

                    jsonItem.put("sizeBorder", sticker.dotSize);
                    jsonItem.put("colorBorderPosition", sticker.initHeight);
                    jsonItem.put("colorBorder", sticker.borderColor);

                    // For a bitmap saved here, both flip flags are written false so restore
                    // applies no flip to it; otherwise the sticker's current flip state is stored.
                    jsonItem.put("isFlip", isSave ? false : sticker.isFlippedHorizontal);
                    jsonItem.put("isFlipHorizontal", isSave ? false : sticker.isFlippedVertical);

                    jsonArray.put(jsonItem);
                } else if (child instanceof TextEditView) {
                    TextEditView textSticker = (TextEditView) child;
                    TextStyle style = textSticker.style;
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("type", "text");
                    jsonItem.put("matrix", MatrixUtils.matrixToString(textSticker.getCanvasMatrix()));

                    // restoreProject reads this object back through Gson into TextTemplate, so
                    // these keys determine which style values survive a save and restore.
                    JSONObject textObject = new JSONObject();

                    textObject.put("content", style.text);
                    textObject.put("sizePx", style.textSize);
                    textObject.put("fontPosition", style.fontPosition);
                    textObject.put("fontName", style.fontName);
                    textObject.put("alignment", style.alignment);
                    textObject.put("isLower", style.uppercase);
                    textObject.put("isBold", style.bold);
                    textObject.put("isUnderline", style.underline);
                    textObject.put("isItalic", style.italic);
                    textObject.put("spacing", style.letterSpacing);
                    textObject.put("lineHeight", style.lineHeight);
                    textObject.put("textOpacity", style.textOpacity);
                    textObject.put("colorShadow", style.shadowColor);
                    textObject.put("blurShadow", style.shadowBlur);
                    textObject.put("offsetX", style.shadowOffsetX);
                    textObject.put("offsetY", style.shadowOffsetY);
                    textObject.put("shadowPosition", style.shadowPosition);

                    textObject.put("borderPosition", style.borderPosition);
                    textObject.put("colorBorder", style.borderColor);
                    textObject.put("sizeBorder", style.borderSize);

                    textObject.put("backgroundOpacity", style.backgroundOpacity);
                    textObject.put("paddingBackgroundX", style.backgroundPaddingX);
                    textObject.put("paddingBackgroundY", style.backgroundPaddingY);
                    textObject.put("roundBackground", style.backgroundRadius);
                    textObject.put("curve", style.curve);

                    // Text and background gradients are optional and omitted entirely when absent.
                    if (style.getTextGradient() != null) {
                        JSONObject object2 = new JSONObject();
                        object2.put("startColor", style.getTextGradient().startColor);
                        object2.put("endColor", style.getTextGradient().endColor);
                        textObject.put("gradientText", object2);
                    }
                    textObject.put("gradientPosition", style.gradientPosition);
                    textObject.put("angleGradientText", style.textGradientAngle);

                    PaletteModel data1 = style.getPalette();
                    if (data1 != null) {
                        JSONObject object1 = new JSONObject();
                        JSONArray objectArray = new JSONArray();
                        for (int j = 0; j < data1.colors.size(); j++) {
                            objectArray.put(data1.colors.get(j));
                        }
                        object1.put("listColor", objectArray);
                        textObject.put("palette", object1);
                    }
                    textObject.put("palettePosition", style.palettePosition);
                    textObject.put("colorText", style.textColor);
                    textObject.put("colorPosition", style.colorPosition);
                    textObject.put("colorBackgroundPosition", style.backgroundColorPosition);
                    textObject.put("colorBackground", style.backgroundColor);

                    if (style.getBackgroundGradient() != null) {
                        JSONObject object2 = new JSONObject();
                        object2.put("startColor", style.getBackgroundGradient().startColor);
                        object2.put("endColor", style.getBackgroundGradient().endColor);
                        textObject.put("gradientBackground", object2);
                    }

                    textObject.put("gradientBackgroundPosition", style.backgroundGradientPosition);
                    textObject.put("angleGradientBackground", style.backgroundGradientAngle);

                    textObject.put("colorBorderBackground", style.backgroundBorderColor);
                    textObject.put("colorBorderBackgroundPosition", style.backgroundBorderColorPosition);
                    textObject.put("borderBackgroundOpacity", style.backgroundBorderOpacity);
                    textObject.put("sizeBorderBackground", style.backgroundBorderSize);

                    // An empty string marks no text image, which restoreProject tests with
                    // isEmpty.
                    String pathImageText = "";
                    if (textSticker.style.textImage != null) {
                        File folder1 = new File(projectFolder.getAbsolutePath(), "image_text");
                        if (!folder1.exists()) {
                            folder1.mkdir();
                        }
                        pathImageText = folder1.getAbsolutePath() + "/" + i + ".png";
                        FileHelper.saveBitmap(textSticker.style.textImage, pathImageText);
                    }

                    textObject.put("pathImageText", pathImageText);

                    // The variable is reused for the background image path.
                    pathImageText = "";
                    if (textSticker.style.backgroundImage != null) {
                        File folder1 = new File(projectFolder.getAbsolutePath(), "image_background");
                        if (!folder1.exists()) {
                            folder1.mkdir();
                        }
                        pathImageText = folder1.getAbsolutePath() + "/" + i + ".png";
                        FileHelper.saveBitmap(textSticker.style.backgroundImage, pathImageText);
                    }
                    textObject.put("pathImageBackground", pathImageText);

                    if (style.getColorWords() != null) {
                        JSONArray array1 = new JSONArray();
                        for (int j = 0; j < style.getColorWords().size(); j++) {
                            array1.put(style.getColorWords().get(j));
                        }
                        textObject.put("listColorWord", array1);
                    }

                    jsonItem.put("text_data", textObject);
                    jsonItem.put("isLock", textSticker.dirty);

                    jsonArray.put(jsonItem);
                }
            }
            object.put("project_data", jsonArray);

            // This data.txt is what openProject reads when isOpenDemo is true.
            FileHelper.writeText(object.toString(), projectFolder.getAbsolutePath() + "/data.txt");
            handler.post(() -> callback.onSuccess(null));
        } catch (JSONException e) {
            e.printStackTrace();
            handler.post(() -> callback.onError(e.getMessage()));
        }
    }

    public static void saveStickerTags() {
        // Does nothing until tags have been loaded or set; loadStickerTags reads this file back.
        if (AppState.titleLanguages == null) return;
        String json = new Gson().toJson(AppState.titleLanguages);
        File folder = new File(AppState.context.getFilesDir(), "data_object");
        if (!folder.exists()) folder.mkdir();
        FileHelper.writeText(json, new File(folder, "sticker_tag.txt").getAbsolutePath());
    }

    public static void saveTemplateTags() {
        // Does nothing until template tags have been set; loadTemplateTags reads this file back.
        if (AppState.nameLanguages == null) return;
        String json = new Gson().toJson(AppState.nameLanguages);
        File folder = new File(AppState.context.getFilesDir(), "data_object");
        if (!folder.exists()) folder.mkdir();
        FileHelper.writeText(json, new File(folder, "template_tag.txt").getAbsolutePath());
    }

    public static void saveTemplateResponse(TemplateTopics response) {
        // Overwrites the previous cache; loadTemplateResponse returns this text unparsed.
        String json = new Gson().toJson(response);
        File folder = new File(AppState.context.getFilesDir(), "data_object");
        if (!folder.exists()) folder.mkdir();
        FileHelper.writeText(json, new File(folder, "template_response.txt").getAbsolutePath());
    }

    /**
     * Reads the cached template JSON on a new thread and calls the callback from that thread; a
     * missing file and a read failure both report "no data".
     */
    public static void loadTemplateResponse(ProjectCallback success) {
        new Thread(() -> {
            try {
                File folder = new File(AppState.context.getFilesDir(), "data_object");
                // The folder is created even on a read, so only the file check decides between
                // onSuccess and onError.
                if (!folder.exists()) folder.mkdir();

                File file2 = new File(folder, "template_response.txt");
                if (file2.exists()) {
                    String data_object = TextLoader.readText(file2.getAbsolutePath());
                    success.onSuccess(data_object);
                } else {
                    success.onError("no data");
                }
            } catch (Exception e) {
                success.onError("no data");
            }
        }).start();
    }

}
