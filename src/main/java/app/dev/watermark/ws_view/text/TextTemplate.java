/*
 * Describes a text style in a form Gson can read and write. Fields marked @Expose are stored under
 * the keys given by @SerializedName, and @Expose only filters fields when Gson is built to exclude
 * fields without it. The two bitmaps are transient, and static fields are skipped by Gson by
 * default, so neither reaches the JSON; images travel only as their path strings. Gson uses the
 * no-arg constructor, so keys missing from the JSON keep the defaults set there. TextStyle's
 * TextTemplate constructor then copies these fields across.
 */
package app.dev.watermark.ws_view.text;

import android.graphics.Bitmap;

import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.screen.create.palette.PaletteModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextTemplate {
    @Expose
    @SerializedName("widthParent")
    public int parentWidth;
    @Expose
    @SerializedName("heightParent")
    public int parentHeight;
    @Expose
    @SerializedName("content")
    public String text;
    /**
     * The no-arg constructor does not set this, so a JSON without "sizePx" yields 0f.
     */
    @Expose
    @SerializedName("sizePx")
    public float textSize;
    // align
    public static int DEFAULT_ALIGNMENT = TextStyle.ALIGN_CENTER;
    /**
     * Defaults to DEFAULT_ALIGNMENT, which is TextStyle's ALIGN_CENTER, so a JSON without
     * "alignment" gives centered text.
     */
    @Expose
    @SerializedName("alignment")
    public int alignment;
    // general option
    @Expose
    @SerializedName("isLower")
    public boolean uppercase;
    @Expose
    @SerializedName("isBold")
    public boolean bold;
    @Expose
    @SerializedName("isItalic")
    public boolean italic;
    @Expose
    @SerializedName("isUnderline")
    public boolean underline;
    public boolean shadow;

    // fonts
    @Expose
    @SerializedName("spacing")
    public float letterSpacing;
    @Expose
    @SerializedName("lineHeight")
    public float lineHeight;
    @Expose
    @SerializedName("textOpacity")
    public int textOpacity;
    @Expose
    @SerializedName("fontPosition")
    public int fontPosition;
    @Expose
    @SerializedName("fontName")
    public String fontName;

    // shadow
    @Expose
    @SerializedName("colorShadow")
    public int shadowColor;
    @Expose
    @SerializedName("blurShadow")
    public int shadowBlur;
    @Expose
    @SerializedName("offsetX")
    public int shadowOffsetX;
    @Expose
    @SerializedName("offsetY")
    public int shadowOffsetY;
    @Expose
    @SerializedName("shadowPosition")
    public int shadowPosition;

    // border
    @Expose
    @SerializedName("borderPosition")
    public int borderPosition;
    @Expose
    @SerializedName("colorBorder")
    public int borderColor;
    @Expose
    @SerializedName("sizeBorder")
    public float borderSize;

    // background
    @Expose
    @SerializedName("backgroundOpacity")
    public int backgroundOpacity;
    @Expose
    @SerializedName("paddingBackgroundX")
    public int backgroundPaddingX;
    @Expose
    @SerializedName("paddingBackgroundY")
    public int backgroundPaddingY;
    @Expose
    @SerializedName("roundBackground")
    public float backgroundRadius;
    @Expose
    @SerializedName("curve")
    public int curve;
    /**
     * GradientModel is serialized as a nested JSON object and is null when no background gradient
     * is chosen.
     */
    @Expose
    @SerializedName("gradientBackground")
    public GradientModel backgroundGradient;
    @Expose
    @SerializedName("gradientPosition")
    public int gradientPosition;

    // text fill
    @Expose
    @SerializedName("angleGradientText")
    public float textGradientAngle;
    /**
     * Shared by reference, not copied, when TextStyle is built from this template.
     */
    @Expose
    @SerializedName("palette")
    public PaletteModel palette;
    @Expose
    @SerializedName("palettePosition")
    public int palettePosition;
    @Expose
    @SerializedName("colorText")
    public int textColor;
    @Expose
    @SerializedName("colorPosition")
    public int colorPosition;
    @Expose
    @SerializedName("colorBackgroundPosition")
    public int backgroundColorPosition;
    @Expose
    @SerializedName("colorBackground")
    public int backgroundColor;
    @Expose
    @SerializedName("gradientText")
    public GradientModel textGradient;
    @Expose
    @SerializedName("gradientBackgroundPosition")
    public int backgroundGradientPosition;
    @Expose
    @SerializedName("angleGradientBackground")
    public float backgroundGradientAngle;

    // background Border
    @Expose
    @SerializedName("colorBorderBackground")
    public int backgroundBorderColor;
    @Expose
    @SerializedName("colorBorderBackgroundPosition")
    public int backgroundBorderColorPosition;
    @Expose
    @SerializedName("borderBackgroundOpacity")
    public int backgroundBorderOpacity;
    @Expose
    @SerializedName("sizeBorderBackground")
    public float backgroundBorderSize;

    // text path
    @Expose
    @SerializedName("pathImageText")
    public String textImagePath;
    /**
     * Transient, so Gson skips it; only TextStyle's TextTemplate constructor in the same package
     * reads it, and after loading JSON it is null until assigned.
     */
    transient Bitmap textImage;
    @Expose
    @SerializedName("pathImageBackground")
    public String backgroundImagePath;
    /**
     * Written as a JSON array of integers and shared by reference with TextStyle; it is not
     * assigned in the constructor, so it stays null when the key is absent.
     */
    @Expose
    @SerializedName("listColorWord")
    public List<Integer> colorWords;
    /**
     * Transient like textImage; after loading, only backgroundImagePath is available.
     */
    transient Bitmap backgroundImage;

    /**
     * Mirrors the defaults in TextStyle's no-arg constructor. text, textSize, bold, textColor and
     * colorWords are not assigned, so they keep null, 0f, false, 0 and null.
     */
    public TextTemplate(){
        this.parentWidth = 0;
        this.parentHeight = 0;
        alignment = DEFAULT_ALIGNMENT;
        uppercase = true;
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
        backgroundGradient = null;
        gradientPosition = 0;
        textGradientAngle = 0.f;
        palette = null;
        palettePosition = 0;
        colorPosition = 0;
        backgroundColorPosition = 0;
        backgroundColor = 0;
        textGradient = null;
        backgroundGradientPosition = 0;
        backgroundGradientAngle = 90.f;
        backgroundBorderColor = 0;
        backgroundBorderColorPosition = 0;
        backgroundBorderOpacity = 255;
        backgroundBorderSize = 3.f;
        textImagePath = "";
        backgroundImagePath = "";
    }
}
