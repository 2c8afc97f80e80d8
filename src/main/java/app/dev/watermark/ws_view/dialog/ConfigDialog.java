/*
 * Holds the export settings chosen in a dialog: output format, target resolution, an optional
 * custom file name with a live preview, and the save folder. Choices are written into public
 * fields as the user taps rows. The ConfigListener receives save and folder taps and supplies the
 * photos for the name preview. getInstance reuses one static dialog, so its choices survive
 * between uses, while newInstance always builds and shows a fresh one; either way, the constructor
 * shows the dialog at once.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.screen.watermaker.preview.PreviewNameAdapter;
import app.dev.watermark.util.DensityUtil;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigDialog {
    /**
     * Whichever of getInstance or newInstance ran last decides which dialog later getInstance
     * calls return.
     */
    public static ConfigDialog instance;
    private final Dialog dialog;
    public ConfigListener listener;
    private TextView tvPathDir;
    private PreviewNameAdapter previewAdapter;
    private String defaultName = "Watermark - Sample Studio";

    public boolean customNameEnabled = false;
    public int resolution = 1920;
    public String format = "auto";
    /**
     * Field initializers run in order, so defaultName is set before this line uses it. The result
     * is the DCIM folder path followed by "/Watermark - Sample Studio".
     */
    public String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
            + "/"
            + defaultName;

    /**
     * Only the first call constructs, and so shows, the dialog; later calls return it unshown, so
     * callers use showDialog. A null listener keeps the previous listener and preview list.
     */
    public static ConfigDialog getInstance(Activity context, ConfigListener listener) {
        if (instance == null) {
            instance = new ConfigDialog(context);
        }
        if (listener != null) {
            instance.listener = listener;
            instance.refreshPreview();
        }
        return instance;
    }

    public static ConfigDialog newInstance(Activity context, ConfigListener listener) {
        instance = new ConfigDialog(context);
        if (listener != null) {
            instance.listener = listener;
            instance.refreshPreview();
        }
        return instance;
    }

    public ConfigDialog(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_config_wateremark, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        View btnCancel = view.findViewById(R.id.tvCancel);
        View btnSave = view.findViewById(R.id.tvSave);
        View llAuto = view.findViewById(R.id.llAuto);
        RadioButton rbAuto = view.findViewById(R.id.rbAuto);
        View llPNG = view.findViewById(R.id.llPNG);
        RadioButton rbPNG = view.findViewById(R.id.rbPNG);
        View llJPG = view.findViewById(R.id.llJPG);
        RadioButton rbJPG = view.findViewById(R.id.rbJPG);
        View rvCustomName = view.findViewById(R.id.rlCustomName);
        View llCustomName = view.findViewById(R.id.llCustomName);
        CheckBox cbCustomName = view.findViewById(R.id.cbCustomName);
        EditText edName = view.findViewById(R.id.edName);
        View tvApplyName = view.findViewById(R.id.tvApplyName);
        View llFolder = view.findViewById(R.id.llFolder);
        tvPathDir = view.findViewById(R.id.tvPathDir);
        tvPathDir.setText(savePath);

        View rHd = view.findViewById(R.id.rHd);
        RadioButton rbHd = view.findViewById(R.id.rbHD);
        View rFullHd = view.findViewById(R.id.rFullHd);
        RadioButton rbFullHd = view.findViewById(R.id.rbFullHD);
        View r2k = view.findViewById(R.id.r2k);
        RadioButton rb2k = view.findViewById(R.id.rb2k);
        View r4k = view.findViewById(R.id.r4k);
        RadioButton rb4k = view.findViewById(R.id.rb4k);
        // Each resolution row checks its own button and unchecks the other three, keeping one
        // choice by hand. The values are HD 1280, full HD 1920, 2K 2048 and 4K 3840, with 1920 as
        // the starting value.
        rHd.setOnClickListener(v -> setHdResolution(rbHd, rbFullHd, rb2k, rb4k, v));
        rFullHd.setOnClickListener(v -> setFullHdResolution(rbHd, rbFullHd, rb2k, rb4k, v));
        r2k.setOnClickListener(v -> set2kResolution(rbHd, rbFullHd, rb2k, rb4k, v));
        r4k.setOnClickListener(v -> set4kResolution(rbHd, rbFullHd, rb2k, rb4k, v));
        // Custom Name
        RecyclerView rePreviewName = view.findViewById(R.id.rePreviewName);
        previewAdapter = new PreviewNameAdapter();
        // listener is still null while the constructor runs, so the preview starts empty. The
        // factories fill it through refreshPreview after setting the listener.
        previewAdapter.setItems(listener != null ? listener.getPreviewItems() : new ArrayList<>());
        rePreviewName.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rePreviewName.setAdapter(previewAdapter);
        tvApplyName.setOnClickListener(v -> applyCustomName(edName, context, v));

        // The checkbox ignores direct taps. Tapping the whole row at rvCustomName flips it, which
        // fires onCustomNameToggled.
        cbCustomName.setClickable(false);
        cbCustomName.setOnCheckedChangeListener((buttonView, isChecked) -> onCustomNameToggled(llCustomName, buttonView, isChecked));
        rvCustomName.setOnClickListener(v -> cbCustomName.setChecked(!cbCustomName.isChecked()));

        // Format rows follow the same pattern, storing "auto", "png" or "jpg".
        llAuto.setOnClickListener(v -> selectAuto(rbAuto, rbPNG, rbJPG, v));
        llPNG.setOnClickListener(v -> selectPng(rbAuto, rbPNG, rbJPG, v));
        llJPG.setOnClickListener(v -> selectJpg(rbAuto, rbPNG, rbJPG, v));
        btnCancel.setOnClickListener(this::onCancel);

        btnSave.setOnClickListener(this::onSave);
        llFolder.setOnClickListener(this::onFolderClick);
    }

    private void selectJpg(RadioButton rbAuto, RadioButton rbPNG, RadioButton rbJPG, View v) {
        rbAuto.setChecked(false);
        rbPNG.setChecked(false);
        rbJPG.setChecked(true);
        format = "jpg";
    }

    private void refreshPreview() {
        if (previewAdapter != null) {
            previewAdapter.setItems(listener != null ? listener.getPreviewItems() : new ArrayList<>());
        }
    }

    private void setHdResolution(RadioButton rbHd, RadioButton rbFullHd, RadioButton rb2k, RadioButton rb4k, View view) {
        rbHd.setChecked(true);
        rbFullHd.setChecked(false);
        rb2k.setChecked(false);
        rb4k.setChecked(false);
        resolution = 1280;
    }

    private void setFullHdResolution(RadioButton rbHd, RadioButton rbFullHd, RadioButton rb2k, RadioButton rb4k, View view) {
        rbHd.setChecked(false);
        rbFullHd.setChecked(true);
        rb2k.setChecked(false);
        rb4k.setChecked(false);
        resolution = 1920;
    }

    private void set2kResolution(RadioButton rbHd, RadioButton rbFullHd, RadioButton rb2k, RadioButton rb4k, View view) {
        rbHd.setChecked(false);
        rbFullHd.setChecked(false);
        rb2k.setChecked(true);
        rb4k.setChecked(false);
        resolution = 2048;
    }

    private void set4kResolution(RadioButton rbHd, RadioButton rbFullHd, RadioButton rb2k, RadioButton rb4k, View view) {
        rbHd.setChecked(false);
        rbFullHd.setChecked(false);
        rb2k.setChecked(false);
        rb4k.setChecked(true);
        resolution = 3840;
    }

    private void onCancel(View view) {
        dialog.dismiss();
    }

    /**
     * The dialog is dismissed before the listener is notified, and the listener sees the fields as
     * last chosen.
     */
    private void onSave(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onSave();
        }
    }

    /**
     * The dialog stays open here; setSavePath updates both the shown path and savePath.
     */
    private void onFolderClick(View view) {
        if (listener != null) {
            listener.onFolderClick();
        }
    }

    /**
     * The name lives only in the adapter, and getCustomName reads it back from there, so text that
     * was typed but not applied is not returned.
     */
    private void applyCustomName(EditText edName, Activity context, View view) {
        String name = edName.getText().toString();
        previewAdapter.setLabel(name);
        DensityUtil.hideKeyboard(context, edName);
    }

    private void onCustomNameToggled(View llCustomName, CompoundButton buttonView, boolean isChecked) {
        llCustomName.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Unchecking hides the section but keeps the adapter's label.
        this.customNameEnabled = isChecked;
    }

    private void selectAuto(RadioButton rbAuto, RadioButton rbPNG, RadioButton rbJPG, View view) {
        rbAuto.setChecked(true);
        rbPNG.setChecked(false);
        rbJPG.setChecked(false);
        format = "auto";
    }

    private void selectPng(RadioButton rbAuto, RadioButton rbPNG, RadioButton rbJPG, View view) {
        rbAuto.setChecked(false);
        rbPNG.setChecked(true);
        rbJPG.setChecked(false);
        format = "png";
    }

    public void setSavePath(String path) {
        tvPathDir.setText(path);
        this.savePath = path;
    }

    /**
     * Reshows the same dialog with its earlier choices still set.
     */
    public void showDialog() {
        dialog.show();
    }

    public interface ConfigListener {
        void onSave();
        List<PhotoItem> getPreviewItems();
        void onFolderClick();
    }

    public String getCustomName() {
        return previewAdapter.getLabel();
    }
}
