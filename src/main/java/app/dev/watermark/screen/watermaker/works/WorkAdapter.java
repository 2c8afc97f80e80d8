/*
 * Binds a list of LogoItem entries into rows of one layout and draws each entry in one of three
 * ways. A null entry becomes an invisible spacer one pixel high. A selected entry becomes a header
 * as wide as the screen, showing a formatted date and the item's sort order. Any other entry shows
 * a Glide thumbnail with play and cloud markers. The fields thumbWidth and thumbHeight are
 * captured lazily from the first header and the first spacer bound, then reapplied at the start of
 * every bind to undo resizing left on recycled holders.
 */
package app.dev.watermark.screen.watermaker.works;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.base.BaseAdapter2;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.util.FileUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkAdapter extends BaseAdapter2 {

  /**
   * Called from thumbnail-row clicks with no null check, so it has to be set before such a row can
   * be clicked.
   */
  WorkActionListener listener;
  /**
   * May hold null entries, which are drawn as spacers; setItems swaps in the caller's list itself.
   */
  List<LogoItem> items = new ArrayList<>();
  /**
   * Zero means not yet captured. Once the first header is bound, it holds that header's timeText
   * width and becomes every row's width and every timeText's height.
   */
  int thumbWidth = 0;
  /**
   * Zero means not yet captured. The first spacer bound fills it with the layout's own row height,
   * which every later bind restores.
   */
  int thumbHeight = 0;

  @Override protected int getLayoutId() {
    return R.layout.square_vertical_work_item;
  }

  @Override protected WorkViewHolder createViewHolder(View view) {
    return new WorkViewHolder(view);
  }

  @Override protected void bindItem(BaseViewHolder baseHolder, int position) {
    WorkViewHolder holder = (WorkViewHolder) baseHolder;
    final LogoItem item = items.get(position);
    // Sizes are restored before a branch is chosen, because a recycled holder may still carry a
    // header's screen width or a spacer's one-pixel height.
    if (thumbWidth != 0) {
      holder.itemView.getLayoutParams().width = thumbWidth;
      holder.timeText.getLayoutParams().height = thumbWidth;
    }

    if (thumbHeight != 0) {
      holder.itemView.getLayoutParams().height = thumbHeight;
    }

    if (item == null) {

      if (thumbHeight == 0) {
        // Read before the height is shrunk below, so it is the inflated layout value. A
        // match_parent or wrap_content height reads as -1 or -2, which is non-zero and is
        // reapplied as that mode.
        thumbHeight = holder.itemView.getLayoutParams().height;
      }
      // INVISIBLE keeps the view in layout, and the one-pixel height makes it take almost no room.
      holder.itemView.setVisibility(View.INVISIBLE);
      holder.itemView.getLayoutParams().height  = 1;
      return;
    }
    // Needed because this holder may last have been a spacer.
    holder.itemView.setVisibility(View.VISIBLE);

    if (item.isSelected()){
      Log.i("kdskfsdf", "bind: show time ");
      holder.timeText.setVisibility(View.VISIBLE);
      holder.countText.setVisibility(View.VISIBLE);
      holder.contentView.setVisibility(View.GONE);
      if (thumbWidth == 0) {
        // Taken from timeText before the row is widened, so rows bound later get this width
        // instead of the screen width.
        thumbWidth = holder.timeText.getLayoutParams().width;
      }
      holder.itemView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
      holder.itemView.setOnClickListener(null);
      holder.moreButton.setOnClickListener(null);
      holder.timeText.setText(formatDate(item.getDate()));
      holder.countText.setText(String.valueOf(item.getSortOrder()));
    } else {
      Log.i("kdskfsdf", "bind: show image ");
      holder.timeText.setVisibility(View.GONE);
      holder.countText.setVisibility(View.GONE);
      holder.contentView.setVisibility(View.VISIBLE);
      // An empty description loads the path directly and hides the cloud marker. Otherwise the
      // marker shows, and the local file is used if it exists, with item.name as the fallback
      // source.
      if (item.description.isEmpty()){
        // The single-argument override asks Glide for a square whose side is the view's current
        // width.
        Glide.with(context)
                .load(item.getPath())
                .apply(new RequestOptions().override(holder.thumbnailView.getWidth()))
                .into(holder.thumbnailView);
        holder.cloudIcon.setVisibility(View.INVISIBLE);
      } else {
        String path = new File(item.getPath()).exists() ? item.getPath() : item.name;
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().override(holder.thumbnailView.getWidth()))
                .into(holder.thumbnailView);
        holder.cloudIcon.setVisibility(View.VISIBLE);
      }

      // The play marker depends only on whether the path is an mp4, not on which source was
      // loaded.
      if (FileUtils.isMp4(item.getPath())){
        holder.playIcon.setVisibility(View.VISIBLE);
      } else {
        holder.playIcon.setVisibility(View.INVISIBLE);
      }

      // Click listeners are set only in the thumbnail branch. A holder reused as a header has
      // them cleared in the header branch.
      holder.itemView.setOnClickListener(view -> {
        onItemClicked(item, view);
      });

      holder.moreButton.setOnClickListener(view -> {
        onMoreClicked(item, view);
      });
    }
  }

  private void onMoreClicked(LogoItem item, View view) {
    listener.onMoreClick(item);
  }

  private void onItemClicked(LogoItem item, View view) {
    listener.onItemClick(item);
  }

  /**
   * Builds day/month/year in the default time zone with no zero padding. Calendar.MONTH counts
   * from 0, so a MONTH of 0 prints as 1.
   */
  private String formatDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    return calendar.get(Calendar.DAY_OF_MONTH) + "/" + month + "/" + year;
  }

  @Override protected int countItems() {
    return items.size();
  }

  /**
   * Keeps the caller's list rather than a copy; notifyDataSetChanged then rebinds every row.
   */
  public void setItems(List<LogoItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public void setListener(WorkActionListener listener) {
    this.listener = listener;
  }

  class WorkViewHolder extends BaseViewHolder {

    ImageView thumbnailView;
    View playIcon;
    TextView timeText;
    View cloudIcon;
    TextView countText;
    View moreButton;
    View contentView;

    public WorkViewHolder(View view) {
      super(view);
      thumbnailView = view.findViewById(R.id.imv);
      playIcon = view.findViewById(R.id.imvPlay);
      timeText = view.findViewById(R.id.tvTime);
      countText = view.findViewById(R.id.txt_count);
      contentView = view.findViewById(R.id.content);
      cloudIcon = view.findViewById(R.id.imvCloud);
      moreButton = view.findViewById(R.id.imvMore);
    }
  }

  /**
   * Receives the LogoItem of the thumbnail row that was tapped, or whose more button was tapped.
   */
  interface WorkActionListener {
    void onItemClick(LogoItem item);
    void onMoreClick(LogoItem item);
  }
}
