/*
 * Fills a TemplateDetailsFragment's two view fields from its inflated layout and fails with the
 * field name in the message if a required view is missing. Unbind leaves both fields set.
 */
package app.dev.watermark.screen.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class TemplateDetailsFragment_ViewBinding implements Unbinder {
    public TemplateDetailsFragment_ViewBinding(TemplateDetailsFragment target, View source) {
        target.reTemplates = Utils.findRequiredViewAsType(source, R.id.reTemplates, "field 'reTemplates'", RecyclerView.class);
        target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
    }

    @Override
    public void unbind() {
    }
}
