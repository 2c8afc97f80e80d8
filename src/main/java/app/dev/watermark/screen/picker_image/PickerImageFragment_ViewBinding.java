/*
 * Looks up each required view of the picker fragment's layout by id inside the source view and
 * assigns it to the matching field of the target fragment. Views that need a specific type are
 * fetched with findRequiredViewAsType and cast. Every assignment happens in the constructor, so
 * the fragment's fields can be used only once this object has been built from the inflated root
 * view.
 */
package app.dev.watermark.screen.picker_image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.airbnb.lottie.LottieAnimationView;

public class PickerImageFragment_ViewBinding implements Unbinder {
  /**
   * The source must contain every listed id. If one view is missing or has the wrong type,
   * ButterKnife throws, construction stops, and the fields after it stay unassigned.
   */
  public PickerImageFragment_ViewBinding(PickerImageFragment target, View source) {
    target.rePhotos = Utils.findRequiredViewAsType(source, R.id.rePhotos, "field 'rePhotos'", RecyclerView.class);
    target.reSelect = Utils.findRequiredViewAsType(source, R.id.reSelect, "field 'reSelect'", RecyclerView.class);
    // Fields declared as plain View are fetched with findRequiredView and no cast. The string
    // argument only names the field in the error message.
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.tvStart = Utils.findRequiredView(source, R.id.tvStart, "field 'tvStart'");
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.imvBack = Utils.findRequiredView(source, R.id.imvBack, "field 'imvBack'");
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
    target.reAlbum = Utils.findRequiredViewAsType(source, R.id.reAlbum, "field 'reAlbum'", RecyclerView.class);
    target.llHead = Utils.findRequiredView(source, R.id.llHead, "field 'llHead'");
    target.imvDrop = Utils.findRequiredView(source, R.id.imvDrop, "field 'imvDrop'");
    // The field name and the layout id differ here: tvTitleSelect is bound from txt_select_photo.
    // Renaming either side means changing this line.
    target.tvTitleSelect = Utils.findRequiredViewAsType(source, R.id.txt_select_photo, "field 'tvTitleSelect'", TextView.class);
    target.llAlbum = Utils.findRequiredView(source, R.id.llAlbum, "field 'llAlbum'");
    target.llCloud = Utils.findRequiredView(source, R.id.llCloud, "field 'llCloud'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cbSelect, "field 'cbSelect'", CheckBox.class);
    target.stepView = Utils.findRequiredViewAsType(source, R.id.stepView, "field 'stepView'", StepFinishView.class);
    target.loadingImage = Utils.findRequiredView(source, R.id.loadingImage, "field 'loadingImage'");
    target.multiplyChoiceTutorial = Utils.findRequiredView(source, R.id.multiplyChoiceTutorial, "field 'multiplyChoiceTutorial'");
    target.multiplyLottie = Utils.findRequiredViewAsType(source, R.id.multiplyLottie, "field 'multiplyLottie'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    
  }
}
