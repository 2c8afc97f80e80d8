/*
 * Shows a pro-upgrade offer with a weekly free-trial price and plays an intro video from a
 * MediaPlayer held by the VideoManager singleton. Billing is wired like the paywall: the price
 * text fills when the price loads, and a purchase clears the task and opens home. Playback starts
 * only once the SurfaceView has a surface. It begins at once if the player is ready, otherwise it
 * waits on VideoManager's ready listener. playVideo runs the clip from the start, slides the
 * animation layout up, and replays both each time the clip completes. onDestroy drops the pending
 * listeners and detaches the shared player.
 */
package app.dev.watermark.screen.watermaker.home.bannerpro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.widget.NestedScrollView;

import app.core.AppUtils;
import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.screen.freetrial.BillingManager;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class JoinWatermarkProActivity extends BaseActivity {

    public BillingManager billing;

    private FirebaseAnalytics analytics;

    @BindView(R.id.txt_price_free_trial)
    TextView txtPrice;

    @BindView(R.id.img_bg_video)
    ImageView imgBgVideo;

    @BindView(R.id.layout_video_animation)
    RelativeLayout layoutVideoAnimation;

    private ImageView cancelImage;

    private ProgressBar progressBar;

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_watermark_pro_activity);
        ButterKnife.bind(this);

        analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent("scr_join_pro_open", new Bundle());

        cancelImage = findViewById(R.id.img_cancel);
        Button btnMonthlySubscription = findViewById(R.id.button_monthly_subscription);
        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        VideoView videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progress);
        NestedScrollView scrollView = findViewById(R.id.scrollView);

        imgBgVideo = findViewById(R.id.img_bg_video);
        // Glide loads the circle drawable into the background image and shows the same drawable
        // while loading.
        com.bumptech.glide.Glide.with(this)
                .load(R.drawable.ic_circle_watermark_video)
                .placeholder(R.drawable.ic_circle_watermark_video)
                .into(imgBgVideo);

        billing = new BillingManager(getApplicationContext());
        billing.setBillingListener(new BillingManager.BillingListener() {
            @Override
            public void onPurchaseSuccess() {
                analytics.logEvent("scr_join_pro_success", new Bundle());

                AppUtils.runAction(() -> {
                    Intent intent = new Intent(JoinWatermarkProActivity.this, HomeWatermarkActivity.class);
                    // With these flags, home becomes the only activity in a new task, so pressing
                    // back from home cannot return here or to any earlier screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onPriceLoaded(String priceFormatted) {
                runOnUiThread(() -> txtPrice.setText("Free trial for 3 days, then auto-renews at " + priceFormatted + "/" + getString(R.string.week_trial) + ". You can cancel anytime in the account settings before the trial period ends to avoid being charged."));
            }
        });

        // Cancel only finishes this screen and returns to whatever was beneath it. It does not
        // open home the way the weekly paywall does.
        cancelImage.setOnClickListener(v -> finish());

        btnMonthlySubscription.setOnClickListener(v -> {
            analytics.logEvent("scr_join_pro_click_free_trial", new Bundle());
            billing.startPurchase(this);
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player needs a surface to draw on, so playback starts from here. If the
                // video is not ready, the ready listener replays it later with this same holder.
                // onDestroy clears that listener so it cannot fire for a closed screen.
                if (VideoManager.getInstance().isReady()) {
                    playVideo(holder);
                } else {
                    Log.e("Video", "🚨 Video chưa sẵn sàng, chờ load...");
                    VideoManager.getInstance().setOnReadyListener(() -> {
                        Log.d("Video", "✅ Video load xong, phát ngay!");
                        playVideo(holder);
                    });
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    /**
     * Expects a valid holder and a ready shared player. It hides the spinner, attaches the player
     * to the surface, restarts the clip from zero and reveals the animation layout.
     */
    private void playVideo(SurfaceHolder holder) {
        analytics.logEvent("scr_join_pro_show_video", new Bundle());
        Animation slideUp = AnimationUtils.loadAnimation(JoinWatermarkProActivity.this, R.anim.anim_slide_up);  // Hiệu ứng cho video animation

        // Ẩn ProgressBar nếu video đã sẵn sàng
        progressBar.setVisibility(View.GONE);

        // Lấy MediaPlayer từ VideoManager
        MediaPlayer mediaPlayer = VideoManager.getInstance().getMediaPlayer();

        // Thiết lập SurfaceHolder cho MediaPlayer
        mediaPlayer.setDisplay(holder);
        // Looping stays off so that each playthrough fires the completion listener, which
        // schedules the manual replay.
        mediaPlayer.setLooping(false); // Không lặp lại
        mediaPlayer.seekTo(0);
        mediaPlayer.start();

        // Hiển thị và khởi động layout video animation
        layoutVideoAnimation.setVisibility(View.VISIBLE);
        layoutVideoAnimation.startAnimation(slideUp);

        // Sự kiện khi video kết thúc
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The replay waits as long as the slide-up animation lasts. For example, with a
                // 500 ms animation the clip restarts 500 ms after it ends.
                new Handler().postDelayed(() -> {
                    restartVideo(mp, slideUp);
                }, slideUp.getDuration());
            }

            // Phương thức bắt đầu lại video
            private void restartVideo(MediaPlayer mp, Animation slideUp) {
                // The replay is posted, so it may come after the screen was closed.
                if (isDestroyed()) return;
                mp.seekTo(0);
                mp.start();

                // Khởi động lại hiệu ứng trượt
                layoutVideoAnimation.setVisibility(View.VISIBLE);
                layoutVideoAnimation.startAnimation(slideUp);
            }
        });
    }

    /**
     * The player is shared, so closing the screen pauses it and detaches it from this screen
     * instead of releasing it; a ready callback still pending is dropped too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoManager.getInstance().setOnReadyListener(null);
        MediaPlayer mediaPlayer = VideoManager.getInstance().getMediaPlayer();
        // Clearing this stops a clip that ends later from posting another replay that would touch
        // this screen's views.
        mediaPlayer.setOnCompletionListener(null);
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        mediaPlayer.setDisplay(null);
    }
}
