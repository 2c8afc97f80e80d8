/*
 * Shows a list of CrossAppItem entries in a RecyclerView, one inflated item_cross_app row each.
 * Each CrossHolder gets its views from ButterKnife in its constructor. onBindViewHolder then hands
 * it a position, and bind stores the app at that position so that a tap on the install button can
 * open a store page for that app's package. The button label is picked from whether the package is
 * installed.
 */
package app.dev.watermark.screen.widgets.cross.crossnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;

public class CrossAdapter extends RecyclerView.Adapter<CrossAdapter.CrossHolder> {
  /**
   * Read by position on every bind, and its size is the item count; the list is held as passed in.
   */
  private ArrayList<CrossAppItem> apps;
  /**
   * Has to be an Activity, because bind casts it to one before the install check.
   */
  private Context context;

  public CrossAdapter(Context context, ArrayList<CrossAppItem> apps) {
    this.context = context;
    this.apps = apps;
  }

  @Override
  public void onBindViewHolder(CrossHolder cHolder, int i) {
    cHolder.bind(i);
  }

  @Override
  public CrossHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false so RecyclerView can add the row itself; parent is still passed so the
    // row's layout params come from it.
    View crossView = inflater.inflate(R.layout.item_cross_app,parent,false);
    return new CrossHolder(crossView);
  }

  @Override
  public int getItemCount() {
    return this.apps.size();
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
     * Null until the first bind, which is the case the click handler guards against.
     */
    private CrossAppItem currentApp;

    /**
     * Clamps the description to two lines ending in an ellipsis. Titles and descriptions are set
     * for every row, so a recycled holder never keeps text from a previously bound app.
     */
    public void bind(int i){
      this.currentApp = CrossAdapter.this.apps.get(i);
      txtContent.setMaxLines(2);
      txtContent.setEllipsize(TextUtils.TruncateAt.END);
      titleName.setText(currentApp.getTitle());
      txtContent.setText(currentApp.getDescription());

      // Checked again on each bind, so a recycled row shows the label for its current app.
      if(AppInstallChecker.isInstalled((Activity)CrossAdapter.this.context,currentApp.getPackageName())) {
        btnInstall.setText("OPEN");
      } else {
        btnInstall.setText("INSTALL");
      }
    }

    public CrossHolder(View itemView) {
      super(itemView);
      // Looks up the generated CrossAdapter$CrossHolder_ViewBinding, which fills the fields above
      // and wires btn_install to onViewClicked.
      ButterKnife.bind(this,itemView);
    }

    @OnClick(R.id.btn_install)
    public void onViewClicked() {
      if (currentApp != null) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Both labels lead to this store details page for the current package, opened with a VIEW
        // intent through the adapter's context.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + currentApp.getPackageName()));
        context.startActivity(intent);
      }
    }
  }
}
