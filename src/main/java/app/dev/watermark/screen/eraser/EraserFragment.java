/*
 * Hosts an image eraser screen: the caller hands in a bitmap with setSourceBitmap and a
 * ResultCallback with setResultCallback, and the fragment loads that bitmap into the EraserView
 * when its view is created. Three mode buttons switch the EraserView between manual clearing,
 * automatic clearing and zoom. Each switch also toggles the overlay masks and the gesture view's
 * scaling and scrolling. Three seek bars feed brush size, offset and color tolerance to the
 * EraserView. Done returns the erased bitmap through the callback and leaves the screen, unless a
 * non-member hits the remote lock, in which case a dialog offers the purchase screen instead.
 */
package app.dev.watermark.screen.eraser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import app.dev.watermark.helper.AutoClearTutorial;
import app.dev.watermark.helper.RemoteConfigManager;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.util.DensityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.msc.app.eraser.EraserView;
import com.msc.privated.utils.external.gesture.GestureEx;

public class EraserFragment extends BaseFragment {
	
	@BindView(R.id.eraserView)
	EraserView eraserView;
	@BindView(R.id.sbSize)
	SeekBar sbSize;
	@BindView(R.id.sbOffset)
	SeekBar sbOffset;
	@BindView(R.id.btnUndo)
	Button btnUndo;
	@BindView(R.id.btnRedo)
	Button btnRedo;
	@BindView(R.id.btnBack)
	View btnBack;
	@BindView(R.id.btnDone)
	View btnDone;
	@BindView(R.id.imvZoom)
	View imvZoom;
	@BindView(R.id.maskZoom)
	View maskZoom;
	@BindView(R.id.imvDraw)
	View imvDraw;
	@BindView(R.id.maskDraw)
	View maskDraw;
	@BindView(R.id.gestureView)
	GestureEx gestureView;
	@BindView(R.id.maskOptionDraw)
	View maskOptionDraw;
	@BindView(R.id.llUndo)
	View llUndo;
	@BindView(R.id.llRedo)
	View llRedo;
	@BindView(R.id.imvAuto)
	View imvAuto;
	@BindView(R.id.maskAuto)
	View maskAuto;
	@BindView(R.id.sbDeviated)
	SeekBar sbDeviated;
	@BindView(R.id.maskOptionAuto)
	View maskOptionAuto;
	@BindView(R.id.progress)
	View progress;
	/**
	 * Must be set through setSourceBitmap before onViewCreated runs, because initEraser reads it
	 * only once there; if it is null at that point, an error toast is shown and the EraserView is
	 * left unconfigured.
	 */
	private Bitmap sourceBitmap;
	/**
	 * Optional, but while it is null the Done button does nothing at all, not even leave the
	 * screen.
	 */
	private ResultCallback resultCallback;
	
	/**
	 * Each select method hides the mask over the chosen tool and shows the masks over the other
	 * two, so exactly one of draw, auto and zoom appears unmasked at a time.
	 */
	private void selectAutoClear() {
		AutoClearTutorial.showAutoClearTutorial(getActivity());
		
		maskDraw.setVisibility(View.VISIBLE);
		maskOptionDraw.setVisibility(View.VISIBLE);
		maskZoom.setVisibility(View.VISIBLE);
		maskAuto.setVisibility(View.INVISIBLE);
		maskOptionAuto.setVisibility(View.INVISIBLE);
		
		eraserView.setAction(EraserView.Action.AUTO_CLEAR);
		gestureView.setScaleEnabled(false);
		gestureView.setScrollEnabled(false);
	}
	
	private void selectManualClear() {
		maskDraw.setVisibility(View.INVISIBLE);
		maskOptionDraw.setVisibility(View.INVISIBLE);
		maskZoom.setVisibility(View.VISIBLE);
		maskAuto.setVisibility(View.VISIBLE);
		maskOptionAuto.setVisibility(View.VISIBLE);
		
		eraserView.setAction(EraserView.Action.MANUAL_CLEAR);
		gestureView.setScaleEnabled(false);
		gestureView.setScrollEnabled(false);
	}
	
