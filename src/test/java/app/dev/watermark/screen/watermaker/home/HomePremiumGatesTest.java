package app.dev.watermark.screen.watermaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.List;

import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.picker_image.PickerImageFragment;
import app.dev.watermark.screen.watermaker.picker_watermark.WatermarkPagerFragment;
import app.dev.watermark.util.PrefsHelper;

/** Home's premium gates: a batch of more than 5 photos and a paid template send a non-member to IAP. */
@RunWith(RobolectricTestRunner.class)
public class HomePremiumGatesTest {
    private ContentServer server;
    private HomeWatermarkActivity home;

    @Before
    public void startHome() throws Exception {
        server = ContentServer.start(0, new File("stubs/devserver-data"));
        System.setProperty("watermark.server", server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        HomeWatermarkActivity.hasWatermarkBitmap = false;
        home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        System.clearProperty("watermark.server");
        server.stop();
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private Fragment top() {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static void setMember(boolean member) {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("PRE_BUY_LIFE_TIME", member);
    }

    /** Home "more photos", then n images through the picker's gallery button, then Start. */
    private PickerImageFragment pickPhotos(int n) throws InterruptedException {
        home.findViewById(R.id.photoMore).performClick();
        settle();
        PickerImageFragment picker = (PickerImageFragment) top();
        picker.getView().findViewById(R.id.llCloud).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).clearNextStartedActivities();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://test/0.png"));
        for (int i = 1; i < n; i++) {
            clip.addItem(new ClipData.Item(Uri.parse("content://test/" + i + ".png")));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, picked);
        TextView count = picker.getView().findViewById(R.id.tvCount);
        for (int i = 0; i < 100 && !count.getText().toString().startsWith("(" + n + "/"); i++) {
            Thread.sleep(20);
            settle();
        }
        picker.getView().findViewById(R.id.tvStart).performClick();
        settle();
        return picker;
    }

    @Test
    public void moreThanFivePhotosNeedMembership() throws Exception {
        PickerImageFragment picker = pickPhotos(6);
        Intent iap = shadowOf(home).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), iap.getComponent().getClassName());
        assertTrue(iap.getBooleanExtra("KEY_SHOW_VIDEO_PREMIUM", false));

        setMember(true);
        picker.getView().findViewById(R.id.tvStart).performClick();
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(top() instanceof PickerImageFragment);
    }

    @Test
    public void premiumTemplateNeedsMembership() throws Exception {
        pickPhotos(1);
        assertNull(shadowOf(home).getNextStartedActivity());
        WatermarkPagerFragment page = null;
        for (int i = 0; i < 100 && (page == null || page.items.size() < 4); i++) {
            Thread.sleep(20);
            settle();
            Fragment f = top().getChildFragmentManager().getFragments().isEmpty() ? null
                    : top().getChildFragmentManager().getFragments().get(0);
            page = f instanceof WatermarkPagerFragment ? (WatermarkPagerFragment) f : null;
        }
        int premium = -1;
        for (int i = 0; i < page.items.size(); i++) {
            if (page.items.get(i).template != null && page.items.get(i).template.iap) premium = i;
        }
        RecyclerView grid = page.getView().findViewById(R.id.reWatermark);
        grid.scrollToPosition(premium);
        settle();
        View tile = grid.findViewHolderForAdapterPosition(premium).itemView;
        tile.performClick();
        Intent iap = shadowOf(home).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), iap.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        setMember(true);
        tile.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvEdit));
    }
}
