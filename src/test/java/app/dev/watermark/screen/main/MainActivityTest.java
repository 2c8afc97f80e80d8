/*
 * Checks that Home's topic list is filled from the catalogue served by a local content server and
 * shown in the device language. The server URL reaches the app through the DevServer system
 * property, which is set before each test and cleared after it. Teardown also nulls two static
 * fields the screen sets, so a later test starts without them. The test runs under a French
 * locale, waits for the topic adapter, lays out the list so rows exist, then follows a row's
 * see-all link.
 */
package app.dev.watermark.screen.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.dev.watermark.data.template.model.TopicGroup;
import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.network.DevServer;
import app.dev.watermark.screen.template.TemplateLogosActivity;
import app.dev.watermark.state.AppState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0, new File("stubs/devserver-data"));
        System.setProperty(DevServer.PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(DevServer.PROPERTY);
        server.stop();
        AppState.nameLanguages = null; // static state the screen leaves for the next test
        MainActivity.currentTopic = null;
    }

    @Test
    @Config(qualifiers = "fr")
    public void homeListsTheCatalogueTopicsInTheDeviceLanguageAndSeeAllOpensOneTopic() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading is asynchronous, so the loop polls up to 200 times 25 ms apart, about five
        // seconds, draining the main looper each round. It stops as soon as any topic has arrived.
        for (int i = 0; i < 200 && activity.reTemplates.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, activity.reTemplates.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.progressTopic.getVisibility());
        // Robolectric performs no layout by itself, so the list is measured and laid out at 320 by
        // 2000 pixels to create its child rows.
        activity.reTemplates.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.reTemplates.layout(0, 0, 320, 2000);
        View firstRow = activity.reTemplates.getChildAt(0);
        // The row shows the French label, while the topic passed on below keeps the name
        // Watermark, so the display label and the data name come from different places.
        assertEquals("FILIGRANE", ((TextView) firstRow.findViewById(R.id.tvKind)).getText().toString());

        firstRow.findViewById(R.id.tvSeeAll).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateLogosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("what_action_from_intent", 0));
        TopicGroup topic = (TopicGroup) intent.getSerializableExtra("name_topic_template");
        assertEquals("Watermark", topic.name);
        assertEquals(4, topic.data.size());
    }
}
