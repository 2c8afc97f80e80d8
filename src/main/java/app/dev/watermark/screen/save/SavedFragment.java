/*
 * Builds the saved-logos grid. It merges LogoDao entries with image files from a SignaturePad
 * folder on external storage, sorts them newest first, and puts a "create" placeholder at the top.
 * The list goes to SavedLogosAdapter in a two-column grid. Taps come back through
 * SavedItemListener: the placeholder opens CreateActivity, and a logo opens ShareActivity through
 * the host activity with request code 2021, so the host's onActivityResult receives the result.
 * analytics is set in onActivityCreated, and the tap handlers log through it.
 */
package app.dev.watermark.screen.save;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.crossads.CrossNewActivity;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.util.DensityUtil;

import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SavedFragment extends Fragment {
    ImageButton backButton;
    SavedLogosAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Replaced with a new list on every load. The adapter holds this same list.
     */
    private ArrayList<LogoItem> logos;
    /**
     * Null until onActivityCreated runs with an attached activity.
     */
    private FirebaseAnalytics analytics;

    private ImageView giftAdView;

    @SuppressLint({"ValidFragment"})
    public SavedFragment() {
    }

    public static SavedFragment newInstance() {
        return new SavedFragment();
    }

    public void setImageSize(int size) {
    }

    private void openCreateActivity() {
        Intent intent = new Intent(this.getActivity(), CreateActivity.class);
        // Tells CreateActivity which flow to start.
        intent.putExtra("request", "addWatermark");
        this.getActivity().startActivity(intent);
    }

    private void onBackClicked(View view) {
        if (this.getActivity() != null) {
            this.getActivity().onBackPressed();
        }
    }

    private void onMoreAppsClicked(View view) {
        if (this.getActivity() != null) {
            // Uses analytics, which is only assigned in onActivityCreated.
            this.analytics.logEvent("scr_saved_click_more_apps", new Bundle());
            this.startActivity(new Intent(this.getActivity(), CrossNewActivity.class));
        }
    }

    public void setupRecyclerView() {
        // A fresh adapter is built on each load, so the grid always shows the latest list without
        // separate change notifications.
        this.adapter = new SavedLogosAdapter(this.logos);
        this.adapter.setSavedItemListener(new SavedItemListener() {
            @Override
            public void onCreateNew() {
                analytics.logEvent("scr_my_logos_click_create_new", new Bundle());
                openCreateActivity();
            }

            @Override
            public void onLogoSelected(String logoPath) {
                analytics.logEvent("scr_my_logos_click_item", new Bundle());
                if (SavedFragment.this.getActivity() != null) {
                    Intent intent = new Intent(SavedFragment.this.getContext(), ShareActivity.class);
                    intent.putExtra("EXTRA_SAVED", logoPath);
                    // Started from the activity rather than the fragment, so the result code 2021
                    // reaches SavedActivity.onActivityResult.
                    SavedFragment.this.getActivity().startActivityForResult(intent, 2021);
                }
            }
        });

        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2, GridLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    public void loadLogos() {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File f = new File(filePath + "/Pictures/SignaturePad/");
            // The local variable logos declared below shadows this field, and the field is reached
            // through this.logos.
            logos = new ArrayList<>();

            LogoDao logoDao = new LogoDao(this.getContext());
            List<LogoItem> logos = logoDao.getAll();
            this.logos.addAll(logos);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Files are added in reverse listing order, but the sort below decides the final
            // order, so this direction has no effect on the result.
            File[] files = f.listFiles();
            if (files != null) {
                for (int i = files.length - 1; i >= 0; i--) {
                    File f2 = new File(files[i].getPath());
                    // Files use their last-modified time as the date, so they interleave with
                    // database entries by recency.
                    Date lastModDate = new Date(f2.lastModified());
                    LogoItem item = new LogoItem(files[i].getPath(), lastModDate);
                    this.logos.add(item);
                }
            }

            // Orders the list newest first, e.g. a file modified an hour ago comes before a
            // database logo saved last week.
            Collections.sort(this.logos, new LogoDateComparator());

            // The first tile is a placeholder for creating a new logo.
            LogoItem createNew = new LogoItem();
            createNew.setPath("create");
            // Inserted after sorting, so the placeholder's date takes no part in ordering and it
            // always sits at index 0.
            this.logos.add(0, createNew);

            setupRecyclerView();
        } catch (OutOfMemoryError e) {
            // Decoding options and large listings can exhaust memory. A message dialog is shown
            // and the previous grid stays as it was.
            DensityUtil.showMessageDialog(getContext(), this.getString(R.string.out_of_memory_error), null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.getActivity() != null) {
            this.analytics = FirebaseAnalytics.getInstance(this.getActivity());
            this.analytics.logEvent("scr_my_logos_open", new Bundle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View rootView = paramLayoutInflater.inflate(R.layout.fragment_created, paramViewGroup, false);
        // recyclerView must be assigned before loadLogos, because setupRecyclerView sets the
        // layout manager and adapter on it.
        ButterKnife.bind(this, rootView);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.reCreated);
        this.backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        this.giftAdView = (ImageView) rootView.findViewById(R.id.img_gift_ad);

        this.backButton.setOnClickListener(this::onBackClicked);
        this.giftAdView.setOnClickListener(this::onMoreAppsClicked);
        loadLogos();

        return rootView;
    }
}
