/*
 * Shows a three-column grid of preset colors with a "none" entry and a custom picker, and turns
 * the chosen color into a solid square bitmap for the listener. ColorAdapter2 reports taps through
 * ColorPickerListener. Item taps record both the current and the previous index, so cancelling the
 * picker dialog restores the earlier highlight. Any choice clears the sibling tabs' selections
 * through the parent fragment.
 */
package app.dev.watermark.screen.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.screen.create.color.ColorAdapter2;
import app.dev.watermark.screen.create.color.ColorPickerListener;
import app.dev.watermark.util.ColorPresets;
import app.dev.watermark.ws_view.dialog.SingleColorDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class BackgroundColorFragment extends BaseFragment {

  List<Integer> colors = ColorPresets.getDefaultColors();
  @BindView(R.id.reColor)
  RecyclerView reColor;
  FragmentActivity activity;
  BackgroundFragment parentFragment;
  ColorAdapter2 colorAdapter;
  BackgroundFragment.OnBackgroundSelectedListener listener;
  /**
   * Start color for the picker dialog. Only palette taps update it; a color confirmed in the
   * picker does not.
   */
  int currentColor = Color.WHITE;
  int selectedIndex = 0;
  /**
   * The index held before the last item tap; the picker's cancel restores it.
   */
  int previousIndex = 0;

  private void setupRecycler() {
    colorAdapter = new ColorAdapter2(colors);
    colorAdapter.setListener(new ColorPickerListener() {
      @Override
      public void onNoneSelected() {
        // 0 means "no color" in onColorSelected.
        BackgroundColorFragment.this.onColorSelected(0);
      }

      @Override
      public void onPickerSelected() {
        showColorPicker();
      }

      @Override
      public void onColorSelected(int color) {
        currentColor = color;
        BackgroundColorFragment.this.onColorSelected(color);
      }

      @Override
      public void onItemSelected(int index) {
        // Saves the old index before overwriting it, so a cancelled picker can go back to it.
        previousIndex = selectedIndex;
        selectedIndex = index;
        colorAdapter.select(index);
      }
    });
    // Restores the last remembered index when the view is rebuilt, which is 0 on first creation.
    colorAdapter.select(previousIndex);

    GridLayoutManager gridLayoutManager
        = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
    reColor.setLayoutManager(gridLayoutManager);
    reColor.setAdapter(colorAdapter);
  }

  private void showColorPicker() {
    SingleColorDialog singleColorDialog = new SingleColorDialog(getContext(),
        new SingleColorDialog.ColorListener() {
          @Override
          public void onConfirm(int color) {
            onColorSelected(color);
          }

          @Override
          public void onCancel() {
            // Cancelling the picker goes back to the item that was highlighted before the picker
            // was tapped.
            selectedIndex = previousIndex;
            colorAdapter.select(selectedIndex);
          }
        }, currentColor, false
    );
    singleColorDialog.show();
  }

  /**
   * Resets the image and gradient tabs, not this one. Exceptions are swallowed, so a missing
   * listener makes the choice a silent no-op.
   */
  public void onColorSelected(int color) {
    try {
      if (parentFragment != null) {
        parentFragment.resetChildSelection();
        parentFragment.resetGradientSelection();
      }

      // A picked color whose int value is 0, which is fully transparent black, also lands here and
      // is treated as "none".
      if (color == 0) {
        // 0 stands for "no color"
        listener.onBackgroundSelected(null, null);
        return;
      }

      // For example, red 0xFFFF0000 gives a 1920x1920 ARGB_8888 bitmap, which is 1920 × 1920 × 4 =
      // 14,745,600 bytes of pixels.
      Bitmap bitmap = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      canvas.drawColor(color);
      listener.onBackgroundSelected(bitmap, "");
    } catch (Exception e) {
    }
  }

  public void setListener(BackgroundFragment.OnBackgroundSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = getActivity();
    // Null when no fragment has this tag; onColorSelected checks for that.
    parentFragment = (BackgroundFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("backgroundFragment");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_background_color, container, false);
    ButterKnife.bind(this, view);
    setupRecycler();
    return view;
  }
}
