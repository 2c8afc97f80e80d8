/*
 * Inserts three LogoItems through LogoDao, one pointing at a file that was never created. It then
 * checks what getAll returns from the same DAO and from a new one.
 */
package app.dev.watermark.data.database.logo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.dev.watermark.data.model.LogoItem;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoDaoTest {

    @Test
    public void listsSavedOutputsNewestFirstAndDropsMissingFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // createTempFile really creates these files, while gone.png stays a bare path.
        File older = File.createTempFile("older", ".png", context.getCacheDir());
        File newer = File.createTempFile("newer", ".png", context.getCacheDir());
        File gone = new File(context.getCacheDir(), "gone.png");
        LogoDao dao = new LogoDao(context);
        dao.insert(new LogoItem(older.getPath(), new Date(1000)));
        dao.insert(new LogoItem(gone.getPath(), new Date(2000)));
        dao.insert(new LogoItem(newer.getPath(), new Date(3000)));

        List<LogoItem> items = dao.getAll();

        // Sorted by date descending, 3000 before 1000, with the 2000 entry dropped for its missing
        // file.
        assertEquals(2, items.size());
        assertEquals(newer.getPath(), items.get(0).getPath());
        assertEquals(3000, items.get(0).getDate().getTime());
        assertEquals(older.getPath(), items.get(1).getPath());
        // A second DAO on the same context sees the same two items, so the list comes from storage
        // and not from the first instance.
        assertEquals(2, new LogoDao(context).getAll().size());
    }
}
