/*
 * Checks the saved-logos grid built from the logo database. Three rows are inserted with different
 * dates, one of them pointing at a file that is never created. The screen must show a create tile
 * followed only by the logos whose files exist, newest date first. Tapping the first logo opens
 * the share screen for result with that file's path.
 */
package app.dev.watermark.screen.save;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Date;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.share.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    @Test
    public void savedLogosFromTheDatabaseAreShownNewestFirstAndOpenTheShareScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File older = new File(context.getFilesDir(), "older.png");
        File newer = new File(context.getFilesDir(), "newer.png");
        older.createNewFile();
        newer.createNewFile();
        LogoDao dao = new LogoDao(context);
        dao.insert(new LogoItem(older.getPath(), new Date(1000L)));
        dao.insert(new LogoItem(newer.getPath(), new Date(3000L)));
        // gone.png is never created, so this row must be filtered out even though its date, 2000
        // ms, lies between the other two.
        dao.insert(new LogoItem(new File(context.getFilesDir(), "gone.png").getPath(), new Date(2000L)));

        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.reCreated);
        // Robolectric performs no layout, so the grid is measured and laid out by hand; child
        // views exist only after that.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        assertEquals(3, grid.getChildCount()); // create tile + the two logos whose files exist
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.llCreate).getVisibility());

        // Child 0 is the create tile, so child 1 is the logo dated 3000 ms, the newest.
        grid.getChildAt(1).findViewById(R.id.imv).performClick();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(2021, share.requestCode);
        assertEquals(newer.getPath(), share.intent.getStringExtra("EXTRA_SAVED"));
    }
}
