/*
 * Attaches views from the fragment's inflated layout to the fields of PreviewWatermarkFragment.
 * The constructor looks up each id under the given root view and writes the result straight into
 * the fragment's field. It must therefore run after the layout exists and before the fragment
 * reads any of those fields. Every lookup is required: ButterKnife's Utils throws an
 * IllegalStateException quoting the field description when an id is absent, and
 * findRequiredViewAsType also fails when the view is not of the stated class.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class PreviewWatermarkFragment_ViewBinding implements Unbinder {
    /**
     * The fragment's fields cannot be private, since this class writes them directly from the same
     * package.
     */
    public PreviewWatermarkFragment_ViewBinding(PreviewWatermarkFragment previewWatermarkFragment, View view) {
        previewWatermarkFragment.imv = Utils.findRequiredViewAsType(view, R.id.imv, "field 'imv'", ImageView.class);
        // The id watermark is bound to the field watermarkView as a WatermarkView, so the layout
        // element must be that custom view.
        previewWatermarkFragment.watermarkView = Utils.findRequiredViewAsType(view, R.id.watermark, "field 'watermarkView'", WatermarkView.class);
        // Tile controls use four seek bars, including margin, which the free and cross groups do
        // not have.
        previewWatermarkFragment.sbOpacityTile = Utils.findRequiredViewAsType(view, R.id.sbOpacityTile, "field 'sbOpacityTile'", SeekBar.class);
        previewWatermarkFragment.sbScaleTile = Utils.findRequiredViewAsType(view, R.id.sbScaleTile, "field 'sbScaleTile'", SeekBar.class);
        previewWatermarkFragment.sbRotationTile = Utils.findRequiredViewAsType(view, R.id.sbRotationTile, "field 'sbRotationTile'", SeekBar.class);
        previewWatermarkFragment.sbMarginTile = Utils.findRequiredViewAsType(view, R.id.sbMarginTile, "field 'sbMarginTile'", SeekBar.class);
        // These containers are bound as plain View, so the layout may use any view class for them.
        previewWatermarkFragment.llFree = Utils.findRequiredView(view, R.id.llFree, "field 'llFree'");
        previewWatermarkFragment.llTile = Utils.findRequiredView(view, R.id.llTile, "field 'llTile'");
        previewWatermarkFragment.llCross = Utils.findRequiredView(view, R.id.llCross, "field 'llCross'");
        previewWatermarkFragment.llSubmenuTile = Utils.findRequiredView(view, R.id.llSubmenuTile, "field 'llSubmenuTile'");
        previewWatermarkFragment.llSubmenuFree = Utils.findRequiredView(view, R.id.llSubmenuFree, "field 'llSubmenuFree'");
        previewWatermarkFragment.sbOpacityFree = Utils.findRequiredViewAsType(view, R.id.sbOpacityFree, "field 'sbOpacityFree'", SeekBar.class);
        previewWatermarkFragment.sbScaleFree = Utils.findRequiredViewAsType(view, R.id.sbScaleFree, "field 'sbScaleFree'", SeekBar.class);
        previewWatermarkFragment.sbRotationFree = Utils.findRequiredViewAsType(view, R.id.sbRotationFree, "field 'sbRotationFree'", SeekBar.class);
        // The field llSubMenuCross differs in case from its id llSubmenuCross; renaming either
        // side must keep this pairing.
        previewWatermarkFragment.llSubMenuCross = Utils.findRequiredView(view, R.id.llSubmenuCross, "field 'llSubMenuCross'");
        previewWatermarkFragment.sbOpacityCross = Utils.findRequiredViewAsType(view, R.id.sbOpacityCross, "field 'sbOpacityCross'", SeekBar.class);
        previewWatermarkFragment.sbScaleCross = Utils.findRequiredViewAsType(view, R.id.sbScaleCross, "field 'sbScaleCross'", SeekBar.class);
        previewWatermarkFragment.sbRotationCross = Utils.findRequiredViewAsType(view, R.id.sbRotationCross, "field 'sbRotationCross'", SeekBar.class);
        previewWatermarkFragment.root = Utils.findRequiredView(view, R.id.root, "field 'root'");
        previewWatermarkFragment.llModeBottom = Utils.findRequiredView(view, R.id.llModeBottom, "field 'llModeBottom'");
        previewWatermarkFragment.rlPayerVideo = Utils.findRequiredView(view, R.id.rlPayerVideo, "field 'rlPayerVideo'");
        previewWatermarkFragment.imvPlay = Utils.findRequiredViewAsType(view, R.id.imvPlay, "field 'imvPlay'", ImageView.class);
        previewWatermarkFragment.tvDuration = Utils.findRequiredViewAsType(view, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        // The id video is bound to a VideoView field named video; the activity's binding uses the
        // same id under the name videoView.
        previewWatermarkFragment.video = Utils.findRequiredViewAsType(view, R.id.video, "field 'video'", VideoView.class);
        previewWatermarkFragment.sbDuration = Utils.findRequiredViewAsType(view, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);
        // Free-mode animation controls follow: a Spinner, two EditTexts and two SeekBars, each
        // checked against its class.
        previewWatermarkFragment.controlFree = Utils.findRequiredView(view, R.id.controlFree, "field 'controlFree'");
        previewWatermarkFragment.animationFree = Utils.findRequiredView(view, R.id.animationFree, "field 'animationFree'");
        previewWatermarkFragment.llTitleFree = Utils.findRequiredView(view, R.id.llTitleFree, "field 'llTitleFree'");
        previewWatermarkFragment.llAnimationFree = Utils.findRequiredView(view, R.id.llAnimationFree, "field 'llAnimationFree'");
        // The id llControlFree fills the field llControlsFree, whose name is one letter longer.
        previewWatermarkFragment.llControlsFree = Utils.findRequiredView(view, R.id.llControlFree, "field 'llControlsFree'");
        previewWatermarkFragment.spTypeAni = Utils.findRequiredViewAsType(view, R.id.spTypeAni, "field 'spTypeAni'", Spinner.class);
        previewWatermarkFragment.edStart = Utils.findRequiredViewAsType(view, R.id.edStart, "field 'edStart'", EditText.class);
        previewWatermarkFragment.edDuration = Utils.findRequiredViewAsType(view, R.id.edDuration, "field 'edDuration'", EditText.class);
        previewWatermarkFragment.sbStart = Utils.findRequiredViewAsType(view, R.id.sbStart, "field 'sbStart'", SeekBar.class);
        previewWatermarkFragment.sbDurationFree = Utils.findRequiredViewAsType(view, R.id.sbDurationFree, "field 'sbDurationFree'", SeekBar.class);
        previewWatermarkFragment.tvTimePlay = Utils.findRequiredViewAsType(view, R.id.tvTimePlay, "field 'tvTimePlay'", TextView.class);
        // Bound last, but the order has no effect because every lookup searches the same root
        // view.
        previewWatermarkFragment.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
    }

    /**
     * The body is empty, so the fragment's fields keep their views after unbind is called.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
