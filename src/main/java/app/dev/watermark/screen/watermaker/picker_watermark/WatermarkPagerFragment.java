/*
 * Shows one picker page: a two-column grid of tiles backed by the items list, with a placeholder
 * shown when that list is empty. The owner sets items, title and listener before the view exists.
 * onViewCreated then builds the grid adapter over items and chooses grid or placeholder. addItem
 * and addItems edit the same list afterwards. Each tile tap is logged as an analytics event whose
 * name ends in the page title, then passed on to the picker listener.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.HomeStateHolder;
import app.dev.watermark.screen.watermaker.home.templates.TemplateAdapter;
import app.dev.watermark.screen.watermaker.home.templates.TemplateListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class WatermarkPagerFragment extends Fragment {
    /**
     * Null until onViewCreated, which is why addItems checks it.
     */
    TemplateAdapter templateAdapter;
    @BindView(R.id.llEmpty)
    View llEmpty;
    /**
     * Set directly by the owner. After setItems runs, the grid adapter holds this same list.
     */
    public List<HomeStateHolder> items;
    private PickerWatermarkFragment.WatermarkPickerListener listener;
    @BindView(R.id.reWatermark)
    RecyclerView reWatermark;
    /**
     * Appended to the analytics event names and shown as the tab text.
     */
    public String title = "";

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watermark_pager, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupRecycler();
        // Without items the grid stays empty, and the visibility of neither the placeholder nor
        // the grid is changed.
        if (this.items == null) {
            return;
        }
        this.templateAdapter.setItems(this.items);
        // The emptiness check runs here; items added later through addItems, such as remote
        // templates, switch an empty page over to the grid.
        if (this.items.size() == 0) {
            this.llEmpty.setVisibility(View.VISIBLE);
            this.reWatermark.setVisibility(View.GONE);
            return;
        }
        this.llEmpty.setVisibility(View.GONE);
        this.reWatermark.setVisibility(View.VISIBLE);
    }

    private void setupRecycler() {
        this.templateAdapter = new TemplateAdapter();
        this.templateAdapter.setListener(new TemplateListener() {
            @Override // app.dev.watermark.screen.watermaker.home.templates.TemplateListener
            public void onCreateClicked() {
                // Event names are the prefix plus the title, with no separator. For example, with
                // title T the create tile logs create_watermarkT, while template and project taps
                // both log template_click_T.
                FirebaseAnalytics.getInstance(WatermarkPagerFragment.this.getContext()).logEvent("create_watermark" + WatermarkPagerFragment.this.title, new Bundle());
                // The picker listener is used without a null check, so it must have been set
                // beforehand.
                WatermarkPagerFragment.this.listener.onCreateSelected();
            }

            @Override // app.dev.watermark.screen.watermaker.home.templates.TemplateListener
            public void onGalleryClicked() {
                FirebaseAnalytics.getInstance(WatermarkPagerFragment.this.getContext()).logEvent("gallery_watermark" + WatermarkPagerFragment.this.title, new Bundle());
                WatermarkPagerFragment.this.listener.onGallerySelected();
            }

            @Override // app.dev.watermark.screen.watermaker.home.templates.TemplateListener
            public void onTemplateSelected(TemplateSettings template) {
                FirebaseAnalytics.getInstance(WatermarkPagerFragment.this.getContext()).logEvent("template_click_" + WatermarkPagerFragment.this.title, new Bundle());
                WatermarkPagerFragment.this.listener.onTemplateSelected(template);
            }

            @Override // app.dev.watermark.screen.watermaker.home.templates.TemplateListener
            public void onProjectSelected(ProjectItem project) {
                FirebaseAnalytics.getInstance(WatermarkPagerFragment.this.getContext()).logEvent("template_click_" + WatermarkPagerFragment.this.title, new Bundle());
                WatermarkPagerFragment.this.listener.onProjectSelected(project);
            }
        });
        // A span of 2, vertical, with no reverse layout.
        this.reWatermark.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        this.reWatermark.setAdapter(this.templateAdapter);
    }

    /**
     * Inserts at the front and does not notify the grid, so items must already be set and
     * modifiable. A tile added after the grid is shown appears only on its next refresh.
     */
    public void addItem(HomeStateHolder holder) {
        this.items.add(0, holder);
    }

    /**
     * items must already be set, because addAll is called on it directly.
     */
    public void addItems(List<HomeStateHolder> holders) {
        this.items.addAll(holders);
        // The grid shares this list; once it is shown it must be told about the new tiles.
        if (this.templateAdapter != null) this.templateAdapter.notifyDataSetChanged();
        // This only ever switches to the grid and never brings back the placeholder. Before the
        // views are bound the check is skipped, and onViewCreated decides instead.
        if (this.reWatermark != null && this.llEmpty != null && this.items.size() > 0) {
            this.llEmpty.setVisibility(View.GONE);
            this.reWatermark.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(PickerWatermarkFragment.WatermarkPickerListener listener) {
        this.listener = listener;
    }
}
