package app.dev.watermark.screen.create;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.dev.watermark.devserver.ContentServer;

import app.dev.watermark.ws_view.sticker.StickerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

/** Test support: the editor as Home opens it, and waiting for its background work. */
public final class Editor {
    /** The last editor that start() opened, for a test that closes it. */
    public static ActivityController<CreateActivity> controller;

    private Editor() {
    }

    /** The content server stand-in, with the app's hosts pointed at it. */
    public static ContentServer startServer() throws IOException {
        ContentServer server = ContentServer.start(0, new File("stubs/devserver-data"));
        System.setProperty("watermark.server", server.getBaseUrl());
        return server;
    }

    public static void stopServer(ContentServer server) {
        System.clearProperty("watermark.server");
        server.stop();
    }

    /** CreateActivity started with Home's extras, laid out; sticker layers need GL ES 2. */
    public static CreateActivity start() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Intent intent = new Intent(app, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 1);
        intent.putExtra("request_watermark", 0);
        controller = Robolectric.buildActivity(CreateActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper work until the condition holds (threads and the server run for real). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks a grid cell (its "item" view when the cell has one). */
    public static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        View item = cell.findViewById(R.id.item);
        (item != null ? item : cell).performClick();
        idle();
    }

    public static int stickerLayers(CreateActivity activity) {
        ViewGroup layers = activity.findViewById(R.id.llContainer);
        int count = 0;
        for (int i = 0; i < layers.getChildCount(); i++) {
            if (layers.getChildAt(i) instanceof StickerView) count++;
        }
        return count;
    }
}
