/*
 * Builds a standalone cross-promotion card for one randomly chosen entry of the given list,
 * filling its name, two-line description and bundled icon. Unlike the menu variant there is no
 * header target: the install button opens the store listing for the entry's package id, and the
 * ad-choice icon opens an information page. The view is inflated without a parent, so the caller
 * attaches it.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;

import app.dev.watermark.data.model.ProjectEntry;

import java.util.ArrayList;
import java.util.Random;

public class CrossAdViewFactory {
    public static View createCrossAdView(final Context context, ArrayList<ProjectEntry> data){
        View nativeAdsContentView = LayoutInflater.from(context).inflate(R.layout.item_ads_cross_adaptive, null);
        // An empty list makes Random.nextInt(0) throw IllegalArgumentException, so callers must
        // pass at least one entry.
        final ProjectEntry entry = data.get(new Random().nextInt(data.size()));
        ImageView img_icon_app;
        TextView txt_name_app;
        TextView txt_description;
        TextView btn_install;
        ImageView img_adchoice;

        img_icon_app = (ImageView) nativeAdsContentView.findViewById(R.id.img_icon_app);
        txt_name_app = (TextView) nativeAdsContentView.findViewById(R.id.txt_name_app);
        txt_description = (TextView) nativeAdsContentView.findViewById(R.id.txt_description);
        btn_install = (TextView) nativeAdsContentView.findViewById(R.id.btn_install);
        img_adchoice = (ImageView) nativeAdsContentView.findViewById(R.id.img_adchoice);
        txt_description.setMaxLines(2);
        txt_description.setEllipsize(TextUtils.TruncateAt.END);
        txt_name_app.setText(entry.name);
        // path holds the description, and thumbnail holds the package id used both for the icon
        // choice and for the store link.
        txt_description.setText(entry.path);
        // Package ids other than these two leave the icon as the layout defines it; both checks
        // run, but an id can match at most one.
        if (entry.thumbnail.equals("com.example.collagemaker.photoeditor.layout.photocollage")){
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/icon_collage_maker.png")).into(img_icon_app);
        }
        if (entry.thumbnail.equals("com.example.logomaker.logocreator.generator.designer")){
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/ic_logo_maker.png")).into(img_icon_app);
        }

        btn_install.setOnClickListener(new View.OnClickListener() {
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
