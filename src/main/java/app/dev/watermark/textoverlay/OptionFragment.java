/*
 * Drives the two bottom option panels of the editor: one edits the selected text layer's TextStyle
 * and transform, the other edits the selected StickerView, and each control writes straight into
 * that layer and redraws it. The host must first pass in the canvas group, canvas view, overlay
 * layout, canvas size and menu listener through the public setters; onActivityCreated then binds
 * every view, adapter and listener. Swatch, gradient, palette and font lists save the old list
 * position in previousIndex, so a cancelled dialog can put it back. Moves and alignments capture
 * the layer's matrix relative to the canvas before the change and push an old/new LayerData entry
 * afterwards, which undo and redo replay through applyHistoryEntry. Showing or hiding a panel
 * animates a downscaled snapshot to the new canvas height, then remaps every layer onto the
 * resized canvas.
 */
package app.dev.watermark.textoverlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.helper.RemoteConfigManager;
import app.dev.watermark.animation.AppInitializer;
import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorAdapter2;
import app.dev.watermark.screen.create.color.ColorPickerListener;
import app.dev.watermark.screen.create.fonts.FontAdapter;
import app.dev.watermark.screen.create.gradient.GradientAdapter;
import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.screen.create.letters.LetterAdapter;
import app.dev.watermark.screen.create.model.LayerData;
import app.dev.watermark.screen.create.palette.PaletteAdapter;
import app.dev.watermark.screen.create.palette.PaletteListener;
import app.dev.watermark.screen.create.palette.PaletteModel;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.util.ColorPresets;
import app.dev.watermark.util.ConfigPrefs;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.FileUtils;
import app.dev.watermark.ws_view.ButtonLongPress;
import app.dev.watermark.ws_view.CanvasImageView;
import app.dev.watermark.ws_view.SeekBarListener;
import app.dev.watermark.ws_view.TransformHandleView;
import app.dev.watermark.ws_view.WatermarkView2;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;
import app.dev.watermark.ws_view.dialog.ConfirmYesNoDialog;
import app.dev.watermark.ws_view.dialog.PaletteDialog;
import app.dev.watermark.ws_view.dialog.SingleColorDialog;
import app.dev.watermark.ws_view.scroll.TPScrollView;
import app.dev.watermark.ws_view.seekbar.StartPointSeekBar;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.text.CurvedTextView;
import app.dev.watermark.ws_view.text.TextEditView;
import app.dev.watermark.ws_view.text.TextStyle;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.overlay.Highlight;
import app.overlay.OverlayCallback;
import app.overlay.OverlayController;
import app.overlay.shape.CircleShape;

import app.media.file.FileHelper;
import app.media.matrix.MatrixUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The package-private view fields are filled by bindViews from the fragment_option layout and stay
 * null until onActivityCreated has run, so no listener, refresh or setup method may be called
 * before that point.
 */
public class OptionFragment extends Fragment {
    /**
     * Container that holds both the text and the sticker panel; removeLayer hides it and
     * showTextOptions and showStickerOptions make it visible again.
     */
    View llSub;
    /**
     * Back arrow for second-level sub menus; showSubMenu shows it, hideSubMenu and the child-menu
     * resets hide it, and updateBackButtonVisibility recomputes it from which sub menus are open.
     */
    View btnBackSubMenu;
    View llSubText;
    LinearLayout llControlMenuText;
    LinearLayout llFontMenuText;
    LinearLayout llColorMenuText;
    LinearLayout llOpacityMenuText;
    LinearLayout llShadowMenuText;
    LinearLayout llBorderMenuText;
    LinearLayout llBackgroundMenuText;
    LinearLayout llSpaceMenuText;
    LinearLayout llSizeMenuText;
    LinearLayout llCurveMenuText;
    View llControlsChildText;
    View llFontChildText;
    View llColorChildText;
    View llSpaceChildText;
    View llOpacity;
    View llShadowChildText;
    View llBorder;
    View llBackgroundChildText;
    View llCurveChildText;
    View llSizeChildText;
    ImageButton btnAlignLeft;
    ImageButton btnAlignCenter;
    ImageButton btnAlignRight;
    ImageButton btnUpper;
    ImageButton btnBold;
    ImageButton btnUnder;
    ImageButton btnItalic;
    View llEditText;
    View llCopyText;
    View llDeleteText;
    ButtonLongPress btnLeftText;
    ButtonLongPress btnTopText;
    ButtonLongPress btnRightText;
    ButtonLongPress btnDownText;
    RecyclerView reFont;
    FontAdapter fontAdapter;
    List<FontItem> fontList;
    View llGradientTextColor;
    View llPaletteTextColor;
    View llColorTextColor;
    View llTextColorText;
    View llImageTextColor;
    View llGradientSubText;
    View llPaletteSubColorText;
    View llColorSubColorText;
    View llColorWordSubText;
    RecyclerView reGradientColorText;
    GradientAdapter textGradientAdapter;
    SeekBar sbAngleGradientText;
    RecyclerView rePalette;
    PaletteAdapter paletteAdapter;
    RecyclerView reColorText;
    ColorAdapter2 textColorAdapter;
    RecyclerView reColorTextWord;
    ColorAdapter letterColorAdapter;
    RecyclerView reLetterText;
    LetterAdapter letterAdapter;
    SeekBar sbSpacing;
    SeekBar sbLineHeight;
    SeekBar sbOpacityText;
    RecyclerView reColorShadow;
    ColorAdapter shadowColorAdapter;
    SeekBar sbBlurShadowText;
    StartPointSeekBar sbOffsetXShadowText;
    StartPointSeekBar sbOffsetYShadowText;
    RecyclerView reColorBorder;
    ColorAdapter borderColorAdapter;
    SeekBar sbSizeBorderText;
    View llColorBackground;
    View llOpacityBackground;
    View llGradientBackground;
    View llBorderBackground;
    View llPaddingBackground;
    View llRoundBackground;
    View llImageBackground;
    View llColorSubBackgroundText;
    View llGradientSubBackground;
    View llOpacitySubBackground;
    View llBorderSubBackground;
    View llPaddingSubBackground;
    View llRoundSubBackground;
    View tvWarningBackground;
    RecyclerView reColorBackground;
    ColorAdapter2 backgroundColorAdapter;
    RecyclerView reGradientBackground;
    GradientAdapter backgroundGradientAdapter;
    SeekBar sbAngleGradientBackground;
    SeekBar sbOpacityBackground;
    RecyclerView reColorBorderBackground;
    ColorAdapter backgroundBorderColorAdapter;
    SeekBar sbSizeBorderBackground;
    SeekBar sbOpacityBorderBackground;
    SeekBar sbPaddingXBackground;
    SeekBar sbPaddingYBackground;
    SeekBar sbRoundBackground;
    EditText edTextSize;
    EditText edTextRotate;
    HorizontalProgressWheelView scrollSize;
    HorizontalProgressWheelView scrollRotate;
    StartPointSeekBar sbCurve;
    View imvNoneCurve;
    TextView tvWarningText;
    View llSubSticker;
    View llControlsMenuSticker;
    View llColorMenuSticker;
    View llOpacityMenuSticker;
    View llBorderMenuSticker;
    View llSizeMenuSticker;
    View llFlipMenuSticker;
    View llToolMenuSticker;
    View llControlsChildSticker;
    View llColorChildSticker;
    View llOpacityChildSticker;
    View llBorderChildSticker;
    View llSizeChildSticker;
    View llFlipChildSticker;
    View llToolsChildSticker;
    ButtonLongPress btnLeftSticker;
    ButtonLongPress btnTopSticker;
    ButtonLongPress btnRightSticker;
    ButtonLongPress btnDownSticker;
    View topAlignSticker;
    View centerVerAlignSticker;
    View bottomAlignSticker;
    View leftAlignSticker;
    View centerHorAlignSticker;
    View rightAlignSticker;
    View llDeleteSticker;
    View llCopySticker;
    View llGradientColorSticker;
    View llColorColorSticker;
    View llHueColorSticker;
    View llGradientSubSticker;
    View llColorSubSticker;
    View llHueSubSticker;
    RecyclerView reGradientColorDecoration;
    GradientAdapter stickerGradientAdapter;
    SeekBar sbAngleGradientDecoration;
    RecyclerView reColorDecoration;
    ColorAdapter2 stickerColorAdapter;
    SeekBar sbHue;
    SeekBar sbOpacityDecoration;
    RecyclerView reColorBorderSticker;
    ColorAdapter stickerBorderColorAdapter;
    SeekBar sbSizeBorderSticker;
    EditText edStickerSize;
    EditText edStickerRotate;
    HorizontalProgressWheelView scrollStickerSize;
    HorizontalProgressWheelView scrollStickerRotate;
    View llFlipVertical;
    View llFlipHorizontal;
    View llEraserSticker;
    /**
     * Sticker transform saved before a change, as three newline-separated parts: the matrix
     * relative to the canvas, defaultScale and rotationDegrees. pushStickerTransformHistory stores
     * it as the old value of a kind 1 entry.
     */
    private String previousStickerState;
    /**
     * Id of the sticker being copied, kept as a decimal string; pushStickerCopyHistory writes it
     * into both values of a kind 2 entry.
     */
    private String copiedStickerId;
    /**
     * Text matrix relative to the canvas, saved before a move by captureTextState and used as the
     * old value of a kind 3 history entry.
     */
    private String previousTextState;
    /**
     * Every color adapter is built from this one swatch list, and the gradient and palette
     * adapters from the two lists below.
     */
    List<Integer> colorList = ColorPresets.getDefaultColors();
    List<GradientModel> gradientList = ColorPresets.getGradients();
    List<PaletteModel> paletteList = ColorPresets.getPalettes();
    /**
     * Selected sticker; selectLayer, setStickerView and setTextView each clear the other field, so
     * these setters leave at most one of stickerView and textView non-null.
     */
    public StickerView stickerView = null;
    /**
     * Selected text layer; many handlers use it without a null check, so those controls must only
     * be reachable while a text layer is selected.
     */
    public TextEditView textView = null;
    /**
     * Main canvas view set by setCanvasView; its canvas matrix is the frame that all saved layer
     * states are made relative to, and its raw rect is the frame that stickers align to.
     */
    private CanvasImageView pipView2;
    /**
     * Parent view whose children are the layers; history replay, font restoring and
     * repositionLayers walk its children in order.
     */
    private ViewGroup canvasGroup;
    /**
     * Handler built with the no-argument constructor, so it posts to the looper of the thread that
     * created the fragment; it carries the delayed refreshes, the sub menu hide and the font
     * selection posts.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Pixels moved per repeat of a nudge button, 0.7 dp converted once in onActivityCreated.
     */
    private int touchStep;
    private TextMenuListener textMenuListener;
    /**
     * Canvas matrix as it was before the latest height animation ended; repositionLayers uses its
     * inverse to carry each layer onto the new matrix.
     */
    private Matrix savedMatrix;
    /**
     * canvasWidth and canvasHeight come from setCanvasSize; canvasHeight is the full height that
     * the panel animations shrink from and return to.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Text panel height in px, seeded with 200 dp and re-read from the view on every show and
     * hide; the canvas offset of both panels is computed from it.
     */
    private float textPanelHeight;
    /**
     * Sticker panel height, re-read before each show or hide and used only as the sticker panel's
     * slide distance.
     */
    private int stickerPanelHeight;
    /**
     * Panel flags: showTextPanel sets textPanelShown and clears stickerPanelShown,
     * showStickerPanel does the reverse, and each hide method clears its own flag.
     */
    public boolean textPanelShown;
    public boolean stickerPanelShown;
    private WatermarkView2 stickerOverlayView;
    private RelativeLayout overlayLayout;
    /**
     * Snapshot bitmap one third of the canvas bitmap in each dimension; drawPreview renders the
     * canvas into it through pipCanvas, and the color, gradient and palette dialogs receive it.
     */
    private Bitmap pipBitmap;
    private Canvas pipCanvas;
    /**
     * Extra CanvasImageView on overlayLayout that shows pipBitmap while the canvas height
     * animates; it is invisible the rest of the time.
     */
    private CanvasImageView pipView;
    private FirebaseAnalytics analytics;
    /**
     * One slot shared by every list: each onItemSelected stores the style's old position here
     * before overwriting it, and a cancelled dialog writes it back. Only the most recent selection
     * can be restored.
     */
    private int previousIndex;
    private View rootView;
    private CreateActivity activity;
    /**
     * Target height of the last started canvas animation; animateCanvasHeight ignores a request
     * whose target equals it.
     */
    int canvasScale;
    /**
     * While this is non-zero, animateCanvas drops every request and the canvas keeps its current
     * height.
     */
    public int canvasAnimationLock = 0;
    /**
     * Receives undo and redo availability from AppInitializer.notifyButtonState; an enabled flag
     * maps to the activity's idle post method and a disabled flag to its delayed ready post
     * method, separately for undo and redo.
     */
    AppInitializer.HistoryCallback historyStateListener = new AppInitializer.HistoryCallback() {
        @Override
        public void onUndoState(boolean enabled) {
            if (enabled) {
                activity.postUndoIdle();
            } else {
                activity.postUndoReadyDelayed();
            }
        }

        @Override
        public void onRedoState(boolean enabled) {
            if (enabled) {
                activity.postRedoIdle();
            } else {
                activity.postRedoReadyDelayed();
            }
        }
    };

    /**
     * Horizontal swatch row for the text background's border. A tap stores the swatch index in
     * backgroundBorderColorPosition, none sets color 0, and the picker entry opens showColorPicker
     * with type 30.
     */
    private void setupBackgroundBorderColorAdapter() {
        backgroundBorderColorAdapter = new ColorAdapter(colorList);
        backgroundBorderColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
                // The old position is kept first so the cancel path of showColorPicker(30) can
                // restore it.
                previousIndex = textView.style.backgroundBorderColorPosition;
                textView.style.backgroundBorderColorPosition = index;
            }

            @Override
            public void onColorSelected(int color) {
                setBackgroundBorderColor(color);
            }

