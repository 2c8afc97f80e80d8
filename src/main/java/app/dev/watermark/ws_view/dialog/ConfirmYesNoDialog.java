/*
 * Builds a two-button confirmation dialog from a layout with a plain text message. create stores
 * the builder, dialog and view in static fields, so every instance method acts on whichever dialog
 * was created last. Unlike the one-button version, this dialog stays cancelable.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.dev.watermark.util.DensityUtil;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class ConfirmYesNoDialog extends AlertDialog.Builder {
    private static ConfirmYesNoDialog instance;
    private static Dialog dialog;
    private static View view;


    private ConfirmYesNoDialog(Context context) {
        super(context);
    }

    public static ConfirmYesNoDialog create(Context context) {
        instance = new ConfirmYesNoDialog(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_yn, new CardView(context));
        instance.setView(view);
        dialog = instance.create();
        DensityUtil.styleDialog(dialog);

        return instance;
    }

    public View getView() {
        return view;
    }

    public void dismissDialog() {
        // hide keeps the dialog alive, so showDialog can bring it back with its texts and
        // listeners unchanged.
        dialog.hide();
    }

    public void showDialog() {
        // Exceptions from show are swallowed, so a failed show passes silently.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The listener given here replaces the button's handler and does not close the dialog itself;
     * callers close it with dismissDialog.
     */
    public void setCancelButton(final String txt, View.OnClickListener listener) {
        View v = getView();
        TextView tvBtn = v.findViewById(R.id.btnCancel);
        tvBtn.setText(txt);
        tvBtn.setOnClickListener(listener);
    }

    public void setOkButton(final String txt, View.OnClickListener listener) {
        View v = getView();
        TextView tvBtn = v.findViewById(R.id.btnOk);
        tvBtn.setText(txt);
        tvBtn.setOnClickListener(listener);
    }

    public void setMessageText(String message) {
        View view = getView();
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }
}
