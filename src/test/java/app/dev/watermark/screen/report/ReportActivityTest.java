/*
 * Checks the report screen from start to finish. Two screenshots come back from a multi-select
 * pick, a reason is checked and a note typed, and submitting builds a mail intent carrying the
 * reason text and the screenshots. Both picked Uris are backed by registered PNG streams so the
 * screen can read them. After the mail app returns, a dialog is expected to be showing.
 */
package app.dev.watermark.screen.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void reportMailsTheCheckedReasonTextAndPickedScreenshots() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Uri[] shots = {Uri.parse("content://test/shot1.png"), Uri.parse("content://test/shot2.png")};
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG is encoded once, and each Uri gets its own stream over those bytes,
        // because a stream can be read through only once.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (Uri uri : shots) {
            Shadows.shadowOf(activity.getContentResolver())
                    .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        }

        activity.findViewById(R.id.pickerImage).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // Both picks come back as ClipData items, as multi-select pickers return them, rather than
        // through the single data Uri.
        ClipData clip = ClipData.newRawUri("", shots[0]);
        clip.addItem(new ClipData.Item(shots[1]));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadow.receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(2, activity.reSelectPhoto.getAdapter().getItemCount());

        activity.findViewById(R.id.report2).performClick();
        activity.edtContent.setText("my note");
        activity.findViewById(R.id.tvSubmit).performClick();

        Intent mail = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is a plus sign and the checked reason's string, then a blank line and the typed
        // note.
        assertEquals("+ " + activity.getString(R.string.report_reason_2) + "\n\nmy note",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The attachments must keep the order of the pick.
        assertArrayEquals(shots, attached.toArray());

        shadow.receiveResult(mail, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
