/*
 * Shows a modal in-app rating dialog with three faces, bad, good and excellent, and routes the
 * user's follow-up action by the chosen face. Tapping a face records it in the static
 * selectedRating and rewrites the shared feedback panel's titles, icon and button text; the
 * excellent face also shows and animates the star row. Tapping the feedback panel then acts on the
 * last recorded value: a problem-report email for 0, a suggestion email for 1, or this app's store
 * page for 2. It then stores whether the choice was good or excellent and closes the dialog.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class RateDialogHelper {
    // 0 is bad
    // 1 is good
    // 2 is excellent
    private static int selectedRating = 0;

    /**
     * The context must be able to host a dialog and start activities, since the same context
     * serves resources, the emails and the store intent.
     */
    public static void showRateDialog(final  Context context){
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this order is required. The
        // full-screen flag and transparent background let the layout's own shape define what is
        // seen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rate_in_app);
        // Because the dialog is not cancelable, back presses and outside taps do nothing; only the
        // close icon or the feedback action dismisses it.
        dialog.setCancelable(false);

        final TextView titleTop = (TextView) dialog.findViewById(R.id.txt_title_top);
        final LinearLayout badLayout = (LinearLayout) dialog.findViewById(R.id.layout_bad);
        final LinearLayout goodLayout = (LinearLayout) dialog.findViewById(R.id.layout_good);
        final LinearLayout excellentLayout = (LinearLayout) dialog.findViewById(R.id.layout_excellent);
        final ImageView badImage = (ImageView) dialog.findViewById(R.id.img_bad);
        final ImageView goodImage = (ImageView) dialog.findViewById(R.id.img_good);
        final ImageView excellentImage = (ImageView) dialog.findViewById(R.id.img_excellent);
        final ImageView feedbackImage = (ImageView) dialog.findViewById(R.id.img_feedback);
        final TextView feedbackText = (TextView) dialog.findViewById(R.id.txt_feedback);
        final TextView title1 = (TextView) dialog.findViewById(R.id.txt_title_1);
        final TextView title2 = (TextView) dialog.findViewById(R.id.txt_title_2);
        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.img_close);
        final RelativeLayout feedbackLayout = (RelativeLayout) dialog.findViewById(R.id.layout_feedback);
        // Looked up as a plain View because only its visibility changes here; the star images
        // inside it are found again in animateStars.
        final View starsLayout = dialog.findViewById(R.id.layout_star);

        // Each face handler hides the top title and shows both titles and the feedback panel. It
        // sets exactly one face to its highlighted _2 drawable and resets the other two, so
        // tapping between faces always leaves a single highlight.
        badLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                titleTop.setVisibility(View.GONE);
                // The star row is hidden for bad and good, and shown only by the excellent
                // handler.
                starsLayout.setVisibility(View.GONE);
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.VISIBLE);
                badImage.setImageResource(R.drawable.bad_2);
                goodImage.setImageResource(R.drawable.good);
                excellentImage.setImageResource(R.drawable.excellent);
                // 0 selects the problem-report branch of the feedback handler.
                selectedRating = 0;
                title1.setText(context.getResources().getString(R.string.need_help));
                title2.setText(context.getResources().getString(R.string.report_error_app));
                feedbackImage.setImageResource(R.drawable.ic_help_feedback);
                feedbackText.setText(context.getResources().getString(R.string.report_error));
            }
        });

        goodLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                titleTop.setVisibility(View.GONE);
                starsLayout.setVisibility(View.GONE);
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.VISIBLE);
                badImage.setImageResource(R.drawable.bad);
                goodImage.setImageResource(R.drawable.good_2);
                excellentImage.setImageResource(R.drawable.excellent);
                // 1 selects the suggestion-email branch.
                selectedRating = 1;
                title1.setText(context.getResources().getString(R.string.give_suggestion));
                title2.setText(context.getResources().getString(R.string.content_give_suggestion));
                feedbackImage.setImageResource(R.drawable.ic_good_feedback);
                feedbackText.setText(context.getResources().getString(R.string.send));
            }
        });

        excellentLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                titleTop.setVisibility(View.GONE);
                starsLayout.setVisibility(View.VISIBLE);
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.VISIBLE);
                badImage.setImageResource(R.drawable.bad);
                goodImage.setImageResource(R.drawable.good);
                excellentImage.setImageResource(R.drawable.excellent_2);
                // 2 selects the store-page branch.
                selectedRating = 2;
                title1.setText(context.getResources().getString(R.string.thank_you));
                title2.setText(context.getResources().getString(R.string.content_thank_you));
                feedbackImage.setImageResource(R.drawable.ic_rate_feedback);
                feedbackText.setText(context.getResources().getString(R.string.give_5_stars));
                // Runs after the star row is made visible so the animations play on shown views;
                // each tap on excellent restarts them with freshly loaded animations.
                animateStars(context, dialog);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without writing the preference, so closing leaves any earlier
                // RATE_GOOD_EXCELLENT value unchanged.
                dialog.dismiss();
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGivingRate is false only for rating 0; ratings 1 and 2 both count as a good or
                // excellent response. Example: choosing good and then tapping the panel sends the
                // suggestion email and stores true.
                boolean isGivingRate = false;
                PrefsHelper prefs;
                if (selectedRating == 0){
                    isGivingRate = false;
                    sendReportEmail(context, context.getResources().getString(R.string.report_error));
                    prefs = PrefsHelper.getInstance(context);
                } else {
                    isGivingRate = true;
                    if(selectedRating == 1){
                        sendSuggestionEmail(context, context.getResources().getString(R.string.give_suggestion));
                        prefs = PrefsHelper.getInstance(context);
                    } else {
                        // The store address is built from this app's own package name, so it
                        // points at the running app's listing.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(myIntent);
                        prefs = PrefsHelper.getInstance(context);
                    }
                }
                // Written after the action is launched, even when an email intent failed and
                // showed a toast, because the email helpers catch their own errors.
                prefs.putBoolean("RATE_GOOD_EXCELLENT", isGivingRate);
                // Dismissal follows the launched activity, so returning from it shows the screen
                // below rather than the dialog.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds an ACTION_SEND email addressed to AppConstants.supportEmails with the given subject.
     * The message/rfc822 type asks for a mail app, and setPackage restricts delivery to one
     * specific mail app's package.
     */
    private static void sendReportEmail(Context context, String title) {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, AppConstants.supportEmails);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            emailIntent.setType("message/rfc822");
            emailIntent.setPackage("com.google.android.gm");
            String line_send_email_1 = context.getString(R.string.sorry_experience) + "\n\n";
            String line_send_email_2 = context.getString(R.string.write_problem) + "\n\n";
            String line_send_email_3 = context.getString(R.string.my_problem);

            // The body is three localized lines, with a blank line after each of the first two.
            String content = line_send_email_1 + line_send_email_2 + line_send_email_3;
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            // If that app is not installed, startActivity throws ActivityNotFoundException, which
            // the catch turns into a short error toast instead of a crash.
            context.startActivity(emailIntent);

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same delivery as sendReportEmail, but with a body of two localized lines separated
     * by a blank line.
     */
    private static void sendSuggestionEmail(Context context, String title) {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, AppConstants.supportEmails);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            emailIntent.setType("message/rfc822");
            emailIntent.setPackage("com.google.android.gm");
            String line_send_email_1 = context.getString(R.string.hi_thank_you) + "\n\n";
            String line_send_email_2 = context.getString(R.string.problem_suggestions_rate);
            String content = line_send_email_1 + line_send_email_2;
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            context.startActivity(emailIntent);

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays scale animations on five outline stars and five filled stars, staggering stars two to
     * five by 200 ms each. Star 1 starts at once, star 2 after 200 ms, star 3 after 400, star 4
     * after 600 and star 5 after 800.
     */
    private static void animateStars(Context context, Dialog dialog){
        Animation scaleBorderStarAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation scaleBorderStarAnimation1 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation scaleBorderStarAnimation2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation scaleBorderStarAnimation3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation scaleBorderStarAnimation4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        Animation scaleYellowStarAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation scaleYellowStarAnimation1 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation scaleYellowStarAnimation2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation scaleYellowStarAnimation3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        Animation scaleYellowStarAnimation4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        final ImageView borderStart1 = (ImageView) dialog.findViewById(R.id.img_stars1);
        final ImageView borderStart2 = (ImageView) dialog.findViewById(R.id.img_stars2);
        final ImageView borderStart3 = (ImageView) dialog.findViewById(R.id.img_stars3);
        final ImageView borderStart4 = (ImageView) dialog.findViewById(R.id.img_stars4);
        final ImageView borderStart5 = (ImageView) dialog.findViewById(R.id.img_stars5);
        final ImageView yellowStart1 = (ImageView) dialog.findViewById(R.id.img_stars_1);
        final ImageView yellowStart2 = (ImageView) dialog.findViewById(R.id.img_stars_2);
        final ImageView yellowStart3 = (ImageView) dialog.findViewById(R.id.img_stars_3);
        final ImageView yellowStart4 = (ImageView) dialog.findViewById(R.id.img_stars_4);
        final ImageView yellowStart5 = (ImageView) dialog.findViewById(R.id.img_stars_5);
        // Each star gets its own Animation instance because the start offset is a property of the
        // Animation; sharing one object would give every star the same delay.
        final Animation animation0 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        final Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        final Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        final Animation animation3 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_border);
        final Animation animation4 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        final Animation animation5 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        final Animation animation6 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        final Animation animation7 = AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow);
        animation0.setStartOffset(200);
        animation1.setStartOffset(400);
        animation2.setStartOffset(600);
        animation3.setStartOffset(800);
        animation4.setStartOffset(200);
        animation5.setStartOffset(400);
        animation6.setStartOffset(600);
        animation7.setStartOffset(800);
        borderStart2.startAnimation(animation0);
        borderStart3.startAnimation(animation1);
        borderStart4.startAnimation(animation2);
        borderStart5.startAnimation(animation3);
        yellowStart2.startAnimation(animation4);
        yellowStart3.startAnimation(animation5);
        yellowStart4.startAnimation(animation6);
        yellowStart5.startAnimation(animation7);

        // Star 1 uses freshly loaded animations with no offset, so it leads the sequence.
        borderStart1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_stars_border));
        yellowStart1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_stars_yellow));
    }
}
