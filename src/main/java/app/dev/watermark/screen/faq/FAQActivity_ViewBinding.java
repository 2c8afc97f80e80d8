/*
 * Connects the pro button and the feedback row of FAQActivity to its onViewClicked handler through
 * ButterKnife's debouncing listeners, which filter out rapid repeated taps; unbind detaches both.
 */
package app.dev.watermark.screen.faq;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class FAQActivity_ViewBinding implements Unbinder {
	private View feedbackView;
	private View proView;

	public FAQActivity_ViewBinding(final FAQActivity target, View source) {
		View view;
		view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onViewClicked'");
		feedbackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_pro, "method 'onViewClicked'");
		proView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		feedbackView.setOnClickListener(null);
		feedbackView = null;
		proView.setOnClickListener(null);
		proView = null;
	}
}