	private void selectZoom() {
		maskZoom.setVisibility(View.INVISIBLE);
		maskDraw.setVisibility(View.VISIBLE);
		maskOptionDraw.setVisibility(View.VISIBLE);
		maskAuto.setVisibility(View.VISIBLE);
		maskOptionAuto.setVisibility(View.VISIBLE);
		
		// Gestures on the image are only active in zoom mode
		eraserView.setAction(EraserView.Action.ZOOM);
		gestureView.setScaleEnabled(true);
		gestureView.setScrollEnabled(true);
	}
	
	/**
	 * Undo and redo start disabled; initEraser has already handed these same buttons to the
	 * EraserView through setUndoRedoButtons. Clicks are taken by the llUndo and llRedo containers,
	 * not by the buttons themselves.
	 */
	private void setupListeners() {
		imvDraw.setOnClickListener(this::onDrawClicked);
		imvZoom.setOnClickListener(this::onZoomClicked);
		imvAuto.setOnClickListener(this::onAutoClicked);
		btnBack.setOnClickListener(this::onBackClicked);
		btnDone.setOnClickListener(this::onDoneClicked);
		btnUndo.setEnabled(false);
		btnRedo.setEnabled(false);
		llUndo.setOnClickListener(this::onUndoClicked);
		llRedo.setOnClickListener(this::onRedoClicked);
		
		sbDeviated.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (eraserView != null) {
					float setErase = DensityUtil.mapRange(progress, 1, 255);
					eraserView.setColorTolerance(setErase);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (eraserView != null) {
					// The upper bound follows screen width: on a 1080-pixel-wide display it is
					// 1080 / 10 = 108 by integer division, while the lower bound stays 10; the
					// mapped float is then truncated to an int brush size.
					float setErase = DensityUtil.mapRange(progress, 10, getResources().getDisplayMetrics().widthPixels / 10);
					eraserView.setSizeEraser((int) setErase);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		sbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (eraserView != null) {
					// Offset bounds come from the _2sdp and _50sdp dimension resources converted
					// to pixels, so the range follows screen density.
					float setErase = DensityUtil.mapRange(progress,
						getResources().getDimensionPixelSize(com.TTT.watermark.addwatermark.watermarkphotos.R.dimen._2sdp),
						getResources().getDimensionPixelSize(com.TTT.watermark.addwatermark.watermarkphotos.R.dimen._50sdp));
					eraserView.setOffset(setErase);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			
			}
		});
	}
	
	private void onDrawClicked(View view) {
		selectManualClear();
	}
	
	private void onZoomClicked(View view) {
		selectZoom();
	}
	
	private void onAutoClicked(View view) {
		selectAutoClear();
	}
	
	/**
	 * Leaving goes through the activity's back handling, the same route Done uses to exit.
	 */
	private void onBackClicked(View view) {
		getActivity().onBackPressed();
	}
	
	/**
	 * Members pass straight through. For everyone else, RemoteConfigManager.isLockEraserSticker
	 * decides whether Done is blocked by the purchase dialog, which returns before any result is
	 * produced.
	 */
	private void onDoneClicked(View view) {
		if (MembershipManager.getInstance().isMember(getContext())) {
		} else {
			if (RemoteConfigManager.isLockEraserSticker) {
				showTutorialDialog();
				return;
			}
		}
		
		if (resultCallback != null) {
			// The result is read after switching the view to zoom mode and is delivered to the
			// callback before the screen is popped, so the callback runs while this fragment is
			// still attached.
			eraserView.setAction(EraserView.Action.ZOOM);
			Bitmap resultBitmap = eraserView.getResultBitmap();
			resultCallback.onResult(resultBitmap);
			FirebaseAnalytics.getInstance(getContext()).logEvent("eraser_done", new Bundle());
			getActivity().onBackPressed();
		}
	}
	
	private void onUndoClicked(View view) {
		if (eraserView != null) {
			eraserView.undo();
		}
	}
	
