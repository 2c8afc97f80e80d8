/*
 * Connects ShareActivity's fields to the views inside an inflated layout and routes taps on the
 * premium banner, gift image, share-target rows, upgrade layout and feel text to the activity's
 * single onViewClicked handler. The constructor does all the work in one pass, using ButterKnife's
 * Utils helpers: each lookup fails at once if its id is absent, and the quoted description names
 * the field or method in that error. Views that only trigger clicks are kept in this binder's own
 * fields instead of the activity's. The activity must already hold a layout containing every id
 * referenced here before this binder is constructed.
 */
package app.dev.watermark.screen.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * One instance binds one ShareActivity to one source view; after construction the activity fields
 * it set are ready to use.
 */
public class ShareActivity_ViewBinding implements Unbinder {

    /**
     * Each of these fields holds a view that received a click listener in the constructor; within
     * this class they are only written, never read.
     */
    private View layoutPremiumView;
    private View imgShareFriendsView;
    private View shareTwitterView;
    private View shareWechatView;
    private View shareInstagramView;
    private View shareMessengerView;
    private View shareFacebookView;
    private View shareWhatsappView;
    private View shareEmailView;
    private View shareMoreView;
    private View layoutUpgradeView;
    private View txtFeelView;

    /**
     * Plain field lookups come first and click-bound views follow, but every lookup is required,
     * so a layout missing any one of these ids stops binding with an exception before the activity
     * is usable.
     */
    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        target.layoutAdCross = Utils.findRequiredViewAsType(source, R.id.layout_ad_cross, "field 'layoutAdCross'", RelativeLayout.class);
        target.imgBack = Utils.findRequiredView(source, R.id.btnBack, "field 'imgBack'");
        target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", RoundedImageView.class);
        target.llContent = Utils.findRequiredView(source, R.id.llContent, "field 'llContent'");

        target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_ads_native, "field 'layoutContainAd'", RelativeLayout.class);
        target.rlPayerVideo = Utils.findRequiredView(source, R.id.rlPayerVideo, "field 'rlPayerVideo'");
        View view;
        // The view is looked up once, cast for the typed activity field, and the same instance
        // then gets the listener, so the field and the click source are the same object.
        view = Utils.findRequiredView(source, R.id.layout_premium_share, "field 'layoutPremium' and method 'onViewClicked'");
        target.layoutPremium = Utils.castView(view, R.id.layout_premium_share, "field 'layoutPremium'", RelativeLayout.class);
        layoutPremiumView = view;
        // ButterKnife's debouncing listener ignores a click that arrives before the previous
        // debounced click has been handled, so two quick taps, even on different bound views, run
        // the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All bound views share this one handler, so onViewClicked has to tell them apart
                // by the id of v.
                target.onViewClicked(v);
            }
        });
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_gift_ad, "field 'imgShareFriends' and method 'onViewClicked'");
        target.imgShareFriends = Utils.castView(view, R.id.img_gift_ad, "field 'imgShareFriends'", ImageView.class);
        imgShareFriendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imgFeedback = Utils.findRequiredViewAsType(source, R.id.img_feedback, "field 'imgFeedback'", ImageView.class);
        target.txtFeedback = Utils.findRequiredViewAsType(source, R.id.txt_feedback, "field 'txtFeedback'", TextView.class);
        // The share rows get only a click binding and no activity field, so code in ShareActivity
        // reaches them solely through the view passed to onViewClicked.
        view = Utils.findRequiredView(source, R.id.ln_save_share_twitter, "method 'onViewClicked'");
        shareTwitterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_wechat, "method 'onViewClicked'");
        shareWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_instagram, "method 'onViewClicked'");
        shareInstagramView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_messenger, "method 'onViewClicked'");
        shareMessengerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_facebook, "method 'onViewClicked'");
        shareFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_whatsapp, "method 'onViewClicked'");
        shareWhatsappView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_email, "method 'onViewClicked'");
        shareEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_more, "method 'onViewClicked'");
        shareMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound the same way as the share rows: no activity field, only a click routed to
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.layout_upgrade, "method 'onViewClicked'");
        layoutUpgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_feel, "method 'onViewClicked'");
        txtFeelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
