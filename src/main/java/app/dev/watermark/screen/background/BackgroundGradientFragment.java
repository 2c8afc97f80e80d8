/*
 * Lets the user pick a preset linear gradient from a three-column grid, or build a custom one in a
 * color picker dialog, and renders the choice into a square bitmap that it hands to the background
 * listener. The adapter's click callback routes each entry: ordinary presets go straight to
 * setGradient, while sentinel entries clear the background or open the picker. selectedIndex and
 * previousIndex track the grid highlight so that a cancelled picker can restore the earlier
 * selection. The angle seek bar maps its progress onto 0 to 90 degrees and stores the result in
 * angle and in the adapter, and setGradient reads angle the next time it draws.
 * setBackgroundListener has to be called before any gradient is chosen, because setGradient calls
 * the listener without a null check.
 */
package app.dev.watermark.screen.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.screen.create.gradient.GradientAdapter;
import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.util.ColorPresets;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.ws_view.SeekBarListener;
import app.dev.watermark.ws_view.dialog.ColorPickerDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class BackgroundGradientFragment extends BaseFragment {


    @BindView(R.id.reGradient)
    RecyclerView reGradient;
    @BindView(R.id.sbAngle)
    SeekBar sbAngle;

    @BindView(R.id.tvValueAngle)
    TextView tvValueAngle;

    /**
     * The preset list is loaded when the fragment is constructed, and the adapter displays this
     * same list.
     */
    List<GradientModel> gradients = ColorPresets.getGradients();

    GradientAdapter gradientAdapter;

    /**
     * Holds the last gradient given to setGradient, or null after a clear; the picker is seeded
     * from it.
     */
    GradientModel selectedGradient;
    FragmentActivity host;

    /**
     * Grid positions; previousIndex keeps the position before the latest tap so that onCancel can
     * move the highlight back.
     */
    int selectedIndex = 0;
    int previousIndex = 0;


    /**
     * Degrees from 0 to 90, set only by user drags; the default 0 draws a horizontal gradient.
     */
    private int angle = 0;

    BackgroundFragment.OnBackgroundSelectedListener backgroundListener;


    /**
     * A null model clears the background by passing null for both arguments; otherwise the
     * gradient is drawn at the current angle and the bitmap is reported.
     */
    private void setGradient(GradientModel gradientModel) {
        this.selectedGradient = gradientModel;
        if (gradientModel == null) {
            backgroundListener.onBackgroundSelected(null, null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        double angleInRadians = Math.toRadians(angle);
        // The end point lies on a radius of 1920 at the chosen angle: 0 gives (1920, 0), 90 gives
        // about (0, 1920), and 45 gives about (1357.6, 1357.6).
        double x = bitmap.getWidth() * Math.cos(angleInRadians);
        double y = bitmap.getHeight() * Math.sin(angleInRadians);
        // With MIRROR, pixels beyond the end point reflect back toward startColor instead of
        // clamping, as at the far corner when the angle is 45.
        Shader linearGradient = new LinearGradient(0, 0, (float) x, (float) y, gradientModel.startColor, gradientModel.endColor, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
        canvas.drawPaint(paint);
        backgroundListener.onBackgroundSelected(bitmap, "");
    }

    private void setupGradientList() {
        gradientAdapter = new GradientAdapter(gradients);
        gradientAdapter.setSelected(0);
        gradientAdapter.setListener(new GradientAdapter.OnGradientClickListener() {
            @Override
            public void onItemSelected(int position) {
                // Saved before it is overwritten so that a cancelled custom picker can restore it.
                previousIndex = selectedIndex;
                selectedIndex = position;
                gradientAdapter.setSelected(position);
            }

            @Override
            public void onGradientClicked(GradientModel gradientModel) {
                // Sentinel entries: 23 clears the background, 24 opens the custom picker
                if (gradientModel.startColor == 23) {
                    setGradient(null);
                } else if (gradientModel.startColor == 24) {
                    showCustomGradientPicker();
                } else {
                    setGradient(gradientModel);
                }

            }
        });
        // getContext() is used as the Context for the grid.
        reGradient.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        reGradient.setAdapter(gradientAdapter);
        // The initial label and seek bar position come from the adapter's angle, mapped onto the 0
        // to 90 range.
        tvValueAngle.setText(gradientAdapter.angle + "");
        sbAngle.setProgress((int) DensityUtil.valueToProgress(gradientAdapter.angle, 0, 90));
    }

    /**
     * If a gradient is already chosen, the dialog opens preloaded with it; confirming routes
     * through setGradient like a preset.
     */
    private void showCustomGradientPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getContext(), new ColorPickerDialog.PickerListener() {

            @Override
            public void onCancel() {
                // Cancelling moves the grid highlight back from the picker entry to the previous
                // item.
                selectedIndex = previousIndex;
                gradientAdapter.setSelected(selectedIndex);
            }

            @Override
            public void onConfirm(GradientModel selectedGradient) {
                setGradient(selectedGradient);
            }
        }, false);
        if (selectedGradient != null) {
            colorPickerDialog.applyGradient(selectedGradient);
        }
        colorPickerDialog.show();
    }

    public void setBackgroundListener(BackgroundFragment.OnBackgroundSelectedListener backgroundListener) {
        this.backgroundListener = backgroundListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = getActivity();

        BackgroundFragment tabsFragment = (BackgroundFragment) host.getSupportFragmentManager().findFragmentByTag("backgroundFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before setupGradientList, since that method uses the bound
        // views.
        View view = inflater.inflate(R.layout.fragment_background_gradient, container, false);
        ButterKnife.bind(this, view);
        setupGradientList();
        sbAngle.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                // Only user drags change angle, so the setProgress call in setupGradientList does
                // not overwrite it.
                if (fromUser) {
                    angle = (int) DensityUtil.progressToValue(progress, 0, 90);
                    gradientAdapter.setAngle(angle);
                    tvValueAngle.setText(angle + "");
                }
            }
        });
        return view;
    }
}
