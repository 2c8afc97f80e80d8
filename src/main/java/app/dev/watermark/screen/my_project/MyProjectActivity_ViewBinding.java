/*
 * Binds MyProjectActivity's four view fields from its layout and sends taps on img_premium to
 * onViewClicked through a debounced listener. All five ids are required, so a missing one makes
 * construction fail. unbind is empty, so the fields and the listener stay attached.
 */
package app.dev.watermark.screen.my_project;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class MyProjectActivity_ViewBinding implements Unbinder {
    /**
     * Holds the premium view after its listener is attached; it is the only click target bound
     * here.
     */
    private View premiumView;

    public MyProjectActivity_ViewBinding(final MyProjectActivity myProjectActivity, View view) {
        myProjectActivity.btnBack = Utils.findRequiredView(view, R.id.btnBack, "field 'btnBack'");
        myProjectActivity.reProjects = Utils.findRequiredViewAsType(view, R.id.reProjects, "field 'reProjects'", RecyclerView.class);
        myProjectActivity.tvNoData = Utils.findRequiredViewAsType(view, R.id.tvNoData, "field 'tvNoData'", TextView.class);
        myProjectActivity.tvCreate = Utils.findRequiredView(view, R.id.tvCreate, "field 'tvCreate'");
        premiumView = Utils.findRequiredView(view, R.id.img_premium, "method 'onViewClicked'");
        premiumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                myProjectActivity.onViewClicked(view2);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
