/*
 * Shows the result of a watermark save. It reads the saved file path from the launching intent or
 * from preferences, then either previews a photo with Glide or plays an MP4 in an embedded
 * fragment. Its buttons send the file, or a store link, to other apps. onCreate binds views with
 * ButterKnife, loads the preview, records rate flags and builds the invite-friends dialog.
 * onViewClicked turns the saved path into a shareable URI and dispatches on the clicked view's id.
 * Back presses go through onBackPressed, which first closes the zoom preview and may then offer
 * the invite dialog before finishing. Shared state lives in PrefsHelper keys and in a private
 * preferences file holding the ad counter.
 */
package app.dev.watermark.screen.share;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import app.dev.watermark.notify.NotificationHelper;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.state.AdCounter;
import app.dev.watermark.util.FileUtils;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.RateDialogHelper;
import app.dev.watermark.util.ShareAppDialog;
import app.dev.watermark.ws_view.dialog.BackPressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ShareActivity extends AppCompatActivity {

    @BindView(R.id.btnBack)
    View imgBack;
    @BindView(R.id.rlPayerVideo)
    View rlPayerVideo;
    @BindView(R.id.img_feedback)
    ImageView imgFeedback;
    @BindView(R.id.img_share)
    RoundedImageView imgShare;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_feedback)
    TextView txtFeedback;
    @BindView(R.id.layout_premium_share)
    RelativeLayout layoutPremium;
    @BindView(R.id.img_gift_ad)
    ImageView imgShareFriends;
    /**
     * Zoomable full-screen copy of the saved photo, looked up by hand in loadPreview rather than
     * bound by ButterKnife. Share-thumbnail taps show it, and the first back press hides it again.
     */
    private ImageViewTouch previewImage;
    @BindView(R.id.layout_ad_cross)
    @SuppressLint("NonConstantResourceId")
    RelativeLayout layoutAdCross;
    @BindView(R.id.llContent)
    View llContent;
    @BindView(R.id.layout_ads_native)
    RelativeLayout layoutContainAd;

    /**
     * Scratch slot for the last draw from random, overwritten by loadPreview,
     * updateShareFriendsVisibility and onBackPressed; no value carries meaning between those
     * calls.
     */
    private int randomValue;
    private String savedPath;
    private ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private FirebaseAnalytics analytics;
    private boolean isPhoto;
    private Random random = new Random();
    /**
     * Exclusive upper bound for random.nextInt, so every draw falls in 0..9 and the modulo checks
     * below pick out fixed subsets of those ten values.
     */
    private int randomBound = 10;
    /**
     * Bottom-sheet dialog inviting friends, built once in setupInviteDialog and shown from
     * onBackPressed.
     */
    private BackPressDialog inviteDialog;
    private boolean dialogShown = false; // Biến để kiểm tra xem popup đã được hiển thị chưa

    private View inviteView;
    /**
     * Wires the back arrow and the share thumbnail by hand; the other clickable views reach
     * onViewClicked through ButterKnife.
     */
    private void bindListeners() {
        imgBack.setOnClickListener(this::onBackClicked);
        imgShare.setOnClickListener(this::onShareClicked);
    }

    /**
     * Writes KEY_RATE_SHARE_TO_MAIN from the launching intent: no KEY_RATE_SAVED_TO_SHARE extra
     * stores true, the exact marker value stores false, and any other value returns without
     * writing, so the stored flag keeps its old value.
     */
    private void updateRateFlag() {
        String extra = getIntent().getStringExtra("KEY_RATE_SAVED_TO_SHARE");
        PrefsHelper helper;
        boolean value;
        if (extra == null) {
            helper = PrefsHelper.getInstance(this);
            value = true;
        } else {
            if (!extra.equals("VALUE_RATE_SAVED_TO_SHARE")) return;
            helper = PrefsHelper.getInstance(this);
            value = false;
        }
        helper.putBoolean("KEY_RATE_SHARE_TO_MAIN", value);
    }


    /**
     * RATE_GOOD_EXCELLENT being set means the user already rated well, so the share-with-friends
     * dialog replaces the rating prompt.
     */
    private void openRateOrMoreApps() {
        if (PrefsHelper.getInstance(this).getBoolean("RATE_GOOD_EXCELLENT", false)) {
            ShareAppDialog.showShareFriendsDialog(this);
        } else {
            RateDialogHelper.showRateDialog(this);
        }
    }

    /**
     * With draws 0..9, the test passes for 0 and 5 (remainder 0) and for 4 and 9 (next value
     * divisible by 5), so the gift icon is visible on 4 of 10 launches. A draw of 4 passes because
     * 4 + 1 = 5, while a draw of 3 fails both checks and hides the icon.
     */
    private void updateShareFriendsVisibility() {
        randomValue = random.nextInt(randomBound);
        if ((randomValue + 1) % 5 == 0 || randomValue % 5 == 0) {
            imgShareFriends.setVisibility(View.VISIBLE);
        } else {
            imgShareFriends.setVisibility(View.GONE);
        }
    }

    /**
     * Both feedback keys default to -1 when never written. The result is true only when at least
     * one holds a value other than -1 and 0, for example a photo count of 2 with an unset video
     * key.
     */
    private boolean hasFeedbackPending() {
        int feedbackPhotos = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_PHOTOS", -1);
        int feedbackVideo = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_VIDEO", -1);
        return (feedbackPhotos != -1 && feedbackPhotos != 0)
                || (feedbackVideo != -1 && feedbackVideo != 0);
    }

    /**
     * Reads the persisted ad counter from the private save_rate file; 0 when nothing has been
     * stored yet.
     */
    private int getExtraAds() {
        return sharedPreferences.getInt("EXTRA_ADS", 0);
    }

    /**
     * Picks the saved path, shows a shortened form of it, and sets up either the video player or
     * the photo views together with the matching premium card and title.
     */
    @SuppressLint("SetTextI18n")
    private void loadPreview() {
        previewImage = findViewById(R.id.imvPreview);
        previewImage.setDisplayType(DisplayType.FIT_TO_SCREEN);

        // A notification launch carries a marker extra instead of the path. The marker is blanked
        // on the intent so a later read of it does not take this branch again, and the path comes
        // from the value stored in preferences.
        String mLogoFromNoti = getIntent().getStringExtra("KEY_PATH_LOGO_FROM_NOTIFI");
        if (mLogoFromNoti != null && mLogoFromNoti.equals("VALUE_PATH_LOGO_FROM_NOTIFI")) {
            getIntent().putExtra("KEY_PATH_LOGO_FROM_NOTIFI", "");
            savedPath = PrefsHelper.getInstance(this).getString("KEY_SAVED_PATH_LOGO_NOTIFI", "");
        } else {
            savedPath = getIntent().getStringExtra("EXTRA_SAVED");
        }

        // Strips the external-storage root for display only. If the root is /storage/emulated/0,
        // then /storage/emulated/0/Pictures/a.jpg shows as /Pictures/a.jpg.
        String p = savedPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        // Stores the full path under the notification key, so a later launch from the notification
        // reopens this same file.
        PrefsHelper.getInstance(this).putString("KEY_SAVED_PATH_LOGO_NOTIFI", savedPath);
        NotificationHelper.getInstance(getApplicationContext());
        ((TextView) findViewById(R.id.tvPath)).setText("Path: " + p);

        if (FileUtils.isMp4(savedPath)) {
            rlPayerVideo.setVisibility(View.VISIBLE);
            // The fragment plays the file inside flPlayer; replace swaps out any player already
            // attached there.
            VideoFragment fragment = new VideoFragment();
            fragment.setVideoUrl(savedPath);

            FragmentTransaction m = getSupportFragmentManager().beginTransaction();
            m.replace(R.id.flPlayer, fragment);
            m.commit();

            // The photo thumbnail has nothing to show for a video, so it is hidden and the zoom
            // preview cannot be opened from it.
            imgShare.setVisibility(View.GONE);

            int feedbackVideo = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_VIDEO", -1);
            // An unset feedback key (-1) always shows the premium card. A stored 0 shows it only
            // when the fresh draw is 0, 4 or 8, that is 3 of 10 times. Any other stored value
            // hides it, and short-circuiting means no draw is made in that case.
            if (feedbackVideo == -1 || (feedbackVideo == 0 && (randomValue = random.nextInt(randomBound)) % 4 == 0)) {
                layoutPremium.setVisibility(View.VISIBLE);
            } else {
                layoutPremium.setVisibility(View.GONE);
            }

            txtTitle.setText("Your video is protected. Now you can post this video on social networks.");
            isPhoto = false;
        } else {
            rlPayerVideo.setVisibility(View.GONE);

            // The same file feeds the small thumbnail and the zoomable preview, so both views show
            // the saved image.
            Glide.with(this).load(savedPath).into(imgShare);
            Glide.with(this).load(savedPath).into(previewImage);

            int feedbackPhotos = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_PHOTOS", -1);
            // Same rule as the video branch but keyed on the photo feedback value: -1 shows the
            // card, 0 shows it for draws 0, 4 or 8, anything else hides it.
            if (feedbackPhotos == -1 || (feedbackPhotos == 0 && (randomValue = random.nextInt(randomBound)) % 4 == 0)) {
                layoutPremium.setVisibility(View.VISIBLE);
            } else {
                layoutPremium.setVisibility(View.GONE);
            }

            txtTitle.setText("Your photos are protected. Now you can share this image on social networks.");
            isPhoto = true;
        }
    }

    /**
     * Builds the invite dialog once per activity. Its back and "no thanks" paths both record
     * KEY_CLICK_NO_THANKS and finish the activity. Every share target records
     * KEY_CHECK_INVITED_FRIENDS, which stops onBackPressed from offering the dialog again.
     */
    private void setupInviteDialog() {
        inviteDialog = new BackPressDialog(this, R.style.BottomSheetDialog);

        inviteDialog.requestWindowFeature(1);
        inviteDialog.getWindow().setFlags(1024, 1024);
        // A colour of 0 has zero alpha, so the window behind the sheet's own layout is
        // transparent.
        inviteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(inviteDialog.getWindow().getAttributes());
        // -1 and -2 are the platform's match-parent and wrap-content sizes, so the sheet spans the
        // screen width and is only as tall as its content.
        lp.width = -1;
        lp.height = -2;
        inviteDialog.getWindow().setAttributes(lp);
        // Pressing back while the sheet is open counts as declining: the flag is stored and the
        // whole screen closes, not just the dialog.
        inviteDialog.setBackPressListener(new BackPressDialog.BackPressListener() {
            @Override
            public void onBack() {
                PrefsHelper.getInstance(ShareActivity.this)
                        .putBoolean("KEY_CLICK_NO_THANKS", true);
                inviteDialog.dismiss();
                finish();
            }
        });
        // Clearing the flag on every dismissal lets a later back press show the dialog again
        // instead of taking the close-and-finish path.
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShown = false;
            }
        });

        inviteView = getLayoutInflater().inflate(R.layout.dialog_back_invite_friends, null, false);
        inviteDialog.setContentView(inviteView);

        View tvBack = inviteView.findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this::onNoThanksClicked);
        ImageView img_close = inviteView.findViewById(R.id.img_close);
        LinearLayout ln_facebook = inviteView.findViewById(R.id.ln_save_share_facebook);
        LinearLayout ln_twitter = inviteView.findViewById(R.id.ln_save_share_twitter);
        LinearLayout ln_wechat = inviteView.findViewById(R.id.ln_save_share_wechat);
        LinearLayout ln_instagram = inviteView.findViewById(R.id.ln_save_share_instagram);
        LinearLayout ln_messenger = inviteView.findViewById(R.id.ln_save_share_messenger);
        LinearLayout ln_whatsapp = inviteView.findViewById(R.id.ln_save_share_whatsapp);
        LinearLayout ln_email = inviteView.findViewById(R.id.ln_save_share_email);
        LinearLayout ln_more = inviteView.findViewById(R.id.ln_save_share_more);
        final TextView tvInvite = inviteView.findViewById(R.id.txt_link_share);
        ImageView img_copy = inviteView.findViewById(R.id.img_copy);
        TextView txtInviteNow_ = inviteView.findViewById(R.id.txt_invite_now);
        // Sends the store link through a system chooser; the invited flag is written before the
        // share screen opens.
        txtInviteNow_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_more", new Bundle());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share your invite URL"));
            }
        });
        tvInvite.setText("https://play.google.com/store/apps/details?id=" + getPackageName());
        // Copies the link text shown in the dialog, so whatever tvInvite displays is what lands on
        // the clipboard.
        img_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_click_copy", new Bundle());
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", tvInvite.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShareActivity.this, getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show();
            }
        });

        // This target calls shareLinkToPackage directly, while the targets below go through
        // shareLinkToApp, which only forwards to it.
        ln_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_fb", new Bundle());
                shareLinkToPackage(ShareActivity.this, "com.facebook.katana");
                inviteDialog.dismiss();
            }
        });
        ln_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_twitter", new Bundle());
                shareLinkToApp(ShareActivity.this, "com.twitter.android");
                inviteDialog.dismiss();
            }
        });
        ln_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_wechat", new Bundle());
                shareLinkToApp(ShareActivity.this, "com.tencent.mm");
                inviteDialog.dismiss();
            }
        });
        ln_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_instagram", new Bundle());
                shareLinkToApp(ShareActivity.this, "com.instagram.android");
                inviteDialog.dismiss();
            }
        });
        ln_messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_mesenger", new Bundle());
                shareLinkToApp(ShareActivity.this, "com.facebook.orca");
                inviteDialog.dismiss();
            }
        });
        ln_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_whatsapp", new Bundle());
                shareLinkToApp(ShareActivity.this, "com.whatsapp");
                inviteDialog.dismiss();
            }
        });
        ln_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("dialog_click_share_friends_email", new Bundle());
                inviteDialog.dismiss();
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                try {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");
                    email.setPackage("com.google.android.gm");
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The link here uses a fixed application id rather than getPackageName, unlike
                    // the other invite targets.
                    email.putExtra(Intent.EXTRA_TEXT, getString(R.string.recomment_app) + "https://play.google.com/store/apps/details?id=com.TTT.watermark.addwatermark.watermarkphotos" + "\n\n");
                    // Any exception while building or launching the mail intent is swallowed, so a
                    // failure leaves the dialog closed with no message.
                    startActivity(Intent.createChooser(email, "choose one"));
                } catch (Exception ane) {
                }
            }
        });
        ln_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the invite-now button, this starts the plain send intent without wrapping
                // it in a chooser.
                inviteDialog.dismiss();
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_more", new Bundle());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onShareClicked(View v) {
        // Opens the zoom preview over the screen; onBackPressed closes it before any other back
        // handling.
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as pressing back inside the dialog: records the refusal, closes the sheet and
     * finishes the activity.
     */
    private void onNoThanksClicked(View v) {
        PrefsHelper.getInstance(ShareActivity.this)
                .putBoolean("KEY_CLICK_NO_THANKS", true);
        inviteDialog.dismiss();
        finish();
    }

    /**
     * Persists AdCounter.counter under EXTRA_ADS; apply writes asynchronously, so the value is in
     * memory right away but on disk later.
     */
    private void saveAdsCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("EXTRA_ADS", AdCounter.counter);
        editor.apply();
    }

    /**
     * Status-bar colouring needs Lollipop or later; on older devices the window keeps its default
     * bar.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bg_color_dark));
        }
    }

    @Override
    public void onBackPressed() {
        // An open zoom preview consumes the back press, so leaving the screen takes a second
        // press.
        if (previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.INVISIBLE);
            return;
        }
        // Offer the invite dialog once; after "no thanks" only on a random subset of back presses
        if (hasFeedbackPending() && (!PrefsHelper.getInstance(this).getBoolean("KEY_CHECK_INVITED_FRIENDS", false))) {
            if (PrefsHelper.getInstance(this).getBoolean("KEY_CLICK_NO_THANKS", false)) {
                // Same 4-in-10 draw as the gift icon (values 0, 4, 5 or 9). Any other draw skips
                // the dialog and falls through to finish.
                randomValue = random.nextInt(randomBound);
                if ((randomValue + 1) % 5 == 0 || randomValue % 5 == 0) {
                    // The first qualifying press shows the dialog and returns. If dialogShown is
                    // still true, the sheet is dismissed and the activity finishes; if the dialog
                    // is null, control falls through to finish.
                    if (!dialogShown) {
                        dialogShown = true;
                        if (inviteDialog != null) {
                            inviteDialog.show();
                            return;
                        }
                    } else {
                        if (inviteDialog != null) {
                            inviteDialog.dismiss();
                            finish();
                        }
                    }
                }
            } else {
                if (!dialogShown) {
                    dialogShown = true;
                    if (inviteDialog != null) {
                        inviteDialog.show();
                        return;
                    }
                } else {
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                        finish();
                    }
                }
            }
        }
        // Reached whenever the dialog was not shown, including after the dismiss-and-finish
        // branches above.
        finish();
    }

    /**
     * Thin wrapper that passes this activity as the context for shareFileToApp.
     */
    private void shareToPackage(String pkg, Uri uri) {
        shareFileToApp(this, pkg, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ButterKnife binding must come before any method here that touches the bound
        // fields.
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        // Configured but neither shown nor dismissed anywhere in this class.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Setting Wallpaper");
        progressDialog.setCancelable(false);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_share_open", new Bundle());

        // Mode 0 is private to the app. This file must be open before onResume, which reads and
        // writes the ad counter through it.
        sharedPreferences = getSharedPreferences("save_rate", 0);

        bindListeners();

        if (MembershipManager.getInstance().isMember(this)) {
            layoutContainAd.setVisibility(View.GONE);
        } else {
            layoutContainAd.setVisibility(View.GONE);
        }

        // loadPreview runs before updateShareFriendsVisibility, so the later draw decides
        // randomValue. setupInviteDialog comes last because its handlers need analytics and the
        // bound views.
        loadPreview();
        setupStatusBar();
        updateRateFlag();
        updateShareFriendsVisibility();
        setupInviteDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the stored count, adds one and saves it, so each resume of this screen adds one
        // across app runs. A stored 3 becomes 4 both in memory and on disk.
        AdCounter.counter = getExtraAds();
        AdCounter.counter++;
        saveAdsCount();
        // The feedback row asks for a rating until RATE_GOOD_EXCELLENT is set, then switches to a
        // share-with-friends prompt; checking on every resume picks up a rating made in another
        // screen.
        if (!PrefsHelper.getInstance(this).getBoolean("RATE_GOOD_EXCELLENT", false)) {
            imgFeedback.setImageResource(R.drawable.ic_feedback_result);
            txtFeedback.setText(getString(R.string.feedback_experience));
        } else {
            imgFeedback.setImageResource(R.drawable.ic_share_signature);
            txtFeedback.setText(getString(R.string.share_apps_with_friends));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds no handling of its own, so the result of the purchase screen started with request
        // code 9 goes only to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick
    public void onViewClicked(View view) {
        // Without a saved path there is no file to share, so every button here does nothing.
        if (savedPath == null) return;

        File file = new File(savedPath);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.TTT.watermark.addwatermark.watermarkphotos.provider", file);
        } else {
            imageUri = Uri.fromFile(file.getAbsoluteFile());
        }

        switch (view.getId()) {
            // Both ids open the rating or share-with-friends flow; only the text label logs its
            // own analytics event.
            case R.id.layout_premium_share:
            case R.id.txt_feel:
                if (view.getId() == R.id.txt_feel) {
                    analytics.logEvent("scr_share_click_feel", new Bundle());
                }
                openRateOrMoreApps();
                break;
            case R.id.img_gift_ad:
                analytics.logEvent("scr_share_click_more_apps", new Bundle());
                ShareAppDialog.showShareFriendsDialog(this);
                break;
            case R.id.layout_upgrade:
                startActivityForResult(new Intent(this, IAPActivity.class), 9);
                break;
            case R.id.ln_save_share_instagram:
                analytics.logEvent("scr_share_click_instagram", new Bundle());
                shareToPackage("com.instagram.android", imageUri);
                break;
            case R.id.ln_save_share_messenger:
                analytics.logEvent("scr_share_click_messenger", new Bundle());
                shareToPackage("com.facebook.orca", imageUri);
                break;
            case R.id.ln_save_share_wechat:
                analytics.logEvent("scr_share_click_wechat", new Bundle());
                shareToPackage("com.tencent.mm", imageUri);
                break;
            case R.id.ln_save_share_whatsapp:
                analytics.logEvent("scr_share_click_whatsapp", new Bundle());
                shareToPackage("com.whatsapp", imageUri);
                break;
            case R.id.ln_save_share_facebook:
                analytics.logEvent("scr_share_click_facebook", new Bundle());
                shareFileToApp(this, "com.facebook.katana", imageUri);
                break;
            case R.id.ln_save_share_twitter:
                analytics.logEvent("scr_share_click_twitter", new Bundle());
                shareToPackage("com.twitter.android", imageUri);
                break;
            case R.id.ln_save_share_email:
                analytics.logEvent("scr_share_click_email", new Bundle());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, "");
                // Both sides of the conditional give the same string, so photos and videos get the
                // same message followed by the store link.
                intent.putExtra(Intent.EXTRA_TEXT, (isPhoto ? getString(R.string.recomment_app) : getString(R.string.recomment_app)) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.setType("application/image");
                intent.setPackage("com.google.android.gm");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, "Send Email via:"));
                break;
            case R.id.ln_save_share_more:
                analytics.logEvent("scr_share_click_more", new Bundle());
                shareMore(imageUri);
                break;
        }
    }

    /**
     * Shares the saved file with any app that accepts it, using the MIME type chosen from the file
     * extension. The read grant lets the receiver open the content URI.
     */
    private void shareMore(Uri imageUri) {
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        mIntent.putExtra(Intent.EXTRA_TEXT, (isPhoto ? getString(R.string.recomment_app) : getString(R.string.recomment_app)) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (FileUtils.isMp4(savedPath)) {
            mIntent.setType("video/*");
        } else {
            mIntent.setType("image/jpg");
        }
        startActivity(mIntent);
    }

    /**
     * Forwards to shareLinkToPackage unchanged.
     */
    private static void shareLinkToApp(Context context, String appPackageName) {
        shareLinkToPackage(context, appPackageName);
    }

    /**
     * Sends the store link as plain text to the first installed activity whose lower-cased package
     * name starts with the given prefix. The prefix com.example would match com.example.lite as
     * well. If no activity matches, a toast asks the user to install the app and nothing is
     * launched.
     */
    public static void shareLinkToPackage(Context context, String packageName) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");

        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        boolean installed = false;
        // The query uses the same send intent as the launch, so only apps that accept plain-text
        // sends can match.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(whatsappIntent, 0);
        for (ResolveInfo resInfo : resInfos) {
            if (resInfo.activityInfo.packageName.toLowerCase().startsWith(packageName)) {
                whatsappIntent.setPackage(resInfo.activityInfo.packageName);
                installed = true;
                break;
            }
        }

        if (installed) {
            context.startActivity(whatsappIntent);
        } else {
            Toast.makeText(context, context.getString(R.string.install_to_share), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like shareLinkToPackage but sends the saved file through the stream extra with a read grant.
     * The MIME type is set before the query, so apps that cannot take video or images of that type
     * are never chosen. The first package starting with appPackageName wins.
     */
    public void shareFileToApp(Context context, String appPackageName, Uri imageUri) {
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        mIntent.putExtra(Intent.EXTRA_TEXT, (isPhoto ? getString(R.string.recomment_app) : getString(R.string.recomment_app)) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file extension decides between the video and image types; any file that is not an
        // MP4 is declared as image/jpg.
        if (FileUtils.isMp4(savedPath)) {
            mIntent.setType("video/*");
        } else {
            mIntent.setType("image/jpg");
        }

        boolean installed = false;
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(mIntent, 0);
        for (ResolveInfo resInfo : resInfos) {
            if (resInfo.activityInfo.packageName.toLowerCase().startsWith(appPackageName)) {
                mIntent.setPackage(resInfo.activityInfo.packageName);
                installed = true;
                break;
            }
        }

        if (installed) {
            context.startActivity(mIntent);
        } else {
            // No matching activity means the target app is missing or cannot take this file type,
            // so only a toast is shown.
            Toast.makeText(context, getString(R.string.install_app_share), Toast.LENGTH_SHORT).show();
        }
    }
}
