/*
 * Seeds saved works into LogoDao, and in one test a service.json file, then opens Home's works
 * screen to check what the list shows. work writes a small PNG into DCIM and records it. works
 * starts Home, opens the saved entry and picks a tab, idling after each step so fragments and
 * lists settle. openFirstWork taps the first work of a tab and returns the intent it fired. The
 * tests cover per-tab contents, the empty view, dropping rows whose file is gone, the share intent
 * and the cloud icon.
 */
package app.dev.watermark.screen.watermaker.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * My works: Home's "saved" entry lists the works LogoDao recorded, by tab, and an item opens
 * ShareActivity; cloud copies show with the cloud icon.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest {

    /** A saved image recorded as the export records it. */
    public static File work(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // The DCIM folder may not exist yet in a fresh environment, so it is created before
        // writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Recorded with the current time; the works list is read from these rows.
        new LogoDao(context).insert(new LogoItem(file.getPath(), new Date()));
        return file;
    }

    /**
     * A fixed wait, not a condition: 20 rounds of 50 ms of main-looper time with 10 ms sleeps,
     * about one second of looper time in all.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    static HomeWatermarkActivity works(int tab) throws Exception {
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        // saved_watermark opens the works screen; idling lets it appear before the tab layout is
        // looked up.
        home.findViewById(R.id.saved_watermark).performClick();
        idle();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idle();
        return home;
    }

    /** Home, My works, the first work of the given tab tapped: the intent it fires. */
    public static Intent openFirstWork(int tab) throws Exception {
        HomeWatermarkActivity home = works(tab);
        // Row one: the day header and two blanks; row two: the works.
        ((RecyclerView) home.findViewById(R.id.reWorks)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // getNextStartedActivity returns the intent the tap fired, or null if nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tabsListTheirWorksAndAnItemOpensShare() throws Exception {
        // Three works: a plain name, one starting with WATERMARK_, and one whose file is deleted
        // right after its row is written, so that row points at nothing.
        work("1700000000000.png");
        File mark = work("WATERMARK_1700000000001.png");
        work("1700000000002.png").delete();

        // Tab 1 holds none of these works, so the list is empty and the empty view shows.
        HomeWatermarkActivity home = works(1);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.reWorks)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llEmpty).getVisibility());
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(0).select();
        idle();
        // The photo's row only: the deleted work's row is dropped, the watermark has its own tab.
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.reWorks)).getAdapter().getItemCount());
        // Three rows were inserted and two remain, so loading the list removed the row of the
        // missing file from LogoDao.
        assertEquals(2, new LogoDao(home).getAll().size());

        // Tab 2 is where the WATERMARK_ file is listed; openFirstWork builds a new Home for this.
        Intent share = openFirstWork(2);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // EXTRA_SAVED carries the tapped work's path to ShareActivity.
        assertEquals(mark.getPath(), share.getStringExtra("EXTRA_SAVED"));
    }

    @Test
    public void cloudCopiesOfServiceJsonShowWithTheCloudIcon() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This test inserts no LogoDao row, so the listed work comes from this one service.json
        // entry.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "service.json"))) {
            out.write(("[{\"name\":\"/sdcard/DCIM/1700000000000.png\",\"id\":\"drive-1\","
                    + "\"link\":\"http://127.0.0.1/1.png\",\"time\":1700000000000}]").getBytes());
        }
        HomeWatermarkActivity home = works(0);
        RecyclerView list = home.findViewById(R.id.reWorks);
        // Six items, as in the other test: the first row, then the row holding the entry.
        assertEquals(6, list.getAdapter().getItemCount());
        // The cell at position 3 is the entry's, and it shows imvCloud.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imvCloud).getVisibility());
    }
}
