/*
 * Fills NewDrawFragment's view fields by looking up ids in its inflated layout, which is how
 * ButterKnife.bind in onViewCreated sets them. ButterKnife finds this class by the target class's
 * name plus _ViewBinding and calls this constructor with the fragment and its root view. Each
 * Utils.findRequiredView call throws when the id is missing from the layout, and the quoted field
 * name goes into that error message; the AsType variants also check the view's class.
 */
package app.dev.watermark.screen.draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.DrawView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class NewDrawFragment_ViewBinding implements Unbinder {
    public NewDrawFragment_ViewBinding(NewDrawFragment fragment, View view) {
        fragment.imvDraw = Utils.findRequiredViewAsType(view, R.id.imvDraw, "field 'imvDraw'", ImageView.class);
        // The layout's drawView must be the DrawView class from ws_view; a view of a different
        // type fails the type check.
        fragment.drawView = Utils.findRequiredViewAsType(view, R.id.drawView, "field 'drawView'", DrawView.class);
        fragment.imvCancel = Utils.findRequiredView(view, R.id.imvCancel, "field 'imvCancel'");
        fragment.imvDone = Utils.findRequiredView(view, R.id.imvDone, "field 'imvDone'");
        fragment.reColor = Utils.findRequiredViewAsType(view, R.id.reColor, "field 'reColor'", RecyclerView.class);
        fragment.reShape = Utils.findRequiredViewAsType(view, R.id.reShape, "field 'reShape'", RecyclerView.class);
        fragment.llSolid = Utils.findRequiredView(view, R.id.llSolid, "field 'llSolid'");
        fragment.rSolid = Utils.findRequiredViewAsType(view, R.id.rSolid, "field 'rSolid'", RadioButton.class);
        fragment.llStroke = Utils.findRequiredView(view, R.id.llStroke, "field 'llStroke'");
        fragment.rStroke = Utils.findRequiredViewAsType(view, R.id.rStroke, "field 'rStroke'", RadioButton.class);
        fragment.tvPercentSize = Utils.findRequiredViewAsType(view, R.id.tvPercentSize, "field 'tvPercentSize'", TextView.class);
        fragment.sbSize = Utils.findRequiredViewAsType(view, R.id.sbSize, "field 'sbSize'", SeekBar.class);
        fragment.maskSize = Utils.findRequiredView(view, R.id.maskSize, "field 'maskSize'");
        fragment.imvUndo = Utils.findRequiredView(view, R.id.imvUndo, "field 'imvUndo'");
        fragment.imvRedo = Utils.findRequiredView(view, R.id.imvRedo, "field 'imvRedo'");
        fragment.maskUndo = Utils.findRequiredView(view, R.id.maskUndo, "field 'maskUndo'");
        fragment.maskRedo = Utils.findRequiredView(view, R.id.maskRedo, "field 'maskRedo'");
        fragment.llSubShape = Utils.findRequiredView(view, R.id.llSubShape, "field 'llSubShape'");
        fragment.llSubBrush = Utils.findRequiredView(view, R.id.llSubBrush, "field 'llSubBrush'");
        fragment.llShape = Utils.findRequiredView(view, R.id.llShape, "field 'llShape'");
        fragment.llBrush = Utils.findRequiredView(view, R.id.llBrush, "field 'llBrush'");
        fragment.reColorBrush = Utils.findRequiredViewAsType(view, R.id.reColorBrush, "field 'reColorBrush'", RecyclerView.class);
        fragment.sbSizeBrush = Utils.findRequiredViewAsType(view, R.id.sbSizeBrush, "field 'sbSizeBrush'", SeekBar.class);
        fragment.tvPercentSizeBrush = Utils.findRequiredViewAsType(view, R.id.tvPercentSizeBrush, "field 'tvPercentSizeBrush'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
