/*
 * Shows the watermark picker: a tab strip and pager with one page of saved projects, two action
 * tiles in front of them, and remote logo templates appended later. Once the view is bound,
 * setupViews runs 200 ms later on the main looper. It wires the back, create and gallery buttons,
 * shows the step indicator unless that was disabled, then builds the pager and requests templates.
 * Page building and template results both go through runOnFragmentUi, and every template group
 * lands on the first page. Taps on buttons and tiles end in the host's WatermarkPickerListener.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.data.template.model.TemplateTopics;
import app.dev.watermark.data.template.model.TopicGroup;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.HomeStateHolder;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.project.list.TemplateProvider;
import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PickerWatermarkFragment extends BaseFragment {
    PickerPagerAdapter adapter;
    @BindView(R.id.llCreate)
    View create;
    @BindView(R.id.imvBack)
    View imvBack;
    @BindView(R.id.llGallery)
    View llGallery;
    @BindView(R.id.loadding)
    View loadding;
    @BindView(R.id.noData)
    View noData;
    /**
     * Created in setupViews; loadLogos reports back through a ResultCallback.
     */
    private LogosLoader presenter;
    @BindView(R.id.stepView)
    StepFinishView stepView;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Read only once, in setupViews.
     */
    private boolean stepVisible = true;
    /**
     * Copied into the page when it is built, so a later change here does not reach pages that
     * already exist.
     */
    private WatermarkPickerListener listener;

    /**
     * Host callbacks for the picker's outcomes. The buttons on this screen and the tiles inside
     * the page both end up in these methods.
     */
    public interface WatermarkPickerListener {
        void onCreateSelected();

        void onGallerySelected();

        void onProjectSelected(ProjectItem projectItem);

        void onTemplateSelected(TemplateSettings templateSettings);
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    private void onCreateClick(View view) {
        this.listener.onCreateSelected();
    }

    private void onGalleryClick(View view) {
        this.listener.onGallerySelected();
    }

    private void setupViews() {
        this.presenter = new LogosLoader();
        this.imvBack.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PickerWatermarkFragment.this.onBackClick(view);
            }
        });
        this.create.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PickerWatermarkFragment.this.onCreateClick(view);
            }
        });
        this.llGallery.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PickerWatermarkFragment.this.onGalleryClick(view);
            }
        });
        if (this.stepVisible) {
            // The indicator is set to step 2 before it is made visible.
            this.stepView.setStep(2);
            this.stepView.setVisibility(View.VISIBLE);
        } else {
            this.stepView.setVisibility(View.GONE);
        }
        // Order matters here. The adapter must exist before buildPages sets pages on it, and
        // before template results are added to its first page.
        showLoading();
        initAdapter();
        showPages();
        loadTemplates();
    }

    private void initAdapter() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        this.adapter = new PickerPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        // Tab texts come from the adapter's getPageTitle, which is each page's title.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * Turns each topic group into one list of template holders and appends it to the first page,
     * in group order. For example, groups of 3 and 2 templates add 5 tiles after the existing
     * ones. A null list, as sent on a load error, adds nothing. The first page must already be
     * installed by buildPages.
     */
    private void addTemplateGroups(List<TopicGroup> groups) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                List<HomeStateHolder> stateHolders = new ArrayList();
                for (int j = 0; j < groups.get(i).data.size(); j++) {
                    HomeStateHolder stateHolder = new HomeStateHolder();
                    stateHolder.template = groups.get(i).data.get(j);
                    stateHolders.add(stateHolder);
                }
                // Appended to the page's list, which refreshes its grid once that is shown.
                this.adapter.pages.get(0).addItems(stateHolders);
            }
        }
    }

    /**
     * Builds the projects page, puts the two action tiles in front of its items, installs the page
     * list and hides the spinner.
     */
    private void buildPages() {
        List<WatermarkPagerFragment> fragments = new ArrayList<>();
        WatermarkPagerFragment firstFragment = createTemplatePage();
        if (firstFragment != null) {
            fragments.add(firstFragment);
        }
        if (fragments.size() == 0) {
            this.noData.setVisibility(View.VISIBLE);
        } else {
            this.noData.setVisibility(View.GONE);
            HomeStateHolder createStateHolder = new HomeStateHolder();
            getString(R.string.create_watermark);
            createStateHolder.position = 1;
            HomeStateHolder galleryStateHolder = new HomeStateHolder();
            getString(R.string.gallery);
            galleryStateHolder.position = 2;
            // addItem inserts at index 0, so adding gallery and then create puts create first. For
            // example, projects [p1, p2] become [create, gallery, p1, p2].
            fragments.get(0).addItem(galleryStateHolder);
            fragments.get(0).addItem(createStateHolder);
            this.adapter.setPages(fragments);
        }
        // The spinner is hidden without waiting for template results.
        hideLoading();
    }

    private WatermarkPagerFragment createTemplatePage() {
        WatermarkPagerFragment pagerFragment = new WatermarkPagerFragment();
        pagerFragment.setListener(this.listener);
        // The page keeps the list returned by the provider. The later addItem and addItems calls
        // change that same list.
        pagerFragment.items = TemplateProvider.loadProjects(requireContext());
        pagerFragment.title = getString(R.string.your_watermark);
        return pagerFragment;
    }

    /**
     * Both outcomes go through showTemplates. An error passes null, which addTemplateGroups treats
     * as having no templates.
     */
    private void loadTemplates() {
        this.presenter.loadLogos(new ResultCallback<TemplateTopics>() {
            @Override // app.dev.watermark.network.callback.ResultCallback
            public void onSuccess(TemplateTopics templateTopics) {
                PickerWatermarkFragment.this.showTemplates(templateTopics.topics);
            }

            @Override // app.dev.watermark.network.callback.ResultCallback
            public void onError(String message) {
                PickerWatermarkFragment.this.showTemplates(null);
            }
        });
    }

    private void hideLoading() {
        this.loadding.setVisibility(View.GONE);
    }

    private void showLoading() {
        this.loadding.setVisibility(View.VISIBLE);
    }

    private void showPages() {
        BaseFragment.runOnFragmentUi(this, new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PickerWatermarkFragment.this.buildPages();
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker_watermark, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // setupViews is delayed 200 ms on the main looper and runs after ButterKnife has filled
        // the view fields it uses.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PickerWatermarkFragment.this.setupViews();
            }
        }, 200L);
    }

    /**
     * Must be called before setupViews builds the page, because createTemplatePage passes this
     * listener on at that moment.
     */
    public void setListener(WatermarkPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only if called before setupViews reads the flag.
     */
    public void disableStepView() {
        this.stepVisible = false;
    }

    /**
     * Template results reach the pages through runOnFragmentUi, the same route buildPages takes.
     */
    private void showTemplates(final List<TopicGroup> topics) {
        BaseFragment.runOnFragmentUi(this, new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PickerWatermarkFragment.this.addTemplateGroups(topics);
            }
        });
    }
}
