/*
 * Fills every @BindView field of EraserFragment from the inflated fragment layout;
 * ButterKnife.bind(this, view) in onViewCreated finds this class by its name and runs its
 * constructor. Typed lookups return an EraserView, SeekBar, Button or GestureEx directly, and the
 * rest are kept as plain View references. unbind releases nothing, so the fragment's fields keep
 * their views after unbinding.
 */
package app.dev.watermark.screen.eraser;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.msc.app.eraser.EraserView;
import com.msc.privated.utils.external.gesture.GestureEx;

public class EraserFragment_ViewBinding implements Unbinder {
	/**
	 * Each lookup fails with an exception carrying the quoted field description when the id is
	 * missing from the layout, and the typed variant also fails when the view's class does not
	 * match. A layout edit that drops or retypes one of these views therefore breaks the screen at
	 * bind time rather than later with a null.
	 */
	public EraserFragment_ViewBinding(EraserFragment target, View source) {
		target.eraserView = Utils.findRequiredViewAsType(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.eraserView, "field 'eraserView'", EraserView.class);
		target.sbSize = Utils.findRequiredViewAsType(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.sbSize, "field 'sbSize'", SeekBar.class);
		target.sbOffset = Utils.findRequiredViewAsType(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.sbOffset, "field 'sbOffset'", SeekBar.class);
		target.btnUndo = Utils.findRequiredViewAsType(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.btnUndo, "field 'btnUndo'", Button.class);
		target.btnRedo = Utils.findRequiredViewAsType(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.btnRedo, "field 'btnRedo'", Button.class);
		target.btnBack = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.btnBack, "field 'btnBack'");
		target.btnDone = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.btnDone, "field 'btnDone'");
		target.imvZoom = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.imvZoom, "field 'imvZoom'");
		target.maskZoom = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.maskZoom, "field 'maskZoom'");
		target.imvDraw = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.imvDraw, "field 'imvDraw'");
		target.maskDraw = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.maskDraw, "field 'maskDraw'");
		// The gestureView in the layout must really be a GestureEx, since the select methods call
		// its scale and scroll switches.
		target.gestureView = Utils.findRequiredViewAsType(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.gestureView, "field 'gestureView'", GestureEx.class);
		target.maskOptionDraw = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.maskOptionDraw, "field 'maskOptionDraw'");
		target.llUndo = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.llUndo, "field 'llUndo'");
		target.llRedo = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.llRedo, "field 'llRedo'");
		target.imvAuto = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.imvAuto, "field 'imvAuto'");
		target.maskAuto = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.maskAuto, "field 'maskAuto'");
		target.sbDeviated = Utils.findRequiredViewAsType(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.sbDeviated, "field 'sbDeviated'", SeekBar.class);
		target.maskOptionAuto = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.maskOptionAuto, "field 'maskOptionAuto'");
		target.progress = Utils.findRequiredView(source, com.TTT.watermark.addwatermark.watermarkphotos.R.id.progress, "field 'progress'");
	}
	
	@Override
	public void unbind() {
	}
}
