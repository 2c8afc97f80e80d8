// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.text.CaptionStyleCompat (ExoPlayer 1.x
// is not served by Maven Central). Written from the app's caller.
package com.google.android.exoplayer.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

/** How subtitles look: the user's caption settings, or {@link #DEFAULT}. */
public final class CaptionStyleCompat {

    /** White text on black, no edge. */
    public static final CaptionStyleCompat DEFAULT =
            new CaptionStyleCompat(Color.WHITE, Color.BLACK, CaptioningManager.CaptionStyle.EDGE_TYPE_NONE, Color.WHITE, null);

    public final int foregroundColor;
    public final int backgroundColor;
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    private CaptionStyleCompat(int foregroundColor, int backgroundColor, int edgeType, int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle style) {
        // Copies the fields as they are; ExoPlayer's version also reads windowColor and, on API 21
        // and later, uses DEFAULT for values the user left unset.
        return new CaptionStyleCompat(style.foregroundColor, style.backgroundColor, style.edgeType,
                style.edgeColor, style.getTypeface());
    }
}
