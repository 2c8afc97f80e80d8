/*
 * Adapts SeekBar callbacks to a single abstract onProgress, forwarding the progress and fromUser
 * flag and ignoring the start and stop of tracking touches.
 */
package app.dev.watermark.ws_view;

import android.widget.SeekBar;

public abstract class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public abstract void onProgress(int progress,boolean fromUser);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onProgress(progress,fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
