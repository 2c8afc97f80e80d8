/*
 * Starts a local content server over the stub data folder and points the app's DevServer property
 * at it, so TemplateLogosActivity loads its templates from those files. The test reads the first
 * topic straight from logos.json, opens the activity on it, lays out the template grid at a fixed
 * size and clicks two tiles. The premium tile must start IAPActivity for a result. The free tile
 * must start CreateActivity once its asset is fetched, and leave the sticker file on disk. Setup
 * and teardown pair each server start with a stop and each property set with a clear.
 */
package app.dev.watermark.screen.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileReader;

import androidx.recyclerview.widget.RecyclerView;
import app.dev.watermark.data.template.model.TemplateTopics;
import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.network.DevServer;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;

@RunWith(RobolectricTestRunner.class)
public class TemplateLogosActivityTest {
    /**
     * A relative path, resolved against the directory the tests run in; the catalogue read below
     * comes from the same folder the server serves.
     */
    private static final File DATA = new File("stubs/devserver-data");
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl carries the chosen one to the app.
        server = ContentServer.start(0, DATA);
        System.setProperty(DevServer.PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Cleared first, so no later test in the same JVM sees a base URL that no longer answers.
        System.clearProperty(DevServer.PROPERTY);
        server.stop();
    }

    @Test
    public void topicScreenSendsPremiumTemplatesToIapAndOpensFreeOnesInTheEditor() throws Exception {
        TemplateTopics catalogue = new Gson().fromJson(new FileReader(
                new File(DATA, "assets.example/cdn.watermarker/master/logos.json")), TemplateTopics.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TemplateLogosActivity.class)
                .putExtra("what_action_from_intent", 7)
                .putExtra("name_topic_template", catalogue.topics.get(0));
        // setup drives the activity through create, start and resume; idling the main looper then
        // runs what it posted while loading the topic.
        TemplateLogosActivity activity = Robolectric.buildActivity(TemplateLogosActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.detailsFragment.reTemplates;
        // A RecyclerView has no children here until it is measured and laid out; 320 by 2000
        // pixels is tall enough for all four tiles to be bound at once.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        assertEquals(4, grid.getChildCount());
        ShadowActivity shadow = shadowOf(activity);

        grid.getChildAt(1).performClick(); // wm_ribbon, iap
        // get removes the entry from the shadow's queue, so the polling below sees only what the
        // second click starts.
        ShadowActivity.IntentForResult iap = shadow.getNextStartedActivityForResult();
        assertEquals(IAPActivity.class.getName(), iap.intent.getComponent().getClassName());
        assertEquals(9, iap.requestCode);

        grid.getChildAt(0).performClick(); // wm_circle, free
        ShadowActivity.IntentForResult opened = null;
        // The free tile's work finishes off the main thread: 400 polls at 25 ms give it about ten
        // seconds, and each poll idles the looper so posted results run.
        for (int i = 0; i < 400 && opened == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadow.getNextStartedActivityForResult();
        }
        assertEquals(845, opened.requestCode);
        Intent editor = opened.intent;
        assertEquals(CreateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("what_action_from_intent", 0));
        assertTrue(editor.getStringExtra("path_project").contains("MY BRAND"));
        // The template's shape is copied into the app's files folder with some content.
        assertTrue(new File(activity.getFilesDir(), "stickers/shapes/circle.png").length() > 0);
    }
}
