/*
 * Parses saved text-layer JSON into TextTemplate with Gson and checks the TextStyle built from it.
 */
package app.dev.watermark.ws_view.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTemplateTest {

    /** A saved text layer (the keys ProjectStorage writes) reopens with the same style switches. */
    @Test
    public void savedStyleSwitchesComeBackIntoTheTextStyle() {
        String saved = "{\"content\":\"Logo\",\"isLower\":false,\"isBold\":true,\"isUnderline\":true,\"isItalic\":true}";
        TextStyle style = new TextStyle(new Gson().fromJson(saved, TextTemplate.class));
        assertTrue(style.bold);
        assertTrue(style.italic);
        assertTrue(style.underline);
        // isLower false in the JSON gives uppercase false.
        assertFalse(style.uppercase);

        TextStyle plain = new TextStyle(new Gson().fromJson("{\"content\":\"Logo\"}", TextTemplate.class));
        assertFalse(plain.bold);
        // With no isLower key at all, uppercase comes out true, and bold stays false.
        assertTrue(plain.uppercase);
    }
}
