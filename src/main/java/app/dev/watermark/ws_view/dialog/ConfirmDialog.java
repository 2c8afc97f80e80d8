/*
 * Builds a one-button confirmation dialog from a layout, with an HTML message, that back presses
 * and outside taps cannot close. create must run first. It stores the builder, dialog and inflated
 * view in static fields, so getView, setOkButton, setHtmlMessage and showDialog on any instance
 * act on the latest create call.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.dev.watermark.util.DensityUtil;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class ConfirmDialog extends AlertDialog.Builder {
    private static ConfirmDialog instance;
    private static Dialog dialog;
    private static View view;

    private ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog create(Context context) {
        instance = new ConfirmDialog(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, new CardView(context));
        instance.setView(view);
        dialog = instance.create();
        dialog.setCancelable(false);
        DensityUtil.styleDialog(dialog);

        return instance;
    }

    public View getView() {
        return view;
    }

    public void setOkButton(final String txt, View.OnClickListener listener) {
        View v = getView();
        TextView tvBtn = v.findViewById(R.id.btnOk);
        tvBtn.setText(txt);
        tvBtn.setOnClickListener(listener);
    }

    public ConfirmDialog setHtmlMessage(String message) {
        View view = getView();
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        // The message is parsed as HTML, so tags in it format the text instead of showing
        // literally.
        tvMessage.setText(Html.fromHtml(message));
        return this;
    }

    public void showDialog() {
        // Any exception from show is swallowed, so a failed show leaves no dialog and raises no
        // error.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

}
