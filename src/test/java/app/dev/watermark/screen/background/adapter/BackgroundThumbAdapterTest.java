/*
 * Checks that BackgroundThumbAdapter shows its VIP badge only while an item is VIP and the
 * lifetime purchase flag is unset. A single holder is created and rebound to each position in
 * turn. That makes the test fail if a bind only ever turns the badge on. The last bind, made after
 * PRE_BUY_LIFE_TIME is stored as true through PrefsHelper, shows that the flag is read at bind
 * time.
 */
package app.dev.watermark.screen.background.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class BackgroundThumbAdapterTest {

    @Test
    public void vipBackgroundShowsBadgeOnlyToNonMembers() {
        Context context = RuntimeEnvironment.getApplication();
        StickerItem vip = new StickerItem("backgrounds/bg_sky.png", "bg_sky.png");
        vip.isVip = true;
        StickerItem free = new StickerItem("backgrounds/bg_sand.png", "bg_sand.png");
        List<StickerItem> items = new ArrayList<>();
        items.add(vip);
        items.add(free);
        BackgroundThumbAdapter adapter = new BackgroundThumbAdapter();
        adapter.setStickers(items);
        FrameLayout parent = new FrameLayout(context);

        BackgroundThumbAdapter.ThumbHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.vipBadge.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.INVISIBLE, holder.vipBadge.getVisibility());

        // No new adapter or holder is made after this write, so the change must appear at the very
        // next bind of the VIP item.
        PrefsHelper.getInstance(context).putBoolean("PRE_BUY_LIFE_TIME", true);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.vipBadge.getVisibility());
    }
}