            @Override
            public void onNoneSelected() {
                setBackgroundBorderColor(0);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(30);
            }
        });
        reColorBorderBackground.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reColorBorderBackground.setAdapter(backgroundBorderColorAdapter);
    }

    /**
     * Resets the three alignment buttons to white and tints the one matching style.alignment; an
     * alignment outside the three constants leaves all three white. The bold, underline, case and
     * italic buttons are then re-tinted.
     */
    private void updateAlignButtons() {
        if (textView != null) {
            resetAlignButtons();
            int alignment = textView.style.alignment;
            if (alignment == TextStyle.ALIGN_LEFT) {
                btnAlignLeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else if (alignment == TextStyle.ALIGN_CENTER) {
                btnAlignCenter.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else if (alignment == TextStyle.ALIGN_RIGHT) {
                btnAlignRight.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            }
            updateStyleButtons();
        }
    }

    /**
     * Captures the text matrix on a new thread; the callback, if given, runs on that thread, so
     * any view work it does must be posted to the UI thread.
     */
    private void captureTextStateAsync(SaveCallback callback) {
        new Thread(() -> captureTextState(callback)).start();
    }

    /**
     * Sticker border swatch row. The chosen index is kept in stickerView.initHeight, which
     * refreshStickerBorderControls reads back and the cancel path of showColorPicker(31) restores.
     */
    private void setupStickerBorderColorAdapter() {
        stickerBorderColorAdapter = new ColorAdapter(colorList);
        stickerBorderColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = stickerView.initHeight;
                stickerView.initHeight = index;
            }

            @Override
            public void onColorSelected(int color) {
                setStickerBorderColor(color);
            }

            @Override
            public void onNoneSelected() {
                setStickerBorderColor(0);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(31);
            }
        });
        reColorBorderSticker.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reColorBorderSticker.setAdapter(stickerBorderColorAdapter);
    }

    /**
     * The warning is shown whenever the text has a non-zero curve; INVISIBLE rather than GONE
     * keeps its space in the layout.
     */
    private void updateCurveWarning() {
        if (textView != null) {
            if (textView.style.curve != 0) {
                tvWarningText.setVisibility(View.VISIBLE);
            } else {
                tvWarningText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the current text and its letter colors into the letter grid before the per-letter
     * color sub menu slides in.
     */
    private void onTextColorTextClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Color_TextColor", new Bundle());
        if (textView != null) {
            refreshLetterControls();
        }
        showSubMenu(llColorWordSubText);
        updateCurveWarning();
    }

    /**
     * Tints the left button, stores ALIGN_LEFT in the style and redraws the text; a text layer
     * must be selected.
     */
    private void onAlignLeftClick(View view) {
        resetAlignButtons();
        btnAlignLeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
        textView.style.alignment = TextStyle.ALIGN_LEFT;
        textView.invalidate();
    }

    /**
     * Each sticker menu button resets every menu background, child panel and sub menu first, then
     * highlights itself and shows only its own child panel.
     */
    private void onFlipMenuStickerClick(View view) {
        resetStickerMenus();
        llFlipMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llFlipChildSticker.setVisibility(View.VISIBLE);
    }

    /**
     * The snapshot is drawn on the calling thread and the dialog shown on the UI thread; with no
     * activity reference the dialog is never shown.
     */
    private void prepareGradientDialog(ColorPickerDialog dialog) {
        capturePreview();
        Activity host = activity;
        if (host != null) {
            host.runOnUiThread(() -> showGradientDialog(dialog));
        }
    }

    /**
     * Five-column grid of sticker fill colors. The chosen index is kept in
     * stickerView.gradientIndex, none fills with 0 and the picker entry uses type 29.
     */
    private void setupStickerColorAdapter() {
        stickerColorAdapter = new ColorAdapter2(colorList);
        stickerColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = stickerView.gradientIndex;
                stickerView.gradientIndex = index;
            }

            @Override
            public void onColorSelected(int color) {
                setStickerFillColor(color);
            }

            @Override
            public void onNoneSelected() {
                setStickerFillColor(0);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(29);
            }
        });
        reColorDecoration.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        reColorDecoration.setAdapter(stickerColorAdapter);
    }

    /**
     * Wires the five color modes of the text color panel to their handlers; each mode slides in
     * its own sub menu except the image mode, which goes to the activity.
     */
    private void bindTextColorButtons() {
        llGradientTextColor.setOnClickListener(this::onGradientTextColorClick);
        llPaletteTextColor.setOnClickListener(this::onPaletteTextColorClick);
        llColorTextColor.setOnClickListener(this::onColorTextColorClick);
        llTextColorText.setOnClickListener(this::onTextColorTextClick);
        llImageTextColor.setOnClickListener(this::onImageTextColorClick);
    }

    /**
     * Shadow swatch row; none writes shadowColor 0 directly and the picker entry uses type 24.
     */
    private void setupShadowColorAdapter() {
        shadowColorAdapter = new ColorAdapter(colorList);
        shadowColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = textView.style.shadowPosition;
                textView.style.shadowPosition = index;
            }

            @Override
            public void onColorSelected(int color) {
                setShadowColor(color);
            }

            @Override
            public void onNoneSelected() {
                textView.style.shadowColor = 0;
                refreshTextView();
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(24);
            }
        });
        reColorShadow.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reColorShadow.setAdapter(shadowColorAdapter);
    }

    /**
     * Each nudge button follows one protocol: press start snapshots the sticker, every repeat
     * moves it touchStep pixels, and press end pushes a single history entry covering the whole
     * hold.
     */
    private void bindStickerControlButtons() {
        btnLeftSticker.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushStickerTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginStickerTransform();
            }

            @Override
            public void onRepeat() {
                // Left and up move by -touchStep, right and down by +touchStep.
                stickerView.translateX(-touchStep);
            }
        });
        btnTopSticker.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushStickerTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginStickerTransform();
            }

            @Override
            public void onRepeat() {
                stickerView.translateY(-touchStep);
            }
        });
        btnRightSticker.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushStickerTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginStickerTransform();
            }

            @Override
            public void onRepeat() {
                stickerView.translateX(touchStep);
            }
        });
        btnDownSticker.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushStickerTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginStickerTransform();
            }

            @Override
            public void onRepeat() {
                stickerView.translateY(touchStep);
            }
        });
        // Each alignment button snapshots the state first and aligns inside the callback, so the
        // history entry's old value is the position before alignment.
        topAlignSticker.setOnClickListener(this::onTopAlignStickerClick);
        bottomAlignSticker.setOnClickListener(this::onBottomAlignStickerClick);
        leftAlignSticker.setOnClickListener(this::onLeftAlignStickerClick);
        rightAlignSticker.setOnClickListener(this::onRightAlignStickerClick);
        centerHorAlignSticker.setOnClickListener(this::onCenterHorAlignStickerClick);
        centerVerAlignSticker.setOnClickListener(this::onCenterVerAlignStickerClick);
        llDeleteSticker.setOnClickListener(this::onDeleteStickerClick);
        llCopySticker.setOnClickListener(this::onCopyStickerClick);
    }

    /**
     * Hands the image fill over to the activity's background child fragment; nothing happens
     * without a selected text layer.
     */
    private void onImageTextColorClick(View view) {
        if (textView != null) {
            CreateActivity host = activity;
            if (host != null) {
                host.showBackgroundChildFragment();
            }
        }
    }

    private void onAlignCenterClick(View view) {
        resetAlignButtons();
        btnAlignCenter.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
        textView.style.alignment = TextStyle.ALIGN_CENTER;
        textView.invalidate();
    }

    private void onToolMenuStickerClick(View view) {
        resetStickerMenus();
        llToolMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llToolsChildSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the dialog the snapshot, shows it, then marks the sticker, or if none the text layer,
     * as selected again after showPalettePicker cleared the flag.
     */
    private void showPaletteDialog(PaletteDialog dialog) {
        dialog.setPickedBitmap(pipBitmap);
        dialog.show();
        TransformHandleView layer = stickerView;
        if (layer == null) {
            layer = textView;
            if (layer == null) {
                return;
            }
        }
        layer.selected = true;
        layer.invalidate();
    }

    /**
     * SRC_IN with a solid color keeps each drawable's alpha shape but replaces its color, so the
     * track turns black and the thumb white.
     */
    private void tintSeekBar(SeekBar bar) {
        bar.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        bar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Five-column grid of text colors; none passes -1, the int form of opaque white, and the
     * picker entry uses type 26.
     */
    private void setupTextColorAdapter() {
        textColorAdapter = new ColorAdapter2(colorList);
        textColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = textView.style.colorPosition;
                textView.style.colorPosition = index;
            }

            @Override
            public void onColorSelected(int color) {
                setTextColor(color);
            }

            @Override
            public void onNoneSelected() {
                setTextColor(-1);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(26);
            }
        });
        reColorText.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        reColorText.setAdapter(textColorAdapter);
    }

    /**
     * Same press protocol as the sticker buttons; onRepeat checks textView because the selection
     * can be cleared while a button is held. The edit, copy and delete buttons and the style
     * toggles are wired at the end.
     */
    private void bindTextControlButtons() {
        btnLeftText.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushTextTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginTextTransform();
            }

            @Override
            public void onRepeat() {
                if (textView != null) {
                    textView.translateX(-touchStep);
                }
            }
        });
        btnTopText.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushTextTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginTextTransform();
            }

            @Override
            public void onRepeat() {
                if (textView != null) {
                    textView.translateY(-touchStep);
                }
            }
        });
        btnRightText.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushTextTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginTextTransform();
            }

            @Override
            public void onRepeat() {
                if (textView != null) {
                    textView.translateX(touchStep);
                }
            }
        });
        btnDownText.setClickListener(new ButtonLongPress.LongPressListener() {
            @Override
            public void onPressEnd() {
                pushTextTransformHistoryAsync();
            }

            @Override
            public void onPressStart() {
                beginTextTransform();
            }

            @Override
            public void onRepeat() {
                if (textView != null) {
                    textView.translateY(touchStep);
                }
            }
        });
        llEditText.setOnClickListener(this::onEditTextClick);
        llCopyText.setOnClickListener(this::onCopyTextClick);
        llDeleteText.setOnClickListener(this::onDeleteTextClick);
        btnAlignLeft.setOnClickListener(this::onAlignLeftClick);
        btnAlignCenter.setOnClickListener(this::onAlignCenterClick);
        btnAlignRight.setOnClickListener(this::onAlignRightClick);
        btnUpper.setOnClickListener(this::onUpperClick);
        btnBold.setOnClickListener(this::onBoldClick);
        btnUnder.setOnClickListener(this::onUnderlineClick);
        btnItalic.setOnClickListener(this::onItalicClick);
    }

    /**
     * Per-letter color row; onItemSelected records nothing, which matches showColorPicker's cancel
     * path skipping type 28.
     */
    private void setupLetterColorAdapter() {
        letterColorAdapter = new ColorAdapter(colorList);
        letterColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
            }

            @Override
            public void onColorSelected(int color) {
                setLetterColor(color);
            }

            @Override
            public void onNoneSelected() {
                setLetterColor(0);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(28);
            }
        });
        reColorTextWord.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reColorTextWord.setAdapter(letterColorAdapter);
    }

    private void bindFlipButtons() {
        llFlipVertical.setOnClickListener(this::onFlipVerticalClick);
        llFlipHorizontal.setOnClickListener(this::onFlipHorizontalClick);
    }

    /**
     * Moves the sticker so its raw left edge meets the canvas's left edge; e.g. canvas left 100
     * and sticker left 160 give deltaX -60. The delta is truncated to int, then the history entry
     * is pushed on a new thread.
     */
    private void alignStickerLeft() {
        RectF frameRect = pipView2.getRawRect();
        RectF stickerRect = stickerView.getRawRect();
        float deltaX = frameRect.left - stickerRect.left;
        stickerView.translateX((int) deltaX);
        pushStickerTransformHistoryAsync();
    }

    private void onAlignRightClick(View view) {
        resetAlignButtons();
        btnAlignRight.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
        textView.style.alignment = TextStyle.ALIGN_RIGHT;
        textView.invalidate();
    }

    /**
     * Each text menu button logs its analytics event, resets all text menus, sub menus and
     * backgrounds, then highlights itself and shows its own child panel.
     */
    private void onControlMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_controls", new Bundle());
        resetTextMenus();
        llControlMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llControlsChildText.setVisibility(View.VISIBLE);
    }

    /**
     * The palette dialog follows the same two-step path as the color and gradient dialogs:
     * snapshot on the calling thread, show on the UI thread.
     */
    private void preparePaletteDialog(PaletteDialog dialog) {
        capturePreview();
        Activity host = activity;
        if (host != null) {
            host.runOnUiThread(() -> showPaletteDialog(dialog));
        }
    }

    /**
     * Two null items are prepended so positions 0 and 1 are the shop and import tiles and real
     * fonts begin at index 2; selectFontByName, restoreFontSelections and addImportedFont all rely
     * on that offset.
     */
    private void setupFontAdapter() {
        fontList = loadFonts();
        fontList.add(0, null);
        fontList.add(0, null);
        fontAdapter = new FontAdapter(activity, fontList);
        fontAdapter.setListener(new FontAdapter.FontListener() {
            @Override
            public void onItemSelected(int index) {
                if (textView != null) {
                    previousIndex = textView.style.fontPosition;
                    textView.style.fontPosition = index;
                }
            }

            @Override
            public void onFontClicked(FontItem item, int position) {
                if (textView != null) {
                    if (item != null) {
                        TextStyle style = textView.style;
                        style.typeface = item.typeface;
                        style.fontName = item.name;
                        refreshTextView();
                    } else {
                        // The two leading empty items open the font shop and the font import.
                        if (position == 0) {
                            analytics.logEvent("src_option_click_shop_fonts_online", new Bundle());
                            openFontShop();
                        } else {
                            analytics.logEvent("src_option_click_import_fonts", new Bundle());
                            openFontFilePicker();
                        }
                    }
                    // The tapped position is marked selected even when it was the shop or import
                    // tile.
                    fontAdapter.setSelected(position);
                }
            }
        });
        reFont.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        reFont.setAdapter(fontAdapter);
    }

    private void bindBackgroundButtons() {
        llColorBackground.setOnClickListener(this::onColorBackgroundClick);
        llOpacityBackground.setOnClickListener(this::onOpacityBackgroundClick);
        llGradientBackground.setOnClickListener(this::onGradientBackgroundClick);
        llBorderBackground.setOnClickListener(this::onBorderBackgroundClick);
        llPaddingBackground.setOnClickListener(this::onPaddingBackgroundClick);
        llRoundBackground.setOnClickListener(this::onRoundBackgroundClick);
        llImageBackground.setOnClickListener(this::onImageBackgroundClick);
    }

    /**
     * Sticker gradient grid; the chosen index is kept in stickerView.hueMode, read back by
     * refreshStickerGradientControls and restored by showGradientPicker(29) on cancel.
     */
    private void setupStickerGradientAdapter() {
        stickerGradientAdapter = new GradientAdapter(gradientList);
        stickerGradientAdapter.setListener(new GradientAdapter.OnGradientClickListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = stickerView.hueMode;
                stickerView.hueMode = index;
            }

            @Override
            public void onGradientClicked(GradientModel model) {
                if (stickerView == null) {
                    return;
                }
                // Id 23 clears the gradient, id 24 opens the custom gradient picker.
                int id = model.startColor;
                if (id == 23) {
                    model = null;
                } else if (id == 24) {
                    showGradientPicker(29);
                    return;
                }
                stickerView.setGradientModel(model);
            }
        });
        reGradientColorDecoration.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        reGradientColorDecoration.setAdapter(stickerGradientAdapter);
    }

    private void bindStickerColorButtons() {
        llGradientColorSticker.setOnClickListener(this::onGradientColorStickerClick);
        llColorColorSticker.setOnClickListener(this::onColorColorStickerClick);
        llHueColorSticker.setOnClickListener(this::onHueColorStickerClick);
    }

    /**
     * Called from the capture thread's callback, so the alignment is posted to the UI thread
     * before it touches the view.
     */
    private void alignStickerLeftOnUi() {
        activity.runOnUiThread(() -> alignStickerLeft());
    }

    /**
     * Flips the case flag, rebuilds the text layout and re-tints the style buttons.
     */
    private void onUpperClick(View view) {
        textView.style.toggleCase();
        refreshTextView();
        updateStyleButtons();
    }

    /**
     * The one-time font tutorial check runs before the font panel opens.
     */
    private void onFontMenuTextClick(View view) {
        showFontTutorialOnce();
        analytics.logEvent("scr_create_logo_text_click_font", new Bundle());
        resetTextMenus();
        llFontMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llFontChildText.setVisibility(View.VISIBLE);
    }

    /**
     * Text gradient grid; refreshTextView runs after every tap, even when the picker tile was
     * chosen, and does nothing without a text layer.
     */
    private void setupTextGradientAdapter() {
        textGradientAdapter = new GradientAdapter(gradientList);
        textGradientAdapter.setListener(new GradientAdapter.OnGradientClickListener() {
            @Override
            public void onItemSelected(int index) {
                if (textView != null) {
                    previousIndex = textView.style.gradientPosition;
                    textView.style.gradientPosition = index;
                }
            }

            @Override
            public void onGradientClicked(GradientModel model) {
                if (textView != null) {
                    int id = model.startColor;
                    if (id == 23) {
                        textView.style.setTextGradient(null);
                    } else if (id == 24) {
                        showGradientPicker(26);
                    } else {
                        textView.style.setTextGradient(model);
                    }
                }
                refreshTextView();
            }
        });
        reGradientColorText.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        reGradientColorText.setAdapter(textGradientAdapter);
    }

    private void bindStickerMenuButtons() {
        llControlsMenuSticker.setOnClickListener(this::onControlsMenuStickerClick);
        llColorMenuSticker.setOnClickListener(this::onColorMenuStickerClick);
        llOpacityMenuSticker.setOnClickListener(this::onOpacityMenuStickerClick);
        llBorderMenuSticker.setOnClickListener(this::onBorderMenuStickerClick);
        llSizeMenuSticker.setOnClickListener(this::onSizeMenuStickerClick);
        llFlipMenuSticker.setOnClickListener(this::onFlipMenuStickerClick);
        llToolMenuSticker.setOnClickListener(this::onToolMenuStickerClick);
    }

    /**
     * Ten-column grid of the text's characters, built empty and filled by refreshLetterControls; a
     * tap toggles a letter so setLetterColor colors only the selected letters.
     */
    private void setupLetterAdapter() {
        letterAdapter = new LetterAdapter("");
        letterAdapter.setListener(index -> onLetterClick(index));
        reLetterText.setLayoutManager(new GridLayoutManager(getContext(), 10, RecyclerView.VERTICAL, false));
        reLetterText.setAdapter(letterAdapter);
    }

    private void bindTextMenuButtons() {
        llControlMenuText.setOnClickListener(this::onControlMenuTextClick);
        llFontMenuText.setOnClickListener(this::onFontMenuTextClick);
        llColorMenuText.setOnClickListener(this::onColorMenuTextClick);
        llSpaceMenuText.setOnClickListener(this::onSpaceMenuTextClick);
        llOpacityMenuText.setOnClickListener(this::onOpacityMenuTextClick);
        llShadowMenuText.setOnClickListener(this::onShadowMenuTextClick);
        llBorderMenuText.setOnClickListener(this::onBorderMenuTextClick);
        llBackgroundMenuText.setOnClickListener(this::onBackgroundMenuTextClick);
        llSizeMenuText.setOnClickListener(this::onSizeMenuTextClick);
        llCurveMenuText.setOnClickListener(this::onCurveMenuTextClick);
    }

    /**
     * Same capture-then-align pattern as the other five alignment buttons.
     */
    private void onLeftAlignStickerClick(View view) {
        captureStickerStateAsync(() -> alignStickerLeftOnUi());
    }

    private void onBoldClick(View view) {
        textView.style.toggleBold();
        refreshTextView();
        updateStyleButtons();
    }

    private void onColorMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_color", new Bundle());
        resetTextMenus();
        llColorMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llColorChildText.setVisibility(View.VISIBLE);
    }

    /**
     * Sticker and text variants both defer to updateBackButtonVisibility; they run 300 ms after
     * the panel is shown.
     */
    private void refreshBackButtonForSticker() {
        updateBackButtonVisibility();
    }

    /**
     * Palette grid for text. A palette whose first color is 24 opens the custom picker and any
     * other is applied; none clears the palette.
     */
    private void setupPaletteAdapter() {
        paletteAdapter = new PaletteAdapter(paletteList);
        paletteAdapter.setListener(new PaletteListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = textView.style.palettePosition;
                textView.style.palettePosition = index;
            }

            @Override
            public void onPaletteSelected(PaletteModel palette) {
                // A palette starting with 24 opens the custom palette picker.
                if (palette.colors.get(0).intValue() == 24) {
                    showPalettePicker();
                } else {
                    textView.style.setPalette(palette);
                    refreshTextView();
                }
            }

            @Override
            public void onNoneSelected() {
                textView.style.setPalette(null);
                refreshTextView();
            }
        });
        rePalette.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        rePalette.setAdapter(paletteAdapter);
    }

    private void bindEraserButton() {
        llEraserSticker.setOnClickListener(this::onEraserClick);
    }

    /**
     * Stores the border color on the style and rebuilds the text layout so the border is redrawn.
     */
    private void setBorderColor(int color) {
        textView.style.borderColor = color;
        refreshTextView();
    }

    /**
     * Moves the sticker so its right edge meets the canvas's; e.g. canvas right 1000 and sticker
     * right 900 give deltaX +100.
     */
    private void alignStickerRight() {
        RectF frameRect = pipView2.getRawRect();
        RectF stickerRect = stickerView.getRawRect();
        float deltaX = frameRect.right - stickerRect.right;
        stickerView.translateX((int) deltaX);
        pushStickerTransformHistoryAsync();
    }

    private void onUnderlineClick(View view) {
        textView.style.toggleUnderline();
        refreshTextView();
        updateStyleButtons();
    }

    private void onSpaceMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_space", new Bundle());
        resetTextMenus();
        llSpaceMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llSpaceChildText.setVisibility(View.VISIBLE);
    }

    /**
     * Brings every sticker control in line with the selected sticker; showStickerOptions runs it
     * 300 ms after the panel starts to slide.
     */
    private void refreshStickerControls() {
        refreshStickerHueControls();
        refreshStickerGradientControls();
        refreshStickerColorControls();
        refreshStickerOpacityControls();
        refreshStickerSizeRotate();
        refreshStickerBorderControls();
    }

    /**
     * Shows the back button and the sub menu, jumps the menu 200 dp down with a zero-length
     * animation, then slides it to 0 over 200 ms; hideSubMenu runs the reverse.
     */
    private void showSubMenu(View view) {
        int offset = DensityUtil.dpToPx(requireContext(), 200.0f);
        btnBackSubMenu.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(offset).setDuration(0).start();
        view.animate().translationY(0).setDuration(200).start();
    }

    private void setStickerBorderColor(int color) {
        stickerView.setColorBorder(color);
    }

    /**
     * The type code picks the edited property: 24 shadow, 25 text border, 26 text color, 27 text
     * background, 28 letter colors, 29 sticker fill, 30 background border, 31 sticker border. The
     * same code selects the starting color, the cancel restore and the confirm setter.
     */
    private void showColorPicker(int type) {
        // Type 28 and any code outside the list start the dialog from -1.
        int initialColor = type == 24 ? textView.style.shadowColor
                : type == 25 ? textView.style.borderColor
                : type == 26 ? textView.style.getTextColor()
                : type == 27 ? textView.style.getBackgroundColor() : type == 29 ? stickerView.getColorFill() : type == 30 ? textView.style.backgroundBorderColor : type == 31 ? stickerView.borderColor : -1;
        SingleColorDialog dialog = new SingleColorDialog(getContext(), new SingleColorDialog.ColorListener() {
            @Override
            public void onCancel() {
                // Cancel writes previousIndex back into the list position of the edited property,
                // then reopens both option panels, whose delayed refresh scrolls the lists back.
                if (type == 24) {
                    textView.style.shadowPosition = previousIndex;
                } else if (type == 25) {
                    textView.style.borderPosition = previousIndex;
                } else if (type == 26) {
                    textView.style.colorPosition = previousIndex;
                } else if (type == 27) {
                    textView.style.backgroundColorPosition = previousIndex;
                } else if (type != 28) {
                    if (type == 29) {
                        stickerView.gradientIndex = previousIndex;
                    } else if (type == 30) {
                        textView.style.backgroundBorderColorPosition = previousIndex;
                    } else if (type == 31) {
                        stickerView.initHeight = previousIndex;
                    }
                }
                showTextOptions();
                showStickerOptions(false);
            }

            @Override
            public void onConfirm(int color) {
                if (type == 24) {
                    setShadowColor(color);
                } else if (type == 25) {
                    setBorderColor(color);
                } else if (type == 26) {
                    setTextColor(color);
                } else if (type == 27) {
                    setTextBackgroundColor(color);
                } else if (type == 28) {
                    setLetterColor(color);
                } else if (type == 29) {
                    setStickerFillColor(color);
                } else if (type == 30) {
                    setBackgroundBorderColor(color);
                } else if (type == 31) {
                    setStickerBorderColor(color);
                }
            }
        }, initialColor, true);
        // The selection flag is cleared before prepareColorDialog draws the snapshot and set again
        // by showColorDialog once the dialog is open.
        TransformHandleView layer = stickerView;
        if (layer != null || (layer = textView) != null) {
            layer.selected = false;
            layer.invalidate();
        }
        // The preview is captured and the dialog is shown on the UI thread.
        prepareColorDialog(dialog);
    }

    /**
     * Writes the background color through the style's setter and rebuilds the text layout.
     */
    private void setTextBackgroundColor(int color) {
        textView.style.setBackgroundColor(color);
        refreshTextView();
    }

    private void alignStickerRightOnUi() {
        activity.runOnUiThread(() -> alignStickerRight());
    }

    private void onItalicClick(View view) {
        textView.style.toggleItalic();
        refreshTextView();
        updateStyleButtons();
    }

    private void onOpacityMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_opacity", new Bundle());
        resetTextMenus();
        llOpacityMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llOpacity.setVisibility(View.VISIBLE);
    }

    private void refreshBackButtonForText() {
        updateBackButtonVisibility();
    }

    private void setBackgroundBorderColor(int color) {
        textView.style.backgroundBorderColor = color;
        refreshTextView();
    }

    /**
     * Types 26, 27 and 29 edit the text gradient, the text background gradient and the sticker
     * gradient; cancel restores the matching list position from previousIndex.
     */
    private void showGradientPicker(int type) {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(), new ColorPickerDialog.PickerListener() {
            @Override
            public void onCancel() {
                if (type == 26) {
                    textView.style.gradientPosition = previousIndex;
                } else if (type == 27) {
                    textView.style.backgroundGradientPosition = previousIndex;
                } else if (type == 29) {
                    stickerView.hueMode = previousIndex;
                }
                showTextOptions();
                showStickerOptions(false);
            }

            @Override
            public void onConfirm(GradientModel model) {
                if (type == 26) {
                    textView.style.setTextGradient(model);
                } else if (type == 27) {
                    textView.style.setBackgroundGradient(model);
                } else if (type == 29) {
                    // The sticker branch returns early, since refreshTextView only redraws text
                    // layers.
                    StickerView sticker = stickerView;
                    if (sticker != null) {
                        sticker.setGradientModel(model);
                    }
                    return;
                }
                refreshTextView();
            }
        }, true);
        TransformHandleView layer = stickerView;
        if (layer != null || (layer = textView) != null) {
            layer.selected = false;
            layer.invalidate();
        }
        // The dialog is preloaded with the current gradient of the edited layer; another type
        // opens it without a preset.
        if (type == 26) {
            dialog.applyGradient(textView.style.getTextGradient());
        } else if (type == 27) {
            dialog.applyGradient(textView.style.getBackgroundGradient());
        } else if (type == 29) {
            dialog.applyGradient(stickerView.getGradientModel());
        }
        prepareGradientDialog(dialog);
    }

    private void setStickerFillColor(int color) {
        StickerView sticker = stickerView;
        if (sticker != null) {
            sticker.setColorFill(color);
        }
    }

    private void onRightAlignStickerClick(View view) {
        captureStickerStateAsync(() -> alignStickerRightOnUi());
    }

    /**
     * Both flip handlers do nothing when no sticker is selected.
     */
    private void onFlipVerticalClick(View view) {
        StickerView sticker = stickerView;
        if (sticker != null) {
            sticker.flipVertical();
        }
    }

    private void onShadowMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_shadow", new Bundle());
        resetTextMenus();
        llShadowMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llShadowChildText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs every text refresher in turn; showTextOptions schedules it 300 ms after showing the
     * panel so each slider and list matches the selected text's style.
     */
    private void refreshTextControls() {
        updateAlignButtons();
        refreshFontControls();
        refreshSpacingControls();
        refreshTextOpacityControls();
        refreshShadowControls();
        refreshBorderControls();
        refreshTextGradientControls();
        refreshTextColorControls();
        refreshPaletteControls();
        refreshLetterControls();
        refreshBackgroundColorControls();
        refreshBackgroundGradientControls();
        refreshBackgroundOpacityControls();
        refreshBackgroundBorderControls();
        refreshPaddingControls();
        refreshRoundControls();
        refreshTextSizeRotate();
        updateBackgroundWarning();
        refreshCurveControls();
    }

    /**
     * Palettes belong to text only, so cancel restores textView's palettePosition alone; the
     * dialog is bound to TextStyle.copy of the live style.
     */
    private void showPalettePicker() {
        PaletteDialog dialog = new PaletteDialog(getContext(), new PaletteDialog.PaletteListener() {
            @Override
            public void onCancel() {
                textView.style.palettePosition = previousIndex;
                showTextOptions();
            }

            @Override
            public void onConfirm(PaletteModel palette) {
                textView.style.setPalette(palette);
                refreshTextView();
            }
        }, true);
        dialog.bindTextModel(TextStyle.copy(textView.style));
        TransformHandleView layer = stickerView;
        if (layer != null || (layer = textView) != null) {
            layer.selected = false;
            layer.invalidate();
        }
        preparePaletteDialog(dialog);
    }

    private void setTextColor(int color) {
        textView.style.setTextColor(color);
        refreshTextView();
    }

    /**
     * Slides the sticker panel up from its own height and shrinks the canvas by textPanelHeight
     * minus 60 dp; e.g. a 600 px panel at density 3 gives 600 - 180 = 420, so a 2000 px canvas
     * animates to 1580. Nothing happens without a sticker and an activity.
     */
    private void showStickerPanel() {
        stickerPanelHeight = llSubSticker.getHeight();
        if (stickerView != null && activity != null) {
            stickerPanelShown = true;
            textPanelShown = false;
            llSubSticker.setVisibility(View.VISIBLE);
            llSubText.setVisibility(View.INVISIBLE);
            llSubSticker.animate().translationY(stickerPanelHeight).setDuration(0).start();
            llSubSticker.animate().translationY(0).setDuration(200).start();
            int offset = (int) (textPanelHeight - DensityUtil.dpToPx(activity, 60.0f));
            int height = canvasHeight;
            animateCanvas(height, height - offset);
        }
    }

    /**
     * Color 0 clears all per-letter colors; any other color goes to the selected letters and the
     * adapter's whole color list is copied into the style.
     */
    private void setLetterColor(int color) {
        if (color == 0) {
            letterAdapter.setColors(null);
            textView.style.setColorWords(null);
        } else {
            letterAdapter.applyColorToSelected(color);
            ArrayList colors = new ArrayList<>(letterAdapter.getColors());
            textView.style.setColorWords(colors);
        }
        refreshTextView();
    }

    /**
     * Centers the sticker horizontally; e.g. canvas left 0 and width 1000, sticker left 100 and
     * width 200 give 0 - 100 + 800 / 2 = 300, so the sticker spans 400 to 600.
     */
    private void alignStickerCenterHorizontal() {
        RectF frameRect = pipView2.getRawRect();
        RectF stickerRect = stickerView.getRawRect();
        float deltaX = frameRect.left - stickerRect.left + (frameRect.width() - stickerRect.width()) / 2;
        stickerView.translateX((int) deltaX);
        pushStickerTransformHistoryAsync();
    }

    private void onFlipHorizontalClick(View view) {
        StickerView sticker = stickerView;
        if (sticker != null) {
            sticker.flipHorizontal();
        }
    }

    /**
     * Opens the text border panel after the usual reset of every text menu.
     */
    private void onBorderMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_border", new Bundle());
        resetTextMenus();
        llBorderMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llBorder.setVisibility(View.VISIBLE);
    }

    /**
     * Redo of a copy: asks the activity to copy the found original under the id recorded in the
     * entry, so later entries that refer to that id still find the layer.
     */
    private void duplicateStickerFromHistory(TransformHandleView layer, LayerData entry) {
        CreateActivity host = activity;
        if (host != null) {
            host.copyStickerWithDelay((StickerView) layer, entry.id);
        }
    }

    /**
     * Slides the text panel up, hides the sticker panel and shrinks the canvas by the same offset
     * as showStickerPanel; nothing happens without a text layer and an activity.
     */
    private void showTextPanel() {
        textPanelHeight = llSubText.getHeight();
        if (textView != null && activity != null) {
            textPanelShown = true;
            llSubText.setVisibility(View.VISIBLE);
            llSubSticker.setVisibility(View.INVISIBLE);
            stickerPanelShown = false;
            llSubText.animate().translationY(textPanelHeight).setDuration(0).start();
            llSubText.animate().translationY(0).setDuration(200).start();
            int offset = (int) (textPanelHeight - DensityUtil.dpToPx(activity, 60.0f));
            int height = canvasHeight;
            animateCanvas(height, height - offset);
        }
    }

    /**
     * Two-step overlay tour over the first two font tiles, the shop and the import entries, each
     * highlighted with a circle of half the tile's width.
     */
    private void showFontTutorial() {
        View firstItem = reFont.findViewHolderForLayoutPosition(0).itemView;
        View secondItem = reFont.findViewHolderForLayoutPosition(1).itemView;
        if (firstItem != null && secondItem != null) {
            View overlay = getLayoutInflater().inflate(R.layout.layout_target_font_online, null, false);
            TextView tvNext = overlay.findViewById(R.id.tvNext);
            TextView tvTitle = overlay.findViewById(R.id.tvTitle);
            TextView tvContent = overlay.findViewById(R.id.tvContent);
            RelativeLayout layoutSkip = overlay.findViewById(R.id.layout_skip);
            Highlight.Builder firstBuilder = new Highlight.Builder();
            firstBuilder.setAnchorToView(firstItem);
            firstBuilder.setShape(new CircleShape(firstItem.getWidth() / 2));
            firstBuilder.setOverlay(overlay);
            firstBuilder.setListener(new OverlayCallback() {
                private void showFontOnlineText(TextView title, TextView content) {
                    title.setText(OptionFragment.this.getString(R.string.font_online));
                    content.setText(OptionFragment.this.getString(R.string.explain_target_font_online));
                }

                @Override
                public void onOpen() {
                    // Both highlights share one overlay view, so each onOpen rewrites the title
                    // and body; the first does it through a uiHandler post.
                    uiHandler.post(() -> showFontOnlineText(tvTitle, tvContent));
                }

                @Override
                public void onClose() {
                }
            });
            Highlight firstTarget = firstBuilder.build();
            Highlight.Builder secondBuilder = new Highlight.Builder();
            secondBuilder.setAnchorToView(secondItem);
            secondBuilder.setShape(new CircleShape(secondItem.getWidth() / 2));
            secondBuilder.setOverlay(overlay);
            secondBuilder.setListener(new OverlayCallback() {
                @Override
                public void onOpen() {
                    tvTitle.setText(OptionFragment.this.getString(R.string.import_font));
                    tvContent.setText(OptionFragment.this.getString(R.string.explain_target_import_font));
                    // On the second step the Next button's label changes to the finish text.
                    tvNext.setText(OptionFragment.this.getString(R.string.FINISH));
                }

                @Override
                public void onClose() {
                }
            });
            Highlight secondTarget = secondBuilder.build();
            List<Highlight> targets = new ArrayList<>();
            targets.add(firstTarget);
            targets.add(secondTarget);
            // Next advances the tour to the second target and the skip area ends it.
            OverlayController tutorial = new OverlayController(activity, targets);
            tutorial.start();
            tvNext.setOnClickListener(v -> tutorial.next());
            layoutSkip.setOnClickListener(v -> tutorial.finish());
        }
    }

    private void alignStickerCenterHorizontalOnUi() {
        activity.runOnUiThread(() -> alignStickerCenterHorizontal());
    }

    /**
     * Opens the background color sub menu over the background strip.
     */
    private void onColorBackgroundClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Color", new Bundle());
        showSubMenu(llColorSubBackgroundText);
    }

    private void onBackgroundMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_background", new Bundle());
        resetTextMenus();
        llBackgroundMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llBackgroundChildText.setVisibility(View.VISIBLE);
    }

    /**
     * History replay removes a layer through the same removeLayer path as a confirmed delete.
     */
    private void removeLayerFromHistory(TransformHandleView layer) {
        removeLayer(layer);
    }

    private void setShadowColor(int color) {
        textView.style.shadowColor = color;
        refreshTextView();
    }

    /**
     * Hides every sticker child panel; the caller then shows the one it wants.
     */
    private void hideStickerChildMenus() {
        llColorChildSticker.setVisibility(View.INVISIBLE);
        llControlsChildSticker.setVisibility(View.INVISIBLE);
        llOpacityChildSticker.setVisibility(View.INVISIBLE);
        llBorderChildSticker.setVisibility(View.INVISIBLE);
        llSizeChildSticker.setVisibility(View.INVISIBLE);
        llFlipChildSticker.setVisibility(View.INVISIBLE);
        llToolsChildSticker.setVisibility(View.INVISIBLE);
    }

    /**
     * With the text panel visible the back button shows only while one of its ten sub menus is
     * visible; with the sticker panel visible, only while one of its three is. If neither panel is
     * visible the button is left as it is.
     */
    private void updateBackButtonVisibility() {
        if (isVisible(llSubText)) {
            if (!isVisible(llGradientSubText) && !isVisible(llPaletteSubColorText) && !isVisible(llColorSubColorText)
                    && !isVisible(llColorWordSubText) && !isVisible(llGradientSubBackground)
                    && !isVisible(llColorSubBackgroundText) && !isVisible(llOpacitySubBackground)
                    && !isVisible(llBorderSubBackground) && !isVisible(llPaddingSubBackground)
                    && !isVisible(llRoundSubBackground)) {
                btnBackSubMenu.setVisibility(View.INVISIBLE);
                return;
            }
        } else {
            if (!isVisible(llSubSticker)) {
                return;
            }
            if (!isVisible(llGradientSubSticker) && !isVisible(llColorSubSticker) && !isVisible(llHueSubSticker)) {
                btnBackSubMenu.setVisibility(View.INVISIBLE);
                return;
            }
        }
        btnBackSubMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every text child panel and the back button; the caller then shows the one it wants.
     */
    private void hideTextChildMenus() {
        llControlsChildText.setVisibility(View.INVISIBLE);
        llFontChildText.setVisibility(View.INVISIBLE);
        llColorChildText.setVisibility(View.INVISIBLE);
        llSpaceChildText.setVisibility(View.INVISIBLE);
        llShadowChildText.setVisibility(View.INVISIBLE);
        llOpacity.setVisibility(View.INVISIBLE);
        llBorder.setVisibility(View.INVISIBLE);
        llBackgroundChildText.setVisibility(View.INVISIBLE);
        llCurveChildText.setVisibility(View.INVISIBLE);
        llSizeChildText.setVisibility(View.INVISIBLE);
        btnBackSubMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Same capture-then-align pattern, centering horizontally.
     */
    private void onCenterHorAlignStickerClick(View view) {
        captureStickerStateAsync(() -> alignStickerCenterHorizontalOnUi());
    }

    /**
     * Stops the background strip from scrolling while the opacity sub menu is open;
     * hideBackgroundSubMenus re-enables it.
     */
    private void onOpacityBackgroundClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Opacity", new Bundle());
        ((TPScrollView) llBackgroundChildText).setCanScroll(false);
        showSubMenu(llOpacitySubBackground);
    }

    /**
     * Opens the size and rotation panel after the usual reset of every text menu.
     */
    private void onSizeMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_size", new Bundle());
        resetTextMenus();
        llSizeMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llSizeChildText.setVisibility(View.VISIBLE);
    }

    /**
     * Each slider writes only on user drags, so the animated refresh in animateSeekBar never feeds
     * back into the style. The bounds must match the refresh methods: 0–90 for angle and radius,
     * 20–255 for opacities, 1–8 for border size and 0–60 for padding.
     */
    private void bindBackgroundSeekBars() {
        sbAngleGradientBackground.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.backgroundGradientAngle = DensityUtil.progressToValue(progress, 0.0f, 90.0f);
                    refreshTextView();
                }
            }
        });
        sbOpacityBackground.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.backgroundOpacity = (int) DensityUtil.progressToValue(progress, 20.0f, 255.0f);
                    refreshTextView();
                }
            }
        });
        sbSizeBorderBackground.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.backgroundBorderSize = DensityUtil.progressToValue(progress, 1.0f, 8.0f);
                    refreshTextView();
                }
            }
        });
        sbOpacityBorderBackground.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.backgroundBorderOpacity = (int) DensityUtil.progressToValue(progress, 20.0f, 255.0f);
                    refreshTextView();
                }
            }
        });
        sbPaddingXBackground.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.backgroundPaddingX = (int) DensityUtil.progressToValue(progress, 0.0f, 60.0f);
                    refreshTextView();
                }
            }
        });
        sbPaddingYBackground.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.backgroundPaddingY = (int) DensityUtil.progressToValue(progress, 0.0f, 60.0f);
                    refreshTextView();
                }
            }
        });
        sbRoundBackground.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.backgroundRadius = DensityUtil.progressToValue(progress, 0.0f, 90.0f);
                    refreshTextView();
                }
            }
        });
    }

    /**
     * The warning shows whenever the text has a background image, the same way updateCurveWarning
     * handles the curve.
     */
    private void updateBackgroundWarning() {
        if (textView != null) {
            if (textView.style.backgroundImage != null) {
                tvWarningBackground.setVisibility(View.VISIBLE);
            } else {
                tvWarningBackground.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Slides the sub menu 200 dp down over 200 ms and only then sets it GONE, so it stays drawn
     * while it moves out.
     */
    private void hideSubMenu(View view) {
        int offset = DensityUtil.dpToPx(requireContext(), 200.0f);
        btnBackSubMenu.setVisibility(View.INVISIBLE);
        view.animate().translationY(0).setDuration(0).start();
        view.animate().translationY(offset).setDuration(200).start();
        uiHandler.postDelayed(() -> view.setVisibility(View.GONE), 200);
    }

    /**
     * Border width uses bounds 2 to 15, the same pair refreshBorderControls passes to
     * valueToProgress.
     */
    private void bindBorderSeekBar() {
        sbSizeBorderText.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.borderSize = DensityUtil.progressToValue(progress, 2.0f, 15.0f);
                    refreshTextView();
                }
            }
        });
    }

    /**
     * For each layer builds inverse(savedMatrix) followed by the new canvas matrix, the change
     * between the old and new canvas placement, and appends it to the layer's own canvas matrix.
     * E.g. a canvas that shrank from scale 1.0 to 0.8 at the same origin scales each layer by 0.8
     * about that origin. Children that are neither stickers nor text are skipped.
     */
    private void repositionLayers() {
        for (int i = 0; i < canvasGroup.getChildCount(); i++) {
            View child = canvasGroup.getChildAt(i);
            if (child instanceof StickerView) {
                Matrix matrix = new Matrix();
                savedMatrix.invert(matrix);
                matrix.postConcat(pipView2.getCanvasMatrix());
                StickerView sticker = (StickerView) child;
                sticker.getCanvasMatrix().postConcat(matrix);
                // The layer's center point is reset to the canvas's new center after the remap.
                sticker.setCenterPoint(pipView2.getCenterPoint());
            } else {
                if (!(child instanceof TextEditView)) {
                    continue;
                }
                ((CurvedTextView) child).needsUpdate = true;
                Matrix matrix = new Matrix();
                savedMatrix.invert(matrix);
                matrix.postConcat(pipView2.getCanvasMatrix());
                TextEditView text = (TextEditView) child;
                text.getCanvasMatrix().postConcat(matrix);
                text.setCenterPoint(pipView2.getCenterPoint());
            }
            // Each processed child is redrawn right away.
            child.invalidate();
        }
    }

    /**
     * Syncs the border slider and swatch row to the style; the swatch row also scrolls to the
     * stored position.
     */
    private void refreshBorderControls() {
        if (textView != null) {
            animateSeekBar(sbSizeBorderText, (int) DensityUtil.valueToProgress(textView.style.borderSize, 2.0f, 15.0f));
            borderColorAdapter.select(textView.style.borderPosition);
            reColorBorder.scrollToPosition(textView.style.borderPosition);
        }
    }

    /**
     * Re-enables scrolling of the background strip that the opacity, border, padding and round
     * handlers turned off, then hides any open background sub menu.
     */
    private void hideBackgroundSubMenus() {
        ((TPScrollView) llBackgroundChildText).setCanScroll(true);
        hideSubMenuIfVisible(llColorSubBackgroundText);
        hideSubMenuIfVisible(llGradientSubBackground);
        hideSubMenuIfVisible(llOpacitySubBackground);
        hideSubMenuIfVisible(llBorderSubBackground);
        hideSubMenuIfVisible(llPaddingSubBackground);
        hideSubMenuIfVisible(llRoundSubBackground);
    }

    /**
     * Centers the sticker vertically; e.g. canvas top 0 and height 1200, sticker top 50 and height
     * 400 give 0 - 50 + 800 / 2 = 350, so the sticker spans 400 to 800.
     */
    private void alignStickerCenterVertical() {
        RectF frameRect = pipView2.getRawRect();
        RectF stickerRect = stickerView.getRawRect();
        float deltaY = frameRect.top - stickerRect.top + (frameRect.height() - stickerRect.height()) / 2;
        stickerView.translateY((int) deltaY);
        pushStickerTransformHistoryAsync();
    }

    private void onGradientBackgroundClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Gradient", new Bundle());
        showSubMenu(llGradientSubBackground);
    }

    private void onCurveMenuTextClick(View view) {
        analytics.logEvent("scr_create_logo_text_click_curve", new Bundle());
        resetTextMenus();
        llCurveMenuText.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llCurveChildText.setVisibility(View.VISIBLE);
    }

    /**
     * The slider's bounds come from the sticker's own minBorderSize and maxBorderSize, and
     * refreshStickerBorderControls maps dotSize back with the same pair.
     */
    private void bindStickerBorderSeekBar() {
        sbSizeBorderSticker.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    StickerView sticker = stickerView;
                    float size = DensityUtil.progressToValue(progress, sticker.minBorderSize, sticker.maxBorderSize);
                    stickerView.setSizeBorder(size);
                }
            }
        });
    }

    // Entry type 1 restores a sticker transform, type 2 undoes or redoes a sticker copy and
    // type 3 restores a text transform; action 1 uses the old value, action 2 the new one.
    private void applyHistoryEntry(LayerData entry) {
        // The nested checks route kinds 1, 2 and 3; any other kind returns without change.
        int type = entry.kind;
        String value = "";
        int i = 0;
        TransformHandleView layer;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    return;
                }
                int action = entry.value;
                if (action == 1) {
                    value = (String) entry.getFirst();
                } else if (action == 2) {
                    value = (String) entry.getSecond();
                }
                // A kind 3 value is a single matrix string as written by pushTextTransformHistory
                // and captureTextState.
                Matrix matrix = MatrixUtils.parseMatrix(value);
                for (; i < canvasGroup.getChildCount(); i++) {
                    // Every child is cast to TransformHandleView, so canvasGroup must hold only
                    // layer views.
                    layer = (TransformHandleView) canvasGroup.getChildAt(i);
                    if (layer.id == entry.id) {
                        if (layer instanceof TextEditView) {
                            // Appending the current canvas matrix turns the stored relative matrix
                            // back into screen space; a non-text layer with the same id is left
                            // untouched.
                            Matrix canvasMatrix = new Matrix();
                            canvasMatrix.postConcat(pipView2.getCanvasMatrix());
                            matrix.postConcat(canvasMatrix);
                            ((TextEditView) layer).setCanvasMatrix(matrix);
                            layer.postInvalidate();
                        }
                        return;
                    }
                }
                return;
            }
            // Kind 2 handles copies: action 1 removes the copy, action 2 makes it again.
            int action = entry.value;
            if (action == 1) {
                for (; i < canvasGroup.getChildCount(); i++) {
                    TransformHandleView copy = (TransformHandleView) canvasGroup.getChildAt(i);
                    if (copy.id == entry.id) {
                        // Removal is posted to the UI thread because it changes the view tree.
                        activity.runOnUiThread(() -> removeLayerFromHistory(copy));
                        return;
                    }
                }
                return;
            }
            if (action == 2) {
                // LayerData parses both values of a kind 2 entry into Longs, so the id string
                // stored by pushStickerCopyHistory arrives here as a Long.
                long originalId = (Long) entry.getFirst();
                // The search is for the sticker that was copied, named by the first value, not for
                // entry.id.
                for (; i < canvasGroup.getChildCount(); i++) {
                    TransformHandleView original = (TransformHandleView) canvasGroup.getChildAt(i);
                    if (original.id == originalId) {
                        activity.runOnUiThread(() -> duplicateStickerFromHistory(original, entry));
                        return;
                    }
                }
                return;
            }
            return;
        }
        // Kind 1 restores a sticker transform: action 1 takes the old value, action 2 the new one.
        int action = entry.value;
        if (action == 1) {
            value = (String) entry.getFirst();
        } else if (action == 2) {
            value = (String) entry.getSecond();
        }
        // A kind 1 value has three lines: the relative matrix, defaultScale and rotationDegrees,
        // in the layout built by pushStickerTransformHistory and captureStickerState.
        Matrix matrix = MatrixUtils.parseMatrix(value.split("\n")[0]);
        float scale = Float.parseFloat(value.split("\n")[1]);
        float rotation = Float.parseFloat(value.split("\n")[2]);
        // Scans children until the id matches; a matching layer that is not a sticker ends the
        // method without change.
        while (true) {
            if (i >= canvasGroup.getChildCount()) {
                return;
            }
            layer = (TransformHandleView) canvasGroup.getChildAt(i);
            if (layer.id == entry.id) {
                if (layer instanceof StickerView) {
                    StickerView sticker = (StickerView) layer;
                    sticker.setCanvasMatrix(matrix);
                    sticker.setMatrixOffRoot(pipView2.getCanvasMatrix());
                    sticker.defaultScale = scale;
                    sticker.rotationDegrees = rotation;
                    break;
                }
                return;
            }
            i++;
        }
        // Reached only after the sticker branch breaks out of the loop; postInvalidate can be
        // called from any thread.
        layer.postInvalidate();
    }

    /**
     * Syncs border opacity (20–255) and border size (1–8) with the same bounds as
     * bindBackgroundSeekBars, then selects and scrolls to the border swatch.
     */
    private void refreshBackgroundBorderControls() {
        if (textView != null) {
            animateSeekBar(sbOpacityBorderBackground, (int) DensityUtil.valueToProgress(textView.style.backgroundBorderOpacity, 20.0f, 255.0f));
            animateSeekBar(sbSizeBorderBackground, (int) DensityUtil.valueToProgress(textView.style.backgroundBorderSize, 1.0f, 8.0f));
            backgroundBorderColorAdapter.select(textView.style.backgroundBorderColorPosition);
            reColorBorderBackground.scrollToPosition(textView.style.backgroundBorderColorPosition);
        }
    }

    /**
     * Hides whichever of the three sticker color sub menus is open.
     */
    private void hideStickerSubMenus() {
        hideSubMenuIfVisible(llGradientSubSticker);
        hideSubMenuIfVisible(llColorSubSticker);
        hideSubMenuIfVisible(llHueSubSticker);
    }

    /**
     * The text gradient angle uses bounds 0 to 90 and ignores drags while no text layer is
     * selected.
     */
    private void bindTextGradientSeekBar() {
        sbAngleGradientText.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    if (textView != null) {
                        textView.style.textGradientAngle = DensityUtil.progressToValue(progress, 0.0f, 90.0f);
                        refreshTextView();
                    }
                }
            }
        });
    }

    /**
     * Maps the sticker's dotSize into the slider through the sticker's own border bounds and
     * reselects the swatch index kept in initHeight.
     */
    private void refreshStickerBorderControls() {
        StickerView sticker = stickerView;
        if (sticker != null) {
            animateSeekBar(sbSizeBorderSticker, (int) DensityUtil.valueToProgress(sticker.dotSize, sticker.minBorderSize, sticker.maxBorderSize));
            stickerBorderColorAdapter.select(stickerView.initHeight);
            reColorBorderSticker.scrollToPosition(stickerView.initHeight);
        }
    }

    /**
     * Hides whichever of the four text color sub menus is open.
     */
    private void hideTextColorSubMenus() {
        hideSubMenuIfVisible(llGradientSubText);
        hideSubMenuIfVisible(llColorSubColorText);
        hideSubMenuIfVisible(llPaletteSubColorText);
        hideSubMenuIfVisible(llColorWordSubText);
    }

    private void alignStickerCenterVerticalOnUi() {
        activity.runOnUiThread(() -> alignStickerCenterVertical());
    }

    private void onBorderBackgroundClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Border", new Bundle());
        ((TPScrollView) llBackgroundChildText).setCanScroll(false);
        showSubMenu(llBorderSubBackground);
    }

    /**
     * The eraser button opens the eraser screen with the selected sticker's bitmap.
     */
    private void onEraserClick(View view) {
        openEraser();
    }

    /**
     * Opacity uses 20–255, gradient angle 0–90 and hue 0–180, the bounds the sticker refresh
     * methods use; every handler ignores input while no sticker is selected.
     */
    private void bindStickerSeekBars() {
        sbOpacityDecoration.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser && hasSticker()) {
                    stickerView.setBitmapAlpha((int) DensityUtil.progressToValue(progress, 20.0f, 255.0f));
                }
            }
        });
        sbAngleGradientDecoration.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser && hasSticker()) {
                    stickerView.gradientAngle = DensityUtil.progressToValue(progress, 0.0f, 90.0f);
                    stickerView.invalidate();
                }
            }
        });
        sbHue.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser && hasSticker()) {
                    stickerView.setHue((int) DensityUtil.progressToValue(progress, 0.0f, 180.0f));
                }
            }
        });
    }

    /**
     * Selects the stored text color position in the grid and scrolls to it.
     */
    private void refreshTextColorControls() {
        if (textView != null) {
            textColorAdapter.select(textView.style.colorPosition);
            reColorText.scrollToPosition(textView.style.colorPosition);
        }
    }

    /**
     * Text opacity uses bounds 20 to 255, matching refreshTextOpacityControls.
     */
    private void bindTextOpacitySeekBar() {
        sbOpacityText.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.textOpacity = (int) DensityUtil.progressToValue(progress, 20.0f, 255.0f);
                    refreshTextView();
                }
            }
        });
    }

    private void refreshBackgroundColorControls() {
        if (textView != null) {
            backgroundColorAdapter.select(textView.style.backgroundColorPosition);
            reColorBackground.scrollToPosition(textView.style.backgroundColorPosition);
        }
    }

    /**
     * Reverses showStickerPanel: the panel slides down by its height and the canvas grows from
     * canvasHeight minus the offset back to canvasHeight; does nothing unless stickerPanelShown is
     * set.
     */
    private void hideStickerPanel() {
        stickerPanelHeight = llSubSticker.getHeight();
        if (stickerPanelShown && activity != null) {
            stickerPanelShown = false;
            llSubSticker.animate().translationY(0).setDuration(0).start();
            llSubSticker.animate().translationY(stickerPanelHeight).setDuration(200).start();
            int offset = (int) (textPanelHeight - DensityUtil.dpToPx(activity, 60.0f));
            int height = canvasHeight;
            animateCanvas(height - offset, height);
        }
    }

    private void onCenterVerAlignStickerClick(View view) {
        captureStickerStateAsync(() -> alignStickerCenterVerticalOnUi());
    }

    /**
     * Scrolls the background strip horizontally by its own width; onPaddingBackgroundClick posts
     * it 200 ms after opening the sub menu.
     */
    private void scrollBackgroundMenuForPadding() {
        View menu = llBackgroundChildText;
        menu.scrollTo(menu.getWidth(), 0);
    }

    /**
     * Each curve change sets needsPathUpdate so the curved path is rebuilt before the layout
     * refresh.
     */
    private void bindCurveSeekBar() {
        sbCurve.setOnSeekBarChangeListener(new StartPointSeekBar.PointListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                if (textView != null) {
                    textView.style.curve = (int) value;
                    textView.needsPathUpdate = true;
                    refreshTextView();
                }
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
            }
        });
        imvNoneCurve.setOnClickListener(this::onNoneCurveClick);
    }

    private void refreshStickerColorControls() {
        if (stickerView != null) {
            stickerColorAdapter.select(stickerView.gradientIndex);
            reColorDecoration.scrollToPosition(stickerView.gradientIndex);
        }
    }

    /**
     * Reverses showTextPanel with the same offset; does nothing unless textPanelShown is set.
     */
    private void hideTextPanel() {
        textPanelHeight = llSubText.getHeight();
        if (textPanelShown && activity != null) {
            textPanelShown = false;
            llSubText.animate().translationY(0).setDuration(0).start();
            llSubText.animate().translationY(textPanelHeight).setDuration(200).start();
            int offset = (int) (textPanelHeight - DensityUtil.dpToPx(activity, 60.0f));
            int height = canvasHeight;
            animateCanvas(height - offset, height);
        }
    }

    /**
     * Animates the curve bar to 0 and clears the curve on the style, rebuilding the path.
     */
    private void onNoneCurveClick(View view) {
        animatePointSeekBar(sbCurve, 0);
        if (textView != null) {
            textView.style.curve = 0;
            textView.needsPathUpdate = true;
            refreshTextView();
        }
    }

    /**
     * The blur bar passes bounds 100 and 70 in that order, and refreshShadowControls uses the same
     * order, so bar and value stay paired. The offset bars deliver values already in the -20 to 20
     * range set in bindViews.
     */
    private void bindShadowSeekBars() {
        sbBlurShadowText.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.shadowBlur = (int) DensityUtil.progressToValue(progress, 100.0f, 70.0f);
                    refreshTextView();
                }
            }
        });
        sbOffsetXShadowText.setOnSeekBarChangeListener(new StartPointSeekBar.PointListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                textView.style.shadowOffsetX = (int) value;
                refreshTextView();
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
            }
        });
        sbOffsetYShadowText.setOnSeekBarChangeListener(new StartPointSeekBar.PointListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, long value) {
                textView.style.shadowOffsetY = (int) value;
                refreshTextView();
            }

            @Override
            public void onStartTracking(StartPointSeekBar bar) {
            }

            @Override
            public void onStopTracking(StartPointSeekBar bar) {
            }
        });
    }

    /**
     * Any exception, including one from a missing text layer, is swallowed and the grid keeps its
     * previous contents; colors are pushed only when the style has some.
     */
    private void refreshLetterControls() {
        try {
            letterAdapter.setText(textView.style.text);
            if (textView.style.getColorWords() != null) {
                letterAdapter.setColors(textView.style.getColorWords());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Must run before any setup or bind method. Several seek bars are assigned and tinted in one
     * expression, and the two shadow offset bars get a -20 to 20 range.
     */
    private void bindViews(View view) {
        llSub = view.findViewById(R.id.llSub);
        btnBackSubMenu = view.findViewById(R.id.btnBackSubMenu);
        llSubText = view.findViewById(R.id.llSubText);
        llControlMenuText = view.findViewById(R.id.llControlMenuText);
        llFontMenuText = view.findViewById(R.id.llFontMenuText);
        llColorMenuText = view.findViewById(R.id.llColorMenuText);
        llShadowMenuText = view.findViewById(R.id.llShadowMenuText);
        llBorderMenuText = view.findViewById(R.id.llBorderMenuText);
        llOpacityMenuText = view.findViewById(R.id.llOpacityMenuText);
        llBackgroundMenuText = view.findViewById(R.id.llBackgroundMenuText);
        llSpaceMenuText = view.findViewById(R.id.llSpaceMenuText);
        llSizeMenuText = view.findViewById(R.id.llSizeMenuText);
        llCurveMenuText = view.findViewById(R.id.llCurveMenuText);
        llControlsChildText = view.findViewById(R.id.llControlsChildText);
        llFontChildText = view.findViewById(R.id.llFontChildText);
        llColorChildText = view.findViewById(R.id.llColorChildText);
        llSpaceChildText = view.findViewById(R.id.llSpaceChildText);
        llOpacity = view.findViewById(R.id.llOpacity);
        llShadowChildText = view.findViewById(R.id.llShadowChildText);
        llBorder = view.findViewById(R.id.llBorder);
        llBackgroundChildText = view.findViewById(R.id.llBackgroundChildText);
        llSizeChildText = view.findViewById(R.id.llSizeChildText);
        llCurveChildText = view.findViewById(R.id.llCurveChildText);
        btnLeftText = view.findViewById(R.id.btnLeftText);
        btnTopText = view.findViewById(R.id.btnTopText);
        btnRightText = view.findViewById(R.id.btnRightText);
        btnDownText = view.findViewById(R.id.btnDownText);
        llEditText = view.findViewById(R.id.llEditText);
        llCopyText = view.findViewById(R.id.llCopyText);
        llDeleteText = view.findViewById(R.id.llDeleteText);
        btnAlignLeft = view.findViewById(R.id.btnAlignLeft);
        btnAlignCenter = view.findViewById(R.id.btnAlignCenter);
        btnAlignRight = view.findViewById(R.id.btnAlignRight);
        btnUpper = view.findViewById(R.id.btnUpper);
        btnBold = view.findViewById(R.id.btnBold);
        btnUnder = view.findViewById(R.id.btnUnder);
        btnItalic = view.findViewById(R.id.btnItalic);
        reFont = view.findViewById(R.id.reFont);
        llGradientTextColor = view.findViewById(R.id.llGradientTextColor);
        llPaletteTextColor = view.findViewById(R.id.llPaletteTextColor);
        llColorTextColor = view.findViewById(R.id.llColorTextColor);
        llTextColorText = view.findViewById(R.id.llTextColorText);
        llImageTextColor = view.findViewById(R.id.llImageTextColor);
        llGradientSubText = view.findViewById(R.id.llGradientSubText);
        llPaletteSubColorText = view.findViewById(R.id.llPaletteSubColorText);
        llColorSubColorText = view.findViewById(R.id.llColorSubColorText);
        llColorWordSubText = view.findViewById(R.id.llColorWordSubText);
        reGradientColorText = view.findViewById(R.id.reGradientColorText);
        tintSeekBar(sbAngleGradientText = view.findViewById(R.id.sbAngleGradientText));
        rePalette = view.findViewById(R.id.rePalette);
        reColorText = view.findViewById(R.id.reColorText);
        reColorTextWord = view.findViewById(R.id.reColorTextWord);
        reLetterText = view.findViewById(R.id.reLetterText);
        tintSeekBar(sbSpacing = view.findViewById(R.id.sbSpacing));
        tintSeekBar(sbLineHeight = view.findViewById(R.id.sbLineHeight));
        tintSeekBar(sbOpacityText = view.findViewById(R.id.sbOpacityText));
        tintSeekBar(sbBlurShadowText = view.findViewById(R.id.sbBlurShadowText));
        reColorShadow = view.findViewById(R.id.reColorShadow);
        sbOffsetXShadowText = view.findViewById(R.id.sbOffsetXShadowText);
        sbOffsetXShadowText.setRange(-20.0, 20.0);
        sbOffsetYShadowText = view.findViewById(R.id.sbOffsetYShadowText);
        sbOffsetYShadowText.setRange(-20.0, 20.0);
        reColorBorder = view.findViewById(R.id.reColorBorder);
        tintSeekBar(sbSizeBorderText = view.findViewById(R.id.sbSizeBorderText));
        llColorBackground = view.findViewById(R.id.llColorBackground);
        llOpacityBackground = view.findViewById(R.id.llOpacityBackground);
        llGradientBackground = view.findViewById(R.id.llGradientBackground);
        llBorderBackground = view.findViewById(R.id.llBorderBackground);
        llPaddingBackground = view.findViewById(R.id.llPaddingBackground);
        llRoundBackground = view.findViewById(R.id.llRoundBackground);
        llImageBackground = view.findViewById(R.id.llImageBackground);
        llColorSubBackgroundText = view.findViewById(R.id.llColorSubBackgroundText);
        llGradientSubBackground = view.findViewById(R.id.llGradientSubBackground);
        llOpacitySubBackground = view.findViewById(R.id.llOpacitySubBackground);
        llBorderSubBackground = view.findViewById(R.id.llBorderSubBackground);
        llPaddingSubBackground = view.findViewById(R.id.llPaddingSubBackground);
        llRoundSubBackground = view.findViewById(R.id.llRoundSubBackground);
        tvWarningBackground = view.findViewById(R.id.tvWaringBackground);
        reColorBackground = view.findViewById(R.id.reColorBackground);
        reGradientBackground = view.findViewById(R.id.reGradientBackground);
        tintSeekBar(sbAngleGradientBackground = view.findViewById(R.id.sbAngleGradientBackground));
        tintSeekBar(sbOpacityBackground = view.findViewById(R.id.sbOpacityBackground));
        reColorBorderBackground = view.findViewById(R.id.reColorBorderBackground);
        tintSeekBar(sbSizeBorderBackground = view.findViewById(R.id.sbSizeBorderBackground));
        tintSeekBar(sbOpacityBorderBackground = view.findViewById(R.id.sbOpacityBorderBackground));
        tintSeekBar(sbPaddingXBackground = view.findViewById(R.id.sbPaddingXBackground));
        tintSeekBar(sbPaddingYBackground = view.findViewById(R.id.sbPaddingYBackground));
        tintSeekBar(sbRoundBackground = view.findViewById(R.id.sbRoundBackground));
        edTextSize = view.findViewById(R.id.edTextSize);
        scrollSize = view.findViewById(R.id.scrollSize);
        edTextRotate = view.findViewById(R.id.edTextRotate);
        scrollRotate = view.findViewById(R.id.scrollRotate);
        sbCurve = view.findViewById(R.id.sbCurve);
        imvNoneCurve = view.findViewById(R.id.imvNoneCurve);
        tvWarningText = view.findViewById(R.id.tvWaringText);
        llSubSticker = view.findViewById(R.id.llSubSticker);
        llControlsMenuSticker = view.findViewById(R.id.llControlsMenuSticker);
        llColorMenuSticker = view.findViewById(R.id.llColorMenuSticker);
        llOpacityMenuSticker = view.findViewById(R.id.llOpacityMenuSticker);
        llBorderMenuSticker = view.findViewById(R.id.llBorderMenuSticker);
        llSizeMenuSticker = view.findViewById(R.id.llSizeMenuSticker);
        llFlipMenuSticker = view.findViewById(R.id.llFlipMenuSticker);
        llToolMenuSticker = view.findViewById(R.id.llToolMenuSticker);
        llControlsChildSticker = view.findViewById(R.id.llControlsChildSticker);
        llColorChildSticker = view.findViewById(R.id.llColorChildSticker);
        llBorderChildSticker = view.findViewById(R.id.llBorderChildSticker);
        llOpacityChildSticker = view.findViewById(R.id.llOpacityChildSticker);
        llSizeChildSticker = view.findViewById(R.id.llSizeChildSticker);
        llFlipChildSticker = view.findViewById(R.id.llFlipChildSticker);
        llToolsChildSticker = view.findViewById(R.id.llToolsChildSticker);
        btnLeftSticker = view.findViewById(R.id.btnLeftSticker);
        btnRightSticker = view.findViewById(R.id.btnRightSticker);
        btnTopSticker = view.findViewById(R.id.btnTopSticker);
        btnDownSticker = view.findViewById(R.id.btnDownSticker);
        topAlignSticker = view.findViewById(R.id.topAlignSticker);
        centerVerAlignSticker = view.findViewById(R.id.centerVerAlignSticker);
        bottomAlignSticker = view.findViewById(R.id.bottomAlignSticker);
        rightAlignSticker = view.findViewById(R.id.rightAlignSticker);
        centerHorAlignSticker = view.findViewById(R.id.centerHorAlignSticker);
        leftAlignSticker = view.findViewById(R.id.leftAlignSticker);
        llDeleteSticker = view.findViewById(R.id.llDeleteSticker);
        llCopySticker = view.findViewById(R.id.llCopySticker);
        llGradientColorSticker = view.findViewById(R.id.llGradientColorSticker);
        llColorColorSticker = view.findViewById(R.id.llColorColorSticker);
        llHueColorSticker = view.findViewById(R.id.llHueColorSticker);
        llGradientSubSticker = view.findViewById(R.id.llGradientSubSticker);
        llColorSubSticker = view.findViewById(R.id.llColorSubSticker);
        llHueSubSticker = view.findViewById(R.id.llHueSubSticker);
        tintSeekBar(sbAngleGradientDecoration = view.findViewById(R.id.sbAngleGradientDecoration));
        reGradientColorDecoration = view.findViewById(R.id.reGradientColorDecoration);
        reColorDecoration = view.findViewById(R.id.reColorDecoration);
        tintSeekBar(sbHue = view.findViewById(R.id.sbHue));
        tintSeekBar(sbOpacityDecoration = view.findViewById(R.id.sbOpacityDecoration));
        reColorBorderSticker = view.findViewById(R.id.reColorBorderSticker);
        tintSeekBar(sbSizeBorderSticker = view.findViewById(R.id.sbSizeBorderSticker));
        edStickerSize = view.findViewById(R.id.edSticerSize);
        edStickerRotate = view.findViewById(R.id.edStickerRotate);
        scrollStickerSize = view.findViewById(R.id.scrollStickerSize);
        scrollStickerRotate = view.findViewById(R.id.scrollStickerRotate);
        llFlipVertical = view.findViewById(R.id.llFlipVertical);
        llFlipHorizontal = view.findViewById(R.id.llFlipHorizontal);
        llEraserSticker = view.findViewById(R.id.llEraserSticker);
    }

    /**
     * Deleting asks for confirmation first; the layer is removed only from the dialog's OK button.
     */
    private void onDeleteStickerClick(View view) {
        confirmRemoveLayer(stickerView);
    }

    /**
     * The strip stops scrolling, and the scroll toward the padding item is posted 200 ms later,
     * matching the sub menu's slide-in.
     */
    private void onPaddingBackgroundClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Padding", new Bundle());
        ((TPScrollView) llBackgroundChildText).setCanScroll(false);
        uiHandler.postDelayed(() -> scrollBackgroundMenuForPadding(), 200);
        showSubMenu(llPaddingSubBackground);
    }

    /**
     * Each wheel event steps the sticker by one scale or rotation increment, direction taken from
     * the sign of delta, and writes the result into the text box; typing a number applies it
     * directly. Setting a box's text also fires its TextWatcher, which applies the same value
     * again.
     */
    private void bindStickerSizeRotateControls() {
        scrollStickerSize.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onScroll(float delta, float totalDistance) {
                StickerView sticker = stickerView;
                if (sticker != null) {
                    if (delta > 0) {
                        sticker.scaleUp();
                    } else {
                        sticker.scaleDown();
                    }
                    edStickerSize.setText("" + stickerView.getSize());
                }
            }

            @Override
            public void onScrollEnd() {
            }
        });
        scrollStickerRotate.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onScroll(float delta, float totalDistance) {
                StickerView sticker = stickerView;
                if (sticker != null) {
                    if (delta > 0) {
                        sticker.rotateClockwise();
                    } else {
                        sticker.rotateCounterClockwise();
                    }
                    edStickerRotate.setText("" + stickerView.getRotate());
                }
            }

            @Override
            public void onScrollEnd() {
            }
        });
        edStickerSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (stickerView != null) {
                    try {
                        float size = Float.parseFloat(edStickerSize.getText().toString());
                        // Zero, negative or unparsable sizes are ignored.
                        if (size > 0) {
                            stickerView.setSize(size);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        edStickerRotate.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (stickerView != null) {
                    try {
                        // Rotation must parse as an integer; a value such as 12.5 throws and is
                        // ignored.
                        int rotate = Integer.parseInt(edStickerRotate.getText().toString());
                        stickerView.setRotate(rotate);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Animates the curve bar to the style's stored curve.
     */
    private void refreshCurveControls() {
        if (textView != null) {
            animatePointSeekBar(sbCurve, textView.style.curve);
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Back closes every open sub menu of both panels, whichever panel is showing.
     */
    private void onBackSubMenuClick(View view) {
        hideTextColorSubMenus();
        hideBackgroundSubMenus();
        hideStickerSubMenus();
    }

    /**
     * Letter spacing uses bounds -0.2 to 0.6 and line height -20 to 100, the pairs
     * refreshSpacingControls uses.
     */
    private void bindSpacingSeekBars() {
        sbSpacing.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.letterSpacing = DensityUtil.progressToValue(progress, -0.2f, 0.6f);
                    refreshTextView();
                }
            }
        });
        sbLineHeight.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    textView.style.lineHeight = DensityUtil.progressToValue(progress, -20.0f, 100.0f);
                    refreshTextView();
                }
            }
        });
    }

    /**
     * Scrolls the font grid to the style's position and marks it selected.
     */
    private void refreshFontControls() {
        if (textView != null) {
            int index = textView.style.fontPosition;
            reFont.scrollToPosition(index);
            fontAdapter.setSelected(index);
        }
    }

    /**
     * Runs on the UI thread via selectFontByName's post; it stores, marks and scrolls to the
     * position, then re-lays out the text.
     */
    private void selectFontAt(int index) {
        textView.style.fontPosition = index;
        fontAdapter.setSelected(index);
        reFont.scrollToPosition(index);
        refreshTextView();
    }

    /**
     * The host's DoneCallback lands here after the copy, and the copy history entry is pushed on a
     * new thread.
     */
    private void onStickerCopyDone() {
        pushStickerCopyHistoryAsync();
    }

    /**
     * Same scroll as the padding variant, used when the round sub menu opens.
     */
    private void scrollBackgroundMenuForRound() {
        View menu = llBackgroundChildText;
        menu.scrollTo(menu.getWidth(), 0);
    }

    /**
     * Same wheel and text box pattern as the sticker controls, applied to the selected text
     * through zoom, rotate and setSize or setRotate.
     */
    private void bindTextSizeRotateControls() {
        scrollSize.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onScroll(float delta, float totalDistance) {
                TextEditView text = textView;
                if (text != null) {
                    if (delta > 0) {
                        text.zoomIn();
                    } else {
                        text.zoomOut();
                    }
                    edTextSize.setText("" + textView.getTextSize());
                }
            }

            @Override
            public void onScrollEnd() {
            }
        });
        scrollRotate.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onScroll(float delta, float totalDistance) {
                TextEditView text = textView;
                if (text != null) {
                    if (delta > 0) {
                        text.rotateRight();
                    } else {
                        text.rotateLeft();
                    }
                    edTextRotate.setText("" + textView.getRotate());
                }
            }

            @Override
            public void onScrollEnd() {
            }
        });
        edTextSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (textView != null) {
                    try {
                        float size = Float.parseFloat(edTextSize.getText().toString());
                        if (size > 0) {
                            textView.setSize(size);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        edTextRotate.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (textView != null) {
                    try {
                        int rotate = Integer.parseInt(edTextRotate.getText().toString());
                        textView.setRotate(rotate);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Syncs the text gradient angle (0–90) and marks and scrolls to the stored gradient position.
     */
    private void refreshTextGradientControls() {
        if (textView != null) {
            animateSeekBar(sbAngleGradientText, (int) DensityUtil.valueToProgress(textView.style.textGradientAngle, 0.0f, 90.0f));
            textGradientAdapter.setSelected(textView.style.gradientPosition);
            reGradientColorText.scrollToPosition(textView.style.gradientPosition);
        }
    }

    /**
     * Records a kind 2 entry under the selected sticker's id with copiedStickerId as both values;
     * applyHistoryEntry removes the layer with entry.id on action 1 and recopies the layer named
     * by the saved id on action 2. Any exception drops the entry, and unlike the transform pushes
     * it does not refresh the undo and redo buttons.
     */
    private void pushStickerCopyHistory() {
        try {
            TransformHandleView sticker = stickerView;
            if (sticker != null) {
                long id = sticker.id;
                String value = copiedStickerId;
                LayerData entry = new LayerData(id, 2, value, value);
                AppInitializer.saveHistory(activity, entry);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Collects fonts from the app's files/fonts directory, skipping any file Typeface rejects,
     * then every file under assets/fonts. An IOException from listing assets is printed and the
     * fonts gathered so far are returned; without an activity the list is empty.
     */
    private List<FontItem> loadFonts() {
        List<FontItem> list = new ArrayList<>();
        if (activity != null) {
            try {
                File fontDir = new File(activity.getFilesDir().getAbsolutePath() + "/fonts");
                String[] files = fontDir.list();
                if (files != null) {
                    for (String name : files) {
                        try {
                            FontItem item = new FontItem();
                            item.typeface = Typeface.createFromFile(new File(fontDir, name));
                            item.downloaded = true;
                            item.name = name;
                            list.add(item);
                        } catch (Exception ignored) {
                        }
                    }
                }
                String[] assetFonts = activity.getAssets().list("fonts");
                if (assetFonts.length > 0) {
                    for (String name : assetFonts) {
                        FontItem item = new FontItem();
                        item.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + name);
                        item.name = name;
                        item.downloaded = true;
                        list.add(item);
                    }
                }
                return list;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Syncs the background gradient angle (0–90) and marks and scrolls to the stored background
     * gradient position.
     */
    private void refreshBackgroundGradientControls() {
        if (textView != null) {
            animateSeekBar(sbAngleGradientBackground, (int) DensityUtil.valueToProgress(textView.style.backgroundGradientAngle, 0.0f, 90.0f));
            backgroundGradientAdapter.setSelected(textView.style.backgroundGradientPosition);
            reGradientBackground.scrollToPosition(textView.style.backgroundGradientPosition);
        }
    }

    /**
     * Adds the imported font to the adapter and sets fontPosition to 2, the first index after the
     * shop and import tiles.
     */
    private void addImportedFont(Typeface typeface, String name) {
        fontAdapter.addFont(typeface, name);
        textView.style.fontPosition = 2;
        refreshTextView();
    }

    /**
     * Records the source sticker's id before asking the host to copy; the DoneCallback then pushes
     * the copy history entry.
     */
    private void onCopyStickerClick(View view) {
        copiedStickerId = "" + stickerView.id;
        textMenuListener.copySticker(() -> onStickerCopyDone());
    }

    /**
     * Same flow as padding: scrolling off, sub menu in, strip scrolled 200 ms later.
     */
    private void onRoundBackgroundClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Background_Round", new Bundle());
        ((TPScrollView) llBackgroundChildText).setCanScroll(false);
        uiHandler.postDelayed(() -> scrollBackgroundMenuForRound(), 200);
        showSubMenu(llRoundSubBackground);
    }

    private void bindBackButton() {
        btnBackSubMenu.setOnClickListener(this::onBackSubMenuClick);
    }

    /**
     * Marks and scrolls to the gradient position kept in hueMode and syncs the sticker's gradient
     * angle (0–90).
     */
    private void refreshStickerGradientControls() {
        if (stickerView != null) {
            stickerGradientAdapter.setSelected(stickerView.hueMode);
            reGradientColorDecoration.scrollToPosition(stickerView.hueMode);
            animateSeekBar(sbAngleGradientDecoration, (int) DensityUtil.valueToProgress(stickerView.gradientAngle, 0.0f, 90.0f));
        }
    }

    /**
     * Builds the new value exactly like captureStickerState builds the old one: the layer matrix
     * followed by the inverse canvas matrix. A layer on a canvas translated by (50, 80) is thus
     * stored without that offset and lands correctly when replayed after the canvas moves.
     */
    private void pushStickerTransformHistory() {
        try {
            TransformHandleView sticker = stickerView;
            if (sticker != null) {
                long id = sticker.id;
                Matrix inverse = new Matrix();
                pipView2.getCanvasMatrix().invert(inverse);
                Matrix relative = new Matrix(stickerView.matrix);
                relative.postConcat(inverse);
                // The three parts are joined with newlines; applyHistoryEntry splits on the same
                // character.
                String value = MatrixUtils.matrixToString(relative) + "\n" + stickerView.defaultScale + "\n" + stickerView.rotationDegrees;
                LayerData entry = new LayerData(id, 1, previousStickerState, value);
                AppInitializer.saveHistory(activity, entry);
                // The undo and redo buttons are refreshed on the UI thread once the entry is
                // saved.
                updateHistoryStateOnUi();
            }
        } catch (Exception ignored) {
        }
    }

    private void resetStickerMenus() {
        resetStickerMenuColors();
        hideStickerChildMenus();
        hideStickerSubMenus();
    }

    /**
     * Runs on applyFont's background thread. Searches from index 2, past the two tiles, by exact
     * name, and posts either selection of the match or insertion of a new font to uiHandler.
     */
    private void selectFontByName(String name, Typeface typeface) {
        for (int i = 2; i < fontAdapter.getFonts().size(); i++) {
            if (((FontItem) fontAdapter.getFonts().get(i)).name.equals(name)) {
                int index = i;
                uiHandler.post(() -> selectFontAt(index));
                return;
            }
        }
        uiHandler.post(() -> addImportedFont(typeface, name));
    }

    /**
     * Moves the sticker so its top edge meets the canvas's; e.g. canvas top 200 and sticker top
     * 350 give deltaY -150.
     */
    private void alignStickerTop() {
        RectF frameRect = pipView2.getRawRect();
        RectF stickerRect = stickerView.getRawRect();
        float deltaY = frameRect.top - stickerRect.top;
        stickerView.translateY((int) deltaY);
        pushStickerTransformHistoryAsync();
    }

    /**
     * The background image mode hands over to the activity's alternate background child fragment
     * when a text layer is selected.
     */
    private void onImageBackgroundClick(View view) {
        if (textView != null) {
            CreateActivity host = activity;
            if (host != null) {
                host.showBackgroundChildFragmentAlt();
            }
        }
    }

    /**
     * Full reset used by every text menu button: backgrounds, child panels and all sub menus of
     * both panels.
     */
    private void resetTextMenus() {
        resetTextMenuColors();
        hideTextChildMenus();
        hideTextColorSubMenus();
        hideBackgroundSubMenus();
        hideStickerSubMenus();
    }

    /**
     * Guard used by the sticker sliders before touching stickerView.
     */
    private boolean hasSticker() {
        return stickerView != null;
    }

    /**
     * Kind 3 counterpart of the sticker push: only the relative matrix is stored, with
     * previousTextState as the old value.
     */
    private void pushTextTransformHistory() {
        try {
            TransformHandleView text = textView;
            if (text != null) {
                long id = text.id;
                Matrix inverse = new Matrix();
                pipView2.getCanvasMatrix().invert(inverse);
                Matrix relative = new Matrix(textView.matrix);
                relative.postConcat(inverse);
                String value = MatrixUtils.matrixToString(relative);
                LayerData entry = new LayerData(id, 3, previousTextState, value);
                AppInitializer.saveHistory(activity, entry);
                updateHistoryStateOnUi();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes the selected sticker's bitmap to the activity's eraser; nothing happens without a
     * sticker.
     */
    private void openEraser() {
        StickerView sticker = stickerView;
        if (sticker != null) {
            activity.showEraser(sticker.getStickerBitmap());
        }
    }

    private void refreshTextOpacityControls() {
        if (textView != null) {
            animateSeekBar(sbOpacityText, (int) DensityUtil.valueToProgress(textView.style.textOpacity, 20.0f, 255.0f));
        }
    }

    /**
     * Each frame fits the snapshot bitmap into canvasWidth by the animated height and redraws
     * pipView, so only the small snapshot is redrawn while the height changes.
     */
    private void onCanvasAnimationUpdate(ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        Matrix matrix = MatrixUtils.fitBitmapMatrix(pipBitmap, canvasWidth, value);
        pipView.setCanvasMatrix(matrix);
        pipView.invalidate();
    }

    private void alignStickerTopOnUi() {
        activity.runOnUiThread(() -> alignStickerTop());
    }

    private void onGradientColorStickerClick(View view) {
        showSubMenu(llGradientSubSticker);
    }

    /**
     * Offers every file type; request code 2 is matched in onActivityResult and the extension is
     * checked later in importFontFile. Without a file browser a short toast is shown instead.
     */
    private void openFontFilePicker() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.chose_font)), 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, getString(R.string.explorer_not_install), Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshStickerHueControls() {
        if (stickerView != null) {
            animateSeekBar(sbHue, (int) DensityUtil.valueToProgress(stickerView.getHueValues(), 0.0f, 180.0f));
        }
    }

    /**
     * Stores the current sticker transform relative to the canvas as the old value and then runs
     * the callback; any exception, such as no selected sticker, skips both.
     */
    private void captureStickerState(SaveCallback callback) {
        try {
            Matrix inverse = new Matrix();
            pipView2.getCanvasMatrix().invert(inverse);
            Matrix relative = new Matrix(stickerView.matrix);
            relative.postConcat(inverse);
            previousStickerState = MatrixUtils.matrixToString(relative) + "\n" + stickerView.defaultScale + "\n" + stickerView.rotationDegrees;
            if (callback != null) {
                callback.onSave();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the activity's font screen with the current text; nothing happens without a text
     * layer.
     */
    private void openFontShop() {
        if (textView != null) {
            CreateActivity host = activity;
            if (host != null) {
                host.showFontsFragment(textView.style.text);
            }
        }
    }

    /**
     * Syncs the background opacity slider with bounds 20 to 255.
     */
    private void refreshBackgroundOpacityControls() {
        if (textView != null) {
            animateSeekBar(sbOpacityBackground, (int) DensityUtil.valueToProgress(textView.style.backgroundOpacity, 20.0f, 255.0f));
        }
    }

    private void onTopAlignStickerClick(View view) {
        captureStickerStateAsync(() -> alignStickerTopOnUi());
    }

    private void onColorColorStickerClick(View view) {
        showSubMenu(llColorSubSticker);
    }

    /**
     * Syncs the sticker opacity slider from its bitmap alpha with bounds 20 to 255.
     */
    private void refreshStickerOpacityControls() {
        if (stickerView != null) {
            animateSeekBar(sbOpacityDecoration, (int) DensityUtil.valueToProgress(stickerView.getBitmapAlpha(), 20.0f, 255.0f));
        }
    }

    /**
     * Skipped entirely while no canvas view is set, and then the callback does not run either.
     */
    private void captureTextState(SaveCallback callback) {
        try {
            if (pipView2 != null) {
                Matrix inverse = new Matrix();
                pipView2.getCanvasMatrix().invert(inverse);
                Matrix relative = new Matrix(textView.matrix);
                relative.postConcat(inverse);
                previousTextState = MatrixUtils.matrixToString(relative);
                if (callback != null) {
                    callback.onSave();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the layer view, hides the panels' container, lets the activity refresh its layer
     * list and slides both panels away.
     */
    private void removeLayer(View view) {
        canvasGroup.removeView(view);
        llSub.setVisibility(View.INVISIBLE);
        CreateActivity host = activity;
        if (host != null) {
            host.refreshLayers();
        }
        hidePanels();
    }

    /**
     * Syncs both padding sliders with bounds 0 to 60.
     */
    private void refreshPaddingControls() {
        if (textView != null) {
            animateSeekBar(sbPaddingXBackground, (int) DensityUtil.valueToProgress(textView.style.backgroundPaddingX, 0.0f, 60.0f));
            animateSeekBar(sbPaddingYBackground, (int) DensityUtil.valueToProgress(textView.style.backgroundPaddingY, 0.0f, 60.0f));
        }
    }

    private void onLetterClick(int index) {
        letterAdapter.toggleSelection(index);
    }

    /**
     * Moves the sticker so its bottom edge meets the canvas's; e.g. canvas bottom 1400 and sticker
     * bottom 1250 give deltaY +150.
     */
    private void alignStickerBottom() {
        RectF frameRect = pipView2.getRawRect();
        RectF stickerRect = stickerView.getRawRect();
        float deltaY = frameRect.bottom - stickerRect.bottom;
        stickerView.translateY((int) deltaY);
        pushStickerTransformHistoryAsync();
    }

    private void onHueColorStickerClick(View view) {
        showSubMenu(llHueSubSticker);
    }

    /**
     * Applies the typeface to the style immediately; the matching list position is found on a new
     * thread and updated later through uiHandler.
     */
    private void applyFont(Typeface typeface, String name) {
        if (textView != null) {
            TextStyle style = textView.style;
            style.typeface = typeface;
            style.fontName = name;
        }
        new Thread(() -> selectFontByName(name, typeface)).start();
    }

    /**
     * Marks and scrolls to the stored palette position.
     */
    private void refreshPaletteControls() {
        if (textView != null) {
            paletteAdapter.setSelectedIndex(textView.style.palettePosition);
            rePalette.scrollToPosition(textView.style.palettePosition);
        }
    }

    /**
     * For each text layer, sets fontPosition to the first adapter entry at index 2 or above whose
     * name equals the style's fontName ignoring case; without a match the position is unchanged.
     * fontName must not be null.
     */
    private void restoreFontSelections() {
        for (int i = 0; i < canvasGroup.getChildCount(); i++) {
            View child = canvasGroup.getChildAt(i);
            if (child instanceof TextEditView) {
                TextStyle style = ((TextEditView) child).style;
                String fontName = style.fontName;
                for (int j = 2; j < fontAdapter.getFonts().size(); j++) {
                    if (fontName.equalsIgnoreCase(((FontItem) fontAdapter.getFonts().get(j)).name)) {
                        style.fontPosition = j;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Puts all three alignment buttons back to the white tint before one is marked selected.
     */
    private void resetAlignButtons() {
        btnAlignLeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        btnAlignCenter.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        btnAlignRight.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The text after the last dot must be otf or ttf in any case, e.g. Roboto.TTF passes; a path
     * without a dot yields the whole path as the extension and is rejected. A valid file is copied
     * into storage, applied, and the temporary file deleted.
     */
    private void importFontFile(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1);
        try {
            if (!extension.equalsIgnoreCase("otf") && !extension.equalsIgnoreCase("ttf")) {
                DensityUtil.showMessage(getContext(), getString(R.string.wrong_format_font), null);
            } else {
                copyFontToStorage(path);
                // The font name is the part after the last slash, the same name copyFontToStorage
                // saves it under.
                applyFont(Typeface.createFromFile(path), path.substring(path.lastIndexOf("/") + 1));
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            DensityUtil.showMessage(getContext(), e.getMessage(), null);
        }
    }

    /**
     * Syncs the background corner radius slider with bounds 0 to 90.
     */
    private void refreshRoundControls() {
        if (textView != null) {
            animateSeekBar(sbRoundBackground, (int) DensityUtil.valueToProgress(textView.style.backgroundRadius, 0.0f, 90.0f));
        }
    }

    /**
     * With no text layer: if a sticker is selected the text panel is only made invisible,
     * otherwise it slides away. With no sticker while the sticker panel is shown: if text is
     * selected the sticker panel is only made invisible, otherwise it slides away. Either case
     * hides the back button.
     */
    private void hideUnusedPanels() {
        if (textView == null) {
            if (stickerView != null) {
                llSubText.setVisibility(View.INVISIBLE);
            } else {
                hideTextPanel();
            }
            btnBackSubMenu.setVisibility(View.INVISIBLE);
        }
        if (stickerView == null && stickerPanelShown) {
            if (textView != null) {
                llSubSticker.setVisibility(View.INVISIBLE);
            } else {
                hideStickerPanel();
            }
            btnBackSubMenu.setVisibility(View.INVISIBLE);
        }
    }

    private void alignStickerBottomOnUi() {
        activity.runOnUiThread(() -> alignStickerBottom());
    }

    /**
     * Opens the sticker nudge and alignment panel after the usual reset.
     */
    private void onControlsMenuStickerClick(View view) {
        resetStickerMenus();
        llControlsMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llControlsChildSticker.setVisibility(View.VISIBLE);
    }

    private void resetStickerMenuColors() {
        llControlsMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llColorMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llOpacityMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llBorderMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llSizeMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llFlipMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llToolMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
    }

    /**
     * Syncs blur with the same 100 and 70 bounds as bindShadowSeekBars, animates both offset bars
     * and selects the shadow swatch.
     */
    private void refreshShadowControls() {
        if (textView != null) {
            animateSeekBar(sbBlurShadowText, (int) DensityUtil.valueToProgress(textView.style.shadowBlur, 100.0f, 70.0f));
            animatePointSeekBar(sbOffsetXShadowText, textView.style.shadowOffsetX);
            animatePointSeekBar(sbOffsetYShadowText, textView.style.shadowOffsetY);
            shadowColorAdapter.select(textView.style.shadowPosition);
            reColorShadow.scrollToPosition(textView.style.shadowPosition);
        }
    }

    /**
     * Same as showPaletteDialog for the single color dialog.
     */
    private void showColorDialog(SingleColorDialog dialog) {
        dialog.setPickedBitmap(pipBitmap);
        dialog.show();
        TransformHandleView layer = stickerView;
        if (layer == null) {
            layer = textView;
            if (layer == null) {
                return;
            }
        }
        layer.selected = true;
        layer.invalidate();
    }

    /**
     * Resets all ten text menu backgrounds to the dark color before one is highlighted.
     */
    private void resetTextMenuColors() {
        llControlMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llFontMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llColorMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llShadowMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llBorderMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llOpacityMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llBackgroundMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llSizeMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llSpaceMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llCurveMenuText.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
    }

    /**
     * Asks the history store for the current undo and redo availability, reported back through
     * historyStateListener.
     */
    private void updateHistoryState() {
        AppInitializer.notifyButtonState(historyStateListener);
    }

    private void onBottomAlignStickerClick(View view) {
        captureStickerStateAsync(() -> alignStickerBottomOnUi());
    }

    private void onColorMenuStickerClick(View view) {
        resetStickerMenus();
        llColorMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llColorChildSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false without copying when a font of that name already exists or the activity is
     * gone; a copy failure is rethrown as RuntimeException, which importFontFile catches and
     * shows.
     */
    private boolean copyFontToStorage(String path) {
        if (activity != null) {
            String fontDir = activity.getFilesDir().getAbsolutePath() + "/fonts";
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            if (new File(fontDir, fileName).exists()) {
                return false;
            }
            try {
                FileHelper.copyFileToFile(path, fontDir, fileName);
                return true;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /**
     * Animates from the bar's current progress to the target over 200 ms; setProgress from code
     * reports fromUser as false, and the listeners here act only on fromUser, so the style is not
     * written back.
     */
    private void animateSeekBar(SeekBar bar, int progress) {
        ValueAnimator animator = ValueAnimator.ofInt(bar.getProgress(), progress);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> bar.setProgress((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * The first_font flag is cleared before the tour starts, so once cleared this never shows the
     * tour again.
     */
    private void showFontTutorialOnce() {
        if (activity != null && ConfigPrefs.getBooleanPref("first_font", true)) {
            ConfigPrefs.putBooleanPref("first_font", false);
            showFontTutorial();
        }
    }

    /**
     * Same two-step path as the gradient dialog: snapshot on the calling thread, dialog on the UI
     * thread.
     */
    private void prepareColorDialog(SingleColorDialog dialog) {
        capturePreview();
        Activity host = activity;
        if (host != null) {
            host.runOnUiThread(() -> showColorDialog(dialog));
        }
    }

    private void pushStickerCopyHistoryAsync() {
        new Thread(() -> pushStickerCopyHistory()).start();
    }

    /**
     * Same 200 ms animation for a StartPointSeekBar.
     */
    private void animatePointSeekBar(StartPointSeekBar bar, int progress) {
        ValueAnimator animator = ValueAnimator.ofInt(bar.getProgress(), progress);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> bar.setProgress((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Writes the sticker's size and rotation into the text boxes, which also fires their
     * TextWatchers.
     */
    private void refreshStickerSizeRotate() {
        if (stickerView != null) {
            edStickerSize.setText("" + stickerView.getSize());
            edStickerRotate.setText("" + stickerView.getRotate());
        }
    }

    /**
     * Syncs the gradient controls before the text gradient sub menu slides in.
     */
    private void onGradientTextColorClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Color_Gradient", new Bundle());
        if (textView != null) {
            refreshTextGradientControls();
        }
        showSubMenu(llGradientSubText);
    }

    private void onEditTextClick(View view) {
        textMenuListener.editText();
    }

    private void onOpacityMenuStickerClick(View view) {
        resetStickerMenus();
        llOpacityMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llOpacityChildSticker.setVisibility(View.VISIBLE);
    }

    /**
     * The sticker push runs on a new thread; it posts the button refresh back to the UI thread
     * itself.
     */
    private void pushStickerTransformHistoryAsync() {
        new Thread(() -> pushStickerTransformHistory()).start();
    }

    /**
     * Writes the text's size and rotation into the text boxes, which also fires their
     * TextWatchers.
     */
    private void refreshTextSizeRotate() {
        if (textView != null) {
            edTextSize.setText("" + textView.getTextSize());
            edTextRotate.setText("" + textView.getRotate());
        }
    }

    /**
     * The text push runs on a new thread, like the sticker push.
     */
    private void pushTextTransformHistoryAsync() {
        new Thread(() -> pushTextTransformHistory()).start();
    }

    /**
     * Background gradient grid; id 23 clears the gradient, id 24 opens showGradientPicker(27), and
     * any other model is applied.
     */
    private void setupBackgroundGradientAdapter() {
        backgroundGradientAdapter = new GradientAdapter(gradientList);
        backgroundGradientAdapter.setListener(new GradientAdapter.OnGradientClickListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = textView.style.backgroundGradientPosition;
                textView.style.backgroundGradientPosition = index;
            }

            @Override
            public void onGradientClicked(GradientModel model) {
                int id = model.startColor;
                if (id == 23) {
                    model = null;
                } else if (id == 24) {
                    showGradientPicker(27);
                    return;
                }
                textView.style.setBackgroundGradient(model);
                refreshTextView();
            }
        });
        reGradientBackground.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        reGradientBackground.setAdapter(backgroundGradientAdapter);
    }

    /**
     * Syncs letter spacing and line height with the same bounds as bindSpacingSeekBars.
     */
    private void refreshSpacingControls() {
        if (textView != null) {
            animateSeekBar(sbSpacing, (int) DensityUtil.valueToProgress(textView.style.letterSpacing, -0.2f, 0.6f));
            animateSeekBar(sbLineHeight, (int) DensityUtil.valueToProgress(textView.style.lineHeight, -20.0f, 100.0f));
        }
    }

    /**
     * Syncs the palette grid before the palette sub menu slides in, then updates the curve
     * warning.
     */
    private void onPaletteTextColorClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Color_Palette", new Bundle());
        if (textView != null) {
            refreshPaletteControls();
        }
        showSubMenu(llPaletteSubColorText);
        updateCurveWarning();
    }

    private void onCopyTextClick(View view) {
        textMenuListener.copyText();
    }

    private void onBorderMenuStickerClick(View view) {
        resetStickerMenus();
        llBorderMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llBorderChildSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the confirmation dialog, then removes the layer it was opened for.
     */
    private void confirmDelete(ConfirmYesNoDialog dialog, View layer, View button) {
        dialog.dismissDialog();
        removeLayer(layer);
    }

    /**
     * Snapshots the sticker's state on a new thread with no follow-up callback.
     */
    private void beginStickerTransform() {
        captureStickerStateAsync(null);
    }

    /**
     * Five-column grid of text background colors; none sets color 0 and the picker entry uses type
     * 27.
     */
    private void setupBackgroundColorAdapter() {
        backgroundColorAdapter = new ColorAdapter2(colorList);
        backgroundColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = textView.style.backgroundColorPosition;
                textView.style.backgroundColorPosition = index;
            }

            @Override
            public void onColorSelected(int color) {
                setTextBackgroundColor(color);
            }

            @Override
            public void onNoneSelected() {
                setTextBackgroundColor(0);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(27);
            }
        });
        reColorBackground.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        reColorBackground.setAdapter(backgroundColorAdapter);
    }

    /**
     * Bold, underline and italic are tinted selected when their flag is on; the case button is
     * tinted selected when uppercase is false. Underline, case and italic are skipped once the
     * fragment has no context.
     */
    private void updateStyleButtons() {
        if (textView != null) {
            // btnBold
            if (textView.style.bold) {
                btnBold.setColorFilter(ContextCompat.getColor(requireContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else {
                btnBold.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
            }

            // btnUnder
            if (textView.style.underline) {
                if (getContext() != null) {
                    btnUnder.setColorFilter(ContextCompat.getColor(getContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
                }
            } else if (getContext() != null) {
                btnUnder.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
            }

            // btnUpper
            if (!textView.style.uppercase) {
                if (getContext() != null) {
                    btnUpper.setColorFilter(ContextCompat.getColor(getContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
                }
            } else if (getContext() != null) {
                btnUpper.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
            }

            // btnItalic
            if (textView.style.italic) {
                if (getContext() == null) {
                    return;
                }
                btnItalic.setColorFilter(ContextCompat.getColor(getContext(), R.color.selected), PorterDuff.Mode.MULTIPLY);
            } else {
                if (getContext() == null) {
                    return;
                }
                btnItalic.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Sticker counterpart of captureTextStateAsync; the callback runs on the new thread.
     */
    private void captureStickerStateAsync(SaveCallback callback) {
        new Thread(() -> captureStickerState(callback)).start();
    }

    /**
     * Text border swatch row; none sets color 0 and the picker entry uses type 25.
     */
    private void setupBorderColorAdapter() {
        borderColorAdapter = new ColorAdapter(colorList);
        borderColorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int index) {
                previousIndex = textView.style.borderPosition;
                textView.style.borderPosition = index;
            }

            @Override
            public void onColorSelected(int color) {
                setBorderColor(color);
            }

            @Override
            public void onNoneSelected() {
                setBorderColor(0);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(25);
            }
        });
        reColorBorder.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reColorBorder.setAdapter(borderColorAdapter);
    }

    /**
     * The history calls run on worker threads, so the button refresh is posted to the UI thread.
     */
    private void updateHistoryStateOnUi() {
        activity.runOnUiThread(() -> updateHistoryState());
    }

    private void onColorTextColorClick(View view) {
        analytics.logEvent("scr_create_logo_Text_Color_Color", new Bundle());
        if (textView != null) {
            refreshTextColorControls();
        }
        showSubMenu(llColorSubColorText);
    }

    /**
     * Asks for confirmation before removing the selected text layer.
     */
    private void onDeleteTextClick(View view) {
        TextEditView text = textView;
        if (text != null) {
            confirmRemoveLayer(text);
        }
    }

    private void onSizeMenuStickerClick(View view) {
        resetStickerMenus();
        llSizeMenuSticker.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llSizeChildSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showPaletteDialog for the gradient dialog.
     */
    private void showGradientDialog(ColorPickerDialog dialog) {
        dialog.setPickedBitmap(pipBitmap);
        dialog.show();
        TransformHandleView layer = stickerView;
        if (layer == null) {
            layer = textView;
            if (layer == null) {
                return;
            }
        }
        layer.selected = true;
        layer.invalidate();
    }

    /**
     * Snapshots the text's state on a new thread with no follow-up callback.
     */
    private void beginTextTransform() {
        captureTextStateAsync(null);
    }

    /**
     * Writes previousIndex back as the font position and reopens the text options.
     */
    public void cancelFontSelection() {
        textView.style.fontPosition = previousIndex;
        showTextOptions();
    }

    /**
     * Deselects both current layers, stores the new one in the field for its type and marks it
     * selected; a layer of neither type is marked selected but kept in neither field.
     */
    public void selectLayer(TransformHandleView layer) {
        StickerView sticker = stickerView;
        if (sticker != null) {
            sticker.selected = false;
            sticker.invalidate();
            stickerView = null;
        }
        TextEditView text = textView;
        if (text != null) {
            text.selected = false;
            text.invalidate();
            textView = null;
        }
        if (layer instanceof StickerView) {
            stickerView = (StickerView) layer;
        } else if (layer instanceof TextEditView) {
            textView = (TextEditView) layer;
        }
        layer.selected = true;
        layer.invalidate();
        showTextOptions();
        showStickerOptions(false);
    }

    /**
     * setOverlayLayout, setCanvasGroup and setCanvasView must run before onActivityCreated, since
     * initPreview adds the preview to overlayLayout and reads the canvas view.
     */
    public void setOverlayLayout(RelativeLayout layout) {
        overlayLayout = layout;
    }

    public void setCanvasGroup(ViewGroup group) {
        canvasGroup = group;
    }

    public void setTextMenuListener(TextMenuListener listener) {
        textMenuListener = listener;
    }

    public void setCanvasView(CanvasImageView view) {
        pipView2 = view;
    }

    /**
     * Font matching walks the layers on a new thread.
     */
    public void restoreFontSelectionsAsync() {
        new Thread(() -> restoreFontSelections()).start();
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /**
     * Creates a bitmap one third of the canvas bitmap in each dimension, e.g. 1920 by 1080 gives
     * 640 by 360, a canvas that draws into it and a hidden view on overlayLayout that shows it.
     * Does nothing before setCanvasView.
     */
    public void initPreview() {
        CanvasImageView canvas = pipView2;
        if (canvas != null) {
            pipBitmap = Bitmap.createBitmap(canvas.getPipBitmap().getWidth() / 3, pipView2.getPipBitmap().getHeight() / 3,
                    Bitmap.Config.ARGB_8888);
            pipCanvas = new Canvas(pipBitmap);
            pipView = new CanvasImageView(getContext());
            pipView.setBgBitmap(pipBitmap);
            overlayLayout.addView(pipView);
            pipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses shiftCanvasUp by animating both layers back to translation 0 over 200 ms.
     */
    public void resetCanvasTranslation() {
        overlayLayout.animate().translationY(0).setDuration(200).start();
        canvasGroup.animate().translationY(0).setDuration(200).start();
    }

    public Bitmap capturePreview() {
        return drawPreview(false);
    }

    /**
     * Clears the snapshot, then draws the canvas scaled into it. E.g. a 1920-wide bitmap shown at
     * scale 0.5 spans 960 px and the snapshot is 640 wide, so ratioX is 640 / 960 = 0.667; the
     * canvas translation is removed first so the image's top-left lands at the snapshot's origin.
     */
    public Bitmap drawPreview(boolean drawBackground) {
        pipCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Matrix canvasMatrix = pipView2.getCanvasMatrix();
        float scaleX = MatrixUtils.getScaleX(canvasMatrix);
        float scaleY = MatrixUtils.getScaleY(canvasMatrix);
        float width = pipView2.getPipBitmap().getWidth() * scaleX;
        float height = pipView2.getPipBitmap().getHeight() * scaleY;
        float ratioX = pipBitmap.getWidth() / width;
        float ratioY = pipBitmap.getHeight() / height;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-MatrixUtils.getTranslateX(canvasMatrix), -MatrixUtils.getTranslateY(canvasMatrix));
        matrix.postScale(ratioX, ratioY);
        pipCanvas.setMatrix(matrix);
        // The overlay layout is drawn only when asked for or when the canvas view is not locked;
        // the layer group is drawn every time.
        if (drawBackground || !pipView2.locked) {
            overlayLayout.draw(pipCanvas);
        }
        canvasGroup.draw(pipCanvas);
        return pipBitmap;
    }

    /**
     * Builds a yes/no dialog whose OK button removes the given view and whose cancel button only
     * closes it.
     */
    public void confirmRemoveLayer(View view) {
        ConfirmYesNoDialog dialog = ConfirmYesNoDialog.create(getContext());
        dialog.setMessageText(getString(R.string.warning_delete));
        dialog.setCancelButton(getString(R.string.cancel), v -> dialog.dismissDialog());
        dialog.setOkButton(getString(R.string.delete), v -> confirmDelete(dialog, view, v));
        dialog.showDialog();
    }

    /**
     * Deselects the current sticker and any text layer, stores the new sticker without marking it
     * selected, and snapshots its state only when captureState is true.
     */
    public void setStickerView(StickerView sticker, boolean captureState) {
        StickerView current = stickerView;
        if (current != null) {
            current.selected = false;
            current.invalidate();
        }
        stickerView = sticker;
        TextEditView text = textView;
        if (text != null) {
            text.selected = false;
            text.invalidate();
            textView = null;
        }
        if (captureState) {
            beginStickerTransform();
        }
    }

    /**
     * Deselects the current text and any sticker, stores the new text without marking it selected,
     * and snapshots its state each time.
     */
    public void setTextView(TextEditView text) {
        TextEditView current = textView;
        if (current != null) {
            current.selected = false;
            current.invalidate();
        }
        textView = text;
        StickerView sticker = stickerView;
        if (sticker != null) {
            sticker.selected = false;
            sticker.invalidate();
            stickerView = null;
        }
        beginTextTransform();
    }

    /**
     * clearSticker and clearText deselect and drop their layer without touching the other field.
     */
    public void clearSticker() {
        StickerView sticker = stickerView;
        if (sticker != null) {
            sticker.selected = false;
            sticker.invalidate();
            stickerView = null;
        }
    }

    public void clearText() {
        TextEditView text = textView;
        if (text != null) {
            text.selected = false;
            text.invalidate();
            textView = null;
        }
    }

    /**
     * Sets an image fill on the selected text and rebuilds its layout.
     */
    public void setTextImage(Bitmap bitmap) {
        if (textView != null) {
            textView.style.setTextImage(bitmap);
            refreshTextView();
        }
    }

    /**
     * Returns an empty string when no text layer is selected.
     */
    public String getFontName() {
        if (textView != null) {
            return textView.style.fontName;
        }
        return "";
    }

    /**
     * Sets the background image, rebuilds the layout and shows the background warning.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        if (textView != null) {
            textView.style.setBackgroundImage(bitmap);
            refreshTextView();
            updateBackgroundWarning();
        }
    }

    /**
     * Text gives its text bounds; a sticker gives a rect at the origin sized to its source bitmap,
     * not its on-canvas position; with nothing selected the result is null.
     */
    public RectF getSelectedBounds() {
        TextEditView text = textView;
        if (text != null) {
            return text.getRectBoundText();
        }
        if (stickerView != null) {
            return new RectF(0f, 0f, stickerView.sourceBitmap.getWidth(), stickerView.sourceBitmap.getHeight());
        }
        return null;
    }

    /**
     * onStart shows the redo progress, onSuccess posts the replay and button refresh to the UI
     * thread, and onError returns the redo button to idle.
     */
    public void redo() {
        AppInitializer.redo(activity, new ProjectStorage.ProjectCallback() {
            private void applyResult(Object result) {
                applyHistoryEntry((LayerData) result);
                updateHistoryStateOnUi();
            }

            @Override
            public void onStart() {
                activity.postRedoProgress();
            }

            @Override
            public void onSuccess(Object result) {
                activity.runOnUiThread(() -> applyResult(result));
            }

            @Override
            public void onError(String error) {
                activity.postRedoIdle();
            }
        });
    }

    /**
     * Shows the container and, if the sticker panel is not yet up, slides it in and fixes the back
     * button after 300 ms. The sticker controls refresh after 300 ms, and a history entry is
     * pushed only when saveState is true.
     */
    public void showStickerOptions(boolean saveState) {
        llSub.setVisibility(View.VISIBLE);
        if (stickerView != null) {
            if (!stickerPanelShown) {
                showStickerPanel();
                uiHandler.postDelayed(() -> refreshBackButtonForSticker(), 300);
            }
            uiHandler.postDelayed(() -> refreshStickerControls(), 300);
            if (saveState) {
                pushStickerTransformHistoryAsync();
            }
        }
    }

    /**
     * The text panel is shown even while no text layer is selected, though showTextPanel then does
     * nothing. With a text layer, controls refresh after 300 ms and a kind 3 entry from
     * previousTextState to the current matrix is pushed on every call.
     */
    public void showTextOptions() {
        llSub.setVisibility(View.VISIBLE);
        if (!textPanelShown) {
            showTextPanel();
            uiHandler.postDelayed(() -> refreshBackButtonForText(), 300);
        }
        if (textView != null) {
            uiHandler.postDelayed(() -> refreshTextControls(), 300);
            pushTextTransformHistoryAsync();
        }
    }

    /**
     * Rebuilds the text layout before redrawing, so style changes that alter size are applied;
     * without a text layer it does nothing.
     */
    public void refreshTextView() {
        if (textView != null) {
            textView.updateLayout();
            textView.invalidate();
        }
    }

    /**
     * Hides the back button and slides away whichever panel is shown; each hide checks its own
     * flag.
     */
    public void hidePanels() {
        btnBackSubMenu.setVisibility(View.INVISIBLE);
        hideTextPanel();
        hideStickerPanel();
    }

    /**
     * Hides the sub menu only when it is VISIBLE, and then also hides the curve warning.
     */
    public void hideSubMenuIfVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            hideSubMenu(view);
            tvWarningText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The order matters: views are bound first, the adapters and listeners that use them follow,
     * and initPreview runs last because it needs the setters called beforehand.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The activity reference is assigned inside this call and used by the setup that
            // follows, e.g. loadFonts and FontAdapter.
            analytics = FirebaseAnalytics.getInstance(activity = (CreateActivity) getActivity());
            bindViews(rootView);
            touchStep = DensityUtil.dpToPx(requireContext(), 0.7f);
            textPanelHeight = DensityUtil.dpToPx(activity, 200.0f);
            stickerPanelHeight = DensityUtil.dpToPx(activity, 200.0f);
            setupFontAdapter();
            setupTextGradientAdapter();
            setupPaletteAdapter();
            setupTextColorAdapter();
            setupLetterAdapter();
            setupLetterColorAdapter();
            setupShadowColorAdapter();
            setupBorderColorAdapter();
            setupBackgroundColorAdapter();
            setupBackgroundGradientAdapter();
            setupBackgroundBorderColorAdapter();
            setupStickerColorAdapter();
            setupStickerGradientAdapter();
            setupStickerBorderColorAdapter();
            bindTextGradientSeekBar();
            bindSpacingSeekBars();
            bindTextOpacitySeekBar();
            bindTextSizeRotateControls();
            bindShadowSeekBars();
            bindBorderSeekBar();
            bindBackgroundSeekBars();
            bindCurveSeekBar();
            bindStickerSeekBars();
            bindStickerSizeRotateControls();
            bindStickerBorderSeekBar();
            bindBackButton();
            bindTextMenuButtons();
            bindTextControlButtons();
            bindTextColorButtons();
            bindBackgroundButtons();
            bindStickerMenuButtons();
            bindStickerColorButtons();
            bindStickerControlButtons();
            bindFlipButtons();
            bindEraserButton();
            initPreview();
            // Below API 21 the submenu spacing view is removed from the layout.
            if (Build.VERSION.SDK_INT < 21) {
                rootView.findViewById(R.id.submenuSpacing).setVisibility(View.GONE);
            }
            // The premium badge on the eraser follows the remote config flag.
            rootView.findViewById(R.id.premiumEraser)
                    .setVisibility(RemoteConfigManager.isLockEraserSticker ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the font file chooser; a picked file is copied to a temporary path
        // under its display name and imported.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String fileName = FileUtils.getDisplayName(getContext(), data.getData());
                importFontFile(FileHelper.copyUriToTemp(data.getData(), fileName));
            } else {
                // Cancelling the chooser restores the font position saved before the import tile
                // was tapped.
                textView.style.fontPosition = previousIndex;
                showTextOptions();
            }
        }
    }

    /**
     * onStart shows the undo progress and onError returns the undo button to idle; the entry is
     * applied inside onSuccess itself, whereas redo posts it to the UI thread.
     */
    public void undo() {
        AppInitializer.undo(activity, new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {
                activity.postUndoProgress();
            }

            @Override
            public void onSuccess(Object result) {
                applyHistoryEntry((LayerData) result);
                updateHistoryStateOnUi();
            }

            @Override
            public void onError(String error) {
                activity.postUndoIdle();
            }
        });
    }

    /**
     * Loads the font from assets first and, on any exception, from the app's files/fonts directory
     * under the same name.
     */
    public void applyFontByName(String name) {
        Activity host = activity;
        if (host != null) {
            try {
                applyFont(Typeface.createFromAsset(host.getAssets(), "fonts/" + name), name);
            } catch (Exception e) {
                applyFont(Typeface.createFromFile(new File(activity.getFilesDir().getAbsolutePath() + "/fonts/" + name)), name);
            }
        }
    }

    /**
     * Replaces the selected sticker's bitmap; nothing happens without a sticker.
     */
    public void setStickerBitmap(Bitmap bitmap) {
        StickerView sticker = stickerView;
        if (sticker != null) {
            sticker.setBitmap(bitmap);
        }
    }

    /**
     * Entry point for panel-driven resizing; a non-zero canvasAnimationLock blocks it.
     */
    public void animateCanvas(int from, int to) {
        if (canvasAnimationLock != 0) {
            return;
        }
        animateCanvasHeight(from, to);
    }

    /**
     * Animates from one canvas height to another over 350 ms while the live canvas, layers and
     * sticker overlay are hidden and the snapshot is scaled instead. A repeat call with the same
     * target as canvasScale is ignored.
     */
    public void animateCanvasHeight(int from, int to) {
        if (canvasScale != to) {
            canvasScale = to;
            if (pipView2 != null) {
                ValueAnimator animator = ValueAnimator.ofInt(from, to);
                animator.setDuration(350);
                animator.addUpdateListener(animation -> onCanvasAnimationUpdate(animation));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        canvasGroup.setVisibility(View.VISIBLE);
                        pipView2.setVisibility(View.VISIBLE);
                        if (stickerOverlayView != null) {
                            stickerOverlayView.setVisibility(View.VISIBLE);
                        }
                        // The matrix before the change is saved so repositionLayers can compute
                        // how far each layer must move.
                        savedMatrix = pipView2.getCanvasMatrix();
                        // The final matrix fits a 1920 by 1920 rect into canvasWidth by the target
                        // height and is applied to the canvas and the sticker overlay.
                        Matrix matrix = MatrixUtils.fitRectFMatrix(new RectF(0f, 0f, 1920f, 1920f), canvasWidth, to);
                        pipView2.setCanvasMatrix(matrix);
                        pipView2.invalidate();
                        if (stickerOverlayView != null) {
                            stickerOverlayView.setCanvasMatrix(matrix);
                            stickerOverlayView.invalidate();
                        }
                        repositionLayers();
                        // The snapshot view is hidden once the real canvas is back.
                        pipView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The snapshot is drawn before the live views are hidden, so pipView shows
                        // the current canvas from the first frame.
                        capturePreview();
                        canvasGroup.setVisibility(View.INVISIBLE);
                        pipView2.setVisibility(View.INVISIBLE);
                        if (stickerOverlayView != null) {
                            stickerOverlayView.setVisibility(View.INVISIBLE);
                        }
                        pipView.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Decides 100 ms later which panels to hide, once the selection change has settled.
     */
    public void hidePanelsDelayed() {
        uiHandler.postDelayed(() -> hideUnusedPanels(), 100);
    }

    /**
     * Keeps the inflated root; onActivityCreated binds every view from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_option, container, false);
    }

    /**
     * Moves the overlay and the layer group up by the canvas's vertical translation plus the
     * toolbar height; e.g. a canvas 300 px down with a 150 px toolbar moves both up by 450 px over
     * 200 ms.
     */
    public void shiftCanvasUp() {
        float offset = MatrixUtils.getTranslateY(pipView2.getCanvasMatrix())
                + getResources().getDimensionPixelSize(R.dimen.height_toolbar);
        ViewPropertyAnimator animator = overlayLayout.animate();
        float translation = -offset;
        animator.translationY(translation).setDuration(200).start();
        canvasGroup.animate().translationY(translation).setDuration(200).start();
    }

    /**
     * Runs on the capture thread after a state snapshot has been stored.
     */
    public interface SaveCallback {
        void onSave();
    }

    /**
     * Passed to the host's copySticker and called once the copy exists, which then pushes the copy
     * history entry.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * Actions the host performs for the panel: editing and copying text, and copying the selected
     * sticker with a completion callback.
     */
    public interface TextMenuListener {
        void editText();

        void copyText();

        void copySticker(DoneCallback callback);
    }
}
