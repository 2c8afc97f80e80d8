/*
 * Builds a modal single-color picker with a ColorPickerView, a hex EditText and two swatches: one
 * keeps the initial color and one tracks the current choice. Picker changes go through
 * updateColor, which stores the color, paints the current swatch and rewrites the hex text with
 * the watcher detached. Typed hex goes the other way, into the picker, the current swatch and
 * selectedColor. Done passes selectedColor to the ColorListener and Back calls onCancel, each
 * after dismissing. An image mode samples from a bitmap supplied later through setPickedBitmap.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dev.watermark.ws_view.pickercolor.ColorPickerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class SingleColorDialog {
    private ColorPickerView colorPicker;
    private ImageView imagePickerButton;
    private View progressView;
    /**
     * selectedColor is the value Done reports. It is updated by the picker listener and by the hex
     * watcher.
     */
    private int selectedColor;
    private Bitmap bitmap;
    private int pickerMode = 1;
    AlertDialog.Builder builder;
    Dialog dialog;

    public SingleColorDialog(Context context, ColorListener listener, int initialColor, boolean hasImage) {

        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_color, new RelativeLayout(context), false);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(false);
        app.dev.watermark.util.DensityUtil.setupDialogWindow(dialog);


        View btnBack = view.findViewById(R.id.btnBack);
        View btnDone = view.findViewById(R.id.btnDone);
        colorPicker = view.findViewById(R.id.picker);
        imagePickerButton = view.findViewById(R.id.btnImagePicker);
        progressView = view.findViewById(R.id.progress);

        View viewColorFirst = view.findViewById(R.id.viewColorFirst);
        View lastColor = view.findViewById(R.id.viewColorSelected);
        EditText hexText = view.findViewById(R.id.tvHexColor);


        // The watcher is local here and handed to updateColor, which needs it to detach and
        // reattach around programmatic text.
        TextWatcher hexWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that does not parse throws and is ignored, leaving the picker, the
                    // swatch and selectedColor unchanged.
                    int color = Color.parseColor(s.toString());
                    colorPicker.setColor(color);
                    lastColor.setBackgroundColor(color);
                    selectedColor = color;
                } catch (Exception e) {

                }
            }
        };

        hexText.addTextChangedListener(hexWatcher);

        viewColorFirst.setBackgroundColor(initialColor);
        lastColor.setBackgroundColor(initialColor);
        // The listener is attached before the initial setColor, so any change the picker reports
        // for it goes through updateColor.
        colorPicker.setOnColorChangedListener(color -> updateColor(lastColor, hexText, hexWatcher, color));
        colorPicker.setColor(initialColor);
        // setText runs the attached watcher synchronously, so selectedColor becomes the opaque
        // form of initialColor. For example, 0x80FF0000 becomes "#FF0000" and is then parsed as
        // 0xFFFF0000.
        hexText.setText(String.format("#%06X", (0xFFFFFF & initialColor)));

        btnBack.setOnClickListener(v -> onCancelClicked(listener, v));
        btnDone.setOnClickListener(v -> onDoneClicked(listener, v));
        imagePickerButton.setOnClickListener(this::toggleImagePicker);

        if (hasImage) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }

        imagePickerButton.setVisibility(View.GONE);
    }

    /**
     * The first parameter is the current-color swatch and shadows the field of the same name, so
     * the field is written through this.
     */
    private void updateColor(View selectedColor, EditText hexText, TextWatcher watcher, int color) {
        selectedColor.setBackgroundColor(color);
        this.selectedColor = color;
        @SuppressLint("DefaultLocale") final String hex = String.format("#%06X", (0xFFFFFF & color));

        // The hex text is rewritten later on the main thread, with the watcher removed so the new
        // text is not parsed back into the picker.
        new Handler(Looper.getMainLooper()).post(() -> {
            hexText.removeTextChangedListener(watcher);
            hexText.setText(hex);
            hexText.addTextChangedListener(watcher);
        });
    }

    private void onCancelClicked(ColorListener listener, View v) {
        dismiss();
        listener.onCancel();
    }

    private void onDoneClicked(ColorListener listener, View v) {
        dismiss();
        listener.onConfirm(selectedColor);
    }

    // Switches the picker between the color wheel (mode 1) and picking from the bitmap (mode 2)
    private void toggleImagePicker(View v) {
        if (pickerMode == 1) {
            pickerMode = 2;
            imagePickerButton.setImageResource(R.drawable.ic_rotate);
            colorPicker.setBitmapPicker(bitmap);
        } else {
            // On leaving image mode, the picker is reset to selectedColor, which may hold a color
            // sampled from the bitmap.
            colorPicker.setColor(selectedColor);
            pickerMode = 1;
            colorPicker.setBitmapPicker(null);
            imagePickerButton.setImageResource(R.drawable.ic_picker_image);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ColorListener {
        void onConfirm(int color);

        void onCancel();
    }

    public void setPickedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // INVISIBLE hides the progress view but keeps its space, and the toggle button becomes
        // usable only from here on.
        progressView.setVisibility(View.INVISIBLE);
        imagePickerButton.setVisibility(View.VISIBLE);
    }
    public void show(){
        // Exceptions from showing the dialog are caught and ignored.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }
}
