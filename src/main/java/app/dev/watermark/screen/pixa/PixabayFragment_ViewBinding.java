/*
 * Finds each view of the search layout by id under the given root and assigns it to the matching
 * field of PixabayFragment. A missing view makes ButterKnife throw an error naming the quoted
 * field, and the typed lookups also check the view's class. unbind clears nothing.
 */
package app.dev.watermark.screen.pixa;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class PixabayFragment_ViewBinding implements Unbinder {
    public PixabayFragment_ViewBinding(PixabayFragment target, View source) {
        target.rePixa = Utils.findRequiredViewAsType(source, R.id.rePixa, "field 'rePixa'", RecyclerView.class);
        target.edInput = Utils.findRequiredViewAsType(source, R.id.edInput, "field 'edInput'", EditText.class);
        target.btnSearch = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.imvCancel = Utils.findRequiredView(source, R.id.imvCancel, "field 'imvCancel'");
        target.progressLoadMore = Utils.findRequiredView(source, R.id.progressLoadMore, "field 'progressLoadMore'");
        target.lottie = Utils.findRequiredView(source, R.id.lottie, "field 'lottie'");
    }

    @Override
    public void unbind() {
    }
}
