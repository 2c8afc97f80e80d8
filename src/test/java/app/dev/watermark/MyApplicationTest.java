/*
 * Both tests use the application Robolectric creates for the run. The first waits on the flag the
 * start-up copy sets, and the second stores a language and then calls onCreate a second time.
 */
package app.dev.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app's start: bundled templates land in files/projects, and the language saved under the
 * "config" key "language" is applied when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void copiesBundledTemplatesIntoProjects() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Polls up to 100 times at 50 ms, about 5 s; if the flag never turns true the loop simply
        // ends and the file checks below fail.
        for (int i = 0; i < 100 && !config.getBoolean("KEY_COPY_TEMPLATE_ASSET", false); i++) {
            Thread.sleep(50);
        }
        String[] templates = app.getAssets().list("template");
        assertTrue(templates.length > 0);
        for (String name : templates) {
            assertTrue(name, new File(app.getFilesDir(), "projects/" + name + "/thumb.png").exists());
        }
    }

    @Test
    public void appliesTheSavedLanguageOnStart() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so onCreate is sure to read the stored value.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("language", "fr").commit();
        app.onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }
}
