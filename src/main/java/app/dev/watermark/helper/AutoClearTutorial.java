/*
 * Shows a one-time tutorial dialog for the auto clear feature, with a title, an explanation and an
 * animated GIF loaded by Glide; the understand button closes it.
 */
package app.dev.watermark.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.util.ConfigPrefs;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;

public class AutoClearTutorial {
    public static void showAutoClearTutorial(Activity activity) {

        // The flag is saved before the dialog is built, so the tutorial appears once per saved
        // preference, even if the user never reads it or the image fails to load.
        if (!ConfigPrefs.getBooleanPref("auto_clear",false)) {
            ConfigPrefs.putBooleanPref("auto_clear",true);
            // Tạo hộp thoại AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_tutorial, null, false);

            builder.setView(dialogView);
            Dialog dialog = builder.create();
            // The dialog is shown before its views are filled; this works because dialogView was
            // inflated here, so its children already exist.
            dialog.show();
            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            TextView tvContent = dialogView.findViewById(R.id.tvContent);
            ImageView imgTutorial = dialogView.findViewById(R.id.imv);
            View btnUnderStand = dialogView.findViewById(R.id.understand);

            // Đặt tiêu đề và nội dung của hộp thoại
            tvTitle.setText(activity.getString(R.string.auto_clear_feature));
            tvContent.setText(activity.getString(R.string.auto_clear_explane));


            // Tải ảnh từ URL và hiển thị trong ImageView bằng thư viện Glide
            Glide.with(activity)
                    .asGif()
                    .load("https://content.example/tutorial/auto_clear.gif")
                    .into(imgTutorial);

            btnUnderStand.setOnClickListener(v -> {
                dialog.dismiss();
            });

        }

    }
}
