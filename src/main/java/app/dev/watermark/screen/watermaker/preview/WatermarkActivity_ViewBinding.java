/*
 * Attaches views from WatermarkActivity's layout to its fields: the RecyclerPage preview, the
 * photo strip, the saving overlay, the sub-menus and seek bars for the cross, tile and free modes,
 * the video player, and the labels beside each seek bar. The constructor finds every id under the
 * given root and writes it straight into the activity's fields. It therefore has to run once the
 * content view is set and before those fields are used. All lookups are required: a missing id, or
 * a view of the wrong class, makes ButterKnife's Utils throw an IllegalStateException that quotes
 * the field description. Many ids match those bound for the fragment.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.watermaker.TestView;
import app.dev.watermark.ws_view.watermark.RecyclerPage;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.msc.privated.utils.external.gesture.GestureEx;

public class WatermarkActivity_ViewBinding implements Unbinder {
    public WatermarkActivity_ViewBinding(WatermarkActivity watermarkActivity, View view) {
        // rePreview must be a RecyclerPage, whereas rePhoto and reColor further down only need to
        // be RecyclerView.
        watermarkActivity.rePreview = Utils.findRequiredViewAsType(view, R.id.rePreview, "field 'rePreview'", RecyclerPage.class);
        watermarkActivity.llChange = Utils.findRequiredView(view, R.id.llChange, "field 'llChange'");
        watermarkActivity.llApplyAll = Utils.findRequiredView(view, R.id.llApplyAll, "field 'llApplyAll'");
        // btnDone is typed as ImageView while btnBack is a plain View, so only btnDone's class is
        // checked.
        watermarkActivity.btnDone = Utils.findRequiredViewAsType(view, R.id.btnDone, "field 'btnDone'", ImageView.class);
        watermarkActivity.tvTitleScreen = Utils.findRequiredViewAsType(view, R.id.tvTitleScreen, "field 'tvTitleScreen'", TextView.class);
        watermarkActivity.btnBack = Utils.findRequiredView(view, R.id.btnBack, "field 'btnBack'");
        // Saving overlay: its container, percent text, the txt_process text, the cancel view and a
        // ProgressBar. Ids written with underscores map to camel-case fields.
        watermarkActivity.llSaving = Utils.findRequiredView(view, R.id.llSaving, "field 'llSaving'");
        watermarkActivity.tvPercentSave = Utils.findRequiredViewAsType(view, R.id.tvPercentSave, "field 'tvPercentSave'", TextView.class);
        watermarkActivity.txtProcess = Utils.findRequiredViewAsType(view, R.id.txt_process, "field 'txtProcess'", TextView.class);
        watermarkActivity.tvCancelSave = Utils.findRequiredView(view, R.id.tvCancelSave, "field 'tvCancelSave'");
        watermarkActivity.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // layout_native_ad must be a RelativeLayout; no other binding here uses that class.
        watermarkActivity.layoutNativeAd = Utils.findRequiredViewAsType(view, R.id.layout_native_ad, "field 'layoutNativeAd'", RelativeLayout.class);
        // Containers for the cross, tile and free modes, bound as plain views.
        watermarkActivity.llCross = Utils.findRequiredView(view, R.id.llCross, "field 'llCross'");
        watermarkActivity.llTile = Utils.findRequiredView(view, R.id.llTile, "field 'llTile'");
        watermarkActivity.llFree = Utils.findRequiredView(view, R.id.llFree, "field 'llFree'");
        // rlSubmenu goes to rlSubMenu and imvCloseOption goes to imvCloseSubMenu, so here the
        // field names do not follow the ids.
        watermarkActivity.rlSubMenu = Utils.findRequiredView(view, R.id.rlSubmenu, "field 'rlSubMenu'");
        watermarkActivity.imvCloseSubMenu = Utils.findRequiredView(view, R.id.imvCloseOption, "field 'imvCloseSubMenu'");
        watermarkActivity.llSubmenuTile = Utils.findRequiredView(view, R.id.llSubmenuTile, "field 'llSubmenuTile'");
        // llSubMenuFree and llSubMenuCross use an upper-case M while their ids use lower case;
        // llSubmenuTile keeps the id's spelling.
        watermarkActivity.llSubMenuFree = Utils.findRequiredView(view, R.id.llSubmenuFree, "field 'llSubMenuFree'");
        watermarkActivity.llSubMenuCross = Utils.findRequiredView(view, R.id.llSubmenuCross, "field 'llSubMenuCross'");
        watermarkActivity.llTitleFree = Utils.findRequiredView(view, R.id.llTitleFree, "field 'llTitleFree'");
        // Seek bars per mode: three each for free and cross, and four for tile, which adds margin.
        watermarkActivity.sbOpacityFree = Utils.findRequiredViewAsType(view, R.id.sbOpacityFree, "field 'sbOpacityFree'", SeekBar.class);
        watermarkActivity.sbScaleFree = Utils.findRequiredViewAsType(view, R.id.sbScaleFree, "field 'sbScaleFree'", SeekBar.class);
        watermarkActivity.sbRotationFree = Utils.findRequiredViewAsType(view, R.id.sbRotationFree, "field 'sbRotationFree'", SeekBar.class);
        watermarkActivity.sbOpacityTile = Utils.findRequiredViewAsType(view, R.id.sbOpacityTile, "field 'sbOpacityTile'", SeekBar.class);
        watermarkActivity.sbScaleTile = Utils.findRequiredViewAsType(view, R.id.sbScaleTile, "field 'sbScaleTile'", SeekBar.class);
        watermarkActivity.sbRotationTile = Utils.findRequiredViewAsType(view, R.id.sbRotationTile, "field 'sbRotationTile'", SeekBar.class);
        watermarkActivity.sbMarginTile = Utils.findRequiredViewAsType(view, R.id.sbMarginTile, "field 'sbMarginTile'", SeekBar.class);
        watermarkActivity.sbOpacityCross = Utils.findRequiredViewAsType(view, R.id.sbOpacityCross, "field 'sbOpacityCross'", SeekBar.class);
        watermarkActivity.sbScaleCross = Utils.findRequiredViewAsType(view, R.id.sbScaleCross, "field 'sbScaleCross'", SeekBar.class);
        watermarkActivity.sbRotationCross = Utils.findRequiredViewAsType(view, R.id.sbRotationCross, "field 'sbRotationCross'", SeekBar.class);
        // Video section. Here the id video fills videoView, while the fragment binds the same id
        // to a field named video.
        watermarkActivity.llVideo = Utils.findRequiredView(view, R.id.llVideo, "field 'llVideo'");
        watermarkActivity.imvPlay = Utils.findRequiredViewAsType(view, R.id.imvPlay, "field 'imvPlay'", ImageView.class);
        watermarkActivity.tvDuration = Utils.findRequiredViewAsType(view, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        watermarkActivity.tvTimePlay = Utils.findRequiredViewAsType(view, R.id.tvTimePlay, "field 'tvTimePlay'", TextView.class);
        watermarkActivity.videoView = Utils.findRequiredViewAsType(view, R.id.video, "field 'videoView'", VideoView.class);
        watermarkActivity.sbDuration = Utils.findRequiredViewAsType(view, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);
        // The watermark over the video uses the id watermarkVideo, which is distinct from the
        // watermark id the fragment binds.
        watermarkActivity.watermarkViewVideo = Utils.findRequiredViewAsType(view, R.id.watermarkVideo, "field 'watermarkViewVideo'", WatermarkView.class);
        watermarkActivity.controlFree = Utils.findRequiredView(view, R.id.controlFree, "field 'controlFree'");
        watermarkActivity.animationFree = Utils.findRequiredView(view, R.id.animationFree, "field 'animationFree'");
        watermarkActivity.llAnimationFree = Utils.findRequiredView(view, R.id.llAnimationFree, "field 'llAnimationFree'");
        // The id llControlFree fills the field llControlsFree.
        watermarkActivity.llControlsFree = Utils.findRequiredView(view, R.id.llControlFree, "field 'llControlsFree'");
        watermarkActivity.spTypeAni = Utils.findRequiredViewAsType(view, R.id.spTypeAni, "field 'spTypeAni'", Spinner.class);
        watermarkActivity.edStart = Utils.findRequiredViewAsType(view, R.id.edStart, "field 'edStart'", EditText.class);
        watermarkActivity.edDuration = Utils.findRequiredViewAsType(view, R.id.edDuration, "field 'edDuration'", EditText.class);
        watermarkActivity.sbStart = Utils.findRequiredViewAsType(view, R.id.sbStart, "field 'sbStart'", SeekBar.class);
        watermarkActivity.sbDurationFree = Utils.findRequiredViewAsType(view, R.id.sbDurationFree, "field 'sbDurationFree'", SeekBar.class);
        watermarkActivity.rePhoto = Utils.findRequiredViewAsType(view, R.id.rePhoto, "field 'rePhoto'", RecyclerView.class);
        watermarkActivity.imvLeft = Utils.findRequiredView(view, R.id.imvLeft, "field 'imvLeft'");
        watermarkActivity.imvRight = Utils.findRequiredView(view, R.id.imvRight, "field 'imvRight'");
        watermarkActivity.mask = Utils.findRequiredView(view, R.id.mask, "field 'mask'");
        // The id rlVideo must be a GestureEx, and its field name gestureVideo does not repeat the
        // id.
        watermarkActivity.gestureVideo = Utils.findRequiredViewAsType(view, R.id.rlVideo, "field 'gestureVideo'", GestureEx.class);
        watermarkActivity.reColor = Utils.findRequiredViewAsType(view, R.id.reColor, "field 'reColor'", RecyclerView.class);
        // testView must be the TestView class from the watermaker package.
        watermarkActivity.testView = Utils.findRequiredViewAsType(view, R.id.testView, "field 'testView'", TestView.class);
        watermarkActivity.llBottom = Utils.findRequiredView(view, R.id.llBottom, "field 'llBottom'");
        watermarkActivity.llTypeWatermark = Utils.findRequiredView(view, R.id.llTypeWatermark, "field 'llTypeWatermark'");
        // Value labels follow, one TextView per seek bar, ten in all: four for tile and three each
        // for free and cross.
        watermarkActivity.tvValueMarginTile = Utils.findRequiredViewAsType(view, R.id.tvValueMarginTile, "field 'tvValueMarginTile'", TextView.class);
        watermarkActivity.tvValueOpacityTile = Utils.findRequiredViewAsType(view, R.id.tvValueOpacityTile, "field 'tvValueOpacityTile'", TextView.class);
        watermarkActivity.tvValueRotationTile = Utils.findRequiredViewAsType(view, R.id.tvValueRotationTile, "field 'tvValueRotationTile'", TextView.class);
        watermarkActivity.tvValueScaleTile = Utils.findRequiredViewAsType(view, R.id.tvValueScaleTile, "field 'tvValueScaleTile'", TextView.class);
        watermarkActivity.tvValueRotationFree = Utils.findRequiredViewAsType(view, R.id.tvValueRotationFree, "field 'tvValueRotationFree'", TextView.class);
        watermarkActivity.tvValueScaleFree = Utils.findRequiredViewAsType(view, R.id.tvValueScaleFree, "field 'tvValueScaleFree'", TextView.class);
        watermarkActivity.tvValueOpacityFree = Utils.findRequiredViewAsType(view, R.id.tvValueOpacityFree, "field 'tvValueOpacityFree'", TextView.class);
        watermarkActivity.tvValueRotationCross = Utils.findRequiredViewAsType(view, R.id.tvValueRotationCross, "field 'tvValueRotationCross'", TextView.class);
        watermarkActivity.tvValueScaleCross = Utils.findRequiredViewAsType(view, R.id.tvValueScaleCross, "field 'tvValueScaleCross'", TextView.class);
        watermarkActivity.tvValueOpacityCross = Utils.findRequiredViewAsType(view, R.id.tvValueOpacityCross, "field 'tvValueOpacityCross'", TextView.class);
    }

    /**
     * The body is empty, so the activity's fields still hold their views after unbind.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
