/*
 * Holds every setting used to draw one piece of watermark text: the string, font, alignment, style
 * flags, shadow, border, background and fill. It can start from built-in defaults, from a
 * deserialized TextTemplate, from an existing style through copy, or from createDefault. The fill
 * setters treat the text's solid color, per-word colors, gradient, palette and image as competing
 * sources, so each one clears the others it knows about. The background setters do the same for
 * background color, gradient and image. Most fields are public and change directly; the gradient,
 * palette and word-color fields change only through the constructors, copy and the setters.
 */
package app.dev.watermark.ws_view.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.screen.create.palette.PaletteModel;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class TextStyle {
    /**
     * Not set by either constructor, so it stays null unless createDefault or copy fills it in; a
     * style built from a TextTemplate has no typeface until a caller assigns one.
     */
    public Typeface typeface;
    public int parentWidth;
    public int parentHeight;
    public String text;
    /**
     * The no-arg constructor leaves this at 0f; createDefault sets 60f.
     */
    public float textSize;
    // align
    public static int ALIGN_LEFT = 1;
    public static int ALIGN_CENTER = 2;
    public static int ALIGN_RIGHT = 3;
    /**
     * Holds one of the three ALIGN_ values; both constructors in this file start it at
     * ALIGN_CENTER (2).
     */
    public int alignment;
    // general option
    public boolean uppercase;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean shadow;

    // fonts
    public float letterSpacing;
    public float lineHeight;
    public int textOpacity;
    /**
     * Starts at -1 in both this class and TextTemplate.
     */
    public int fontPosition;
    public String fontName;


    // shadow
    public int shadowColor;
    public int shadowBlur;
    public int shadowOffsetX;
    public int shadowOffsetY;
    public int shadowPosition;

    // border
    public int borderPosition;
    public int borderColor;
    public float borderSize;

    // background
    public int backgroundOpacity;
    public int backgroundPaddingX;
    public int backgroundPaddingY;
    public float backgroundRadius;
    public int curve;

    /**
     * When set through setTextImage, this bitmap becomes the text fill and every other text and
     * background fill is cleared.
     */
    public Bitmap textImage;
    public String textImagePath;
    public Bitmap backgroundImage;
    public String backgroundImagePath;

    // fill
    public int gradientPosition;
    /**
     * Private so that writes go through setTextGradient, which also clears the palette, solid
     * color, word colors and text image.
     */
    private GradientModel textGradient;
    public float textGradientAngle;
    public int palettePosition;
    private PaletteModel palette;
    public int colorPosition;
    public int textColor;
    public int backgroundColorPosition;
    public int backgroundColor;
    public int backgroundGradientPosition;
    private GradientModel backgroundGradient;
    public float backgroundGradientAngle;
    public int backgroundBorderColor;
    public int backgroundBorderColorPosition;
    public int backgroundBorderOpacity;
    public float backgroundBorderSize;
    /**
     * Stays null after the no-arg constructor; setTextColor, setTextGradient, setPalette and
     * setTextImage reset it to null.
     */
    private List<Integer> colorWords;

    /**
     * Sets defaults matching TextTemplate's no-arg constructor. textSize, textColor, typeface and
     * colorWords are not assigned, so they keep Java defaults of 0f, 0, null and null.
     */
    public TextStyle(){
        this.parentWidth = 0;
        this.parentHeight = 0;
        text = "";
        alignment = ALIGN_CENTER;
        uppercase = true;
        bold = false;
        italic = false;
        underline = false;
        shadow = false;
        letterSpacing = 0;
        lineHeight = 20.f;
        textOpacity = 255;
        fontPosition = -1;
        fontName = "";
        shadowColor = 0;
        shadowBlur = 80;
        shadowOffsetX = 10;
        shadowOffsetY = 5;
        shadowPosition = 0;
        borderPosition = 0;
        borderColor = 0;
        borderSize = 5.f;
        backgroundOpacity = 255;
        backgroundPaddingX = 10;
        backgroundPaddingY = 10;
        backgroundRadius = 0.f;
        curve = 0;
        textImage = null;
        textImagePath = "";
        backgroundImage = null;
        backgroundImagePath = "";
        textGradient = null;
        gradientPosition = 0;
        textGradientAngle = 0.f;
        palette = null;
        palettePosition = 0;
        colorPosition = 0;
        backgroundColorPosition = 0;
        backgroundColor = 0;
        backgroundGradientPosition = 0;
        backgroundGradient = null;
        backgroundGradientAngle = 90.f;
        backgroundBorderColor = 0;
        backgroundBorderColorPosition = 0;
        backgroundBorderOpacity = 255;
        backgroundBorderSize = 3.f;
    }

    /**
     * Assigns fields one by one. The gradient and palette models, the colorWords list and both
     * bitmaps are shared by reference with the template, so later changes to those objects show in
     * both. The template's transient bitmaps are reachable here only because both classes share a
     * package.
     */
    public TextStyle(TextTemplate template){
        this.parentWidth = template.parentWidth;
        this.parentHeight = template.parentHeight;
        text = template.text;
        textSize = template.textSize;
        alignment = template.alignment;
        uppercase = template.uppercase;
        bold = template.bold;
        italic = template.italic;
        underline = template.underline;
        shadow = template.shadow;
        letterSpacing = template.letterSpacing;
        lineHeight = template.lineHeight;
        textOpacity = template.textOpacity;
        fontPosition = template.fontPosition;
        fontName = template.fontName;
        shadowColor = template.shadowColor;
        shadowBlur = template.shadowBlur;
        shadowOffsetX = template.shadowOffsetX;
        shadowOffsetY = template.shadowOffsetY;
        shadowPosition = template.shadowPosition;
        borderPosition = template.borderPosition;
        borderColor = template.borderColor;
        borderSize = template.borderSize;
        backgroundOpacity = template.backgroundOpacity;
        backgroundPaddingX = template.backgroundPaddingX;
        backgroundPaddingY = template.backgroundPaddingY;
        backgroundRadius = template.backgroundRadius;
        curve = template.curve;
        gradientPosition = template.gradientPosition;
        textGradientAngle = template.textGradientAngle;
        palettePosition = template.palettePosition;
        textColor = template.textColor;
        colorPosition = template.colorPosition;
        backgroundColorPosition = template.backgroundColorPosition;
        backgroundColor = template.backgroundColor;
        backgroundGradientPosition = template.backgroundGradientPosition;
        backgroundGradientAngle = template.backgroundGradientAngle;
        backgroundBorderColor = template.backgroundBorderColor;
        backgroundBorderColorPosition = template.backgroundBorderColorPosition;
        backgroundBorderOpacity = template.backgroundBorderOpacity;
        backgroundBorderSize = template.backgroundBorderSize;
        textGradient = template.textGradient;
        palette = template.palette;
        backgroundGradient = template.backgroundGradient;
        colorWords = template.colorWords;
        textImage = template.textImage;
        textImagePath = template.textImagePath;
        backgroundImage = template.backgroundImage;
        backgroundImagePath = template.backgroundImagePath;
    }

    /**
     * Starts from the no-arg defaults and then copies fields over. Models, bitmaps and typeface
     * are shared by reference. textImage, textImagePath, backgroundImage and backgroundImagePath
     * are not copied, so the result keeps null and "" for them.
     */
    public static TextStyle copy(TextStyle t){
        TextStyle copy = new TextStyle();
        copy.parentWidth = t.parentWidth;
        copy.parentHeight = t.parentHeight;
        copy.text = t.text;
        copy.textSize = t.textSize;
        copy.typeface = t.typeface;
        copy.alignment = t.alignment;
        copy.uppercase = t.uppercase;
        copy.bold = t.bold;
        copy.italic = t.italic;
        copy.underline = t.underline;
        copy.shadow = t.shadow;
        copy.letterSpacing = t.letterSpacing;
        copy.lineHeight = t.lineHeight;
        copy.textOpacity = t.textOpacity;
        copy.fontPosition = t.fontPosition;
        copy.fontName = t.fontName;
        copy.shadowColor = t.shadowColor;
        copy.shadowBlur = t.shadowBlur;
        copy.shadowOffsetX = t.shadowOffsetX;
        copy.shadowOffsetY = t.shadowOffsetY;
        copy.shadowPosition = t.shadowPosition;
        copy.borderPosition = t.borderPosition;
        copy.borderColor = t.borderColor;
        copy.borderSize = t.borderSize;
        copy.backgroundOpacity = t.backgroundOpacity;
        copy.backgroundPaddingX = t.backgroundPaddingX;
        copy.backgroundPaddingY = t.backgroundPaddingY;
        copy.backgroundRadius = t.backgroundRadius;
        copy.curve = t.curve;
        copy.textGradient = t.textGradient;
        copy.gradientPosition = t.gradientPosition;
        copy.textGradientAngle = t.textGradientAngle;
        copy.palette = t.palette;
        copy.palettePosition = t.palettePosition;
        copy.textColor = t.textColor;
        copy.colorPosition = t.colorPosition;
        copy.backgroundColorPosition = t.backgroundColorPosition;
        copy.backgroundColor = t.backgroundColor;
        copy.backgroundGradientPosition = t.backgroundGradientPosition;
        copy.backgroundGradient = t.backgroundGradient;
        copy.backgroundGradientAngle = t.backgroundGradientAngle;
        copy.backgroundBorderColor = t.backgroundBorderColor;
        copy.backgroundBorderColorPosition = t.backgroundBorderColorPosition;
        copy.backgroundBorderOpacity = t.backgroundBorderOpacity;
        copy.backgroundBorderSize = t.backgroundBorderSize;
        // A new list is built so that adding or removing entries on the copy leaves the source's
        // list untouched; the Integer elements are the same objects. A null source list leaves the
        // copy's list null.
        if (t.colorWords != null){
            copy.colorWords = new ArrayList<>();
            for (int i = 0; i < t.colorWords.size(); i++) {
                copy.colorWords.add(t.colorWords.get(i));
            }
        }
        return copy;
    }

    /**
     * Overrides only text, size, alignment, color and typeface on top of the no-arg defaults. The
     * activity is needed as the context for loading the bundled font resource.
     */
    public static TextStyle createDefault(Activity activity) {
        TextStyle textStyle = new TextStyle();
        textStyle.text = "";
        textStyle.textSize = 60f;
        textStyle.alignment = ALIGN_CENTER;
        textStyle.textColor = Color.BLACK;
        textStyle.typeface = ResourcesCompat.getFont(activity, R.font.font_default);
        return textStyle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public GradientModel getBackgroundGradient() {
        return backgroundGradient;
    }

    public GradientModel getTextGradient() {
        return textGradient;
    }

    public List<Integer> getColorWords() {
        return colorWords;
    }

    public PaletteModel getPalette() {
        return palette;
    }

    /**
     * Clears the background gradient, its position and the background image so the plain color is
     * the only background source. backgroundColorPosition and backgroundImagePath are left as they
     * were.
     */
    public void setBackgroundColor(int c){
        backgroundGradient = null;
        backgroundGradientPosition = 0;
        backgroundImage = null;
        this.backgroundColor = c;
    }

    /**
     * Makes the solid color the only text fill by clearing the gradient, palette, per-word colors
     * and text image. colorPosition is not reset here.
     */
    public void setTextColor(int c) {
        this.textColor = c;
        this.textGradient = null;
        this.gradientPosition = 0;
        this.palette = null;
        this.palettePosition = 0;
        this.colorWords = null;
        textImage = null;
    }

    /**
     * Also zeroes textColor and colorPosition, unlike setTextColor, so no solid color stays
     * alongside the per-word list.
     */
    public void setColorWords(List<Integer> colorWords) {
        this.colorWords = colorWords;
        this.textGradient = null;
        this.gradientPosition = 0;
        this.palette = null;
        this.palettePosition = 0;
        this.textColor = 0;
        this.colorPosition = 0;
        this.textImage = null;
    }

    /**
     * The background image is dropped here, but backgroundGradientPosition is not reset.
     */
    public void setBackgroundGradient(GradientModel backgroundGradient) {
        backgroundColor = 0;
        backgroundColorPosition = 0;
        backgroundImage = null;
        this.backgroundGradient = backgroundGradient;
    }

    /**
     * textGradientAngle and gradientPosition are kept, so the angle chosen for the previous
     * gradient carries over.
     */
    public void setTextGradient(GradientModel textGradient) {
        this.textGradient = textGradient;
        this.palette = null;
        this.palettePosition = 0;
        this.textColor = 0;
        this.colorPosition = 0;
        this.colorWords = null;
        textImage = null;
    }

    /**
     * backgroundImagePath is left untouched; only the bitmap and the competing color and gradient
     * are cleared.
     */
    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
        this.backgroundGradient = null;
        this.backgroundGradientPosition = 0;
        this.backgroundColor = 0;
        this.backgroundColorPosition = 0;
    }

    /**
     * Clears every other text fill and also the whole background fill (image, gradient and color),
     * so an image-filled text ends up with no background source.
     */
    public void setTextImage(Bitmap textImage) {
        this.textImage = textImage;
        this.textGradient = null;
        this.gradientPosition = 0;
        this.palette = null;
        this.palettePosition = 0;
        this.textColor = 0;
        this.colorPosition = 0;
        this.colorWords = null;
        this.backgroundImage = null;
        this.backgroundGradient = null;
        this.backgroundGradientPosition = 0;
        this.backgroundColor = 0;
        this.backgroundColorPosition = 0;
    }

    /**
     * Zeroes textColor and colorPosition, like setTextGradient, so the palette is the only text
     * fill.
     */
    public void setPalette(PaletteModel palette) {
        this.palette = palette;
        this.textGradient = null;
        this.gradientPosition = 0;
        this.textColor = 0;
        this.colorPosition = 0;
        this.colorWords = null;
        textImage = null;
    }

    public void toggleBold() {
        this.bold = !this.bold;
    }

    public void toggleItalic() {
        this.italic = !this.italic;
    }

    public void toggleShadow() {
        this.shadow = !this.shadow;
    }

    public void toggleUnderline() {
        this.underline = !this.underline;
    }

    /**
     * The flag and the applied case move in opposite directions. With uppercase true and text
     * "Ab", the flag becomes false and text becomes "AB"; toggling again sets it to true and text
     * to "ab".
     */
    public void toggleCase() {
        if(this.uppercase) {
            this.uppercase = false;
            // toUpperCase and toLowerCase without arguments use the device's default locale.
            this.text = text.toUpperCase();
        } else {
            this.uppercase = true;
            this.text = text.toLowerCase();
        }
    }
}
