/*
 * Feeds a RecyclerView with cross-promotion cards built from a list of CrossAppItem. Each card
 * shows a title, description, icon and three screenshots, plus a button labelled OPEN or INSTALL
 * depending on whether the item's package is on the device. Holders are inflated from
 * item_cross_app and filled by position in bind. Tapping the button logs an analytics event and
 * opens the Play Store page for the bound item's package. The list is stored as passed, so later
 * changes to it are seen on the next bind or count.
 */
package app.dev.watermark.screen.crossads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.widgets.cross.CrossAppItem;
import app.dev.watermark.util.AppInstallChecker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class CrossAdapter extends RecyclerView.Adapter<CrossAdapter.CrossHolder> {
    private Context context;
    private ArrayList<CrossAppItem> items;
    /**
     * Appended to the screenshot asset names only; the icon paths already end in ".png".
     */
    private String imageSuffix = ".png";
    private FirebaseAnalytics analytics;

    /**
     * The context must be an Activity, because bind casts it for the install check and the click
     * handler starts activities with it.
     */
    public CrossAdapter(Context context, ArrayList<CrossAppItem> items) {
        this.context = context;
        this.items = items;
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onBindViewHolder(CrossHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public CrossHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cross_app, parent, false);
        return new CrossHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CrossHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titleName)
        TextView titleName;
        @BindView(R.id.txtContent)
        TextView txtContent;
        @BindView(R.id.screen1)
        ImageView screen1;
        @BindView(R.id.screen2)
        ImageView screen2;
        @BindView(R.id.screen3)
        ImageView screen3;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;

        @BindView(R.id.btn_install)
        TextView btnInstall;

        /**
         * Set on each bind so the click handler knows which package the recycled holder currently
         * shows; null until the first bind.
         */
        private CrossAppItem item;

        public CrossHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only the two listed package names get their text and images set; for any other package
         * those views are left as they were.
         */
        public void bind(int postion) {
            item = items.get(postion);
            // Long descriptions are cut to two lines ending in an ellipsis.
            txtContent.setMaxLines(2);
            txtContent.setEllipsize(TextUtils.TruncateAt.END);
            if (item.getPackageName().equals("com.example.logomaker.logocreator.generator.designer")) {
                titleName.setText(item.getTitle());
                txtContent.setText(item.getDescription());
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/ic_logo_maker.png")).into(imgIcon);
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/screen_logo_1" + imageSuffix)).into(screen1);
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/screen_logo_2" + imageSuffix)).into(screen2);
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/screen_logo_3" + imageSuffix)).into(screen3);
            } else if (item.getPackageName().equals("com.example.collagemaker.photoeditor.layout.photocollage")) {
                titleName.setText(item.getTitle());
                txtContent.setText(item.getDescription());
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/icon_collage_maker.png")).into(imgIcon);
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/screen_collage_1" + imageSuffix)).into(screen1);
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/screen_collage_2" + imageSuffix)).into(screen2);
                Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/screen_collage_3" + imageSuffix)).into(screen3);
            }

            // The label is worked out on every bind, so it follows install state changes whenever
            // the card is rebound.
            if (AppInstallChecker.isInstalled((Activity) context, item.getPackageName())) {
                btnInstall.setText("OPEN");
            } else {
                btnInstall.setText("INSTALL");
            }
        }

        @OnClick(R.id.btn_install)
        public void onViewClicked() {
            if (null != item) {
                // The event name carries the package, giving each promoted app its own event,
                // logged on every tap whether the app is installed or not.
                analytics.logEvent("installed_" + item.getPackageName(), new Bundle());

                // An ACTION_VIEW intent on the https store URL lets the system choose the store
                // app or a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName()));
                context.startActivity(intent);
            }
        }
    }
}
