/*
 * Searches an image service by keyword and shows the hits in a three-column grid, paging in more
 * results as the user scrolls to the end. A search click resets to page 1 and replaces the grid. A
 * scroll that reaches the last cell while no request is running asks for the next page of the
 * stored query and appends it. page holds the next page to fetch and advances only on success, and
 * loadingMore decides between appending and replacing. Result callbacks switch to the UI thread
 * and are dropped once the fragment has no activity.
 */
package app.dev.watermark.screen.pixa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.helper.RemoteConfigManager;
import app.dev.watermark.data.network.image.ImageHit;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.pixabay.PixabaySearch;

import app.dev.watermark.util.DensityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class PixabayFragment extends Fragment {

    @BindView(R.id.rePixa)
    RecyclerView rePixa;
    @BindView(R.id.edInput)
    EditText edInput;
    @BindView(R.id.btnSearch)
    View btnSearch;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.imvCancel)
    View imvCancel;
    @BindView(R.id.progressLoadMore)
    View progressLoadMore;
    @BindView(R.id.lottie)
    View lottie;
    private PixabayAdapter adapter;
    private PixabaySearch searchService;
    /**
     * Copied into the adapter when setupRecycler runs from onViewCreated. setItemClickListener
     * must therefore be called before the view is created for clicks to reach it.
     */
    private PixabayAdapter.OnItemClickListener itemClickListener;
    private String query = "";
    /**
     * Stays 1 until the first result arrives, which keeps the scroll listener from paging before
     * any search.
     */
    private int page = 1;
    private boolean loadingMore = false;

    private void setupRecycler() {
        adapter = new PixabayAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        rePixa.setLayoutManager(layoutManager);
        rePixa.setAdapter(adapter);
        rePixa.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The visible progress view serves as an in-flight flag, so a second scroll event
                // cannot start an overlapping request.
                if (page > 1 && progress.getVisibility() != View.VISIBLE) {
                    //Kiểm tra xem scroll đén cuối chưa
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        // Example: a first search returning 20 hits leaves page at 2. Reaching
                        // cell 19 requests page 2 of the same query, and its success appends the
                        // hits and moves page to 3.
                        loadingMore = true;
                        progressLoadMore.setVisibility(View.VISIBLE);
                        search(query);
                    }
                }
            }
        });
    }

    void onSearchClick(View v) {
        // This local query shadows the field. search stores it in the field so later page loads
        // reuse it.
        String query = edInput.getText().toString();
        page = 1;
        loadingMore = false;
        search(query);
        DensityUtil.hideKeyboard(getActivity(), edInput);
    }

    void onCancelClick(View v) {
        getActivity().onBackPressed();
    }

    private void search(String q) {
        this.query = q;
        btnSearch.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        // The page number is sent as a string, along with the key held by RemoteConfigManager.
        searchService.search(RemoteConfigManager.pixabayKey, q, page + "", new ResultCallback<List<ImageHit>>() {
            @Override
            public void onSuccess(List<ImageHit> data) {
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    // Advances even when a load-more returns no hits, so the next scroll asks for
                    // the following page.
                    page = page + 1;
                    btnSearch.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                    progressLoadMore.setVisibility(View.INVISIBLE);
                    if (loadingMore) {
                        if (data.size() > 0)
                            adapter.addItems(data);
                    } else {
                        // A fresh search scrolls back to the top so the new first page is in view.
                        rePixa.scrollToPosition(0);
                        adapter.setItems(data);
                    }
                    // Shows the empty-state view whenever the grid is empty after either kind of
                    // load.
                    if (adapter.getItemCount() == 0) {
                        lottie.setVisibility(View.VISIBLE);
                    } else {
                        lottie.setVisibility(View.INVISIBLE);
                    }
                });

            }

            @Override
            public void onError(final String error) {
                FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    btnSearch.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                    progressLoadMore.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                });

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because setupRecycler and the click listeners read the bound
        // views.
        ButterKnife.bind(this, view);
        searchService = new PixabaySearch();
        btnSearch.setOnClickListener(v -> onSearchClick(v));
        imvCancel.setOnClickListener(v -> onCancelClick(v));
        setupRecycler();
        DensityUtil.showKeyboard(edInput);
    }

    public void setItemClickListener(PixabayAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void showKeyboard() {
        // Any exception from the call is ignored, including one raised when the views are not yet
        // bound.
        try {
            DensityUtil.showKeyboard(edInput);
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pixabay, container, false);
    }

}
