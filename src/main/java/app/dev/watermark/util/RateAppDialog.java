/*
 * Shows a non-cancelable rating dialog with three choices, whose feedback button acts on the last
 * choice made. The bad, good and excellent handlers each rewrite the same views: they hide the top
 * title, show both titles and the feedback button, highlight their own icon and store their index
 * in the static ratingChoice. Excellent also reveals and animates the star row. The feedback
 * handler reads ratingChoice to open the report screen, a suggestion email or the store page,
 * records a preference flag and dismisses. Only the close icon and the feedback button dismiss the
 * dialog.
 */
package app.dev.watermark.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dev.watermark.screen.report.ReportActivity;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class RateAppDialog {
  // 0 = bad, 1 = good, 2 = excellent
  private static int ratingChoice;

  public static void showRateDialog(final Context context) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(1);
    dialog.getWindow().setFlags(1024, 1024);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.dialog_rate_in_app);
    // With cancel off, back and outside taps do nothing; closeImage and feedbackLayout are the
    // only dismiss paths wired below.
    dialog.setCancelable(false);
    TextView titleTop = dialog.findViewById(R.id.txt_title_top);
    final LinearLayout badLayout = dialog.findViewById(R.id.layout_bad);
    final LinearLayout goodLayout = dialog.findViewById(R.id.layout_good);
    final LinearLayout excellentLayout = dialog.findViewById(R.id.layout_excellent);

    final ImageView badImage = dialog.findViewById(R.id.img_bad);
    final ImageView goodImage = dialog.findViewById(R.id.img_good);
    final ImageView excellentImage = dialog.findViewById(R.id.img_excellent);

    final ImageView feedbackImage = dialog.findViewById(R.id.img_feedback);
    final TextView feedbackText = dialog.findViewById(R.id.txt_feedback);


    final TextView title1 = dialog.findViewById(R.id.txt_title_1);
    final TextView title2 = dialog.findViewById(R.id.txt_title_2);
    ImageView closeImage = dialog.findViewById(R.id.img_close);
    final RelativeLayout feedbackLayout = dialog.findViewById(R.id.layout_feedback);
    final View starLayout = dialog.findViewById(R.id.layout_star);

    // Each choice handler sets all three icons, not just its own, so switching choices leaves
    // exactly one icon showing its highlighted _2 drawable.
    badLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SuppressLint({"SetTextI18n"})
      public void onClick(View view) {
        titleTop.setVisibility(View.GONE);
        // The star row is hidden for bad and good and shown only for excellent, so changing away
        // from excellent hides it again.
        starLayout.setVisibility(View.GONE);
        title1.setVisibility(View.VISIBLE);
        title2.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);
        badImage.setImageResource(R.drawable.bad_2);
        goodImage.setImageResource(R.drawable.good);
        excellentImage.setImageResource(R.drawable.excellent);
        ratingChoice = 0;
        title1.setText(context.getResources().getString(R.string.need_help));
        title2.setText(context.getResources().getString(R.string.report_error_app));

        feedbackImage.setImageResource(R.drawable.ic_help_feedback);
        feedbackText.setText(context.getResources().getString(R.string.report_error));

      }
    });
    goodLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SuppressLint({"SetTextI18n"})
      public void onClick(View view) {
        titleTop.setVisibility(View.GONE);
        starLayout.setVisibility(View.GONE);
        title1.setVisibility(View.VISIBLE);
        title2.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);
        badImage.setImageResource(R.drawable.bad);
        goodImage.setImageResource(R.drawable.good_2);
        excellentImage.setImageResource(R.drawable.excellent);
        ratingChoice = 1;
        title1.setText(context.getResources().getString(R.string.give_suggestion));
        title2.setText(context.getResources().getString(R.string.content_give_suggestion));

        feedbackImage.setImageResource(R.drawable.ic_good_feedback);
        feedbackText.setText(context.getResources().getString(R.string.send));
      }
    });
    excellentLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @SuppressLint({"SetTextI18n"})
      public void onClick(View view) {

        titleTop.setVisibility(View.GONE);
        starLayout.setVisibility(View.VISIBLE);
        title1.setVisibility(View.VISIBLE);
        title2.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);
        badImage.setImageResource(R.drawable.bad);
        goodImage.setImageResource(R.drawable.good);
        excellentImage.setImageResource(R.drawable.excellent_2);
        ratingChoice = 2;
        title1.setText(context.getResources().getString(R.string.thank_you));
        title2.setText(context.getResources().getString(R.string.content_thank_you));

        feedbackImage.setImageResource(R.drawable.ic_rate_feedback);
        feedbackText.setText(context.getResources().getString(R.string.give_5_stars));
        // Runs on every excellent tap with freshly loaded animations, so a repeat tap replays the
        // stars.
        animateStars(context, dialog);
      }
    });
    closeImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    // Reads ratingChoice at tap time, so it follows the last choice handler that ran.
    feedbackLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Bad (0) opens the in-app report screen and stores false under RATE_GOOD_EXCELLENT; good
        // and excellent store true.
        if (ratingChoice == 0) {
          context.startActivity(new Intent(context, ReportActivity.class));
          PrefsHelper.getInstance(context).putBoolean("RATE_GOOD_EXCELLENT", false);
        } else {
          if (ratingChoice == 1) {
            // Good (1) sends a suggestion email whose subject is the give_suggestion string.
            sendFeedbackEmail(context, context.getResources().getString(R.string.give_suggestion));
          } else {
            // Excellent (2) opens the store listing for the running package through ACTION_VIEW;
            // if no activity handles it, startActivity throws and the flag write and dismiss below
            // are skipped.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(i);
          }
          PrefsHelper.getInstance(context).putBoolean("RATE_GOOD_EXCELLENT", true);
        }
        // Reached for every choice after the preference write, closing the dialog once feedback is
        // launched.
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Any failure to launch, such as the pinned mail package not being installed, is caught and
   * shown as a short error toast instead of propagating.
   */
  private static void sendFeedbackEmail(Context context, String subject) {
    try {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.putExtra("android.intent.extra.EMAIL", AppConstants.supportEmails);
      intent.putExtra("android.intent.extra.SUBJECT", subject);
      intent.setType("message/rfc822");
      // Pinning the package sends the intent to one mail app instead of offering a chooser.
      intent.setPackage("com.google.android.gm");

      // The body is the greeting, a blank line, then the problem and suggestion prompt.
      String message = context.getString(R.string.hi_thank_you) + "\n\n";
      intent.putExtra("android.intent.extra.TEXT", message + context.getString(R.string.problem_suggestions_rate));
      context.startActivity(intent);
    } catch (Exception e) {
      Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Plays a staggered pulse across the five-star row. Each star has a border view and a yellow
   * view, and both get the same start offset so they move together.
   */
  private static void animateStars(Context context, Dialog dialog) {
    Animation scaleReverseBorderAnim = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleBorderAnim = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleBorderAnim2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleBorderAnim3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleBorderAnim4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleYellowAnim1 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
    Animation scaleYellowAnim2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
    Animation scaleYellowAnim3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
    Animation scaleYellowAnim4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
    Animation scaleYellowAnim5 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);

    ImageView border1 = dialog.findViewById(R.id.img_stars1);
    ImageView border2 = dialog.findViewById(R.id.img_stars2);
    ImageView border3 = dialog.findViewById(R.id.img_stars3);
    ImageView border4 = dialog.findViewById(R.id.img_stars4);
    ImageView border5 = dialog.findViewById(R.id.img_stars5);
    ImageView yellow1 = dialog.findViewById(R.id.img_stars_1);
    ImageView yellow2 = dialog.findViewById(R.id.img_stars_2);
    ImageView yellow3 = dialog.findViewById(R.id.img_stars_3);
    ImageView yellow4 = dialog.findViewById(R.id.img_stars_4);
    ImageView yellow5 = dialog.findViewById(R.id.img_stars_5);

    Animation scaleBorderAnim5 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);

    Animation scaleBorderAnim7 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleBorderAnim9 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleBorderAnim11 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
    Animation scaleYellowAnim7 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
    Animation scaleYellowAnim9 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
    Animation scaleYellowAnim11 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
    Animation scaleYellowAnim13 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);

    // Offsets step by 200 ms per star: star 2 at 200, star 3 at 400, star 4 at 600 and star 5 at
    // 800; star 1 starts at 0 below.
    scaleBorderAnim5.setStartOffset(200);

    scaleBorderAnim7.setStartOffset(400);
    scaleBorderAnim9.setStartOffset(600);

    scaleBorderAnim11.setStartOffset(800);
    scaleYellowAnim7.setStartOffset(200);
    scaleYellowAnim9.setStartOffset(400);
    scaleYellowAnim11.setStartOffset(600);

    scaleYellowAnim13.setStartOffset(800);
    // Each view gets its own Animation instance because the start offset belongs to the Animation;
    // sharing one would give every star the same delay.
    border2.startAnimation(scaleBorderAnim5);
    border3.startAnimation(scaleBorderAnim7);
    border4.startAnimation(scaleBorderAnim9);
    border5.startAnimation(scaleBorderAnim11);
    yellow2.startAnimation(scaleYellowAnim7);
    yellow3.startAnimation(scaleYellowAnim9);
    yellow4.startAnimation(scaleYellowAnim11);
    yellow5.startAnimation(scaleYellowAnim13);

    // Star 1 uses freshly loaded animations with no offset, so it pulses first.
    border1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_stars_border));
    yellow1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow));
  }
}
