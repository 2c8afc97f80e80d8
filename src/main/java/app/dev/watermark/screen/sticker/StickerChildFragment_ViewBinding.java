/*
 * Binds the fragment's reSticker field to the RecyclerView with that id in the inflated view.
 * Butter Knife throws, naming the field, if the view is missing. unbind does nothing.
 */
package app.dev.watermark.screen.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class StickerChildFragment_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    public StickerChildFragment_ViewBinding(StickerChildFragment target, View source) {
        target.reSticker = Utils.findRequiredViewAsType(source, R.id.reSticker, "field 'reSticker'", RecyclerView.class);
    }
}
