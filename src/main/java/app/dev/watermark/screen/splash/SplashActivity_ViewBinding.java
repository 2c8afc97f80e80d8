/*
 * Copies the two @BindView views out of the given root into SplashActivity's fields, and
 * Utils.findRequiredViewAsType throws when an id is absent or has the wrong type; unbind leaves
 * the fields set.
 */
package app.dev.watermark.screen.splash;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity_ViewBinding(SplashActivity target, View view) {
        target.layoutProgress = Utils.findRequiredViewAsType(view, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
        target.seekBar = Utils.findRequiredViewAsType(view, R.id.progress_next_circle, "field 'seekBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
