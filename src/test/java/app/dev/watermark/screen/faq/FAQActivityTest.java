/*
 * Follows the help icon from the home screen to the FAQ screen, builds the FAQ from the started
 * intent, and checks its list and the feedback mail intent. Each click is followed by a main
 * looper idle so posted click work and list layout finish before the shadows are read.
 */
package app.dev.watermark.screen.faq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    /** Home's help icon opens the FAQ, which lists its questions and mails the support team. */
    @Test
    public void helpOpensTheFaqListAndAsksForHelpByMail() {
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        home.findViewById(R.id.img_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent faqIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faqIntent.getComponent().getClassName());

        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, faqIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = faq.findViewById(R.id.reFAQ);
        // The adapter must hold 8 entries. The child count only proves that some rows were laid
        // out, not all of them.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);

        faq.findViewById(R.id.layout_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The send intent names a target package directly instead of going through a chooser. Its
        // recipients must equal AppConstants.supportEmails element by element, in order.
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(AppConstants.supportEmails, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
