/*
 * Shows a non-cancelable dialog for recommending the app, with one button per sharing target plus
 * copy, email and a generic share. Per-app buttons log an analytics event, then go through
 * shareToApp to shareToAppByPrefix. That method pins a plain-text SEND intent to the first
 * installed activity whose package name starts with the given prefix, or shows an install toast
 * when none does. showShareFriendsDialog replaces the static analytics instance each time it runs,
 * and the listeners read that field when tapped.
 */
package app.dev.watermark.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class ShareAppDialog {
  /**
   * Static and replaced on every showShareFriendsDialog call; listeners read it at tap time, so
   * they use the instance from the latest call.
   */
  private static FirebaseAnalytics analytics;

  /**
   * Plain pass-through; the prefix is matched exactly as given.
   */
  private static void shareToApp(Context context, String appName) {
    shareToAppByPrefix(context, appName);
  }

  public static void shareToAppByPrefix(Context context, String str) {
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("text/plain");
    intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
    // The shared text ends with a store link built from a fixed package id, not from the running
    // package name used for txtLink.
    intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.recomment_app) + "https://play.google.com/store/apps/details?id=com.TTT.watermark.addwatermark.watermarkphotos\n\n");

    PackageManager packageManager = context.getPackageManager();

    // Lists every activity able to receive a plain-text SEND; an empty list leads straight to the
    // install toast.
    List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, 0);
    boolean isAppInstalled = false;
    for (ResolveInfo resolveInfo : resInfoList) {
      // Package names are lowercased before matching, and the first match in query order wins;
      // e.g. prefix a.b also matches a package named a.b.c.
      if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith(str)) {
        // Pinning the package makes startActivity open that app directly, with no chooser.
        intent.setPackage(resolveInfo.activityInfo.packageName);
        isAppInstalled = true;
        break;
      }
    }
    if (isAppInstalled) {
      context.startActivity(intent);
    } else {
      Toast.makeText(context, context.getString(R.string.install_to_share), Toast.LENGTH_SHORT).show();
    }
  }

  public static void showShareFriendsDialog(final Context context) {
    analytics=FirebaseAnalytics.getInstance(context);

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(1);
    dialog.getWindow().setFlags(1024, 1024);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.setContentView(R.layout.dialog_share_app_friends);
    dialog.setCancelable(false);
    ImageView close = dialog.findViewById(R.id.img_close);
    LinearLayout layoutFacebook = dialog.findViewById(R.id.ln_save_share_facebook);
    LinearLayout layoutTwitter = dialog.findViewById(R.id.ln_save_share_twitter);
    LinearLayout layoutWeChat = dialog.findViewById(R.id.ln_save_share_wechat);
    LinearLayout layoutIngtagram = dialog.findViewById(R.id.ln_save_share_instagram);
    LinearLayout layoutMessenger = dialog.findViewById(R.id.ln_save_share_messenger);
    LinearLayout layoutWhatsapp = dialog.findViewById(R.id.ln_save_share_whatsapp);
    LinearLayout layoutEmail = dialog.findViewById(R.id.ln_save_share_email);
    LinearLayout layoutMore = dialog.findViewById(R.id.ln_save_share_more);
    final TextView txtLink = dialog.findViewById(R.id.txt_link_share);

    TextView txtCopy = dialog.findViewById(R.id.txt_copy);
    TextView txtInviteNow = dialog.findViewById(R.id.txt_invite_now);
    // The visible link uses the running package name, and the copy handler copies exactly this
    // text.
    txtLink.setText("https://play.google.com/store/apps/details?id=" + context.getPackageName());
    txtCopy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_click_copy",new Bundle());
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", txtLink.getText().toString()));
        Toast.makeText(context, context.getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show();

        // After copying, an unpinned generic share also starts, so the copy button both fills the
        // clipboard and opens sharing.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.recomment_app) + "https://play.google.com/store/apps/details?id=com.TTT.watermark.addwatermark.watermarkphotos\n\n");
        intent.setType("text/plain");
        context.startActivity(intent);
        dialog.dismiss();
      }
    });

    layoutFacebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_fb",new Bundle());

        // Calls shareToAppByPrefix directly; the other targets go through shareToApp, which
        // forwards the same way.
        ShareAppDialog.shareToAppByPrefix(context, "com.facebook.katana");
        dialog.dismiss();
      }
    });
    layoutTwitter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_twitter",new Bundle());
        ShareAppDialog.shareToApp(context, "com.twitter.android");
        dialog.dismiss();
      }
    });
    layoutWeChat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_wechat",new Bundle());
        ShareAppDialog.shareToApp(context, "com.tencent.mm");
        dialog.dismiss();
      }
    });
    layoutIngtagram.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_instagram",new Bundle());
        ShareAppDialog.shareToApp(context, "com.instagram.android");
        dialog.dismiss();
      }
    });
    layoutMessenger.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_mesenger",new Bundle());
        ShareAppDialog.shareToApp(context, "com.facebook.orca");
        dialog.dismiss();
      }
    });
    layoutWhatsapp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_whatsapp",new Bundle());
        ShareAppDialog.shareToApp(context, "com.whatsapp");
        dialog.dismiss();
      }
    });
    layoutEmail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent("dialog_click_share_friends_email",new Bundle());
        // Dismisses before trying, so the dialog closes even if the launch fails; any exception is
        // swallowed without a message.
        dialog.dismiss();
        try {
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.setType("text/plain");
          intent.setPackage("com.google.android.gm");
          intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
          intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.recomment_app) + "https://play.google.com/store/apps/details?id=com.TTT.watermark.addwatermark.watermarkphotos\n\n");
          context.startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
        }
      }
    });
    layoutMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike the email handler, this one has no try/catch, so if no activity accepts a
        // plain-text SEND, startActivity throws.
        dialog.dismiss();
        analytics.logEvent("dialog_click_share_friends_more",new Bundle());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.recomment_app) + "https://play.google.com/store/apps/details?id=com.TTT.watermark.addwatermark.watermarkphotos\n\n");
        intent.setType("text/plain");
        context.startActivity(intent);
      }
    });
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

}
