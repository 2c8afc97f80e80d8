/*
 * Runs the gallery import path end to end. The editor's gallery button starts a picker, and the
 * picked content URI makes the editor start the crop activity for a result. The crop result then
 * becomes a sticker layer in the option fragment. The photo is served as PNG bytes from the shadow
 * content resolver, and native graphics mode makes pixel reads reflect real drawing. Each hop
 * between activities is driven by hand with receiveResult and a looper idle, because Robolectric
 * does not launch started activities on its own.
 */
package app.dev.watermark.screen.crop;

import static app.dev.watermark.screen.create.Editor.click;
import static app.dev.watermark.screen.create.Editor.idle;
import static app.dev.watermark.screen.create.Editor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.Editor;
import app.dev.watermark.state.AppState;
import app.dev.watermark.textoverlay.OptionFragment;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void galleryPhotoIsRotatedCroppedAndAddedAsALayer() throws Exception {
        CreateActivity activity = Editor.start();
        // A 64x64 photo, red on the left half and blue on the right.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Columns 0 to 31 are red and columns 32 to 63 stay blue, so colour shows which side ends
        // up where after the turn.
        for (int x = 0; x < 32; x++) for (int y = 0; y < 64; y++) photo.setPixel(x, y, Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so exact Color.RED and Color.BLUE survive the round trip and the pixel
        // asserts can use equality.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The URI only has to match between this registration and the picker's result intent; the
        // resolver answers it with these bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.llGallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The picker's own intent is passed back so the result is routed to the request that
        // started it.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop must be the next activity started for a result; its request code is kept so its
        // result can be routed back the same way.
        assertEquals(3, crop.requestCode);

        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // The crop screen is only polled as ready once its progress dialog has closed, so controls
        // are not touched during loading.
        waitFor(() -> !cropActivity.progressDialog.isShowing());
        // Ratio 1:2, then a quarter turn: the red half comes on top.
        click(cropActivity.findViewById(R.id.rcyRatio), 9);
        cropActivity.findViewById(R.id.btnRotate).performClick();
        cropActivity.findViewById(R.id.btnDone).performClick();
        // Done finishes the crop activity asynchronously, so the test polls isFinishing before
        // reading its result.
        waitFor(cropActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        // The crop's result intent is forwarded unchanged to the editor under the original crop
        // request.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
        idle();

        OptionFragment option = (OptionFragment) activity.getSupportFragmentManager().findFragmentByTag("optionFragment");
        Bitmap layer = option.stickerView.getStickerBitmap();
        // The layer bitmap is the same object as AppState.pendingBitmap, so the cropped image
        // reaches the editor through that shared static field.
        assertSame(AppState.pendingBitmap, layer);
        assertEquals(32, layer.getWidth());
        assertEquals(64, layer.getHeight());
        // Point (16,8) lies in the top quarter and (16,56) in the bottom quarter, which proves the
        // turn put the red left half on top.
        assertEquals(Color.RED, layer.getPixel(16, 8));
        assertEquals(Color.BLUE, layer.getPixel(16, 56));
    }
}
