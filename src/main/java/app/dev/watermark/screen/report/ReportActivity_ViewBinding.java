/*
 * Finds each view of the report layout by id under the given root and stores it in the matching
 * field of ReportActivity. Ids written with underscores, such as edt_content and img_back, map to
 * camel-case fields. Every lookup is required: ButterKnife throws an error naming the quoted field
 * when a view is absent, and the typed lookups also fail when the view is not of the stated class.
 * unbind releases nothing, so the fields keep their views.
 */
package app.dev.watermark.screen.report;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class ReportActivity_ViewBinding implements Unbinder {
    public ReportActivity_ViewBinding(ReportActivity target, View source) {
        target.report1 = Utils.findRequiredViewAsType(source, R.id.report1, "field 'report1'", TextView.class);
        target.report2 = Utils.findRequiredViewAsType(source, R.id.report2, "field 'report2'", TextView.class);
        target.report3 = Utils.findRequiredViewAsType(source, R.id.report3, "field 'report3'", TextView.class);
        target.report4 = Utils.findRequiredViewAsType(source, R.id.report4, "field 'report4'", TextView.class);
        target.maskSubmit = Utils.findRequiredView(source, R.id.maskSubmit, "field 'maskSubmit'");
        target.pickerImage = Utils.findRequiredView(source, R.id.pickerImage, "field 'pickerImage'");
        target.imvBug = Utils.findRequiredViewAsType(source, R.id.imvBug, "field 'imvBug'", ImageView.class);
        target.tvSubmit = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit'");
        target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.reSelectPhoto = Utils.findRequiredViewAsType(source, R.id.reSelectPhoto, "field 'reSelectPhoto'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
