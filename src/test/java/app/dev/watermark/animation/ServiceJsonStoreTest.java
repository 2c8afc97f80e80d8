/*
 * Writes a three-entry service.json into the app's files directory and checks how loadServices
 * maps each entry onto a LogoItem.
 */
package app.dev.watermark.animation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import app.dev.watermark.data.model.LogoItem;

@RunWith(RobolectricTestRunner.class)
public class ServiceJsonStoreTest {

    @Test
    public void cloudCopiesAreReadFromServiceJsonSkippingIncompleteEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh files directory has no service.json, and the loader returns an empty list
        // instead of failing.
        assertEquals(0, ServiceJsonStore.loadServices().size());
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "service.json"))) {
            // The second entry lacks id and the third lacks link; only the one without id is left
            // out.
            out.write("[{\"name\":\"a.png\",\"id\":\"drive1\",\"link\":\"https://drive/1\",\"time\":5000},"
                    + "{\"name\":\"b.png\",\"link\":\"https://drive/2\",\"time\":6000},"
                    + "{\"name\":\"c.png\",\"id\":\"drive3\",\"time\":7000}]");
        }
        List<LogoItem> copies = ServiceJsonStore.loadServices();
        assertEquals(2, copies.size());
        // The mapping is name to path, link to name, id to description, and time to the date in
        // milliseconds; a missing link becomes an empty name.
        assertEquals("a.png", copies.get(0).getPath());
        assertEquals("https://drive/1", copies.get(0).name);
        assertEquals("drive1", copies.get(0).description);
        assertEquals(5000L, copies.get(0).getDate().getTime());
        assertEquals("", copies.get(1).name);
        assertEquals("drive3", copies.get(1).description);
    }
}
