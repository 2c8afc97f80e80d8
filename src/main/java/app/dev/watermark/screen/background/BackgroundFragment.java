/*
 * Hosts the image, color and gradient tabs in a ViewPager and hands the same selection listener to
 * all three. setListener must be called before onCreateView, because setupTabs copies the listener
 * into the child fragments at that point. The children look this fragment up by tag and call its
 * reset methods to clear one another's selections. Each reset swallows exceptions, for example
 * when a child's adapter has not been built yet.
 */
package app.dev.watermark.screen.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.screen.background.adapter.BackgroundPagerAdapter;
import app.dev.watermark.screen.background.tab.TabFragment;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends BaseFragment {

  @BindView(R.id.btnBack)
  View btnBack;
  @BindView(R.id.viewpager)
  ViewPager viewPager;
  @BindView(R.id.tabLayout)
  TabLayout tabLayout;
  BackgroundPagerAdapter pagerAdapter;
  private BackgroundChildFragment childFragment;
  private BackgroundColorFragment colorFragment;
  private BackgroundGradientFragment gradientFragment;
  private OnBackgroundSelectedListener listener;

  private void setupTabs() {
    this.childFragment = new BackgroundChildFragment();
    this.childFragment.setListener(listener);
    this.colorFragment = new BackgroundColorFragment();
    this.colorFragment.setListener(listener);
    this.gradientFragment = new BackgroundGradientFragment();
    this.gradientFragment.setBackgroundListener(listener);
    List<TabFragment> tabFragments = new ArrayList<>();
    tabFragments.add(new TabFragment(this.childFragment, getString(R.string.background)));
    tabFragments.add(new TabFragment(this.colorFragment, getString(R.string.color)));
    tabFragments.add(new TabFragment(this.gradientFragment, getString(R.string.gradient)));
    pagerAdapter = new BackgroundPagerAdapter(getChildFragmentManager(), tabFragments);
    // A limit of 3 keeps all three pages alive, so the reset methods find live adapters and each
    // tab keeps its state when you switch tabs.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
  }

  private void setupListeners() {
    btnBack.setOnClickListener(view -> onBackClicked(view));
  }

  private void onBackClicked(View view) {
    getActivity().onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_background, container, false);
    ButterKnife.bind(this, view);
    setupTabs();
    setupListeners();
    return view;
  }

  public void resetColorSelection() {
    try {
      if (colorFragment != null) {
        colorFragment.colorAdapter.select(0);
      }
    } catch (Exception e) {
    }
  }

  public void resetGradientSelection() {
    try {
      if (gradientFragment != null) {
        gradientFragment.gradientAdapter.setSelected(0);
      }
    } catch (Exception e) {
    }
  }

  public void resetChildSelection() {
    try {
      if (childFragment != null) {
        // In BackgroundChildFragment, position 0 is the "None" entry.
        childFragment.adapter.setSelectedPosition(0);
      }
    } catch (Exception e) {
    }
  }

  public void setListener(OnBackgroundSelectedListener listener) {
    this.listener = listener;
  }

  /**
   * A null bitmap means "no background". The path is the asset or file path, and is empty or null
   * when there is no source file.
   */
  public interface OnBackgroundSelectedListener {

    void onBackgroundSelected(Bitmap bitmap, String path);
  }
}
