/*
 * Binds MainActivity's views from an inflated layout and routes the taps on its buttons and panels
 * into one click handler. The constructor looks up each view by resource id and assigns ten of
 * them to activity fields. It gives fifteen click targets a debounced listener, and every one of
 * those listeners calls mainActivity.onViewClicked with the tapped view. The handler therefore has
 * to tell the targets apart by view id. The constructor needs the finished layout, so it can only
 * run after the content view has been inflated.
 */
package app.dev.watermark.screen.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.facebook.ads.NativeAdLayout;

/**
 * The layout must contain every id looked up here, because each lookup is a required one.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Each click target is kept in its own field after its listener is attached; only goPremium is
     * also handed to the activity.
     */
    private View goPremiumView;
    private View createWatermarkView;
    private View savedView;
    private View myProjectView;
    private View moreAppView;
    private View helpView;
    private View menuView;
    private View shareView;
    private View updateView;
    private View policyView;
    private View ourAppView;
    private View closeMenuView;
    private View requireView;
    private View giftAdView;
    private View moreAppLayoutView;

    /**
     * view is the root to search, and mainActivity receives both the found views and the clicks;
     * the whole constructor runs in one pass.
     */
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        // The quoted description goes into the exception that Butter Knife raises when the id is
        // missing or the view has the wrong class.
        mainActivity.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        mainActivity.imgBanner = Utils.findRequiredViewAsType(view, R.id.img_banner, "field 'imgBanner'", ImageView.class);
        mainActivity.reTemplates = Utils.findRequiredViewAsType(view, R.id.reTopicTemplate, "field 'reTemplates'", RecyclerView.class);
        mainActivity.progressTopic = Utils.findRequiredViewAsType(view, R.id.progressTopic, "field 'progressTopic'", ProgressBar.class);
        // The untyped lookup is used because the target field holds a plain View, so no cast check
        // is needed.
        mainActivity.llNoConnection = Utils.findRequiredView(view, R.id.llNoConnection, "field 'llNoConnection'");
        mainActivity.layoutAdsAdaptive = Utils.findRequiredViewAsType(view, R.id.layout_ads_adaptive, "field 'layoutAdsAdaptive'", RelativeLayout.class);
        mainActivity.nativeAdLayout = Utils.findRequiredViewAsType(view, R.id.native_banner_ad_container_setting, "field 'nativeAdLayout'", NativeAdLayout.class);
        // This one view is both stored on the activity and wired for clicks, so its description
        // names the field and the method.
        goPremiumView = Utils.findRequiredView(view, R.id.layout_go_premium, "field 'goPremium' and method 'onViewClicked'");
        mainActivity.goPremium = goPremiumView;
        // A debouncing listener drops a second click that arrives before the main thread has
        // finished handling the first, so a double tap does not open two screens.
        goPremiumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                // The tapped view is passed on unchanged, so onViewClicked can branch on its id.
                mainActivity.onViewClicked(view2);
            }
        });
        mainActivity.llBanner = Utils.findRequiredView(view, R.id.ll_banner, "field 'llBanner'");
        mainActivity.layoutContainAd = Utils.findRequiredViewAsType(view, R.id.layout_contain_ad, "field 'layoutContainAd'", RelativeLayout.class);
        // The id is used exactly as the layout declares it; renaming it here alone would break the
        // lookup.
        createWatermarkView = Utils.findRequiredView(view, R.id.layout_cteate_watermark, "method 'onViewClicked'");
        createWatermarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        savedView = Utils.findRequiredView(view, R.id.layout_saved, "method 'onViewClicked'");
        savedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        myProjectView = Utils.findRequiredView(view, R.id.ll_my_project, "method 'onViewClicked'");
        myProjectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        moreAppView = Utils.findRequiredView(view, R.id.ll_more_app, "method 'onViewClicked'");
        moreAppView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        helpView = Utils.findRequiredView(view, R.id.img_help, "method 'onViewClicked'");
        helpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        // The menu button and the close-menu button further down share the same handler, so
        // opening and closing the drawer depend on the id check inside onViewClicked.
        menuView = Utils.findRequiredView(view, R.id.btnMenu, "method 'onViewClicked'");
        menuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        shareView = Utils.findRequiredView(view, R.id.btn_share, "method 'onViewClicked'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        updateView = Utils.findRequiredView(view, R.id.btn_update, "method 'onViewClicked'");
        updateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        policyView = Utils.findRequiredView(view, R.id.btn_policy, "method 'onViewClicked'");
        policyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        ourAppView = Utils.findRequiredView(view, R.id.btn_our_app, "method 'onViewClicked'");
        ourAppView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        closeMenuView = Utils.findRequiredView(view, R.id.btnCloseMenu, "method 'onViewClicked'");
        closeMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        requireView = Utils.findRequiredView(view, R.id.layout_require, "method 'onViewClicked'");
        requireView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        giftAdView = Utils.findRequiredView(view, R.id.img_gift_ad, "method 'onViewClicked'");
        giftAdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
        // The layout has two separate more-app targets, ll_more_app and layout_more_app, and both
        // reach the same handler.
        moreAppLayoutView = Utils.findRequiredView(view, R.id.layout_more_app, "method 'onViewClicked'");
        moreAppLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                mainActivity.onViewClicked(view2);
            }
        });
    }

    /**
     * The method is empty, so the activity fields and the click listeners stay set after
     * unbinding.
     */
    @Override
    public void unbind() {
    }
}
