/*
 * Fills the activity's @BindView fields by looking each id up under the given root view. Each
 * quoted field name is used in the error raised when a view is missing or has the wrong type. The
 * activity's onCreate calls ButterKnife.bind(this) after setContentView, and the ids here must
 * match that layout.
 */
package app.dev.watermark.screen.template;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.facebook.ads.NativeAdLayout;

public class TemplateLogosActivity_ViewBinding implements Unbinder
{
	/**
	 * Every lookup is required, so a layout without any one of these ids fails at bind time rather
	 * than leaving a field null.
	 */
	public TemplateLogosActivity_ViewBinding(TemplateLogosActivity target, View source)
	{
		target.reTemplates = Utils.findRequiredViewAsType(source, R.id.reTopicTemplate, "field 'reTemplates'", RecyclerView.class);
		target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
		target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
		target.layoutAdsAdaptive = Utils.findRequiredViewAsType(source, R.id.layout_ads_adaptive, "field 'layoutAdsAdaptive'", RelativeLayout.class);
		target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_banner_ad_container_setting, "field 'nativeAdLayout'", NativeAdLayout.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
		target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_contain_ad, "field 'layoutContainAd'", RelativeLayout.class);
		target.spinnerCount = Utils.findRequiredViewAsType(source, R.id.spinnerCount, "field 'spinnerCount'", Spinner.class);
	}

	@Override
	public void unbind()
	{

	}
}
