/*
 * Builds a modal two-color gradient editor. Tapping the start or end swatch chooses which color
 * the shared ColorPickerView edits. Each picker change is written into the active slot, its
 * swatch, the hex label and the gradient preview, and Done returns both colors as a GradientModel.
 * The hex text field sends typed colors back into the picker, and label updates detach the watcher
 * so they are not parsed again. An image mode lets the picker sample from a bitmap supplied later
 * through setPickedBitmap, which also hides the progress view and reveals the toggle button.
 */
package app.dev.watermark.ws_view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.ws_view.gradient.TPGradientView;
import app.dev.watermark.ws_view.pickercolor.ColorPickerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class
ColorPickerDialog {
    /**
     * activeSlot is 0 while the start color is being edited and 1 for the end color.
     * onColorChanged and toggleImagePicker route by it, and only these two values are ever
     * assigned.
     */
    private int startColor,endColor, activeSlot;
    private ColorPickerView colorPicker;
    private View startColorView, endColorView, progressView;
    private ImageView imagePickerButton;
    private TextView hexText;
    private TPGradientView gradientView;
    /**
     * Kept as a final field so setHexText can detach and reattach the very same watcher instance.
     */
    private final TextWatcher hexWatcher;
    int pickerMode = 1;
    Bitmap bitmap;
    AlertDialog.Builder builder;
    Dialog dialog;

    public ColorPickerDialog(Context context, PickerListener listener, boolean hasImage) {

        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_color_gradient, new RelativeLayout(context), false);
        builder.setView(view);
        dialog = builder.create();
        // With cancel disabled, the back key and outside taps do not close the dialog, so it
        // closes through Back, Done or a direct dismiss call.
        dialog.setCancelable(false);
        app.dev.watermark.util.DensityUtil.setupDialogWindow(dialog);


        View btnBack = view.findViewById(R.id.btnBack);
        View btnDone = view.findViewById(R.id.btnDone);
        colorPicker = view.findViewById(R.id.picker);
        startColorView = view.findViewById(R.id.llStartColor);
        endColorView = view.findViewById(R.id.llEndColor);
        View maskStart = view.findViewById(R.id.maskStart);
        View maskEnd = view.findViewById(R.id.maskEnd);
        imagePickerButton = view.findViewById(R.id.btnImagePicker);
        progressView = view.findViewById(R.id.progress);
        gradientView = view.findViewById(R.id.gradientView);
        hexText = view.findViewById(R.id.tvHexColor);


        // The defaults are opaque white for the start and opaque black for the end, with the start
        // slot active. The preview is seeded here because no picker event has fired yet.
        startColor = 0xFFFFFFFF;
        endColor = 0xFF000000;
        activeSlot = 0;
        gradientView.setColors(startColor, endColor);
        startColorView.setOnClickListener(v -> selectStartColor(maskStart, maskEnd, v));
        endColorView.setOnClickListener(v -> selectEndColor(maskStart, maskEnd, v));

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
                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". Half-typed
                    // text such as "#3A" throws IllegalArgumentException, which is swallowed
                    // below, so the picker keeps its color until the text parses.
                    int color = Color.parseColor(s.toString());
                    colorPicker.setColor(color);
                } catch (Exception e) {


                }
            }
        };

        hexText.addTextChangedListener(hexWatcher);
        colorPicker.setOnColorChangedListener(this::onColorChanged);
        imagePickerButton.setOnClickListener(this::toggleImagePicker);
        btnBack.setOnClickListener(v -> onCancelClicked(listener, v));
        btnDone.setOnClickListener(v -> onDoneClicked(listener, v));

        // The progress view stays visible while a bitmap is expected and stays visible until
        // setPickedBitmap runs.
        if (hasImage) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }

        // The image toggle stays hidden until setPickedBitmap reveals it, so the button cannot
        // switch to image mode before a bitmap has been stored.
        imagePickerButton.setVisibility(View.GONE);
    }

    private void selectStartColor(View maskStart, View maskEnd, View v) {
        maskStart.setVisibility(View.VISIBLE);
        maskEnd.setVisibility(View.GONE);
        // Loads the slot's stored color into the picker so further edits start from it.
        colorPicker.setColor(startColor);
        activeSlot = 0;
        updateHexLabel(startColor);
    }

    private void selectEndColor(View maskStart, View maskEnd, View v) {
        maskStart.setVisibility(View.GONE);
        maskEnd.setVisibility(View.VISIBLE);
        colorPicker.setColor(endColor);
        updateHexLabel(endColor);
        activeSlot = 1;
    }

    /**
     * Stores the color only in the slot chosen by activeSlot. For example, with activeSlot 1 and
     * color 0xFF3366CC, endColor and the end swatch change, the label becomes "#3366CC", and the
     * preview is redrawn from the unchanged start color and the new end color.
     */
    private void onColorChanged(int color) {
        if (activeSlot == 0) {
            startColor = color;
            startColorView.setBackgroundColor(color);
        } else if (activeSlot == 1) {
            endColor = color;
            endColorView.setBackgroundColor(color);
        }

        updateHexLabel(color);
        gradientView.setColors(startColor, endColor);
    }

    // Switches the picker between the color wheel (mode 1) and picking from the bitmap (mode 2)
    private void toggleImagePicker(View v) {
        if (pickerMode == 1) {
            pickerMode = 2;
            imagePickerButton.setImageResource(R.drawable.ic_rotate);
            colorPicker.setBitmapPicker(bitmap);
        } else {
            // On leaving image mode, the picker goes back to the active slot's stored color,
            // dropping whatever the bitmap sampling showed.
            if (activeSlot == 0) {
                colorPicker.setColor(startColor);
            } else if (activeSlot == 1) {
                colorPicker.setColor(endColor);
            }
            pickerMode = 1;
            colorPicker.setBitmapPicker(null);
            imagePickerButton.setImageResource(R.drawable.ic_picker_image);
        }
    }

    private void onCancelClicked(PickerListener listener, View v) {
        // The dialog is dismissed before the listener runs, so the callback sees it already
        // closed. Cancel reports no colors.
        dismiss();
        listener.onCancel();
    }

    private void onDoneClicked(PickerListener listener, View v) {
        dismiss();
        listener.onConfirm(new GradientModel(startColor, endColor));
    }

    private void setHexText(String hex) {
        // Detaching the watcher stops programmatic text from being parsed and pushed back into the
        // picker. It is reattached at once so user typing still works.
        hexText.removeTextChangedListener(hexWatcher);
        hexText.setText(hex);
        hexText.addTextChangedListener(hexWatcher);
    }

    private void updateHexLabel(int color) {
        // Masking with 0xFFFFFF drops alpha, so 0x80FF8800 shows as "#FF8800". Typing that text
        // back parses as the opaque 0xFFFF8800.
        @SuppressLint("DefaultLocale") final String hex = String.format("#%06X", (0xFFFFFF & color));
        // The text change is posted to the main looper, so it runs on the UI thread after the
        // current callback has returned.
        new Handler(Looper.getMainLooper()).post(() -> setHexText(hex));
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * A null model is ignored. Otherwise both colors, swatches, picker and preview take the new
     * values, while activeSlot, the masks and the hex label are left unchanged.
     */
    public void applyGradient(GradientModel newModel) {
        if (newModel == null) return;
        startColor = newModel.startColor;
        endColor = newModel.endColor;

        startColorView.setBackgroundColor(startColor);
        endColorView.setBackgroundColor(endColor);

        colorPicker.setColor(startColor);
        gradientView.setColors(startColor, endColor);
    }

    public void setPickedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // INVISIBLE hides the progress view but keeps its layout space, unlike GONE.
        progressView.setVisibility(View.INVISIBLE);
        imagePickerButton.setVisibility(View.VISIBLE);
    }

    public interface PickerListener {
        void onConfirm(GradientModel colorList);

        void onCancel();
    }

    /**
     * Any exception from showing is caught and ignored; in that case the hex label is not
     * refreshed either.
     */
    public void show() {
        try {
            dialog.show();
            updateHexLabel(startColor);
        } catch (Exception e) {

        }
    }
}
