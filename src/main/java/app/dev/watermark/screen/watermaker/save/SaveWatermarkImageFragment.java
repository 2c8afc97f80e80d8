/*
 * Renders each selected photo with its watermark at a fixed output width, writes the result to the
 * output directory, records it in the logo database and shows progress on screen. newInstance
 * stores the parameters through setParams. onViewCreated binds the views and posts startSaving 200
 * ms later, which creates the shared Paint and starts a worker thread. That thread goes through
 * runIfActive to saveAllImages, which calls saveImageAt for each index in order. saveImageAt calls
 * saveWatermarkImage and then posts a progress update. If the loop finishes without running being
 * cleared, onImagesSaved sets two preference flags and shows the image works tab.
 */
package app.dev.watermark.screen.watermaker.save;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dev.watermark.animation.AnimationRenderer;
import app.dev.watermark.animation.ImageRepository;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.screen.watermaker.works.WorksFragment;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.Slots;
import app.dev.watermark.util.WatermarkCreator;
import app.dev.watermark.ws_view.watermark.WatermarkData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class SaveWatermarkImageFragment extends BaseFragment {
    public static final String TAG = SaveWatermarkImageFragment.class.getSimpleName();

    /**
     * Shared by every image drawn in saveWatermarkImage and created in initPaint, so it must exist
     * before the worker thread starts; anti-aliasing and bitmap filtering smooth the scaled
     * drawing.
     */
    private Paint paint;

    @BindView(R.id.progress_bar)
    @SuppressLint("NonConstantResourceId")
    ProgressBar progressBar;
    @BindView(R.id.txt_process)
    @SuppressLint("NonConstantResourceId")
    TextView tvProcess;
    @BindView(R.id.tvPercentSave)
    @SuppressLint("NonConstantResourceId")
    TextView tvPercentSave;

    /**
     * Parallel to watermarks: photos.get(i) is drawn with watermarks.get(i), and photos.size()
     * sets how many images are saved.
     */
    private List<PhotoItem> photos;
    /**
     * A null element here is replaced in saveWatermarkImage by a watermark generated from the
     * matching photo.
     */
    private List<WatermarkData> watermarks;
    /**
     * Cleared by onDestroy() when the fragment is torn down; the save loop checks it before each image.
     */
    private boolean running = true;
    /**
     * Joined with the loop index as fileNamePrefix + i; the result is kept only when useCustomName
     * is true.
     */
    private String fileNamePrefix;
    private boolean useCustomName;
    /**
     * Compared with "auto", which keeps the extension of the watermark's source path, and with
     * "png" and "jpg".
     */
    private String outputFormat;
    private String outputDir;
    /**
     * Width in pixels of every saved image; the height follows the aspect ratio of the watermark
     * bounds.
     */
    private int outputWidth;

    /**
     * The parameters go into plain fields rather than fragment arguments, so they exist only on
     * this instance.
     */
    public static SaveWatermarkImageFragment newInstance(List<PhotoItem> photos,
                                                         List<WatermarkData> watermarks,
                                                         String fileNamePrefix,
                                                         boolean useCustomName,
                                                         String outputFormat,
                                                         String outputDir,
                                                         int outputWidth) {
        SaveWatermarkImageFragment fragment = new SaveWatermarkImageFragment();
        fragment.setParams(photos, watermarks, fileNamePrefix, useCustomName, outputFormat, outputDir, outputWidth);
        return fragment;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * initPaint has to run first because the thread started next draws with paint.
     */
    private void startSaving() {
        initPaint();
        startSaveThread();
    }

    /**
     * Index i selects both the watermark and the photo, so watermarks must be at least as long as
     * photos. A failed save yields an empty path, which is reported and not inserted or scanned.
     */
    private void saveImageAt(int i, LogoDao logoDao, Activity activity) {
        // With prefix "wm_" and i = 2, the name passed is "wm_2", which saveWatermarkImage may
        // still replace.
        String pathSave = saveWatermarkImage(activity, watermarks.get(i), photos.get(i), fileNamePrefix + i);
        if (pathSave.isEmpty()) {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show());
            // Progress advances for a failed image too, so the counter still reaches the total.
            postProgress(i);
            return;
        }
        LogoItem shareItem = new LogoItem(pathSave, new Date(System.currentTimeMillis()));
        logoDao.insert(shareItem);
        // The scan callback is empty; the call only registers the new file with the media store.
        MediaScannerConnection.scanFile(activity, new String[]{pathSave}, null, (s, uri) -> {
        });
        postProgress(i);
    }

    private void onImagesSaved(HomeWatermarkActivity homeActivity) {
        if (getActivity() != null) {
            // The preference flags are written only while the fragment has an activity, but the
            // tab switch below happens either way.
            PrefsHelper.getInstance(getActivity()).putBoolean("KEY_OPEN_SCR_SHARE_DONE_1", true);
            PrefsHelper.getInstance(getActivity()).putBoolean("KEY_OPEN_SCR_SHARE_1", true);
        }
        homeActivity.showWorksTab(WorksFragment.WorksTab.IMAGE);
    }

    private void saveAllImages(Activity activity) {
        // Null lists end the run with a toast, and onImagesSaved is never reached.
        if (photos == null || watermarks == null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "photo list null", Toast.LENGTH_SHORT).show());
            return;
        }
        int numToSave = photos.size();
        // Set to true at the start of each run; onDestroy clearing it later stops the loop before
        // the next image.
        running = true;
        // One DAO is shared by every image in the batch.
        LogoDao logoDao = new LogoDao(activity);
        for (int i = 0; i < numToSave; i++) {
            // Abandon the batch once the fragment has been torn down
            if (!running) return;
            // Copied into an effectively final local so that the lambda can capture it.
            int imageIndex = i;
            runIfActive(this, hostActivity -> saveImageAt(imageIndex, logoDao, hostActivity));
        }
        // Reached only when the loop ran to the end without running being cleared.
        runIfHomeActivity(SaveWatermarkImageFragment.this::onImagesSaved);
    }

    private void saveInBackground() {
        runIfActive(this, this::saveAllImages);
    }

    /**
     * Example: currentIndex 2 of 4 photos gives (int) (3 * 100f / 4) = 75, shown as "75 %" and
     * "3/4". An empty photos list never reaches this method.
     */
    private void updateProgress(int currentIndex) {
        int total = photos.size();
        int progress = (int) ((currentIndex + 1) * 100f / total);
        // The animated setProgress overload exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
        tvPercentSave.setText(progress + " %");
        tvProcess.setText((currentIndex + 1) + "/" + total);
    }

    private void startSaveThread() {
        // Saving runs on its own thread; views change only through runnables posted by
        // postProgress.
        new Thread(this::saveInBackground).start();
    }

    private String saveWatermarkImage(Activity activity, WatermarkData wsData, PhotoItem photoItem, String name) {
        try {
            if (wsData == null) {
                wsData = WatermarkCreator.createWatermark(photoItem, Slots.slotC, Slots.slotD);
            }

            // When useCustomName is false the prefixed name is replaced by the current millis, so
            // names can repeat within one millisecond; the " (n)" loop below resolves that.
            if (!useCustomName) {
                name = System.currentTimeMillis() + "";
            }

            WatermarkData wsDataMain = wsData;
            RectF bounds = wsDataMain.bounds;

            Bitmap bitmap;
            // A null uri means the image is decoded from the file path; otherwise it is opened
            // through the content resolver.
            if (wsDataMain.uri == null) {
                bitmap = BitmapFactory.decodeFile(wsDataMain.path);
            } else {
                bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(wsDataMain.uri), null, new BitmapFactory.Options());
            }

            Bitmap src = ImageRepository.rotateBitmap(bitmap, wsDataMain.rotation);

            int w = outputWidth;
            // Keeps the aspect ratio of the bounds, with their height cut to an int first. For
            // example, bounds of 1000 x 750 and outputWidth 2000 give 2000 * 750 / 1000 = 1500.
            int h = (int) (w * (int) (bounds.height()) / bounds.width());
            // The output takes the pixel config of the decoded bitmap.
            Bitmap dest = Bitmap.createBitmap(w, h, bitmap.getConfig());
            Canvas canvas = new Canvas(dest);

            // The same paint is reused across images and passed to the renderers, so alpha is set
            // back to fully opaque for each image.
            paint.setAlpha(255);

            // Scaling by outputWidth / bounds width lets the photo and the renderers draw in
            // bounds coordinates while filling the output bitmap.
            float ratio = (float) outputWidth / bounds.width();
            canvas.scale(ratio, ratio);
            canvas.drawBitmap(src, 0, 0, paint);

            switch (wsDataMain.type) {
                case FREE:
                    AnimationRenderer.drawStatic(canvas, wsDataMain, paint, ratio);
                    break;
                case TILE:
                    AnimationRenderer.drawStaticAlt(canvas, wsDataMain, paint, ratio);
                    break;
                case CROSS:
                    AnimationRenderer.drawOutline(activity, canvas, wsDataMain, paint, ratio);
                    break;
            }

            // The source path supplies the extension in auto mode; without a path, ".jpeg" is
            // used.
            String filename = wsDataMain.path;

            if (filename == null || filename.isEmpty()) {
                filename = System.currentTimeMillis() + ".jpeg";
            }

            if (outputFormat.equals("auto")) {
                // Example: source "/a/photo.png" with name "wm_0" gives "wm_0.png". A path with no
                // "." makes substring throw, and the catch turns that into an empty result.
                filename = name + filename.substring(filename.lastIndexOf("."));
            } else {
                filename = name + "." + outputFormat;
            }

            File dirFolder = new File(outputDir);
            if (!dirFolder.exists()) {
                // mkdir creates only the last directory level, so the parent of outputDir must
                // already exist.
                dirFolder.mkdir();
            }

            File file = new File(outputDir, filename);
            int count = 0;

            // Append " (n)" until the name is free
            while (file.exists()) {
                count++;
                if (outputFormat.equals("auto")) {
                    // Example: if "wm_0.png" exists, the loop tries "wm_0 (1).png" and then "wm_0
                    // (2).png". The extension comes from the current filename, which still ends
                    // with it.
                    filename = name + " (" + count + ")" + filename.substring(filename.lastIndexOf("."));
                } else {
                    filename = name + " (" + count + ")" + "." + outputFormat;
                }
                file = new File(outputDir, filename);
            }

            FileOutputStream out = new FileOutputStream(file);

            if (outputFormat.equals("auto")) {
                String format = filename.substring(filename.lastIndexOf("."));
                // In auto mode only a ".png" extension is written as PNG; every other extension is
                // written as JPEG, both at quality 100.
                if (format.equals(".png")) {
                    dest.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    dest.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else if (outputFormat.equals("png")) {
                dest.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else if (outputFormat.equals("jpg")) {
                dest.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.close();
            // The bitmaps are recycled only after the file has been written.
            dest.recycle();
            bitmap.recycle();
            src.recycle();
            return file.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            // A failure in decoding, drawing or writing is logged and returned as an empty path,
            // which saveImageAt treats as a failed image.
            Log.e(TAG, "saveWatermark: ", e);
            return "";
        }
    }

    @SuppressLint("SetTextI18n")
    private void postProgress(int i) {
        // The view update is handed to handler rather than done on the saving thread.
        handler.post(() -> updateProgress(i));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Saving starts 200 ms after the views are bound, through handler.
        handler.postDelayed(this::startSaving, 200);
    }

    public void setParams(List<PhotoItem> photos,
                          List<WatermarkData> watermarks,
                          String fileNamePrefix,
                          boolean useCustomName,
                          String outputFormat,
                          String outputDir,
                          int outputWidth) {
        // The lists are held by reference, so the caller's lists are the ones read during saving.
        this.photos = photos;
        this.watermarks = watermarks;
        this.fileNamePrefix = fileNamePrefix;
        this.useCustomName = useCustomName;
        this.outputFormat = outputFormat;
        this.outputDir = outputDir;
        this.outputWidth = outputWidth;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_save_image, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The image being saved when this runs is finished; the loop stops before the next one.
        running = false;
    }
}
