/*
 * Builds a modal editor for a five-color text palette. Tapping a swatch selects the slot that the
 * shared ColorPickerView edits. Each picker change is stored in that slot, painted on its swatch,
 * shown as hex and pushed into a live TextEditView preview. bindTextModel must run before the
 * picker reports any change, because it creates the preview canvas, loads any palette already on
 * the style and fits the canvas into the root layout. Done returns the five colors in slot order
 * as a PaletteModel, and Back returns nothing. A hex field and an optional bitmap image mode work
 * as in the other picker dialogs.
 */
package app.dev.watermark.ws_view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dev.watermark.screen.create.palette.PaletteModel;
import app.dev.watermark.ws_view.pickercolor.ColorPickerView;
import app.dev.watermark.ws_view.text.TextEditView;
import app.dev.watermark.ws_view.text.TextStyle;

import app.media.matrix.MatrixUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class PaletteDialog {
    AlertDialog.Builder builder;
    Dialog dialog;

    private View progressView;
    private LinearLayout rootLayout;
    /**
     * Stays null until bindTextModel creates it, and updateCanvasPalette dereferences it without a
     * check.
     */
    private TextEditView textCanvas;
    private TextWatcher hexWatcher;

    /**
     * These defaults remain in effect when the bound style has no palette, or a list with fewer
     * than five colors.
     */
    private int paletteColor1 = Color.WHITE;
    private int paletteColor2 = Color.RED;
    private int paletteColor3 = Color.GREEN;
    private int paletteColor4 = Color.GRAY;
    private int paletteColor5 = Color.BLUE;
    private final View paletteView1, paletteView2, paletteView3, paletteView4, paletteView5;

    private ColorPickerView colorPicker;
    private ImageView imagePickerButton;
    private TextView hexText;
    /**
     * selectedSlot is 1-based and is set only to 1 through 5 by the select methods.
     * onPaletteColorChanged and toggleImagePicker switch on it.
     */
    private int selectedSlot = 1;
    int pickerMode = 1;
    Bitmap bitmap;

    public PaletteDialog(Context context, PaletteListener listener, boolean loadin) {
        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_color_palette, new RelativeLayout(context), false);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(false);
        app.dev.watermark.util.DensityUtil.setupDialogWindow(dialog);

        rootLayout = view.findViewById(R.id.rootTextCanvas);
        View btnBack = view.findViewById(R.id.btnBack);
        View btnDone = view.findViewById(R.id.btnDone);
        colorPicker = view.findViewById(R.id.picker);
        imagePickerButton = view.findViewById(R.id.btnImagePicker);
        progressView = view.findViewById(R.id.progress);
        hexText = view.findViewById(R.id.tvHexColor);

        paletteView1 = view.findViewById(R.id.llPalette1);
        paletteView2 = view.findViewById(R.id.llPalette2);
        paletteView3 = view.findViewById(R.id.llPalette3);
        paletteView4 = view.findViewById(R.id.llPalette4);
        paletteView5 = view.findViewById(R.id.llPalette5);

        View mask1 = view.findViewById(R.id.palette1);
        View mask2 = view.findViewById(R.id.palette2);
        View mask3 = view.findViewById(R.id.palette3);
        View mask4 = view.findViewById(R.id.palette4);
        View mask5 = view.findViewById(R.id.palette5);

        paletteView1.setBackgroundColor(paletteColor1);
        paletteView2.setBackgroundColor(paletteColor2);
        paletteView3.setBackgroundColor(paletteColor3);
        paletteView4.setBackgroundColor(paletteColor4);
        paletteView5.setBackgroundColor(paletteColor5);

        // The color listener is attached only afterwards, so this initial call cannot reach
        // onPaletteColorChanged, which needs textCanvas.
        colorPicker.setColor(paletteColor1);
        // Each lambda passes its own slot's mask first and the other four after it. The select
        // methods show their first parameter and hide the rest, whatever the parameter names say.
        paletteView1.setOnClickListener(v -> onFirstPaletteClick(mask1, mask2, mask3, mask4, mask5, v));
        paletteView2.setOnClickListener(v -> selectPalette2(mask2, mask1, mask3, mask4, mask5, v));
        paletteView3.setOnClickListener(v -> selectPalette3(mask3, mask1, mask2, mask4, mask5, v));
        paletteView4.setOnClickListener(v -> selectPalette4(mask4, mask1, mask3, mask2, mask5, v));
        paletteView5.setOnClickListener(v -> selectPalette5(mask5, mask1, mask3, mask4, mask2, v));

        colorPicker.setOnColorChangedListener(this::onPaletteColorChanged);

        hexWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Unparsable partial input throws and is ignored, so the picker changes only
                    // once the text is a full color.
                    int color = Color.parseColor(s.toString());
                    colorPicker.setColor(color);
                } catch (Exception e) {
                }
            }
        };

        hexText.addTextChangedListener(hexWatcher);

        imagePickerButton.setOnClickListener(this::toggleImagePicker);
        btnBack.setOnClickListener(v -> onCancelClicked(listener, v));
        btnDone.setOnClickListener(v -> onDoneClicked(listener, v));

        // loadin shows the progress view while a bitmap is expected; setPickedBitmap hides it
        // later.
        if (loadin) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }

        imagePickerButton.setVisibility(View.GONE);
    }

    private void updateHexLabel(int color) {
        // Alpha is masked off, so 0x8000FF00 is shown as "#00FF00".
        @SuppressLint("DefaultLocale") String hex = String.format("#%06X", (0xFFFFFF & color));
        // Posted to the main looper so the label changes on the UI thread after the current
        // callback finishes.
        new Handler(Looper.getMainLooper()).post(() -> setHexText(hex));
    }

    /**
     * Rebuilds the palette in slot order 1 to 5 and writes it into the preview's style, then
     * invalidates the view so it redraws with the new colors.
     */
    private void updateCanvasPalette() {
        List<Integer> list = new ArrayList<>();
        list.add(paletteColor1);
        list.add(paletteColor2);
        list.add(paletteColor3);
        list.add(paletteColor4);
        list.add(paletteColor5);


        PaletteModel model = new PaletteModel(list);

        textCanvas.style.setPalette(model);


        textCanvas.invalidate();
    }

    /**
     * Selecting a slot only shows its mask and loads its stored color into the picker and label.
     * The color itself changes only when the picker reports a change.
     */
    private void selectPalette1(View mask1, View mask2, View mask3, View mask4, View mask5, View v) {
        selectedSlot = 1;
        mask1.setVisibility(View.VISIBLE);
        mask2.setVisibility(View.INVISIBLE);
        mask3.setVisibility(View.INVISIBLE);
        mask4.setVisibility(View.INVISIBLE);
        mask5.setVisibility(View.INVISIBLE);
        colorPicker.setColor(paletteColor1);
        updateHexLabel(paletteColor1);
    }

    private void selectPalette2(View mask2, View mask1, View mask3, View mask4, View mask5, View v) {
        selectedSlot = 2;
        mask2.setVisibility(View.VISIBLE);
        mask1.setVisibility(View.INVISIBLE);
        mask3.setVisibility(View.INVISIBLE);
        mask4.setVisibility(View.INVISIBLE);
        mask5.setVisibility(View.INVISIBLE);
        colorPicker.setColor(paletteColor2);
        updateHexLabel(paletteColor2);
    }

    /**
     * As in slots 4 and 5, the mask passed first is the slot's own mask and is the one made
     * visible.
     */
    private void selectPalette3(View mask2, View mask1, View mask3, View mask4, View mask5, View v) {
        selectedSlot = 3;
        mask2.setVisibility(View.VISIBLE);
        mask1.setVisibility(View.INVISIBLE);
        mask3.setVisibility(View.INVISIBLE);
        mask4.setVisibility(View.INVISIBLE);
        mask5.setVisibility(View.INVISIBLE);
        colorPicker.setColor(paletteColor3);
        updateHexLabel(paletteColor3);
    }

    private void selectPalette4(View mask2, View mask1, View mask3, View mask4, View mask5, View v) {
        selectedSlot = 4;
        mask2.setVisibility(View.VISIBLE);
        mask1.setVisibility(View.INVISIBLE);
        mask3.setVisibility(View.INVISIBLE);
        mask4.setVisibility(View.INVISIBLE);
        mask5.setVisibility(View.INVISIBLE);
        colorPicker.setColor(paletteColor4);
        updateHexLabel(paletteColor4);
    }

    private void selectPalette5(View mask2, View mask1, View mask3, View mask4, View mask5, View v) {
        selectedSlot = 5;
        mask2.setVisibility(View.VISIBLE);
        mask1.setVisibility(View.INVISIBLE);
        mask3.setVisibility(View.INVISIBLE);
        mask4.setVisibility(View.INVISIBLE);
        mask5.setVisibility(View.INVISIBLE);
        colorPicker.setColor(paletteColor5);
        updateHexLabel(paletteColor5);
    }

    /**
     * Stores the color only in the selected slot. For example, with selectedSlot 3 and color
     * 0xFF112233, paletteColor3 and the third swatch change, the label reads "#112233", and the
     * preview gets all five colors with the new third one.
     */
    private void onPaletteColorChanged(int color) {
        switch (selectedSlot) {
            case 1:
                paletteView1.setBackgroundColor(color);
                paletteColor1 = color;
                break;
            case 2:
                paletteView2.setBackgroundColor(color);
                paletteColor2 = color;
                break;
            case 3:
                paletteView3.setBackgroundColor(color);
                paletteColor3 = color;
                break;
            case 4:
                paletteView4.setBackgroundColor(color);
                paletteColor4 = color;
                break;
            case 5:
                paletteView5.setBackgroundColor(color);
                paletteColor5 = color;
                break;
        }

        updateHexLabel(color);
        updateCanvasPalette();
    }

    // Switches the picker between the color wheel (mode 1) and picking from the bitmap (mode 2)
    private void toggleImagePicker(View v) {
        if (pickerMode == 1) {
            pickerMode = 2;
            imagePickerButton.setImageResource(R.drawable.ic_rotate);
            colorPicker.setBitmapPicker(bitmap);
        } else {
            pickerMode = 1;
            colorPicker.setBitmapPicker(null);
            imagePickerButton.setImageResource(R.drawable.ic_picker_image);

            // On leaving image mode, the picker returns to the selected slot's stored color rather
            // than the last sampled one.
            switch (selectedSlot) {
                case 1:
                    colorPicker.setColor(paletteColor1);
                    break;
                case 2:
                    colorPicker.setColor(paletteColor2);
                    break;
                case 3:
                    colorPicker.setColor(paletteColor3);
                    break;
                case 4:
                    colorPicker.setColor(paletteColor4);
                    break;
                case 5:
                    colorPicker.setColor(paletteColor5);
                    break;
            }
        }
    }

    private void onCancelClicked(PaletteListener listener, View v) {
        dismiss();
        listener.onCancel();
    }

    private void onDoneClicked(PaletteListener listener, View v) {
        // Dismisses before building the result, then reports the five colors in slot order 1 to 5.
        dismiss();
        List<Integer> list = new ArrayList<>();
        list.add(paletteColor1);
        list.add(paletteColor2);
        list.add(paletteColor3);
        list.add(paletteColor4);
        list.add(paletteColor5);

        listener.onConfirm(new PaletteModel(list));
    }

    private void setHexText(String hex) {
        // The watcher is detached around setText so the programmatic hex is not parsed back into
        // the picker.
        hexText.removeTextChangedListener(hexWatcher);
        hexText.setText(hex);
        hexText.addTextChangedListener(hexWatcher);
    }

    public interface PaletteListener {
        void onConfirm(PaletteModel paletteModel);

        void onCancel();
    }

    public void show() {
        try {
            dialog.show();
            // The label starts at slot 1 because selectedSlot begins at 1. Exceptions from showing
            // are swallowed and skip this refresh.
            updateHexLabel(paletteColor1);
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Public entry point that PaletteClickListener uses to select slot 1.
     */
    public void onFirstPaletteClick(View mask1, View mask2, View mask3, View mask4, View mask5, View v) {
        selectPalette1(mask1, mask2, mask3, mask4, mask5, v);
    }

    public void setPickedBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
        // INVISIBLE hides the progress view but keeps its layout space. Revealing the button is
        // what makes image mode reachable.
        progressView.setVisibility(View.INVISIBLE);
        imagePickerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called after construction, since it uses the dialog's context and the root layout,
     * and before any picker change reaches onPaletteColorChanged.
     */
    public void bindTextModel(TextStyle style){
        textCanvas=new TextEditView(dialog.getContext(),style);
        textCanvas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout listener removes itself on its first call, so the fitting below runs
                // once, after the canvas and root layout have been measured.
                textCanvas.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The matrix maps the text bounds into the root layout's width and height.
                Matrix matrix= MatrixUtils.fitRectFMatrix(textCanvas.getRectBoundText(),rootLayout.getWidth(),rootLayout.getHeight());
                // The horizontal padding is multiplied by the matrix's x scale so the shift is in
                // screen pixels. For example, with a scale of 2 and backgroundPaddingX of 10, the
                // text moves 20 pixels right.
                matrix.postTranslate(textCanvas.style.backgroundPaddingX *MatrixUtils.getScaleX(matrix),0f);
                float[] pms={textCanvas.getRectBoundText().centerX(),textCanvas.getRectBoundText().centerY()};
                matrix.mapPoints(pms);
                // The text center is mapped through the matrix first so the 0.9 scale shrinks the
                // text by 10% around its on-screen center instead of the origin.
                matrix.postScale(0.9f,0.9f,pms[0],pms[1]);
                textCanvas.setCanvasMatrix(matrix);
            }
        });
        textCanvas.dirty=true;
        if (style.getPalette()!=null){
            try {
                List<Integer> getList=style.getPalette().colors;
                // Each index is read in its own try, so a short list fills only the leading slots.
                // A three-color list sets slots 1 to 3, while get(3) and get(4) throw and are
                // caught, leaving slots 4 and 5 gray and blue.
                try {
                    paletteColor1 = getList.get(0);
                }catch (Exception e){

                }
                try {
                    paletteColor2 = getList.get(1);
                }catch (Exception e){

                }
                try {
                    paletteColor3 = getList.get(2);
                }catch (Exception e){

                }
                try {
                    paletteColor4 = getList.get(3);
                }catch (Exception e){

                }
                try {
                    paletteColor5 = getList.get(4);
                }catch (Exception e){

                }
                // Swatches are repainted after loading so they match the stored colors.
                paletteView1.setBackgroundColor(paletteColor1);
                paletteView2.setBackgroundColor(paletteColor2);
                paletteView3.setBackgroundColor(paletteColor3);
                paletteView4.setBackgroundColor(paletteColor4);
                paletteView5.setBackgroundColor(paletteColor5);
            }catch (Exception e){

            }
        }
        // Runs whether or not the style had a palette, so the style always receives five colors,
        // defaults included, before the canvas is added.
        updateCanvasPalette();
        rootLayout.addView(textCanvas);
        rootLayout.setVisibility(View.VISIBLE);
    }
}
