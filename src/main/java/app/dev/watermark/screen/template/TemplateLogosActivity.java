/*
 * Shows logo templates grouped by topic, either as a vertical list of topics or, when the
 * launching intent carries action 7, directly as the details view of one topic group. Topics come
 * from the shared MainActivity.currentTopic when it is already set, otherwise from LogosLoader,
 * and are cached back there once shown. Picking a template downloads it by topic and name, turns
 * it into a project through ProjectStorage, and opens CreateActivity with the resulting path. For
 * non-members, premium templates first go to IAPActivity, and a cancelled purchase falls back to a
 * reward ad. Non-members also get an ad area that holds a cross-promotion view until a native
 * banner loads.
 */
package app.dev.watermark.screen.template;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.data.template.model.TemplateTopics;
import app.dev.watermark.data.template.model.TopicGroup;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.screen.template.adapter.TemplateAdapter2;
import app.dev.watermark.util.AdAppCatalog;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.TemplateNames;
import app.dev.watermark.util.ThumbnailUrls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class TemplateLogosActivity extends BaseActivity
{
	/**
	 * Column count for the details grid, parsed from the spinner; it starts at 1 and becomes 2 or
	 * 3 once the spinner reports a selection.
	 */
	public int selectedCount = 1;

	TemplateAdapter2 templateAdapter;
	LogosLoader templateApi;
	ProgressDialog progressDialog;
	/**
	 * Set only by showTopicDetails; callers check isAdded() so that a fragment which was removed
	 * is not touched.
	 */
	TemplateDetailsFragment detailsFragment;
	FirebaseAnalytics analytics;

	RewardAdManager premiumManager;

	/**
	 * Together with pendingPurchase, this keeps a premium template across the trip to IAPActivity
	 * so it can still be offered through a reward ad if that screen is cancelled.
	 */
	TemplateSettings pendingItem;
	@BindView(R.id.reTopicTemplate) RecyclerView reTemplates;
	@BindView(R.id.btnBack) View btnBack;
	@BindView(R.id.llNoConnection) View llNoConnection;
	@BindView(R.id.layout_ads_adaptive) RelativeLayout layoutAdsAdaptive;

	@BindView(R.id.native_banner_ad_container_setting) NativeAdLayout nativeAdLayout;

	@BindView(R.id.tvTitle) TextView tvTitle;
	@BindView(R.id.layout_contain_ad) RelativeLayout layoutContainAd;
	@BindView(R.id.spinnerCount) Spinner spinnerCount;

	/**
	 * Launch mode read from the extras: 7 opens one topic group directly, and any other value
	 * shows the topic list. It stays -1 without extras and becomes 0 when the extras lack the key.
	 */
	int actionFromIntent = -1;
	boolean pendingPurchase = false;

	/**
	 * Wires the topic list. "See all" logs an analytics event named after the group and opens its
	 * details, and a tile tap goes through onTemplateClicked for the premium check. This must run
	 * before showTemplates, which uses templateAdapter.
	 */
	private void setupTemplateList()
	{
		templateAdapter = new TemplateAdapter2();
		templateAdapter.setListener(new TemplateAdapter2.TopicClickListener()
		{
			@Override
			public void onSeeAll(TopicGroup topicGroup)
			{
				analytics.logEvent("scr_template_see_all_" + topicGroup.name, new Bundle());

				showTopicDetails(topicGroup);
			}

			@Override
			public void onItemClick(TemplateSettings templateSettings)
			{
				onTemplateClicked(templateSettings);
			}
		});

		reTemplates.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		reTemplates.setAdapter(templateAdapter);
	}

	/**
	 * Requests the template at "topic/templateName", so topic "sport" and name "t1" give
	 * "sport/t1", and passes the local path to processWatermark. On failure, the loader's message
	 * is replaced by the no-connection string when the device is offline.
	 */
	private void fetchTemplate(TemplateSettings item)
	{
		templateApi.loadTemplate(item.topic + "/" + item.templateName, new ResultCallback<String>()
		{
			@Override
			public void onSuccess(String path)
			{
				processWatermark(path);
			}

			@Override
			public void onError(String message)
			{
				if (!DensityUtil.isOnline(TemplateLogosActivity.this))
					message = getString(R.string.no_connection);
				Toast.makeText(TemplateLogosActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Keeps the progress dialog up until LogosLoader answers. Both outcomes are posted to the UI
	 * thread because they touch views, and an error shows the no-connection view instead of a
	 * list.
	 */
	private void loadTemplates()
	{
		progressDialog.show();
		templateApi.loadLogos(new ResultCallback<TemplateTopics>()
		{
			@Override
			public void onSuccess(TemplateTopics topics)
			{
				runOnUiThread(() -> showTopics(topics));
			}

			private void showTopics(TemplateTopics topics)
			{
				showTemplates(topics);
				progressDialog.dismiss();
			}

			@Override
			public void onError(String message)
			{
				runOnUiThread(() -> showNoConnection());
			}

			private void showNoConnection()
			{
				progressDialog.dismiss();
				llNoConnection.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Binds a loaded native banner into nativeAdLayout and moves that layout into
	 * layoutAdsAdaptive, replacing the cross-promotion view put there by loadFacebookAd.
	 * unregisterView first drops any earlier view registration before the ad is bound to the new
	 * views.
	 */
	private void showNativeBannerAd(NativeBannerAd nativeBannerAd)
	{
		nativeBannerAd.unregisterView();

		// Add the Ad view into the ad container.
		LayoutInflater inflater = LayoutInflater.from(TemplateLogosActivity.this);
		// Inflate the Ad view.
		RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.layout_banner_native_fb, nativeAdLayout, false);
		if (nativeAdLayout != null)
		{
			nativeAdLayout.removeAllViews();
			nativeAdLayout.addView(adView);

			layoutAdsAdaptive.removeAllViews();
			layoutAdsAdaptive.addView(nativeAdLayout);
		}

		// Add the AdOptionsView
		RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(TemplateLogosActivity.this, nativeBannerAd, nativeAdLayout);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Create native UI using the ad metadata.
		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		MediaView mediaView = adView.findViewById(R.id.native_icon_view);

		Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// an ad has no call to action.
		nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		// Create a list of clickable views
		List<View> clickableViews = new ArrayList<>();
		// Only the title and the call-to-action button react to clicks; mediaView is passed
		// separately as the icon view.
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		// Register the Title and CTA button to listen for clicks.
		nativeBannerAd.registerViewForInteraction(
				adView,
				mediaView,
				clickableViews);
	}

	/**
	 * Reached from the native banner's error callback.
	 */
	private void showAdmobBanner()
	{
		//Khởi tạo quảng cáo
		MobileAds.initialize(this, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{

			}
		});
		AdView mAdView = new AdView(TemplateLogosActivity.this);
	}

	private void onBackClicked(View view)
	{
		onBackPressed();
	}

	/**
	 * In mode 7 the details fragment is the whole screen, so back always leaves the activity.
	 * Otherwise, an attached details fragment is removed first, the list title comes back and the
	 * column spinner is hidden; only a second back finishes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		if (actionFromIntent != 7)
			if (detailsFragment != null && detailsFragment.isAdded())
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(detailsFragment);
				transaction.commit();

				tvTitle.setText(getResources().getString(R.string.templates_logo));
				spinnerCount.setVisibility(View.INVISIBLE);

				return;
			}

		super.onBackPressed();
	}

	/**
	 * Fills the ad area at once with a cross-promotion view, then requests a native banner. A
	 * loaded banner replaces that view, and an error leads to showAdmobBanner.
	 */
	private void loadFacebookAd()
	{
		if (!isDestroyed() || !isFinishing())
		{
			layoutAdsAdaptive.removeAllViews();
			layoutAdsAdaptive.addView(CrossAdViewFactory.createCrossAdView(this, AdAppCatalog.getLogoMakerAds()));
		}

		// Instantiate a NativeBannerAd object.
		NativeBannerAd nativeBannerAd = new NativeBannerAd(TemplateLogosActivity.this, "YOUR_PLACEMENT_ID");
		//Add Device
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		//Set Listener
		nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener()
		{
			@Override
			public void onMediaDownloaded(Ad ad)
			{
				// Native ad finished downloading all assets
			}

			@Override
			public void onError(Ad ad, AdError adError)
			{
				// Native ad failed to load
				showAdmobBanner();
			}

			@Override
			public void onAdLoaded(Ad ad)
			{
				// Native ad is loaded and ready to be displayed
				if (nativeBannerAd != ad)
				{
					return;
				}
				showNativeBannerAd(nativeBannerAd);
			}

			@Override
			public void onAdClicked(Ad ad)
			{
				// Native ad clicked
			}

			@Override
			public void onLoggingImpression(Ad ad)
			{
				// Native ad impression
			}
		}).build());
	}

	/**
	 * Chooses the screen mode. In mode 7 the topic list is never set up, so templateAdapter stays
	 * null and only the details fragment can appear, and nothing is opened when the group extra is
	 * absent.
	 */
	private void handleIntent()
	{
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			actionFromIntent = getIntent().getExtras().getInt("what_action_from_intent");
		}

		if (actionFromIntent == 7)
		{
			TopicGroup topicGroup = (TopicGroup) getIntent().getExtras().getSerializable("name_topic_template");
			if (topicGroup != null)
				showTopicDetails(topicGroup);
		}
		else
		{
			setupTemplateList();
			// Reuses topics already fetched and cached by showTemplates, which avoids a second
			// network load.
			TemplateTopics topics = MainActivity.currentTopic;
			if (topics == null)
				loadTemplates();
			else
				showTemplates(topics);
		}
	}

	/**
	 * Replaces the content of llFullFragment with a details fragment for the group. The screen is
	 * titled with the group's display name in upper case, and the column-count spinner is shown.
	 */
	private void showTopicDetails(TopicGroup topic)
	{
		spinnerCount.setVisibility(View.VISIBLE);
		tvTitle.setText(TemplateNames.getTemplateName(topic.name).toUpperCase());

		detailsFragment = new TemplateDetailsFragment();
		detailsFragment.setTemplateGroup(topic);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.llFullFragment, detailsFragment, "templateDetailsFragment");
		transaction.commit();
	}

	void selectTemplate(TemplateSettings item)
	{
		fetchTemplate(item);
	}

	/**
	 * Opens the editor with action 3 and the path of the prepared project, under request code 845.
	 */
	private void openCreate(String path_project)
	{
		Intent intent = new Intent(TemplateLogosActivity.this, CreateActivity.class);
		intent.putExtra("what_action_from_intent", 3);
		intent.putExtra("path_project", path_project);
		startActivityForResult(intent, 845);
	}

	/**
	 * Turns a downloaded template file into a project. ProjectStorage reports a start, a success
	 * with the project path as a String, or an error message, and each is moved to the UI thread
	 * before the dialog or a toast is used.
	 */
	private void processWatermark(String file)
	{
		ProjectStorage.prepareTemplate(this, file, new ProjectStorage.ProjectCallback()
		{
			@Override
			public void onStart()
			{
				runOnUiThread(() -> progressDialog.show());
			}

			@Override
			public void onSuccess(Object result)
			{
				runOnUiThread(() -> openProject(result));
			}

			private void openProject(Object result)
			{
				String path = (String) result;
				progressDialog.dismiss();
				openCreate(path);
			}

			@Override
			public void onError(String result)
			{
				runOnUiThread(() -> showError(result));
			}

			private void showError(String result)
			{
				progressDialog.dismiss();
				Toast.makeText(TemplateLogosActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setupCountSpinner()
	{
		// Spinner position maps to a column count: position 0 gives 2 and position 1 gives 3.
		String[] counts = new String[]{ "2", "3" };

		ArrayAdapter<String> adapter_styles = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, counts);
		adapter_styles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCount.setAdapter(adapter_styles);

		spinnerCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				selectedCount = Integer.parseInt(counts[position]);
				// Only an attached details fragment is updated; in every case the value is kept in
				// selectedCount.
				if (detailsFragment != null && detailsFragment.isAdded())
					detailsFragment.setColumnCount(selectedCount);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	/**
	 * Order matters here. Views must be bound before the spinner setup and handleIntent use them,
	 * and templateApi and progressDialog must exist before handleIntent may start a load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_logos_activity);
		ButterKnife.bind(this);

		analytics = FirebaseAnalytics.getInstance(this);
		templateApi = new LogosLoader();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.waitting));

		premiumManager = RewardAdManager.getInstance(this, getString(R.string.content_logo_templates_dialog));

		btnBack.setOnClickListener(view -> onBackClicked(view));

		setupCountSpinner();
		handleIntent();

		//Load quảng cáo theo điều kiện
		if (!MembershipManager.getInstance().isMember(TemplateLogosActivity.this))
		{
			layoutContainAd.setVisibility(View.VISIBLE);
			loadFacebookAd();
		}
		else
			layoutContainAd.setVisibility(View.GONE);
	}

	/**
	 * Caches the topics in MainActivity.currentTopic so that later openings skip loading, then
	 * hands their list to the adapter.
	 */
	private void showTemplates(TemplateTopics topics)
	{
		MainActivity.currentTopic = topics;
		templateAdapter.setTopics(topics.topics);
	}

	/**
	 * Premium templates for non-members go to IAPActivity under request code 9 and are remembered;
	 * any other template is fetched at once.
	 */
	public void onTemplateClicked(TemplateSettings item)
	{
		if (item.iap && !MembershipManager.getInstance().isMember(this))
		{
			pendingPurchase = true;
			pendingItem = item;
			startActivityForResult(
					new Intent(TemplateLogosActivity.this, IAPActivity.class), 9);
		}
		else
		{
			selectTemplate(item);
		}
	}

	/**
	 * Only request 9 is handled: a cancelled purchase screen triggers the reward-ad fallback for
	 * the remembered template.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9) //Purchase request
		{
			if (resultCode == RESULT_OK)
			{

			}
			else if (resultCode == RESULT_CANCELED)
			{
				resumePendingPurchase();
			}
		}
	}

	/**
	 * pendingPurchase is cleared before the dialog, so the same item is never offered twice. The
	 * template is fetched only when the ad was watched completely. A failed ad shows a notice that
	 * cannot be cancelled and closes only on its OK text.
	 */
	private void resumePendingPurchase()
	{
		if (pendingPurchase && pendingItem != null)
		{
			pendingPurchase = false;
			if (!isFinishing())
				premiumManager.showRewardDialog(ThumbnailUrls.getLogoThumbUrl(pendingItem), new RewardAdManager.RewardListener()
				{
					@Override
					public void onAdClosed(boolean watchedCompletely)
					{
						if (watchedCompletely)
							selectTemplate(pendingItem);
					}

					@Override
					public void onAdFailed()
					{
						final Dialog dialog = new Dialog(TemplateLogosActivity.this);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_not_available);
						dialog.setCancelable(false);
						TextView textView = dialog.findViewById(R.id.txt_ok);
						textView.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
		}
	}
}