	private void onRedoClicked(View view) {
		if (eraserView != null) {
			eraserView.redo();
		}
	}
	
	/**
	 * Opens the purchase screen with request code 9 and closes the dialog that offered it.
	 */
	private void onProDialogGoClicked(Dialog dialog, View v) {
		Intent intent = new Intent(getActivity(), IAPActivity.class);
		startActivityForResult(intent, 9);
		dialog.dismiss();
	}
	
	/**
	 * Needs the ButterKnife-bound views and a non-null sourceBitmap; it runs before setupListeners
	 * and before the seek bars get their starting values, so the bitmap is in place before any
	 * size or tolerance arrives.
	 */
	private void initEraser() {
		if (sourceBitmap == null) {
			Toast.makeText(getContext(), "Error load this image", Toast.LENGTH_SHORT).show();
			return;
		}
		
		eraserView.setBitmap(sourceBitmap);
		eraserView.setColorEraserCircle(Color.RED);
		eraserView.setColorTouchCircle(Color.RED);
		// The touch circle size uses the same _2sdp dimension as the offset's lower bound.
		eraserView.setSizeTouchCircle(getResources().getDimensionPixelSize(com.TTT.watermark.addwatermark.watermarkphotos.R.dimen._2sdp));
		eraserView.setAction(EraserView.Action.MANUAL_CLEAR);
		// The EraserView receives the undo and redo buttons and the progress view directly; this
		// fragment touches the buttons only once more, to disable them in setupListeners.
		eraserView.setUndoRedoButtons(btnUndo, btnRedo);
		eraserView.setLoadingModal(progress);
		eraserView.animate()
			.scaleX(0.8f)
			.start();
		eraserView.animate()
			.scaleY(0.8f)
			.start();
	}

	/**
	 * A new dialog is built on each blocked Done press. Cancel only dismisses it, while the go
	 * button passes the same dialog to onProDialogGoClicked so that it can be closed there.
	 */
	private void showTutorialDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		View v = getLayoutInflater().inflate(com.TTT.watermark.addwatermark.watermarkphotos.R.layout.dialog_preview_eraser, null, false);
		builder.setView(v);
		Dialog dialog = builder.create();
		dialog.show();

		View cancel = v.findViewById(com.TTT.watermark.addwatermark.watermarkphotos.R.id.cancel);
		View llGo = v.findViewById(com.TTT.watermark.addwatermark.watermarkphotos.R.id.llGo);
		ImageView imv = v.findViewById(com.TTT.watermark.addwatermark.watermarkphotos.R.id.imv);

		// The preview GIF is fetched from a remote address, and Glide.with(this) ties the load to
		// this fragment's lifecycle.
		Glide.with(this)
			.asGif()
			.load("https://assets.example/tutorial/eraser.gif")
			.into(imv);

		cancel.setOnClickListener(v1 -> dialog.dismiss());
		llGo.setOnClickListener(v12 -> onProDialogGoClicked(dialog, v12));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must come first: every later call here reads the @BindView fields that
		// ButterKnife fills through EraserFragment_ViewBinding.
		ButterKnife.bind(this, view);
		
		initEraser();
		setupListeners();
		
		// Setting progress after setupListeners lets the listeners push the starting brush size
		// and tolerance to the EraserView. Android fires onProgressChanged only when the value
		// actually changes, and sbOffset gets no starting value here.
		sbSize.setProgress(40);
		sbDeviated.setProgress(30);
		// Manual clear is the starting mode, matching the action already set in initEraser.
		selectManualClear();
	}
	
	public void setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
	}
	
	public void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.TTT.watermark.addwatermark.watermarkphotos.R.layout.fragment_eraser, container, false);
		// Logged each time onCreateView runs.
		FirebaseAnalytics.getInstance(getContext()).logEvent("open_eraser", new Bundle());
		return view;
	}
	
	/**
	 * Receives the bitmap read from EraserView.getResultBitmap when Done goes through.
	 */
	public interface ResultCallback {
		void onResult(Bitmap bitmap);
	}
	
}
