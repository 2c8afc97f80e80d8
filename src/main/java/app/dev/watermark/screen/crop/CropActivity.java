/*
 * Lets the user crop and rotate one image, then hands the result back through
 * AppState.pendingBitmap. onCreate wires things in a fixed order: listeners first, because the
 * ratio adapter sizes itself from the listener's count, then views, the ratio list, and finally
 * the crop view. The crop view's source image is decoded and written to src.png on a worker thread
 * while a progress dialog shows. Picking a fixed ratio, rotating or resetting each end by
 * animating the zoom back to the first recorded scale. Done crops into des.png, reloads it and
 * finishes with RESULT_OK, while a failed crop finishes with RESULT_CANCELED.
 */
package app.dev.watermark.screen.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.state.AppState;
import app.dev.watermark.screen.crop.ucrop.GestureCropImageView;
import app.dev.watermark.screen.crop.ucrop.OverlayView;
import app.dev.watermark.screen.crop.ucrop.TransformImageView;
import app.dev.watermark.screen.crop.ucrop.UCropView;
import app.dev.watermark.util.DensityUtil;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public class CropActivity extends AppCompatActivity {

    /**
     * Entries are width:height strings, with "0" for free-form; the adapter parses them, so every
     * other entry needs a colon. A ratio_of_crop extra replaces the whole array with that one
     * entry.
     */
    public String[] ratioOptions = new String[]{"0",
            "1:1",
            "3:2",
            "2:3",
            "3:4",
            "4:3",
            "4:5",
            "5:7",
            "16:9",
            "1:2"};

    RecyclerView ratioList;
    RatioAdapter ratioAdapter;
    RatioAdapter.RatioListener ratioListener;
    Button degreeText;
    HorizontalProgressWheelView degreeWheel;
    TextView resolutionText;
    ImageButton rotateButton;
    ImageButton cancelButton;
    ImageButton resetButton;
    ImageButton doneButton;
    UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private DecimalFormat formatter;
    /**
     * lastScale tracks the zoom applied so far during an animation; initialScale uses 0 to mean
     * not yet recorded.
     */
    private float lastScale = 1f;
    private float initialScale = 0f;
    HorizontalProgressWheelView.ScrollingListener wheelListener;
    ProgressDialog progressDialog;

    private void updateResolutionText() {
        // The crop rectangle is in view pixels, so dividing by the current scale gives image
        // pixels: a 900 px wide rectangle at scale 1.5 shows 600. The formatter rounds to whole
        // numbers and must already exist, so initViews has to run first.
        resolutionText.setText(formatter.format(overlayView.getCropViewRect().width() / cropImageView.getCurrentScale())
                + " x "
                + formatter.format(overlayView.getCropViewRect().height() / cropImageView.getCurrentScale()));
    }

    private void setAspectRatio(float currentAspectRatio) {
        overlayView.setTargetAspectRatio(currentAspectRatio);
        cropImageView.setTargetAspectRatio(currentAspectRatio);
        updateResolutionText();
        animateScaleToInitial();
    }

    private void initCropView() {
        // The dialog stays up until prepareCropImage posts a dismiss back to the main thread, on
        // success or on a caught exception.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waitting));
        progressDialog.show();

        // initialize
        cropView = findViewById(R.id.ucropView);
        cropImageView = cropView.getCropImageView();
        cropImageView.setRotateEnabled(false);
        overlayView = cropView.getOverlayView();
        cropImageView.setTransformImageListener(transformListener);

        // set event, listener
        cropImageView.setScaleListener(() -> onScaleChanged());

        // set first ratio default
        new Handler().postDelayed(() -> selectFirstRatio(), 200);

        // load the source image into the crop view in the background
        Thread thread = new Thread(() -> {
            // Runs off the main thread, so the error dialog has to be posted to the main looper;
            // only OutOfMemoryError is caught here because prepareCropImage catches other
            // exceptions itself.
            try {
                prepareCropImage();
            } catch (OutOfMemoryError e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgressOnError();
                    DensityUtil.showMessageDialog(this, getString(R.string.out_of_memory_error),
                            (dialog, which) -> onErrorDialogConfirm(dialog, which));
                });
            }
        });
        thread.start();
    }

    private void onScaleChanged() {
        updateResolutionText();
    }

    /**
     * Goes through the same path as a tap on the first entry. Ratios are recorded only when
     * entries are bound, so if position 0 is not bound yet, getRatio returns the array default 0
     * and freestyle mode is chosen.
     */
    private void selectFirstRatio() {
        ratioListener.onRatioClicked(0);
    }

    private void hideProgressOnSuccess() {
        progressDialog.dismiss();
    }

    private void hideProgressOnError() {
        progressDialog.dismiss();
    }

    private void prepareCropImage() {
        // Without a path extra, the bitmap already held in AppState is used as the source.
        String path = "";
        if (getIntent().getExtras() != null) {
            path = getIntent().getExtras().getString("path", "");
        }

        if (!path.isEmpty()) {
            AppState.pendingBitmap = BitmapFactory.decodeFile(path);
        }

        // The prepared result replaces the shared bitmap before it is written out.
        AppState.pendingBitmap = DensityUtil.prepareBitmap(AppState.pendingBitmap);

        try {
            // The bitmap is written as PNG to src.png in app storage because the crop view is
            // given file URIs; PNG ignores the quality value 100. The crop result later goes to
            // des.png.
            File source = new File(getFilesDir(), "src.png");
            Uri sourceUri = Uri.fromFile(new File(source.getAbsolutePath()));
            FileOutputStream fos = new FileOutputStream(source);
            AppState.pendingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            File des = new File(getFilesDir(), "des.png");
            Uri desUri = Uri.fromFile(new File(des.getAbsolutePath()));

            cropImageView.setImageUri(sourceUri, desUri);

            new Handler(Looper.getMainLooper()).post(()
                    -> hideProgressOnSuccess());
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(() -> hideProgressOnError());
        }
    }

    private void initListeners() {
        // Checked before the listener and adapter are built, so the adapter counts and shows only
        // the single forced ratio.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String ratio = getIntent().getExtras().getString("ratio_of_crop");
            if (ratio != null && !ratio.isEmpty()) {
                ratioOptions = new String[1];
                ratioOptions[0] = ratio;
            }
        }

        ratioListener = new RatioAdapter.RatioListener() {
            @Override
            public void onSelectionChanged(int previousPosition, int currentPosition) {
                RatioAdapter.RatioHolder previousRatio = (RatioAdapter.RatioHolder) ratioList.findViewHolderForAdapterPosition(previousPosition);
                if (previousRatio != null) {
                    previousRatio.ratioText.setTextColor(getResources().getColor(R.color.white));
                    previousRatio.ratioButton.setSelected(false);
                }

                RatioAdapter.RatioHolder currentRatio = (RatioAdapter.RatioHolder) ratioList.findViewHolderForAdapterPosition(currentPosition);
                if (currentRatio != null) {
                    currentRatio.ratioText.setTextColor(getResources().getColor(R.color.selected));
                    currentRatio.ratioButton.setSelected(true);
                }
            }

            @Override
            public Object getItem(int pos) {
                return ratioOptions[pos];
            }

            @Override
            public int getCount() {
                return ratioOptions.length;
            }

            @Override
            public void onRatioClicked(int position) {
                onRatioSelected(position);
                ratioAdapter.setSelectedPosition(position);
            }
        };

        wheelListener = new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollEnd() {
                // After a wheel drag, the image is moved and scaled so it covers the crop
                // rectangle again.
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                // Wheel distance is scaled down to degrees: a drag delta of 84 rotates the image
                // by 2 degrees.
                cropImageView.postRotate(delta / 42);
                setAngleText(cropImageView.getCurrentAngle());
            }

            @Override
            public void onScrollStart() {
                // Stops any running image animation so it does not act while the wheel rotates the
                // image.
                cropImageView.cancelAllAnimations();
            }
        };
    }

    private void initViews() {
        ratioList = findViewById(R.id.rcyRatio);
        // Keeps up to 20 off-screen rows, more than the ten default ratios.
        ratioList.setItemViewCacheSize(20);
        LinearLayout layout = findViewById(R.id.layout);
        degreeText = findViewById(R.id.textDegree);
        degreeWheel = findViewById(R.id.progress_degree);
        resolutionText = findViewById(R.id.textResolution);
        rotateButton = findViewById(R.id.btnRotate);
        cancelButton = findViewById(R.id.btnCancel_crop);
        resetButton = findViewById(R.id.btnReset_Crop);
        degreeWheel.setScrollingListener(wheelListener);
        ratioAdapter = new RatioAdapter(ratioListener);
        // The list has no adapter yet, so onSelectionChanged finds no rows and only the position
        // is stored.
        ratioAdapter.setSelectedPosition(0);
        doneButton = findViewById(R.id.btnDone);
        setAngleText(0f);
        formatter = new DecimalFormat("0");

        doneButton.setOnClickListener(v -> onDoneClick(v));
        rotateButton.setOnClickListener(v -> onRotateClick(v));
        resetButton.setOnClickListener(v -> onResetClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }

    private void onDoneClick(View v) {
        // Hiding Done while the spinner shows keeps a second crop from starting; on failure both
        // are restored before finishing.
        findViewById(R.id.progressSave).setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri outputUri, int outputX, int outputY, int imageWidth, int imageHeight) {
                try {
                    // The cropped file is loaded back as a bitmap and passed to saveAndFinish; an
                    // exception here returns RESULT_CANCELED.
                    cropView.getCropImageView().loadBitmap(outputUri, bitmap -> saveAndFinish(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent result = getIntent();
                    setResult(Activity.RESULT_CANCELED, result);
                    finish();
                }
            }

            @Override
            public void onCropFailure(Throwable t) {
                findViewById(R.id.progressSave).setVisibility(View.INVISIBLE);
                doneButton.setVisibility(View.VISIBLE);

                Intent result = getIntent();
                setResult(Activity.RESULT_CANCELED, result);
                finish();
            }
        });
    }

    private void saveAndFinish(Bitmap bm) {
        // The caller reads the crop from AppState.pendingBitmap; the returned intent is the one
        // that started this screen.
        AppState.pendingBitmap = bm;
        Intent result = getIntent();
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void onRotateClick(View v) {
        // Turns the image by 90 degrees and wraps it to the crop bounds; the zoom then eases back
        // to the initial scale.
        cropImageView.postRotate(90);
        cropImageView.setImageToWrapCropBounds();
        setAngleText(cropImageView.getCurrentAngle());
        animateScaleToInitial();
    }

    private void onResetClick(View v) {
        // Rotating by the negative of the current angle brings it back to 0, so 97.5 becomes 0.
        cropImageView.postRotate(-cropImageView.getCurrentAngle());
        cropImageView.setImageToWrapCropBounds();
        setAngleText(cropImageView.getCurrentAngle());
        animateScaleToInitial();
    }

    private void onCancelClick(View v) {
        // Default back handling finishes without setting a result, so the caller gets
        // RESULT_CANCELED.
        onBackPressed();
    }

    /**
     * Only rotation updates are acted on; the load, scale and failure callbacks are left empty.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float angle) {
            setAngleText(angle);
            updateResolutionText();
        }

        @Override
        public void onLoadComplete() {

        }

        @Override
        public void onScale(float currentScale) {

        }

        @Override
        public void onLoadFailure(Exception e) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, since Android rejects them
        // afterwards.
        requestWindowFeature((int) Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        // Order matters: the adapter reads the listener's count in its constructor, and the crop
        // view needs the formatter set in initViews.
        initListeners();
        initViews();
        setupRatioList(ratioList, ratioAdapter);

        try {
            initCropView();
        } catch (OutOfMemoryError | Exception e) {
            DensityUtil.showMessageDialog(this, getString(R.string.out_of_memory_error),
                    (dialog, which) -> onErrorDialogConfirm(dialog, which));
        }
    }

    private void onErrorDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void setupRatioList(RecyclerView ratioList, RatioAdapter adapter) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ratioList.setLayoutManager(manager);
        ratioList.setAdapter(adapter);
        // With one forced ratio, the list is shrunk to 1 px tall, leaving no choice to make.
        if (ratioOptions.length == 1) {
            ration1(ratioList);
        }
    }

    private void ration1(RecyclerView ratioList) {
        ratioList.getLayoutParams().height = 1;
    }

    public void onRatioSelected(int index) {
        // A stored ratio of 0 means free-form, so freestyle mode 1 is set and no aspect ratio is
        // applied; otherwise mode 0 is set along with the fixed ratio.
        if (ratioAdapter.getRatio(index) == 0) {
            overlayView.setFreestyleCropMode(1);
        } else {
            overlayView.setFreestyleCropMode(0);
            setAspectRatio(ratioAdapter.getRatio(index));
        }
    }

    private void applyAnimatedScale(ValueAnimator animator) {
        float newScale = (float) animator.getAnimatedValue();
        // The animator yields absolute scales but postScale multiplies, so each step applies the
        // ratio to the last value: going from 2.0 to 1.5 applies 0.75 around the crop centre.
        float deltaScale = newScale / lastScale;
        lastScale = newScale;
        cropImageView.postScale(deltaScale, cropImageView.cropRect.centerX(), cropImageView.cropRect.centerY());
    }

    private void animateScaleToInitial() {
        // The first call records the current scale as the baseline; later calls only zoom out
        // towards it, never in.
        if (initialScale == 0f) {
            initialScale = cropImageView.getCurrentScale();
        }

        lastScale = cropImageView.getCurrentScale();
        if (lastScale > initialScale) {
            ValueAnimator animator = ValueAnimator.ofFloat(lastScale, initialScale);
            animator.setDuration(200);
            animator.addUpdateListener(a -> applyAnimatedScale(a));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the zoom-out ends, the image is fitted to cover the crop bounds again.
                    cropImageView.setImageToWrapCropBounds();
                }
            });

            animator.start();
        }
    }

    private void setAngleText(float angle) {
        // Shows one decimal in the device locale plus a degree sign, so 12.34 shows as 12.3°, and
        // some locales use a comma.
        degreeText.setText(String.format(Locale.getDefault(), "%.1f" + "\u00B0", angle));
    }
}
