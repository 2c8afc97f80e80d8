/*
 * Shows one topic group's templates in a vertical grid and forwards taps to the hosting
 * TemplateLogosActivity. The group must be passed through setTemplateGroup before the view is
 * created, because onCreateView binds the views with ButterKnife and then builds the adapter from
 * that group. If there is no group or no data, the host activity is finished instead. onAttach
 * stores the host activity, which setupAdapter, setColumnCount and the click handler all rely on.
 */
package app.dev.watermark.screen.template;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.data.template.model.TopicGroup;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.screen.template.adapter.TemplateAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class TemplateDetailsFragment extends BaseFragment {
    @BindView(R.id.reTemplates)
    RecyclerView reTemplates;
    @BindView(R.id.llNoConnection)
    View llNoConnection;
    TemplateAdapter templateAdapter;
    TemplateLogosActivity activity;
    private TopicGroup templateGroup;
    /**
     * Built non-cancelable with a wait message in initProgressDialog; nothing in this class shows
     * it.
     */
    ProgressDialog progressDialog;

    private void setupAdapter() {
        // With nothing to list, the host screen is closed instead of showing an empty grid.
        if (templateGroup == null || templateGroup.data == null) {
            if (activity != null)
                activity.finish();
            return;
        }
        templateAdapter = new TemplateAdapter();
        templateAdapter.setItems(templateGroup.data);
        templateAdapter.setItemClickListener((item, position) -> onTemplateClicked(item, position));
        // The grid starts with two columns; setColumnCount can rebuild the layout later.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
        reTemplates.setLayoutManager(layoutManager);
        reTemplates.setAdapter(templateAdapter);
    }

    private void initProgressDialog() {
        new LogosLoader();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.waitting));
    }

    private void onTemplateClicked(TemplateSettings item, int pos) {
        if (activity != null)
            activity.onTemplateClicked(item);
    }

    public void setTemplateGroup(TopicGroup templateGroup) {
        this.templateGroup = templateGroup;
    }

    /**
     * Works only after onCreateView has bound reTemplates; the adapter is attached again along
     * with the new layout manager.
     */
    public void setColumnCount(int column) {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, column, RecyclerView.VERTICAL, false);
        reTemplates.setLayoutManager(layoutManager);
        reTemplates.setAdapter(templateAdapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a TemplateLogosActivity.
        activity = (TemplateLogosActivity) getActivity();
        if (activity == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_details, container, false);
        // Binding has to come before setupAdapter, which uses reTemplates.
        ButterKnife.bind(this, view);
        initProgressDialog();
        setupAdapter();
        return view;
    }
}
