/*
 * Wires the views of the video watermark screen's layout into fields of WatermarkVideoFragment, in
 * the ButterKnife binding style. The constructor assigns every field once from the source view by
 * resource id, checking the type where a class is passed. It shares the option, bottom bar and
 * navigation ids with the image binding, adding the player, seek bar and timing views.
 */
package app.dev.watermark.screen.watermaker.watermark;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.msc.privated.utils.external.gesture.GestureEx;

public class WatermarkVideoFragment_ViewBinding implements Unbinder {
  /**
   * Each lookup is required, so a layout lacking any of these ids makes construction throw with
   * the quoted field name.
   */
  public WatermarkVideoFragment_ViewBinding(WatermarkVideoFragment target, View source) {
    target.llVideo = Utils.findRequiredView(source, R.id.llVideo, "field 'llVideo'");
    target.imvPlay = Utils.findRequiredViewAsType(source, R.id.imvPlay, "field 'imvPlay'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvTimePlay = Utils.findRequiredViewAsType(source, R.id.tvTimePlay, "field 'tvTimePlay'", TextView.class);
    // The VideoView comes from the id video, so the field and id names do not match.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
    target.sbDuration = Utils.findRequiredViewAsType(source, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);
    target.watermarkViewVideo = Utils.findRequiredViewAsType(source, R.id.watermarkVideo, "field 'watermarkViewVideo'", WatermarkView.class);
    // The rlVideo container is cast to GestureEx, so that id must name a view of that class in the
    // layout.
    target.gestureVideo = Utils.findRequiredViewAsType(source, R.id.rlVideo, "field 'gestureVideo'", GestureEx.class);
    target.llFree = Utils.findRequiredView(source, R.id.llFree, "field 'llFree'");
    target.llTile = Utils.findRequiredView(source, R.id.llTile, "field 'llTile'");
    target.llCross = Utils.findRequiredView(source, R.id.llCross, "field 'llCross'");
    target.flSubOption = Utils.findRequiredViewAsType(source, R.id.flSubOption, "field 'flSubOption'", FrameLayout.class);
    target.llChange = Utils.findRequiredView(source, R.id.llChange, "field 'llChange'");
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llTypeWatermark = Utils.findRequiredView(source, R.id.llTypeWatermark, "field 'llTypeWatermark'");
    target.rlPayerVideo = Utils.findRequiredView(source, R.id.rlPayerVideo, "field 'rlPayerVideo'");
    target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    // Unlike the image binding, btnDone is taken as a plain View here.
    target.btnDone = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  /**
   * The binding holds no references, so there is nothing to clear.
   */
  @Override
  public void unbind() {
  }
}
