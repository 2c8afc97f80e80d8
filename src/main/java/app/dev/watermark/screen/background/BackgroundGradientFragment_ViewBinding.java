/*
 * Fills the three view fields of BackgroundGradientFragment by finding each id in the inflated
 * layout and casting it to the field's type; findRequiredViewAsType throws if a view is missing.
 */
package app.dev.watermark.screen.background;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class BackgroundGradientFragment_ViewBinding implements Unbinder {


    public BackgroundGradientFragment_ViewBinding(BackgroundGradientFragment target, View source) {

        target.reGradient = Utils.findRequiredViewAsType(source, R.id.reGradient, "field 'reGradient'", RecyclerView.class);
        target.sbAngle = Utils.findRequiredViewAsType(source, R.id.sbAngle, "field 'sbAngle'", SeekBar.class);
        target.tvValueAngle = Utils.findRequiredViewAsType(source, R.id.tvValueAngle, "field 'tvValueAngle'", TextView.class);

    }

    /**
     * Nothing is cleared here, so the fragment keeps its view references after unbind.
     */
    @Override
    public void unbind() {

    }
}
