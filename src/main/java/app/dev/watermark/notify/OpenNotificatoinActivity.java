/*
 * Screen opened from the notification; it shows the last saved logo and offers to create a new
 * one, open saved work, or share the logo. onCreate reads the saved logo path from PrefsHelper,
 * displays it with Glide, and passes the launch intent to onNewIntent, which clears the
 * notification when the intent came from it. onViewClicked is wired to every button by the view
 * binding. It builds a shareable URI from the stored path and then either navigates to another
 * screen and finishes, or sends the image to one app chosen by package prefix or to any app that
 * accepts it.
 */
package app.dev.watermark.notify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.save.SavedActivity;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.util.PrefsHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;

public class OpenNotificatoinActivity extends AppCompatActivity {

    @BindView(R.id.img_logo)
    ImageView imgLogo;

    private FirebaseAnalytics analytics;
    /**
     * Read once in onCreate; every share action builds its URI from this path.
     */
    private String savedLogoPath;

    /**
     * CLEAR_TOP brings an existing ShareActivity to the front and clears the activities above it;
     * the extra marks the launch as coming from this screen.
     */
    private void openShareActivity() {
        Intent intent = new Intent(OpenNotificatoinActivity.this, ShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_PATH_LOGO_FROM_NOTIFI", "VALUE_PATH_LOGO_FROM_NOTIFI");
        startActivity(intent);
        finish();
    }

    private void shareToPackage(String packagePart, Uri uri) {
        shareImageToPackage(this, packagePart, uri);
    }

    /**
     * Sends to any app that handles ACTION_SEND for image/jpg, and grants the receiver read
     * permission on the URI.
     */
    private void shareToMore(Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpg");
        startActivity(intent);
    }

    /**
     * Restricts the share to the first installed app whose lowercased package name starts with
     * packagePart; for example, "com.whatsapp" matches a package of that name or any longer name
     * beginning with it. If no app matches, a toast is shown and nothing starts.
     */
    public void shareImageToPackage(Context p_Context, String packagePart, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpg");
        PackageManager pm = p_Context.getPackageManager();
        boolean appInstalled = false;
        // Only activities that accept this exact send intent are listed, so a matching app must
        // support image sharing.
        List<ResolveInfo> activitiesList = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : activitiesList) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith(packagePart)) {
                shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                appInstalled = true;
                break;
            }
        }

        if (appInstalled) {
            p_Context.startActivity(shareIntent);
        } else {
            Toast.makeText(p_Context, "You need to install that app to share.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        openShareActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open_notifi);
        // Binding after setContentView fills imgLogo and attaches the click listeners.
        ButterKnife.bind(OpenNotificatoinActivity.this);

        analytics = FirebaseAnalytics.getInstance(OpenNotificatoinActivity.this);
        analytics.logEvent("scr_notifi_open", new Bundle());
        // Defaults to an empty string when no path was saved.
        savedLogoPath = PrefsHelper.getInstance(OpenNotificatoinActivity.this).getString("KEY_SAVED_PATH_LOGO_NOTIFI", "");
        Glide
                .with(OpenNotificatoinActivity.this)
                .load(savedLogoPath)
                .into(imgLogo);

        Intent intent = getIntent();
        if (intent != null) {
            // Runs the same notification check on the first launch as on later intents.
            onNewIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            String data = intent.getStringExtra("from");
            if (data != null && data.equals("fromNotify")) {
                // If no helper exists yet, getInstance builds one, which posts the notification
                // before cancelAll clears every notification of the app.
                NotificationHelper.getInstance(this).cancelNotification();
            }
        }
    }

    @OnClick({R.id.layout_cteate_watermark, R.id.layout_saved, R.id.ln_save_share_google, R.id.ln_save_share_facebook, R.id
            .ln_save_share_instagram, R.id.ln_save_share_twitter, R.id.ln_save_share_whatsapp, R.id.ln_save_share_messenger,
            R.id.ln_save_share_wechat, R.id.ln_save_share_more, R.id.img_logo, R.id.img_cancel})
    public void onViewClicked(View view) {
        // The URI is built before the switch; an empty path leaves it null so navigation clicks
        // still work.
        if (savedLogoPath == null) return;
        File fileShare = new File(savedLogoPath);
        Uri uri;
        if (savedLogoPath.isEmpty()) {
            uri = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(OpenNotificatoinActivity.this,
                    "com" +
                            ".TTT.watermark.addwatermark.watermarkphotos.provider", fileShare);
        } else {
            uri = Uri.fromFile(fileShare.getAbsoluteFile());
        }
        Intent intent;
        // img_logo has no case here, so clicking the logo only builds the URI.
        switch (view.getId()) {
            case R.id.img_cancel:
                openShareActivity();
                break;
            case R.id.layout_cteate_watermark:
                analytics.logEvent("scr_main_click_create_logo", new Bundle());
                intent = new Intent(OpenNotificatoinActivity.this, CreateActivity.class);
                // Navigation cases finish this screen after starting the next one, while share
                // cases leave it open.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.layout_saved:
                analytics.logEvent("scr_main_click_saved", new Bundle());
                intent = new Intent(OpenNotificatoinActivity.this, SavedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.ln_save_share_google:
                analytics.logEvent("scr_notifi_click_google", new Bundle());
                shareToPackage("com.google.android.apps.plus", uri);
                break;
            case R.id.ln_save_share_facebook:
                analytics.logEvent("scr_notifie_click_facebook", new Bundle());
                shareToPackage("com.facebook.katana", uri);
                break;
            case R.id.ln_save_share_instagram:
                analytics.logEvent("scr_notifi_click_instagram", new Bundle());
                shareToPackage("com.instagram.android", uri);
                break;
            case R.id.ln_save_share_messenger:
                analytics.logEvent("scr_notifi_click_messenger", new Bundle());
                shareToPackage("com.facebook.orca", uri);
                break;
            case R.id.ln_save_share_more:
                analytics.logEvent("scr_notifi_click_more", new Bundle());
                shareToMore(uri);
                break;
            case R.id.ln_save_share_twitter:
                analytics.logEvent("scr_notifi_click_twitter", new Bundle());
                shareToPackage("com.twitter.android", uri);
                break;
            case R.id.ln_save_share_wechat:
                analytics.logEvent("scr_notifi_click_wechat", new Bundle());
                shareToPackage("com.tencent.mm", uri);
                break;
            case R.id.ln_save_share_whatsapp:
                analytics.logEvent("scr_notifi_click_whatsapp", new Bundle());
                shareToPackage("com.whatsapp", uri);
                break;
        }
    }
}
