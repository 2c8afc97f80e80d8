/*
 * Builds a watermark design on one screen: a background canvas view sits under a container whose
 * children are sticker and text layers, an OptionFragment edits whichever layer is selected, and a
 * side list mirrors the container's children as layer rows. The first layout pass of the container
 * creates the canvas, attaches the option fragment and reads the intent, which may open a saved
 * project, show stickers or request an automatic render. Picker, crop, download, drawing and
 * eraser results come back as new stickers, a new background or text images, with
 * AppState.pendingBitmap carrying the bitmap between onActivityResult and the crop screen. Done
 * renders background and visible layers into one bitmap, saves it as a project, then writes a PNG
 * or hands the bitmap over through WatermarkData, and finishes with a result code.
 */
package app.dev.watermark.screen.create;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dev.watermark.animation.AppInitializer;
import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.download.DownloadListener;
import app.dev.watermark.download.FileDownloader;
import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.data.network.image.ImageHit;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.screen.background.BackgroundChildFragment;
import app.dev.watermark.screen.background.BackgroundFragment;
import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.screen.create.layers.LayerAdapter;
import app.dev.watermark.screen.create.layers.LayerItem;
import app.dev.watermark.screen.create.layers.LayerTouchCallback;
import app.dev.watermark.screen.create.layers.LayerTouchHelper;
import app.dev.watermark.screen.crop.CropActivity;
import app.dev.watermark.screen.draw.DrawConstants;
import app.dev.watermark.screen.draw.NewDrawFragment;
import app.dev.watermark.screen.eraser.EraserFragment;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.screen.font.FontsFragment;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.pixa.PixabayFragment;
import app.dev.watermark.screen.sticker.StickerFragment;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.state.AppState;
import app.dev.watermark.textoverlay.OptionFragment;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.FileUtils;
import app.dev.watermark.ws_view.CanvasImageView;
import app.dev.watermark.ws_view.TransformHandleView;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.text.CurvedTextView;
import app.dev.watermark.ws_view.text.TextEditView;
import app.dev.watermark.ws_view.text.TextStyle;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.ws_view.watermark.WatermarkView;
import app.media.matrix.MatrixUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateActivity extends BaseActivity {
    private FirebaseAnalytics analytics;

    /**
     * Shared busy indicator used by startup, preview, download and save paths; each path shows it
     * and its own completion dismisses it.
     */
    ProgressDialog progressDialog;
    private BackgroundFragment backgroundFragment;

    /**
     * Intent action, 1 when absent: 2 and 3 open a saved project (2 with the edit flag) and 6
     * opens the sticker list on a topic; onDoneClick asks how the result will be used only in mode
     * 1.
     */
    private int mode = 1;
    /**
     * Checked first by onBackPressed; isFragmentShown treats a null value as not shown.
     */
    DrawConstants drawConstants;
    /**
     * renderCanvasBitmap fills white only for "jpeg", so with "png" areas without background or
     * layers stay transparent.
     */
    String saveFormat = "png";

    /**
     * Default 1920 by 1920 background made in initPipCanvas; setBackground(null) puts it back and
     * locks the canvas, and a locked canvas is left out of the rendered result.
     */
    private Bitmap backgroundBitmap;

    RelativeLayout llBackground;
    RelativeLayout llPreview;
    RelativeLayout llDraw;
    RelativeLayout llText;
    RelativeLayout llSticker;
    RelativeLayout llGallery;
    RelativeLayout llContainer;
    RecyclerView reLayer;
    ImageButton btnBack;
    ImageButton btnDone;
    ImageView btnToggleLayer;
    RelativeLayout llPipView;
    View btnToggleGrid;
    View imgPreview;
    View btnUndo;
    View btnRedo;
    View progressUndo;
    View progressRedo;
    View maskUndo;
    View maskRedo;
    View mask;

    /**
     * Created only in initPipCanvas after the container has been measured, so it is null before
     * the first layout pass; setBackground and the sticker adders check for that.
     */
    CanvasImageView canvasView;

    /**
     * Mirror of llContainer's children as layer rows; refreshLayers rebuilds it from the container
     * and a drag in the list writes its order back.
     */
    List<LayerItem> layerItems;
    private LayerAdapter layerAdapter;
    private BackgroundChildFragment childFragment;
    private StickerFragment stickerFragment;
    private OptionFragment optionFragment;
    private TextEditView.TextListener textListener;
    private StickerView.EditModeListener editListener;
    private FontsFragment fontsFragment;
    private EraserFragment eraserFragment;
    private NewDrawFragment newDrawFragment;
    private PixabayFragment pixabayFragment;

    /**
     * Container size from the first layout pass and zero before it; every fit matrix for the
     * canvas, stickers and new text is computed against these two values.
     */
    int canvasWidth;
    int canvasHeight;

    SwipeRefreshLayout refreshLayer;

    /**
     * Handler on the main looper, so the undo and redo button updates below may be requested from
     * any thread.
     */
    Handler mainHandler;
    private String projectPath;
    /**
     * 0 means no output was requested; 3 writes a PNG, 5 and 6 hand the bitmap to the caller for
     * images or video. It comes from the intent or the create dialog and picks the result key in
     * finishWithResult.
     */
    private int requestType = 0;
    /**
     * Cached render of the design: whichever of saveProjectFile and saveResult runs first draws
     * it, and the other reuses the same bitmap.
     */
    private Bitmap resultBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_create);
            //gửi sự kiện mở màn mở màn hình
            analytics = FirebaseAnalytics.getInstance(this);
            // An empty Bundle logs the event with no parameters.
            analytics.logEvent("scr_create_watermark_open", new Bundle());
            //hiển thị progress đợi load màn hình tạo watermark
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.waitting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            mainHandler = new Handler(Looper.getMainLooper());

            // Views must be bound first because the next three calls attach listeners, the layer
            // adapter and the layout callback to them.
            bindViews();
            setupListeners();
            setupClickListeners();
            setupLayerList();
            AppInitializer.resetHistory(this);
        } catch (OutOfMemoryError memoryError) {
            // An OutOfMemoryError while inflating or setting up ends in a dialog whose button
            // closes the screen through onCreateMemoryError.
            DensityUtil.showErrorDialog(this, getResources().getString(R.string.error_memory), (dialog, which) -> onCreateMemoryError(dialog, which));

        }
    }

    private void onCreateMemoryError(DialogInterface dialog, int which) {
        finish();
    }


    private void setupListeners() {
        refreshLayer.setOnRefreshListener(() -> onRefresh());

        // The canvas can only be sized once llContainer has a width and height, so all canvas
        // setup waits for this first global layout.
        llContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener at once makes the setup run a single time, even though
                // later layout passes still happen.
                llContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                canvasWidth = llContainer.getWidth();
                canvasHeight = llContainer.getHeight();
                ViewGroup.LayoutParams layoutParams = refreshLayer.getLayoutParams();
                // The layer panel gets two thirds of the canvas width, e.g. 720 px for a 1080 px
                // wide container.
                layoutParams.width = canvasWidth * 2 / 3;
                // initPipCanvas must run before setupCanvas, because setupOptionFragment hands
                // canvasView to the option fragment and openProject loads into it.
                initPipCanvas();

                setupCanvas();
                // setupCanvas has just read requestType from the intent; a non-zero value starts
                // the render and finish on its own 500 ms later, without a tap on done.
                if (requestType != 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadAfterLayout(), 500);
                }
            }

            private void loadAfterLayout() {
                refreshCanvasAndLoad();
            }
        });

        // Forwards selection, deletion and edit events of every text layer to the option fragment;
        // it must exist before openProject or addTextView attach it to new views.
        textListener = new TextEditView.TextListener() {

            @Override
            public void onDeselected(TextEditView editView) {
                optionFragment.clearText();
            }

            @Override
            public void onDeleted(TextEditView editView) {
                optionFragment.confirmRemoveLayer(editView);

            }

            @Override
            public void onSelected(TextEditView editView) {
                optionFragment.setTextView(editView);
            }

            @Override
            public void onAutoClose(boolean autoClose) {

            }


            @Override
            public void onEditMode() {
                optionFragment.showTextOptions();

            }
        };

        // The same bridge for sticker layers; showStickerOptions gets true here and false when a
        // sticker is first added in code.
        editListener = new StickerView.EditModeListener() {

            @Override
            public void onSelected(StickerView stickerView) {
                optionFragment.setStickerView(stickerView, true);
            }

            @Override
            public void onDeleted(StickerView stickerView) {
                optionFragment.confirmRemoveLayer(stickerView);
            }

            @Override
            public void onDeselected(StickerView stickerView) {
                optionFragment.clearSticker();
            }

            @Override
            public void onEditMode() {
                optionFragment.showStickerOptions(true);
            }
        };
    }

    /**
     * Pulling the layer list down closes the option panels and rebuilds the rows.
     */
    private void onRefresh() {
        if (optionFragment != null) {
            optionFragment.hidePanels();
        }
        refreshLayers();
    }

    /**
     * Rebuilding renders a thumbnail for each sticker, so its cost grows with the number and size
     * of sticker layers.
     */
    public void refreshLayers() {
        refreshLayer.setRefreshing(true);
        List<LayerItem> newLayers = layersFromGroup(llContainer);
        layerItems = newLayers;
        layerAdapter.setLayers(newLayers);
        refreshLayer.setRefreshing(false);
    }

    private void bindViews() {
        llBackground = findViewById(R.id.llBackground);
        llPreview = findViewById(R.id.llPreview);
        llDraw = findViewById(R.id.llDraw);
        llText = findViewById(R.id.llText);
        llSticker = findViewById(R.id.llSticker);
        llGallery = findViewById(R.id.llGallery);
        llContainer = findViewById(R.id.llContainer);
        reLayer = findViewById(R.id.reLayer);
        btnBack = findViewById(R.id.btnBack);
        btnDone = findViewById(R.id.btnDone);
        btnToggleLayer = findViewById(R.id.btnToggleLayer);
        llPipView = findViewById(R.id.llPipView);
        btnToggleGrid = findViewById(R.id.btnToggleGrid);
        imgPreview = findViewById(R.id.img_preview);
        refreshLayer = findViewById(R.id.refreshLayer);
        btnUndo = findViewById(R.id.btnUndo);
        btnRedo = findViewById(R.id.btnRedo);
        progressRedo = findViewById(R.id.progressRedo);
        progressUndo = findViewById(R.id.progressUndo);
        maskUndo = findViewById(R.id.maskUndo);
        maskRedo = findViewById(R.id.maskRedo);
        mask  = findViewById(R.id.mask);
    }

    private void setupCanvas() {
        // The layer panel starts hidden; toggleLayerPanel slides it in later.
        refreshLayer.setVisibility(View.INVISIBLE);

        // The option fragment must exist before openProject runs, because the project callbacks
        // call into it.
        setupOptionFragment();
        if (getIntent() != null && getIntent().getExtras() != null) {
            mode = getIntent().getExtras().getInt("what_action_from_intent", 1);
            switch (mode) {
                case 2:
                case 3:
                    openProject();
                    break;
                case 6:
                    showStickerFragment(getIntent().getExtras().getString("name_new_topic"));
                    break;
            }

            // getInt returns 0 when the extra is missing, which means no output request and keeps
            // the mask hidden.
            requestType = getIntent().getExtras().getInt("request_watermark");
            if (requestType != 0) {
                mask.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.INVISIBLE);
            }
        }
        // hideLoadingDialog checks isShowing, so this delayed dismiss does no harm when the dialog
        // is already closed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoadingDialog(), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result carries a content URI and is decoded, then cropped under the same
        // request code; the crop screen returns without a URI, and the cropped bitmap is read from
        // AppState.pendingBitmap according to the code.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                try {
                    AppState.pendingBitmap = BitmapFactory.decodeStream(
                            getContentResolver().openInputStream(data.getData()),
                            null, new BitmapFactory.Options());
                    // The range check keeps the request code within the 16 bits that
                    // startActivityForResult accepts.
                    if (requestCode >= 0 && requestCode <= 65535) {
                        openCropActivity(requestCode);
                    }
                } catch (OutOfMemoryError | Exception e) {
                    DensityUtil.showGenericError(this);
                }
            } else if (requestCode == 3) {
                addStickerBitmap(AppState.pendingBitmap, "");
            } else if (requestCode == 4) {
                setBackground(AppState.pendingBitmap);
            } else if (requestCode == 5) {
                // The background child list is closed before its image is applied, so it doesn't
                // stay over the canvas.
                if (isFragmentShown(childFragment)) removeFragment(childFragment);
                applyTextBackground(AppState.pendingBitmap);
            } else if (requestCode == 6) {
                if (isFragmentShown(childFragment)) removeFragment(childFragment);
                applyTextBitmap(AppState.pendingBitmap);
            }
        }
        // Request 845 with RESULT_OK passes RESULT_OK up to this screen's caller and closes it;
        // other result codes keep the screen open.
        if (requestCode == 845) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }


    }

    public void showStickerSearch() {
        // The fragment is looked up by tag so that repeated opening reuses one instance;
        // addFragment adds it hidden, and showFragment then shows it.
        pixabayFragment = (PixabayFragment) getSupportFragmentManager().findFragmentByTag("pixaFragment");
        if (pixabayFragment == null) {
            pixabayFragment = new PixabayFragment();
            pixabayFragment.setItemClickListener(this::onPixabayImageSelected);
            addFragment(pixabayFragment, "pixaFragment");
        }
        showFragment(pixabayFragment);
        pixabayFragment.showKeyboard();
    }

    /**
     * ----------------------------------------------------------------------------
     * CLICK
     * ----------------------------------------------------------------------------
     */
    private void setupClickListeners() {
        llContainer.setOnClickListener(v -> onContainerClick(v));
        btnDone.setOnClickListener(v -> onDoneClick(v));
        btnBack.setOnClickListener(v -> onBackClick(v));
        llBackground.setOnClickListener(v -> onBackgroundClick(v));
        llPreview.setOnClickListener(v -> onPreviewClick(v));
        llDraw.setOnClickListener(v -> onDrawClick(v));
        llText.setOnClickListener(v -> onTextClick(v));
        llSticker.setOnClickListener(v -> onStickerClick(v));
        llGallery.setOnClickListener(v -> onGalleryClick(v));
        btnToggleLayer.setOnClickListener(v -> onToggleLayerClick(v));
        btnToggleGrid.setOnClickListener(v -> onGridClick(v));
        // This listener is replaced further down by onImportClick, which undoes the same way.
        btnUndo.setOnClickListener(v -> onImportButtonClick(v));

        // A remote config flag decides whether the preview button is shown and clickable at all.
        if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_preview_apply_watermark")) {
            imgPreview.setVisibility(View.VISIBLE);
            imgPreview.setOnClickListener(v -> onApplyWatermarkClick(v));
        } else {
            imgPreview.setVisibility(View.INVISIBLE);
        }

        btnUndo.setOnClickListener(v -> onImportClick(v));
        btnRedo.setOnClickListener(v -> onFontImportClick(v));
    }

    /**
     * Deselecting first keeps the selection frame out of the render; drawPreview runs on a worker
     * thread and finishApply returns to the UI thread.
     */
    private void onApplyWatermarkClick(View v) {
        deselectLayer();
        progressDialog.show();
        new Thread(() -> buildApplyAsync()).start();
    }

    /**
     * A tap on an empty part of the canvas closes an open layer panel and hides the option panels
     * after their delay.
     */
    private void onContainerClick(View v) {
        if (refreshLayer.getVisibility() == View.VISIBLE) {
            toggleLayerPanel();
        }
        optionFragment.hidePanelsDelayed();

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onBackgroundClick(View v) {
        analytics.logEvent("scr_create_logo_click_background", new Bundle());
        showBackgroundFragment();
    }

    private void onPreviewClick(View v) {
        deselectLayer();
        progressDialog.show();
        new Thread(() -> preparePreviewAsync()).start();
    }

    private void onDrawClick(View v) {
        analytics.logEvent("scr_create_logo_click_draw", new Bundle());
        showDrawFragment();
    }

    private void onTextClick(View v) {
        analytics.logEvent("scr_create_logo_click_text", new Bundle());
        showTextDialog(2);
    }

    private void onStickerClick(View v) {
        analytics.logEvent("scr_create_logo_click_sticker", new Bundle());
        showStickerFragment();
    }

    private void onGalleryClick(View v) {
        analytics.logEvent("scr_create_logo_click_gallery", new Bundle());
        // Request code 3 leads through onActivityResult to the crop screen with a free ratio and
        // then to addStickerBitmap.
        DensityUtil.openImagePicker(this, 3);
    }

    private void onToggleLayerClick(View v) {
        analytics.logEvent("scr_create_logo_click_toggle_layer", new Bundle());
        toggleLayerPanel();
    }

    private void onGridClick(View v) {
        canvasView.toggleGrid();
    }

    private void onImportClick(View view) {
        optionFragment.undo();
    }

    private void onFontImportClick(View view) {
        optionFragment.redo();
    }

    private void onImportButtonClick(View view) {
        optionFragment.undo();
    }

    /**
     * ----------------------------------------------------------------------------
     * FRAGMENT UI
     * ----------------------------------------------------------------------------
     */

    private void showStickerFragment(String topic) {
        // The topic and listener are set only when the fragment is first created; a reused
        // fragment keeps its earlier query.
        stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
            stickerFragment.setListener(this::onStickerPicked);
            stickerFragment.setQuery(topic);
            addFragment(stickerFragment, "stickerFragment");
        }
        showFragment(stickerFragment);
    }

    private void showStickerFragment() {
        showStickerFragment("");
    }

    private void showBackgroundFragment() {
        backgroundFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag("backgroundFragment");
        if (backgroundFragment == null) {
            backgroundFragment = new BackgroundFragment();
            backgroundFragment.setListener(this::onBackgroundSelected);
            addFragment(backgroundFragment, "backgroundFragment");
        }
        showFragment(backgroundFragment);
    }

    /**
     * A new child fragment is added each call under the same tag. sourceType 6 pairs with
     * onBackgroundPicked, which crops under request 6 and ends in applyTextBitmap.
     */
    public void showBackgroundChildFragment() {
        childFragment = new BackgroundChildFragment();
        childFragment.sourceType = 6;
        childFragment.setListener(this::onBackgroundPicked);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.llFragment, childFragment, "backgroundChildFragment");
        fragmentTransaction.show(childFragment);
        fragmentTransaction.commit();
    }

    /**
     * The same as showBackgroundChildFragment, with sourceType 5 and onBackgroundPickedAlt, whose
     * crop under request 5 ends in applyTextBackground.
     */
    public void showBackgroundChildFragmentAlt() {
        childFragment = new BackgroundChildFragment();
        childFragment.sourceType = 5;
        childFragment.setListener(this::onBackgroundPickedAlt);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.llFragment, childFragment, "backgroundChildFragment");
        fragmentTransaction.show(childFragment);
        fragmentTransaction.commit();
    }

    /**
     * The listener and first filter are set once; each call then passes the current font name and
     * the new filter before showing the fragment.
     */
    public void showFontsFragment(String fontName) {
        fontsFragment = (FontsFragment) getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);
        if (fontsFragment == null) {
            fontsFragment = new FontsFragment();
            fontsFragment.setListener(new FontsFragment.FontsFragmentListener() {
                @Override
                public void onFontSelected(FontItem fontItem) {
                    // With the category list closed, onBackPressed first calls cancelFontSelection
                    // and hides this fragment, and applyFontByName then sets the picked font.
                    onBackPressed();
                    optionFragment.applyFontByName(fontItem.name);
                }

                @Override
                public void onBackRequested() {
                    onBackPressed();
                    optionFragment.cancelFontSelection();
                }
            });
            fontsFragment.setFontFilter(fontName);
            addFragment(fontsFragment, FontsFragment.TAG);
        }
        fontsFragment.onFontChanged(optionFragment.getFontName());
        fontsFragment.setFontFilter(fontName);

        showFragment(fontsFragment);
    }

    private void showDrawFragment() {
        // Opening is ignored while a drawing fragment is still added, so only one drawing session
        // exists at a time.
        if (newDrawFragment != null && newDrawFragment.isAdded()) return;

        newDrawFragment = new NewDrawFragment();
        newDrawFragment.setResultCallback(new ResultCallback<Bitmap>() {

            @Override
            public void onError(String mess) {

            }

            @Override
            public void onSuccess(Bitmap data) {
                Matrix matrix = new Matrix();
                int translateY = (int) MatrixUtils.getTranslateY(canvasView.getCanvasMatrix());
                int translateX = (int) MatrixUtils.getTranslateX(canvasView.getCanvasMatrix());
                // The drawn bitmap is placed at its crop offset plus the canvas translation, e.g.
                // cropLeft 40 with a canvas shifted 100 px lands at x 140.
                matrix.postTranslate(newDrawFragment.cropLeft + translateX, newDrawFragment.cropTop + translateY);
                addPipBitmapSticker(data, "", matrix);
            }
        });
        addFragment(newDrawFragment, DrawConstants.fragmentTag);
        showFragment(newDrawFragment);
        // The canvas is moved up while drawing; onBackPressed calls resetCanvasTranslation when it
        // removes the drawing fragment.
        optionFragment.shiftCanvasUp();
    }

    /**
     * A new eraser fragment is made for each bitmap; its result replaces the selected sticker's
     * bitmap through applyEraserResult.
     */
    public void showEraser(Bitmap bm) {
        eraserFragment = new EraserFragment();
        eraserFragment.setSourceBitmap(bm);
        eraserFragment.setResultCallback(this::applyEraserResult);
        addFragment(eraserFragment, "eraserFragment");
        showFragment(eraserFragment);
    }

    /**
     * Panels are hidden before the render; the loading message appears only for a tap on done,
     * since an intent request already shows the mask.
     */
    private void refreshCanvasAndLoad() {
        optionFragment.hidePanels();

        if (requestType == 0) {
            progressDialog.setMessage("loading");
            progressDialog.show();
        }
        // delayedSave adds another 100 ms, so the render and finish start 600 ms after this call.
        new Handler().postDelayed(() -> delayedSave(), 500);
    }

    @SuppressLint("SetTextI18n")
    private void showTextDialog(int action) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_text, null, false);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvAdd = view.findViewById(R.id.tvAdd);
        EditText edText = view.findViewById(R.id.edText);
        builder.setView(view);
        builder.setCancelable(false);
        android.app.Dialog dialog = builder.create();


        DensityUtil.applyDialogStyle(dialog);

        dialog.show();
        // Action 2 adds a new text layer, action 3 edits the selected one; any other value leaves
        // both buttons without listeners.
        if (action == 2) {
            tvCancel.setOnClickListener(v -> {
                imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                dialog.dismiss();
            });
            tvAdd.setOnClickListener(v -> onAddTextClick(edText, imm, dialog, v));
        } else if (action == 3) {
            // Editing starts from the selected layer's current text, so optionFragment.textView
            // must be set when action 3 is used.
            edText.setText(optionFragment.textView.style.text);
            tvCancel.setOnClickListener(v -> {
                imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                dialog.dismiss();
            });
            tvAdd.setText(getString(R.string.edit));
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText(getString(R.string.edit_text));
            tvAdd.setOnClickListener(v -> onEditTextConfirm(edText, imm, dialog, v));
        }

        imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
        edText.requestFocus();
        // The keyboard is forced open after focusing the field, because the dialog alone does not
        // raise it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void onEditTextConfirm(EditText t, InputMethodManager manager, android.app.Dialog dialog, View view) {
        // An empty text is refused with a toast and the dialog stays open, so the user can type
        // again or cancel.
        if (t.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.error_empty), Toast.LENGTH_SHORT).show();
        } else {
            manager.hideSoftInputFromWindow(t.getWindowToken(), 0);
            optionFragment.textView.style.text = t.getText().toString();
            optionFragment.refreshTextView();
            dialog.dismiss();
        }
    }

    private void onAddTextClick(EditText t, InputMethodManager manager, android.app.Dialog dialog, View view) {
        String text = t.getText().toString();
        // The same empty check as for editing; only a non-empty text becomes a new layer.
        if (text.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_empty), Toast.LENGTH_SHORT).show();
        } else {
            manager.hideSoftInputFromWindow(t.getWindowToken(), 0);
            addNewText(text);
            dialog.dismiss();
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(fragment);
        ft.commit();
    }

    /**
     * Fragments are added hidden into the shared llFragment container, so every caller must call
     * showFragment to make one visible.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.llFragment, fragment, tag);
        ft.hide(fragment);
        ft.commit();
    }

    /**
     * Removed fragments are created again on the next open, while hidden ones keep their state.
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    public void hideFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragment);
        ft.commit();
    }

    private boolean isFragmentShown(Fragment fragment) {
        // A null fragment counts as not shown, so fields that are never filled can be passed
        // safely to the checks in onBackPressed.
        if (fragment == null) return false;
        return fragment.isAdded() && !fragment.isHidden();
    }


    /**
     * ----------------------------------------------------------------------------
     * CALLBACKS
     * ----------------------------------------------------------------------------
     */
    private void onBackgroundSelected(Bitmap bitmap, String tag) {
        // onBackPressed closes the first shown panel in its order, which is this background list
        // when nothing above it is open.
        setBackground(bitmap, tag);
        onBackPressed();
    }

    private void onStickerPicked(Bitmap bitmap, String name) {
        addStickerBitmap(bitmap, name);
        onBackPressed();
    }

    private void onBackgroundPicked(Bitmap bitmap, String name) {
        if (bitmap != null) {
            AppState.pendingBitmap = bitmap;
            Intent intent = new Intent(this, CropActivity.class);
            RectF textBoundRect = optionFragment.getSelectedBounds();
            // RectF sizes are floats, so a 300 by 100 selection gives the ratio "300.0:100.0".
            String cropRatio = textBoundRect.width() + ":" + textBoundRect.height();
            intent.putExtra("ratio_of_crop", cropRatio);
            startActivityForResult(intent, 6);
        } else {
            // A null bitmap means nothing was picked, and the child list is just closed.
            onBackPressed();
        }
    }

    private void onBackgroundPickedAlt(Bitmap bitmap, String name) {
        if (bitmap != null) {
            AppState.pendingBitmap = bitmap;
            Intent intent = new Intent(this, CropActivity.class);
            RectF textBoundRect = optionFragment.getSelectedBounds();
            String cropRatio = textBoundRect.width() + ":" + textBoundRect.height();
            intent.putExtra("ratio_of_crop", cropRatio);
            startActivityForResult(intent, 5);
        } else {
            onBackPressed();
        }
    }

    /**
     * The list position is not used; only the picked image is downloaded and added.
     */
    private void onPixabayImageSelected(ImageHit image, int position) {
        downloadImage(image);
    }

    @Override
    public void onBackPressed() {
        // Each press closes at most one panel, checked from the top of this chain; only with no
        // panel shown does the screen finish.
        try {
            if (isFragmentShown(drawConstants)) {
                removeFragment(drawConstants);
            } else if (isFragmentShown(newDrawFragment)) {
                removeFragment(newDrawFragment);
                optionFragment.resetCanvasTranslation();
            } else if (isFragmentShown(pixabayFragment)) {
                hideFragment(pixabayFragment);
            } else if (isFragmentShown(stickerFragment)) {
                if (stickerFragment.isCategoryListVisible()) {
                    // The sticker and font panels first close their inner category list, and a
                    // second press hides the panel itself.
                    stickerFragment.hideCategoryList();
                } else {
                    hideFragment(stickerFragment);
                }
            } else if (isFragmentShown(backgroundFragment)) {
                hideFragment(backgroundFragment);
            } else if (isFragmentShown(fontsFragment)) {
                if (fontsFragment.isCategoryVisible()) {
                    fontsFragment.setCategoryVisible(false);
                } else {
                    optionFragment.cancelFontSelection();
                    hideFragment(fontsFragment);
                }
            } else if (isFragmentShown(childFragment)) {
                removeFragment(childFragment);
            } else if (isFragmentShown(eraserFragment)) {
                removeFragment(eraserFragment);
            } else {
                finish();
            }
        } catch (IllegalStateException e) {

        }
    }


    /**
     * ----------------------------------------------------------------------------
     * BACKGROUND
     * ----------------------------------------------------------------------------
     */

    public void setBackground(Bitmap bitmap) {
        setBackground(bitmap, "");
    }

    public void setBackground(Bitmap bitmap, String tag) {
        try {
            // Before the first layout pass there is no canvas, and the call does nothing.
            if (canvasView == null) return;
            Bitmap bg;
            // null restores the default pattern and locks the canvas, so renderCanvasBitmap leaves
            // the background out; a real bitmap unlocks it and is drawn into the result.
            if (bitmap == null) {
                canvasView.locked = true;
                bg = backgroundBitmap;
            } else {
                canvasView.locked = false;
                bg = scaleTo1920(bitmap);
            }
            canvasView.setBgBitmap(bg);
            canvasView.tag = tag;
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * The output is always a 1920 by 1920 ARGB_8888 bitmap with the source fitted inside; the
     * source is recycled, so a caller's bitmap, such as AppState.pendingBitmap, can't be drawn
     * again after this.
     */
    private Bitmap scaleTo1920(Bitmap original) {
        int TARGET_SIZE = 1920;
        Bitmap output = Bitmap.createBitmap(TARGET_SIZE, TARGET_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect outRect = new Rect(0, 0, TARGET_SIZE, TARGET_SIZE);
        Matrix matrix = MatrixUtils.fitRectMatrix(outRect, original);
        canvas.drawBitmap(original, matrix, null);
        original.recycle();
        return output;
    }

    /**
     * Creates the canvas view with the default background, fitted into the measured container;
     * canvasWidth and canvasHeight must already be set, or the fit is made against zero.
     */
    private void initPipCanvas() {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer);
            int width = 1920;
            int height = 1920;
            backgroundBitmap = Bitmap.createScaledBitmap(bmp, width, height, false);
            bmp.recycle();
            canvasView = new CanvasImageView(this);
            canvasView.setCanvasMatrix(MatrixUtils.fitBitmapMatrix(backgroundBitmap, canvasWidth, canvasHeight));
            canvasView.locked = true;
            llPipView.addView(canvasView);
            // Locking and setting the default background here goes through the same path that a
            // later background reset uses.
            setBackground(null);
        } catch (OutOfMemoryError memoryError) {
            DensityUtil.showErrorDialog(this, getResources().getString(R.string.error_memory), (dialog, which) -> onCanvasMemoryError(dialog, which));

        }
    }

    private void onCanvasMemoryError(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * ----------------------------------------------------------------------------
     * LOADING PIP
     * ----------------------------------------------------------------------------
     */

    private void openProject() {
        // Only mode 2 opens the project for editing; mode 3 opens it with isEdit false.
        boolean isEdit = mode == 2;
        projectPath = getIntent().getExtras().getString("path_project");

        // ProjectStorage loads into canvasView and llContainer and attaches editListener and
        // textListener to the layers it creates.
        ProjectStorage.openProject(this, projectPath, canvasView, llContainer,
                new ProjectStorage.ProjectCallback() {
                    private void finishProjectOpen() {
                        progressDialog.dismiss();
                        refreshLayers();
                        // The option fragment's flags are reset before hidePanels, so the loaded
                        // project starts with its panels closed and no animation lock.
                        optionFragment.canvasAnimationLock = 0;
                        optionFragment.stickerPanelShown = true;
                        optionFragment.textPanelShown = true;
                        optionFragment.hidePanels();
                        optionFragment.restoreFontSelectionsAsync();
                    }

                    @Override
                    public void onStart() {
                        progressDialog.setMessage(getString(R.string.waitting));
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The 100 ms delay gives the loaded layers time to lay out before the
                        // layer list renders them.
                        new Handler().postDelayed(() -> finishProjectOpen(), 100);
                    }

                    @Override
                    public void onError(String mess) {
                        // A failed open shows the message and closes the screen instead of leaving
                        // an empty canvas.
                        progressDialog.dismiss();
                        Toast.makeText(CreateActivity.this, mess, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, editListener, textListener, isEdit
        );
    }

    /**
     * The body is empty and does not call super, so nothing is written into outState; the lint
     * check for the missing super call is suppressed.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * ----------------------------------------------------------------------------
     * OPTION FRAGMENT
     * ----------------------------------------------------------------------------
     */
    private void setupOptionFragment() {
        optionFragment = new OptionFragment();
        optionFragment.setCanvasView(canvasView);
        // The size is non-zero only because this runs from the first layout pass, after the
        // container was measured.
        optionFragment.setCanvasSize(canvasWidth, canvasHeight);
        optionFragment.setOverlayLayout(llPipView);
        optionFragment.setCanvasGroup(llContainer);
        optionFragment.setTextMenuListener(new OptionFragment.TextMenuListener() {
            @Override
            public void editText() {
                showTextDialog(3);
            }

            @Override
            public void copyText() {
                copyTextView(optionFragment.textView);
            }

            @Override
            public void copySticker(OptionFragment.DoneCallback doneCallback) {
                copyStickerView(optionFragment.stickerView);
                // doneCallback fires after 1000 ms, the same length as the scale animation that
                // animateScale runs on the copy.
                new Handler(Looper.getMainLooper()).postDelayed(() -> doneCallback.onDone(), 1000);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace puts the option fragment into its own llSubOption container, apart from the
        // panels in llFragment.
        fragmentTransaction.replace(R.id.llSubOption, optionFragment, "optionFragment");
        fragmentTransaction.commit();
    }


    /**
     * ----------------------------------------------------------------------------
     * CROP
     * ----------------------------------------------------------------------------
     */
    private void openCropActivity(int req) {
        Intent intent = null;
        // Request 4 crops backgrounds square; 3 crops stickers with no fixed ratio; 5 and 6 use
        // the selected layer's width to height.
        if (req == 4) {
            intent = new Intent(this, CropActivity.class);
            String cropRatio = "1:1";
            intent.putExtra("ratio_of_crop", cropRatio);
        } else if (req == 3) {
            intent = new Intent(this, CropActivity.class);

        } else if (req == 5 || req == 6) {
            intent = new Intent(this, CropActivity.class);
            RectF textBoundRect = optionFragment.getSelectedBounds();
            String cropRatio = textBoundRect.width() + ":" + textBoundRect.height();
            intent.putExtra("ratio_of_crop", cropRatio);
        }

        startActivityForResult(intent, req);
    }


    /**
     * ----------------------------------------------------------------------------
     * COPY / EDIT
     * ----------------------------------------------------------------------------
     */
    public void copyStickerView(StickerView source) {
        copyStickerWithDelay(source, 0);
    }

    /**
     * An id of 0 keeps the new view's own id; any other value is given to the copy, so a restored
     * layer can keep its identity.
     */
    public void copyStickerWithDelay(StickerView source, long id) {
        Bitmap bitmap = Bitmap.createBitmap(source.sourceBitmap);
        StickerView copy = new StickerView(this, bitmap);
        if (id != 0) {
            copy.id = id;
        }
        if (canvasView != null)
            copy.setMatrixOffRoot(canvasView.getCanvasMatrix());
        copy.setEditModeListener(editListener);
        copy.label = source.label;
        // The gradient is copied with g.copy(), so later gradient edits on one sticker don't reach
        // the other.
        if (source.gradientModel != null) {
            GradientModel g = source.gradientModel;
            copy.setGradientModel(g.copy());

            copy.hueMode = source.hueMode;
            copy.gradientAngle = source.gradientAngle;
        }
        // TRANSPARENT fill or border means none is set, and these steps are skipped for such a
        // sticker.
        if (source.colorFill != Color.TRANSPARENT) {
            copy.setColorFill(source.colorFill);
            copy.gradientIndex = source.gradientIndex;
        }
        if (source.borderColor != Color.TRANSPARENT) {
            copy.setColorBorder(source.borderColor);
            copy.setSizeBorder(source.dotSize);
            copy.initHeight = source.initHeight;
        }
        if (source.getHueValues() != 0) {
            copy.setHue(source.getHueValues());
        }
        copy.setBitmapAlpha(source.getBitmapAlpha());
        llContainer.addView(copy);
        refreshLayers();
        // The copy gets its own Matrix object with the source's values, so moving one sticker does
        // not move the other.
        copy.setCanvasMatrix(new Matrix(source.matrix));
        copy.selected = true;
        copy.setCenterPoint(canvasView.getCenterPoint());
        copy.invalidate();
        // The source is deselected so that only the copy shows a frame and receives the option
        // fragment's edits.
        source.selected = false;
        source.invalidate();
        optionFragment.setStickerView(copy, false);

        animateScale(copy);
    }

    private void copyTextView(TextEditView source) {
        // TextStyle.copy gives the copy its own style, so editing the copied text leaves the
        // source unchanged.
        TextStyle style = TextStyle.copy(source.style);
        TextEditView copy = new TextEditView(this, style);
        copy.setCanvasMatrix(new android.graphics.Matrix(source.matrix));
        copy.setTextListener(textListener);

        source.selected = false;
        source.invalidate();

        copy.selected = true;
        copy.invalidate();

        llContainer.addView(copy);
        // Calling the listener directly makes the option fragment target the copy at once.
        textListener.onSelected(copy);
        refreshLayers();
        // The 200 ms delay lets the copy be laid out before its scale animation starts.
        new Handler(Looper.getMainLooper()).postDelayed(() -> animateNewText(copy), 200);
    }

    /**
     * ---------------------------------------------------------------------------- UI
     * ----------------------------------------------------------------------------
     */

    private void preparePreviewAsync() {
        // Renders off the UI thread; the dialog must be shown on the UI thread, hence
        // runOnUiThread.
        WatermarkData.setBitmap(optionFragment.drawPreview(false));
        runOnUiThread(() -> finishPreview());
    }

    private void finishPreview() {
        showPreviewDialog();
        progressDialog.dismiss();
    }

    private void animateNewText(TextEditView editView) {
        animateScale(editView);
    }

    private void buildApplyAsync() {
        WatermarkData.setBitmap(optionFragment.drawPreview(false));
        runOnUiThread(() -> finishApply());
    }

    private void finishApply() {
        showPreviewDialog();
        progressDialog.dismiss();
    }

    private void refreshLayerList() {
        // Children are re-added in list order, and later children are drawn on top, so the list
        // order becomes the stacking order.
        llContainer.removeAllViews();
        for (LayerItem item : layerItems) {
            llContainer.addView(item.layer);
        }
    }

    private void toggleLayerPanel() {
        View llLayer = refreshLayer;
        // The slide distance is the panel's own width, so it moves fully off the left edge.
        int width = llLayer.getWidth();
        if (llLayer.getVisibility() == View.VISIBLE) {
            llLayer.animate().translationX(0).setDuration(0).start();
            llLayer.animate().translationX(-width).setDuration(100).start();
            // Visibility changes only after the 100 ms slide, so the panel is seen moving out
            // instead of vanishing.
            new Handler().postDelayed(() -> llLayer.setVisibility(View.INVISIBLE), 100);
        } else {
            llLayer.setVisibility(View.VISIBLE);
            llLayer.animate().translationX(-width).setDuration(0).start();
            llLayer.animate().translationX(0).setDuration(100).start();
        }
    }

    private void setupLayerList() {
        LayerAdapter.LayerAdapterListener adapterListener = new LayerAdapter.LayerAdapterListener() {
            @Override
            public void onLayerRemoved(TransformHandleView view) {
                optionFragment.selectLayer(view);
            }

            @Override
            public void onLayerToggled() {
                if (optionFragment != null && optionFragment.isAdded()) {
                    optionFragment.hidePanelsDelayed();
                }
            }

            @Override
            public void onDragEnd() {
                // After a drag, the adapter's new order is taken as the truth and written back
                // into the container.
                layerItems = layerAdapter.getLayers();
                refreshLayerList();
            }
        };
        layerItems = layersFromGroup(llContainer);
        layerAdapter = new LayerAdapter(layerItems);
        layerAdapter.setListener(adapterListener);

        // reverseLayout puts item 0, the bottom-most layer, at the bottom of the list, so the rows
        // read from top to bottom like the layer stack.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        layerAdapter.setLayoutManager(linearLayoutManager);
        reLayer.setLayoutManager(linearLayoutManager);
        reLayer.setAdapter(layerAdapter);

        LayerTouchCallback callback = new LayerTouchCallback(layerAdapter);
        LayerTouchHelper helper = new LayerTouchHelper(callback);
        helper.attachToRecyclerView(reLayer);
    }

    private void animateScale(TransformHandleView handleView) {
        // Animates from almost zero to the view's present scale over one second with a bounce at
        // the end.
        ValueAnimator va = ValueAnimator.ofFloat(0.01f, MatrixUtils.getScale(handleView.matrix));
        va.setInterpolator(new BounceInterpolator());
        va.setDuration(1000);
        va.addUpdateListener(valueAnimator -> {
            float current = (float) valueAnimator.getAnimatedValue();
            // Dividing by the present scale turns the absolute animated value into the factor for
            // scaleBy, e.g. present scale 2 and value 0.01 give 0.005.
            float scale = current / MatrixUtils.getScale(handleView.matrix);
            if (handleView instanceof StickerView) {
                StickerView sticker = (StickerView) handleView;
                sticker.scaleBy(scale);
            } else if (handleView instanceof TextEditView) {
                TextEditView textEditView = (TextEditView) handleView;
                textEditView.scaleBy(scale);
            }
        });

        va.start();
    }

    private void showCreateDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.setContentView(R.layout.dialog_created_watermark);
        dialog.setCancelable(true);
        TextView tvTwoValue = dialog.findViewById(R.id.txt_select_images);
        TextView tvThreeValue = dialog.findViewById(R.id.txt_save_png);
        TextView tvOneValue = dialog.findViewById(R.id.txt_select_videos);

        // Each choice sets its request type, saves the project at once and then starts the delayed
        // render and finish; tapping outside cancels, since the dialog is cancelable.
        tvTwoValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("scr_create_select_images", new Bundle());
                requestType = 5;
                dialog.dismiss();
                saveProjectFile(false);
                refreshCanvasAndLoad();
            }
        });
        tvOneValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("scr_create_select_video", new Bundle());
                requestType = 6;
                dialog.dismiss();
                saveProjectFile(false);
                refreshCanvasAndLoad();
            }
        });

        tvThreeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("scr_create_save_png", new Bundle());
                requestType = 3;
                dialog.dismiss();
                saveProjectFile(false);
                refreshCanvasAndLoad();
            }
        });

        dialog.show();
    }

    private void showCreateChoice() {
        showCreateDialog();
    }

    private void applyTextBitmap(Bitmap bm) {
        if (optionFragment != null) {
            optionFragment.setTextImage(bm);
        }
    }

    private void finishWithResult() {
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        // The result key maps requestType 5 to 1, 6 to 2 and 3 to 3; any other value, including 0,
        // gives 0.
        int key = 0;
        if (requestType == 5) {
            key = 1;
        } else if (requestType == 6) {
            key = 2;
        } else if (requestType == 3) {
            key = 3;
        }
        resultIntent.putExtra("Key_action", key);
        finish();
    }

    private void applyEraserResult(Bitmap bitmap) {
        optionFragment.setStickerBitmap(bitmap);
    }

    private void applyTextBackground(Bitmap bm) {
        if (optionFragment != null) {
            optionFragment.setBackgroundImage(bm);
        }
    }

    private void downloadImage(ImageHit image) {
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.downloading));
        // The download runs on a worker thread; its callbacks return to the UI thread for the
        // dialog and the canvas.
        new Thread(() -> downloadAndInsert(image)).start();
    }

    private void downloadAndInsert(ImageHit image) {
        File stickerDir = new File(getFilesDir(), "stickers");
        // mkdir makes one level at a time, so "stickers" is created before its "downloaded"
        // folder.
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        File downloadedDir = new File(stickerDir, "downloaded");
        if (!downloadedDir.exists()) {
            downloadedDir.mkdir();
        }
        // The file name is the last segment of the URL, so downloading the same image again writes
        // over the earlier file.
        String filename = image.largeImageUrl.substring(image.largeImageUrl.lastIndexOf('/') + 1);
        File localFile = new File(downloadedDir, filename);
        FileDownloader.downloadWithListener(
                image.largeImageUrl,
                localFile.getAbsolutePath(),
                new DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int percent, long downloadedBytes, long totalBytes) {
                        runOnUiThread(() -> {
                            progressDialog.setMessage(percent + "%");
                        });
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        // The file is decoded on the listener's thread, and only adding the
                        // sticker moves to the UI thread.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        runOnUiThread(() -> onDownloaded(bitmap, filePath));
                    }

                    @Override
                    public void onError(String message) {
                        runOnUiThread(() -> showError(message));
                    }

                    private void showError(String message) {
                        Toast.makeText(CreateActivity.this, message, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    private void onDownloaded(Bitmap bitmap, String filePath) {
                        addStickerBitmap(bitmap, filePath);
                        // Both search and sticker panels are hidden, since the download may have
                        // started from either.
                        if (isFragmentShown(pixabayFragment)) {
                            hideFragment(pixabayFragment);
                        }
                        if (isFragmentShown(stickerFragment)) {
                            hideFragment(stickerFragment);
                        }
                        progressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Only requestType 3 writes a PNG file. The other request types hand the bitmap over through
     * WatermarkData for the caller to use. Returns false when the PNG could not be written.
     */
    private boolean saveResult() {
        if (resultBitmap == null) {
            resultBitmap = renderCanvasBitmap();
        }
        // A PNG write failure is the only case that returns false.
        if (requestType == 3) {
            return saveAsPng(resultBitmap);
        } else {
            WatermarkData.setBitmap(resultBitmap);
        }
        return true;
    }

    private boolean saveAsPng(Bitmap bitmap) {
        return saveBitmapFile(bitmap, Bitmap.CompressFormat.PNG, ".png");
    }

    /**
     * The file name combines the date with the millisecond timestamp, so two saves on the same day
     * do not collide. A failure returns false, and the bitmap is recycled only on success.
     */
    private boolean saveBitmapFile(Bitmap bitmap, Bitmap.CompressFormat format, String extension) {
        try {
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            File parentFile = new File(sd, "DCIM");
            // DCIM and Camera are created one level at a time, because mkdir does not make missing
            // parents.
            if (!parentFile.exists()) {
                parentFile.mkdir();
            }
            parentFile = new File(parentFile, "Camera");
            if (!parentFile.exists()) {
                parentFile.mkdir();
            }

            long currentTime = System.currentTimeMillis();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM_dd_yyyy");
            Date date = new Date(currentTime);
            String dateFormat = simpleDateFormat.format(date);
            String fileName = FileUtils.watermarkPrefix + dateFormat + "_" + currentTime + extension;
            File fileSave = new File(parentFile, fileName);

            FileOutputStream fileOutputStream = new FileOutputStream(fileSave);
            // PNG is lossless, so the quality value 100 has no effect on its size.
            bitmap.compress(format, 100, fileOutputStream);
            fileOutputStream.close();
            bitmap.recycle();
            LogoDao logoDao = new LogoDao(this);
            // The saved path is recorded through LogoDao with the save time.
            logoDao.insert(new LogoItem(fileSave.getAbsolutePath(), new Date(System.currentTimeMillis())));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The caller supplies the matrix, unlike addStickerBitmap, which centers and shrinks the
     * sticker itself.
     */
    private void addPipBitmapSticker(Bitmap src, String label, Matrix matrix) {
        try {
            StickerView sticker = new StickerView(this, src);
            if (canvasView != null)
                sticker.setMatrixOffRoot(canvasView.getCanvasMatrix());
            sticker.setEditModeListener(editListener);
            sticker.label = label;
            llContainer.addView(sticker);
            refreshLayers();
            sticker.setCanvasMatrix(matrix);
            sticker.selected = true;
            sticker.setCenterPoint(canvasView.getCenterPoint());
            sticker.invalidate();
            // A failure inside the option fragment is ignored, so the sticker stays on the canvas
            // even if its panel can't open.
            try {
                optionFragment.setStickerView(sticker, false);
                optionFragment.showStickerOptions(false);
            } catch (Exception e) {

            }
            sticker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            DensityUtil.showGenericError(this);
        }
    }

    private void addStickerBitmap(Bitmap sticker, String label) {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            final int MB = 1024 * 1024;
            // The tier is chosen by total device memory, e.g. 1536 MB gives 600 and anything from
            // 3072 MB up gives 1500; DensityUtil.resizeBitmap receives it.
            long availableMemoryMB = memoryInfo.totalMem / MB;
            int size;
            if (availableMemoryMB < 1024) {
                size = 300;
            } else if (availableMemoryMB < 2048) {
                size = 600;
            } else if (availableMemoryMB < 3072) {
                size = 1000;
            } else {
                size = 1500;
            }

            sticker = DensityUtil.resizeBitmap(sticker, size);
            StickerView stickerView = new StickerView(this, sticker);
            if (canvasView != null)
                stickerView.setMatrixOffRoot(canvasView.getCanvasMatrix());
            stickerView.setEditModeListener(editListener);
            stickerView.label = label;
            llContainer.addView(stickerView);
            refreshLayers();
            stickerView.setCanvasMatrix(createPipMatrix(sticker));
            stickerView.selected = true;
            stickerView.setCenterPoint(canvasView.getCenterPoint());
            stickerView.invalidate();
            try {
                optionFragment.setStickerView(stickerView, false);
                optionFragment.showStickerOptions(false);
            } catch (Exception e) {

            }
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            DensityUtil.showGenericError(this);
        }
    }

    private void addNewText(String text) {
        TextStyle style = TextStyle.createDefault(this);
        // The text's parent size is the background bitmap size, 1920 by 1920 for the default
        // background.
        style.parentWidth = canvasView.getPipBitmap().getWidth();
        style.parentHeight = canvasView.getPipBitmap().getHeight();
        style.text = text;
        addTextView(style);
    }

    private void addTextView(TextStyle style) {
        TextEditView editView = new TextEditView(this, style);
        editView.setTextListener(textListener);
        // Placement waits until the view is laid out, because the text bounds are known only then.
        editView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextEditView view = editView;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RectF rectF = view.getRectBoundText();
                Matrix matrix = MatrixUtils.fitRectFMatrix(rectF, canvasWidth, canvasHeight);
                float[] center = new float[]{view.getRectBoundText().width() / 2, view.getRectBoundText().height() / 2};
                matrix.mapPoints(center);
                // The fitted text is halved around its own mapped center.
                matrix.postScale(0.5f, 0.5f, center[0], center[1]);
                float[] canvasCenter = canvasView.getCenterPoint();
                RectF rectF1 = new RectF();
                matrix.mapRect(rectF1, view.getRectBoundText());
                // The text center is moved to the canvas center and lifted by a quarter of its
                // scaled height, e.g. canvas center y 800 with height 200 puts it at 750.
                matrix.postTranslate(canvasCenter[0] - center[0], canvasCenter[1] - center[1] - (rectF1.height() / 4));
                view.setCanvasMatrix(matrix);
                optionFragment.setTextView(view);
                optionFragment.showTextOptions();
                optionFragment.refreshTextView();
                refreshLayers();
            }
        });


        editView.selected = true;
        editView.setCenterPoint(canvasView.getCenterPoint());
        // The view is added after the listener is set, so its first layout triggers the placement.
        llContainer.addView(editView);
    }

    /** The selected text or sticker loses its frame and handles before the canvas is captured. */
    private void deselectLayer() {
        // Only one layer is deselected: a selected text takes priority over a sticker.
        if (optionFragment.textView != null) {
            optionFragment.textView.selected = false;
            optionFragment.textView.invalidate();
        } else if (optionFragment.stickerView != null) {
            optionFragment.stickerView.selected = false;
            optionFragment.stickerView.invalidate();
        }
    }

    private void onDoneClick(View v) {
        if (optionFragment != null) {
            deselectLayer();
            optionFragment.hidePanels();
        }
        // Only a fresh creation (mode 1) made before any media is picked asks how the result will
        // be used. Opening or editing a project, or creating for picked media, saves and finishes
        // right away.
        if (mode == 1 && !HomeWatermarkActivity.hasPickedImages) {
            showCreateChoice();
        } else {
            saveProjectFile(false);
            refreshCanvasAndLoad();
        }
    }

    private void saveProjectFile(boolean isOverwrite) {
        // The first call renders and caches the design; later calls and saveResult reuse this
        // bitmap.
        if (resultBitmap == null) {
            resultBitmap = renderCanvasBitmap();
        }

        // The project is named by the current time in milliseconds, and its callbacks do nothing,
        // so the outcome does not affect the flow.
        ProjectStorage.saveProject(this, System.currentTimeMillis() + "", resultBitmap, canvasView, llContainer, new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String mess) {
            }
        });
    }

    private Bitmap renderCanvasBitmap() {
        // The output has the size and config of the canvas bitmap, 1920 by 1920 with the default
        // background.
        Bitmap output = Bitmap.createBitmap(canvasView.getPipBitmap().getWidth(), canvasView.getPipBitmap().getHeight(), canvasView.getPipBitmap().getConfig());
        Canvas canvas = new Canvas(output);
        if (saveFormat.equals("jpeg"))
            canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Bitmap bg = null;
        // A locked canvas shows only the default pattern, which is left out so the result keeps a
        // transparent background.
        if (!canvasView.locked) {
            bg = canvasView.getPipBitmap();
        }
        if (bg != null) {
            canvas.drawBitmap(bg, 0, 0, paint);
        }
        if (canvasView.getFilterBitmap() != null) {
            // The filter layer is drawn at the canvas view's filter opacity over the background.
            paint.setAlpha(canvasView.getOpacityFilter());
            canvas.drawBitmap(canvasView.getFilterBitmap(), 0, 0, paint);
        }

        for (int i = 0; i < llContainer.getChildCount(); i++) {
            View child = llContainer.getChildAt(i);
            // Hidden layers are skipped, so the result holds only layers visible on screen.
            if (child.getVisibility() == View.INVISIBLE || child.getVisibility() == View.GONE) continue;
            if (child instanceof StickerView) {
                Matrix oldMatrix = new Matrix();
                StickerView stickerView = (StickerView) child;
                stickerView.selected = false;
                oldMatrix.set(stickerView.matrix);
                if (stickerView.borderColor == Color.TRANSPARENT) {
                    Bitmap bitmap = Bitmap.createBitmap(stickerView.getStickerBitmap().getWidth(), stickerView.getStickerBitmap().getHeight(), stickerView.getStickerBitmap().getConfig());
                    Canvas can2 = new Canvas(bitmap);
                    Matrix invertMatrix = new Matrix();
                    // The inverse canvas matrix turns screen coordinates into bitmap coordinates,
                    // e.g. a canvas shown at half size doubles them, so screen x 100 becomes x
                    // 200.
                    canvasView.getCanvasMatrix().invert(invertMatrix);
                    Matrix curMatrix = stickerView.getCanvasMatrix();
                    curMatrix.postConcat(invertMatrix);

                    canvas.concat(curMatrix);
                    // The sticker is drawn at identity into its own bitmap, and the concatenated
                    // matrix then places that bitmap on the output.
                    stickerView.setCanvasMatrix(new Matrix());
                    stickerView.draw(can2);
                    paint.setAlpha(stickerView.getBitmapAlpha());
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                } else {
                    Bitmap bitmap = Bitmap.createBitmap(stickerView.borderBitmap.getWidth(), stickerView.borderBitmap.getHeight(), stickerView.getStickerBitmap().getConfig());
                    Canvas can2 = new Canvas(bitmap);
                    Matrix invertMatrix = new Matrix();
                    canvasView.getCanvasMatrix().invert(invertMatrix);
                    Matrix curMatrix = stickerView.getCanvasMatrix();
                    curMatrix.postConcat(invertMatrix);
                    canvas.concat(curMatrix);
                    Matrix translate = new Matrix();
                    // A bordered sticker is drawn shifted by half the padding and placed back by
                    // the same amount, e.g. padding 40 gives +20 then -20, so the border is not
                    // cut off.
                    translate.postTranslate(stickerView.borderPadding / 2, stickerView.borderPadding / 2);
                    stickerView.setCanvasMatrix(translate);
                    stickerView.draw(can2);
                    paint.setAlpha(stickerView.getBitmapAlpha());

                    canvas.drawBitmap(bitmap, -stickerView.borderPadding / 2, -stickerView.borderPadding / 2, paint);
                }

                // Resetting the output canvas matrix keeps one layer's placement from affecting
                // the next.
                canvas.setMatrix(null);
                // The saved matrix is put back, since drawing moved the view to the render
                // transform.
                stickerView.matrix.set(oldMatrix);
                stickerView.postInvalidate();

            } else if (child instanceof TextEditView) {
                // TextEditView is a CurvedTextView; needsUpdate makes the next draw rebuild its
                // buffers and texture scale.
                CurvedTextView textView = (CurvedTextView) child;
                Matrix movedMatrix = new Matrix(textView.matrix);
                textView.selected = false;
                textView.needsUpdate = true;
                Matrix invertMatrix = new Matrix();
                canvasView.getCanvasMatrix().invert(invertMatrix);
                Matrix curMatrix = new Matrix(textView.matrix);
                curMatrix.postConcat(invertMatrix);
                // The text is drawn through its converted matrix into a full-size layer, which is
                // then drawn on the output at identity and full alpha.
                textView.matrix = curMatrix;
                Bitmap bitmap = Bitmap.createBitmap(canvasView.getPipBitmap().getWidth(), canvasView.getPipBitmap().getHeight(), canvasView.getPipBitmap().getConfig());
                Canvas can2 = new Canvas(bitmap);
                textView.draw(can2);
                canvas.setMatrix(null);
                paint.setAlpha(255);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                // The on-screen matrix is restored after drawing, and postInvalidate redraws the
                // view.
                textView.matrix.set(movedMatrix);
                textView.postInvalidate();
            }
        }

        return output;
    }

    /**
     * Draws the sticker at identity in its own size for a thumbnail, then restores its on-screen
     * matrix.
     */
    private Bitmap renderStickerBitmap(StickerView stickerView) {
        stickerView.selected = false;
        Bitmap bitmap = Bitmap.createBitmap(
                stickerView.getStickerBitmap().getWidth(),
                stickerView.getStickerBitmap().getHeight(),
                stickerView.getStickerBitmap().getConfig());
        Canvas can2 = new Canvas(bitmap);
        Matrix invert = new Matrix();
        canvasView.getCanvasMatrix().invert(invert);
        Matrix currentStickerMatrix = stickerView.getCanvasMatrix();
        stickerView.setCanvasMatrix(new Matrix());
        stickerView.draw(can2);
        stickerView.setCanvasMatrix(currentStickerMatrix);
        stickerView.invalidate();
        return bitmap;
    }

    public void postUndoReadyDelayed() {
        // The ready states keep the mask shown, while the idle states below hide it; the 200 ms
        // delay applies to both.
        mainHandler.postDelayed(() -> showUndoReady(), 200);
    }

    public void postRedoReadyDelayed() {
        mainHandler.postDelayed(() -> showRedoReady(), 200);
    }

    public void postUndoProgress() {
        // Runs without delay and swaps the undo button for its spinner.
        mainHandler.post(() -> showUndoProgressHidden());
    }

    public void postRedoProgress() {
        // Runs showUndoProgress, which swaps the redo button for its spinner.
        mainHandler.post(() -> showUndoProgress());
    }

    public void postRedoIdle() {
        mainHandler.postDelayed(() -> showRedoIdle(), 200);
    }

    public void postUndoIdle() {
        mainHandler.postDelayed(() -> showUndoIdle(), 200);
    }

    private void showUndoProgress() {
        btnRedo.setVisibility(View.INVISIBLE);
        progressRedo.setVisibility(View.VISIBLE);
    }

    private void showUndoReady() {
        btnUndo.setVisibility(View.VISIBLE);
        progressUndo.setVisibility(View.INVISIBLE);
        maskUndo.setVisibility(View.VISIBLE);

    }

    private void showRedoReady() {
        btnRedo.setVisibility(View.VISIBLE);
        progressRedo.setVisibility(View.INVISIBLE);
        maskRedo.setVisibility(View.VISIBLE);
    }

    private void showUndoIdle() {
        btnUndo.setVisibility(View.VISIBLE);
        progressUndo.setVisibility(View.INVISIBLE);
        maskUndo.setVisibility(View.INVISIBLE);
    }

    private void showRedoIdle() {
        btnRedo.setVisibility(View.VISIBLE);
        progressRedo.setVisibility(View.INVISIBLE);
        maskRedo.setVisibility(View.INVISIBLE);
    }

    private void showUndoProgressHidden() {
        btnUndo.setVisibility(View.INVISIBLE);
        progressUndo.setVisibility(View.VISIBLE);
    }

    private void hideLoadingDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The total delay after refreshCanvasAndLoad is 500 ms plus 100 ms. This gives hidePanels
     * and deselection time to redraw before the canvas is rendered.
     */
    private void delayedSave() {
        try {
            new Handler().postDelayed(() -> saveAndFinish(), 100);
        } catch (Exception e) {
            btnDone.setVisibility(View.VISIBLE);
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            DensityUtil.showErrorDialog(this, getString(R.string.error_memory), null);
        }
    }

    private void saveAndFinish() {
        // Only a failed PNG write keeps the screen open with an error dialog; every other path
        // finishes with the result.
        if (saveResult()) {
            finishWithResult();
        } else {
            DensityUtil.showErrorDialog(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Matrix createPipMatrix(Bitmap bitmap) {
        // The sticker is fitted to the canvas and then shrunk to 30 percent around its mapped
        // center, e.g. a fit 1080 px wide shows it 324 px wide.
        Matrix result = MatrixUtils.fitBitmapMatrix(bitmap, canvasWidth, canvasHeight);
        float[] center = new float[]{bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f};
        result.mapPoints(center);
        result.postScale(0.3f, 0.3f, center[0], center[1]);
        return result;
    }

    public List<LayerItem> layersFromGroup(ViewGroup group) {
        List<LayerItem> list = new ArrayList<>();
        try {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    // The render is copied as a mutable bitmap and cut to a 200 by 200 thumbnail;
                    // OPTIONS_RECYCLE_INPUT frees the copy.
                    Bitmap src = renderStickerBitmap(stickerView);
                    Bitmap mutableCopy = src.copy(src.getConfig(), true);
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(mutableCopy, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    LayerItem item = new LayerItem();
                    item.thumbnail = thumbnail;
                    item.layer = stickerView;
                    list.add(item);
                } else if (child instanceof TextEditView) {
                    TextEditView textEditView = (TextEditView) child;
                    LayerItem item = new LayerItem();
                    // Text layers have no thumbnail; their row shows the text itself.
                    item.name = textEditView.style.text;
                    item.layer = textEditView;
                    list.add(item);
                }
            }
        } catch (OutOfMemoryError memoryError) {
            Toast.makeText(this, getResources().getString(R.string.out_of_memory_error), Toast.LENGTH_SHORT).show();
        }


        return list;

    }

    private void showPreviewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_preview_watermark, null);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        view.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());

        ImageView imgFree = view.findViewById(R.id.img_free);
        ImageView imgCross = view.findViewById(R.id.img_cross);
        ImageView imgTile = view.findViewById(R.id.img_tile);

        Glide.with(this)
                .load(R.drawable.ic_watermark_preview)
                .placeholder(R.drawable.ic_watermark_preview)
                .into(imgFree);

        Glide.with(this)
                .load(R.drawable.ic_watermark_preview)
                .placeholder(R.drawable.ic_watermark_preview)
                .into(imgCross);

        Glide.with(this)
                .load(R.drawable.ic_watermark_preview)
                .placeholder(R.drawable.ic_watermark_preview)
                .into(imgTile);

        WatermarkView wmv1 = view.findViewById(R.id.watermark1);
        WatermarkView wmv2 = view.findViewById(R.id.watermark2);
        WatermarkView wmv3 = view.findViewById(R.id.watermark3);

        SeekBar sb1 = view.findViewById(R.id.sbOpacity);
        SeekBar sb2 = view.findViewById(R.id.sbScaleTile);
        SeekBar sb3 = view.findViewById(R.id.sbRotationTile);
        SeekBar sb4 = view.findViewById(R.id.sbMarginTile);

        // Without a rendered watermark, the warning drawable is shown in its place.
        if(WatermarkData.getBitmap() == null){
            WatermarkData.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_warning));
        }

        wmv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero size means layout is not done; the listener stays attached and tries
                // again on the next pass.
                if (wmv1.getWidth() == 0 || wmv1.getHeight() == 0) return;
                wmv1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int w = wmv1.getWidth();
                int h = wmv1.getHeight();
                WatermarkData data = new WatermarkData(w, h, new RectF(0, 0, w, h), new Matrix());
                data.type = WatermarkData.WatermarkType.FREE;
                // The free preview is scaled by 1.7, then moved so the watermark's mapped
                // bottom-right meets the view's corner, e.g. mapped right edge 500 in an 800 px
                // view moves it 300 px.
                data.scaleFree = 1.7f;
                data.updateFree();

                RectF translateRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
                data.matrix.mapRect(translateRect);
                data.matrix.postTranslate(data.width - translateRect.right, data.height - translateRect.bottom);
                wmv1.setWatermarkData(data);
            }
        });

        wmv2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (wmv2.getWidth() == 0 || wmv2.getHeight() == 0) return;
                wmv2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int w = wmv2.getWidth();
                int h = wmv2.getHeight();
                WatermarkData data = new WatermarkData(w, h, new RectF(0, 0, w, h), new Matrix());
                data.type = WatermarkData.WatermarkType.CROSS;
                // The cross preview uses a scale of 0.6 before updateCross lays it out.
                data.scaleCross = 0.6f;
                data.updateCross();

                wmv2.setWatermarkData(data);
            }
        });

        wmv3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (wmv3.getWidth() == 0 || wmv3.getHeight() == 0) return;
                wmv3.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int w = wmv3.getWidth();
                int h = wmv3.getHeight();
                WatermarkData data = new WatermarkData(w, h, new RectF(0, 0, w, h), new Matrix());
                // The tile preview keeps WatermarkData's own tile settings.
                data.type = WatermarkData.WatermarkType.TILE;
                wmv3.setWatermarkData(data);
            }
        });
    }

}
