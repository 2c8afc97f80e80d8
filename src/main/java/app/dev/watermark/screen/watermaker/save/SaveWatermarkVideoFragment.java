/*
 * Encodes a source video with a watermark overlay, then records the output file and opens the
 * video works tab. newInstance fills the public fields. onViewCreated binds the views and, 500 ms
 * later, starts a thread that goes through runIfActive to encodeVideo. encodeVideo draws the
 * watermark once into a frame the size of its bounds and builds a dated file name under
 * DCIM/folderName. It then hands VideoEncoder.encode a FrameSource that reports progress and
 * redraws FREE watermarks for each requested time. After encoding returns, onVideoSaved inserts
 * the file into the logo database and scans it.
 */
package app.dev.watermark.screen.watermaker.save;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dev.watermark.animation.AnimationRenderer;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.screen.watermaker.works.WorksFragment;
import app.dev.watermark.ws_view.watermark.WatermarkData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import video.overlay.encoder.FrameSource;
import video.overlay.encoder.VideoEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveWatermarkVideoFragment extends BaseFragment {
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.txt_process)
    TextView tvProcess;
    /**
     * Set only by newInstance; fields are not saved as fragment arguments, so they exist only on
     * this instance.
     */
    public WatermarkData watermark;
    public String videoPath;
    public String folderName;

    public static SaveWatermarkVideoFragment newInstance(WatermarkData watermark, String videoPath, String folderName) {
        SaveWatermarkVideoFragment fragment = new SaveWatermarkVideoFragment();
        fragment.watermark = watermark;
        fragment.videoPath = videoPath;
        fragment.folderName = folderName;
        return fragment;
    }

    private void runSaveVideo() {
        runIfActive(this, this::encodeVideo);
    }

    private void startSaveThread() {
        new Thread(this::runSaveVideo).start();
    }

    /**
     * Skipped when isAdded() is false, so a detached fragment records nothing even though the file may
     * exist.
     */
    private void onVideoSaved(File destFile, HomeWatermarkActivity activity) {
        if (!isAdded()) {
            return;
        }
        LogoDao logoDao = new LogoDao(activity);
        LogoItem shareItem = new LogoItem(destFile.getAbsolutePath(), new Date(System.currentTimeMillis()));
        logoDao.insert(shareItem);
        MediaScannerConnection.scanFile(activity, new String[]{destFile.getAbsolutePath()}, null, (s, uri) -> {});
        activity.showWorksTab(WorksFragment.WorksTab.VIDEO);
    }

    private void updateProgress(int progress) {
        // Values of 100 or more are shown as exactly 100%.
        if (progress < 100) {
            tvProcess.setText(progress + "%");
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(100);
            tvProcess.setText("100%");
        }
    }

    private void encodeVideo(Activity activity) {
        try {
            // The frame matches the watermark bounds, truncated to ints, and starts fully
            // transparent, so only the watermark is drawn on it.
            Bitmap frame = Bitmap.createBitmap((int) watermark.bounds.width(), (int) watermark.bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // Scale 1 is passed because the frame is already the size of the bounds.
            switch (watermark.type) {
                case FREE:
                    AnimationRenderer.drawStatic(canvas, watermark, paint, 1f);
                    break;
                case TILE:
                    AnimationRenderer.drawStaticAlt(canvas, watermark, paint, 1f);
                    break;
                case CROSS:
                    AnimationRenderer.drawOutline(activity, canvas, watermark, paint, 1f);
                    break;
            }

            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File baseFolder = new File(baseDir, "DCIM");
            if (!baseFolder.exists()) baseFolder.mkdir();
            File watermarkFolder = new File(baseFolder, folderName);
            // mkdir creates one level each time, which is why DCIM is created before folderName.
            if (!watermarkFolder.exists()) watermarkFolder.mkdir();

            long timestamp = System.currentTimeMillis();
            // The name is "SGN_", the month_day_year date, an underscore, the millisecond
            // timestamp and ".mp4".
            String nameSave = "SGN_" + new SimpleDateFormat("MM_dd_yyyy").format(new Date(timestamp)) + "_" + timestamp + ".mp4";
            File videoFile = new File(watermarkFolder, nameSave);

            // Encoding runs from 0 to durationMs. getFrame returns the same bitmap every time,
            // redrawn in place only for FREE watermarks.
            VideoEncoder.encode(activity, Uri.fromFile(new File(videoPath)), videoFile.getAbsolutePath(), 0, watermark.durationMs, new FrameSource() {
                @Override
                public Bitmap getFrame(long timeMillis) {
                    // Stop the encoder once the fragment is no longer attached
                    if (!isAdded()) VideoEncoder.running = false;
                    // Duration is in ms. For example, timeMillis 1500 with duration 3000 gives
                    // (1500 / 3000) * 100 = 50.
                    int progress = (int) ((float) timeMillis / watermark.durationMs * 100);
                    postProgress(progress);

                    if (watermark.type == WatermarkData.WatermarkType.FREE) {
                        AnimationRenderer.drawAnimated(canvas, watermark, timeMillis, watermark.stepDuration, watermark.startTime);
                    }

                    return frame;
                }
            });

            // The frame is recycled only after encode returns, since every getFrame call hands out
            // this bitmap.
            frame.recycle();
            runIfHomeActivity(homeActivity -> onVideoSaved(videoFile, homeActivity));
        } catch (Exception | OutOfMemoryError e) {
            runOnFragmentUi(this, () -> Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show());
        }
    }

    private void postProgress(int progress) {
        // The view update goes through runOnFragmentUi rather than being set from the encoding
        // thread.
        runOnFragmentUi(this, () -> updateProgress(progress));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Encoding starts 500 ms after the views are bound, through handler.
        handler.postDelayed(this::startSaveThread, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_video, container, false);
    }
}
