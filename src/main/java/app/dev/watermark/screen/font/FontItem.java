/*
 * Plain holder for one font's name, Typeface and downloaded flag.
 */
package app.dev.watermark.screen.font;

import android.graphics.Typeface;

public class FontItem {
    public String name;
    public boolean downloaded = true;
    public Typeface typeface;
}
