/*
 * Builds a promotional view for a menu, showing one randomly chosen entry of the given list. It
 * inflates the layout, fills the name and description, and picks a bundled icon from the entry's
 * package id. It then wires two taps: the header row opens the store listing for that package, and
 * the ad-choice icon opens an information page. The returned view has no parent, so the caller
 * must add it to a container.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;

import app.dev.watermark.data.model.ProjectEntry;

import java.util.ArrayList;
import java.util.Random;

public class CrossAdMenuViewFactory {
    public static View createCrossAdMenuView(final Context context, ArrayList<ProjectEntry> data){
        View nativeAdsContentView = LayoutInflater.from(context).inflate(R.layout.item_ads_cross_adaptive_menu, null);
        // The list must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
        // With two entries the index is 0 or 1 with equal chance.
        final ProjectEntry entry = data.get(new Random().nextInt(data.size()));
        ImageView img_icon_app;
        TextView txt_name_app;
        TextView txt_description;
        TextView btn_install;
        ImageView img_adchoice;
        RelativeLayout layoutHeader;

        img_icon_app = (ImageView) nativeAdsContentView.findViewById(R.id.img_icon_app);
        txt_name_app = (TextView) nativeAdsContentView.findViewById(R.id.txt_name_app);
        txt_description = (TextView) nativeAdsContentView.findViewById(R.id.txt_description);
        btn_install = (TextView) nativeAdsContentView.findViewById(R.id.btn_install);
        img_adchoice = (ImageView) nativeAdsContentView.findViewById(R.id.img_adchoice);
        layoutHeader = (RelativeLayout) nativeAdsContentView.findViewById(R.id.layoutHeader);
        txt_description.setMaxLines(2);
        txt_description.setEllipsize(TextUtils.TruncateAt.END);
        txt_name_app.setText(entry.name);
        // The entry's path field carries the description text and its thumbnail field carries the
        // package id, matching how the catalog fills them.
        txt_description.setText(entry.path);
        // Only the two known package ids get an icon; any other id leaves the image as the layout
        // defines it.
        if (entry.thumbnail.equals("com.example.collagemaker.photoeditor.layout.photocollage")){
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/icon_collage_maker.png")).into(img_icon_app);
        }
        if (entry.thumbnail.equals("com.example.logomaker.logocreator.generator.designer")){
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/ic_logo_maker.png")).into(img_icon_app);
        }

        // Here the whole header row is the tap target, and the store address is built by appending
        // the package id as the id query value.
        layoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + entry.thumbnail));
                context.startActivity(myIntent);
            }
        });
        img_adchoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("https://studio.example/2020/10/inhouse-ads.html"));
                context.startActivity(myIntent);
            }
        });
        return nativeAdsContentView;
    }
}
