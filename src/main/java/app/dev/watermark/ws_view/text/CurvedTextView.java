/*
 * Lays out and draws a styled text layer that is either straight, with one or more aligned lines,
 * or bent along a circle. updateLayout, which onMeasure calls, applies the style to the shared
 * text paint and measures the widest line. For a nonzero curve it then works out a circle radius,
 * a rotation angle and the box around the arc, and derives the content, outline and background
 * rectangles. onDraw draws under the inherited view matrix: the background, then the text, either
 * line by line or along the circular path, and the border last. The needsUpdate and
 * needsPathUpdate flags link layout to drawing, so buffers, image scale factors and the path are
 * rebuilt only after a layout change. One text paint serves every pass, so each pass sets the
 * color, style and other attributes it relies on, and the order of passes matters.
 */
package app.dev.watermark.ws_view.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.ws_view.TransformHandleView;

/**
 * Uses the matrix it inherits from TransformHandleView as the transform for every draw pass, and
 * the inherited bitmapPaint to composite off-screen buffers onto the view canvas.
 */
public class CurvedTextView extends TransformHandleView {
    /**
     * Off-screen layer that holds the shadow, border and fill passes of image-filled text that has
     * a shadow or border color. It is drawn onto shadowBitmap with SRC_OUT so that only what lies
     * outside the fill survives.
     */
    public Bitmap maskBitmap;
    /**
     * Off-screen layer that receives the plain fill and then the cutout; the result is composited
     * over the view. Both buffers share offsetMatrix, which shifts drawing into them by half the
     * background padding, plus 50 in straight mode.
     */
    public Bitmap shadowBitmap;
    /**
     * Margin in local units around the background. It comes from a dp tier picked by the on-screen
     * text width, then is divided by getScale()/baseScale so its on-screen size stays the same.
     */
    public float padding;
    Context context;
    Paint gradientPaint;
    Paint backgroundPaint;
    Paint borderPaint;
    /**
     * Style being rendered. Sizes, text and curve are read by updateLayout, so changes to them
     * need a new layout. Colors, opacity and blur are read again on every draw.
     */
    public TextStyle style;
    Paint srcInPaint;
    /**
     * Background rectangle plus padding on every side. In curved mode the circle center, the image
     * stretch and the shadow buffer size all come from it.
     */
    protected RectF contentBounds;
    /**
     * contentBounds grown on every side by 1dp divided by the current scale, which is one
     * on-screen dp.
     */
    protected RectF paddedBounds;
    /**
     * Flat bounds of the widest line as measured with baseline 0, so top is negative and bottom is
     * the descent. It stays unchanged when textBounds is reshaped for a curve.
     */
    protected RectF textBox;
    /**
     * Reference scale for the padding. With 1 and a view scaled to 2, a 20dp padding becomes 10dp
     * in local units and shows as 20dp on screen.
     */
    protected float baseScale;
    /**
     * Set by updateLayout. A curved draw clears it at the end of onDraw; a straight draw clears it
     * only in the text-image branch.
     */
    public boolean needsUpdate;
    /**
     * Set by updateLayout and cleared after a curved draw. textPath is rebuilt only while this is
     * set.
     */
    public boolean needsPathUpdate;
    /**
     * Shared by the shadow, stroke, fill and per-character passes.
     */
    private Paint textPaint;
    /**
     * SRC_IN paint for the text image, so the image takes the alpha of what is already drawn
     * beneath it.
     */
    private Paint shadowPaint;
    /**
     * SRC_OUT paint that keeps the mask layer only where the fill layer is transparent.
     */
    private Paint cutoutPaint;
    /**
     * SRC_ATOP paint that keeps the background image only where the rounded rectangle was painted
     * into the buffer.
     */
    private Paint bitmapMaskPaint;
    /**
     * Circle that curved text follows, in local coordinates.
     */
    private Path textPath;
    /**
     * Bounds of the widest line; for a curve, updateLayout replaces them with the box around the
     * arc.
     */
    private RectF textBounds;
    /**
     * Background rectangle, which is contentBounds inset by padding. drawBackground and drawBorder
     * fill and outline it.
     */
    private RectF bounds;
    /**
     * Radius of the circle the curved text runs on.
     */
    private float radius;
    /**
     * Degrees the circle is turned so the text is centered on its top point (positive curve) or
     * bottom point (negative curve).
     */
    private double angle;
    /**
     * Strength of the curve as a percent, where a curve of ±50 gives 100.
     */
    private float curvePercent;
    private Canvas maskCanvas;
    private Matrix bitmapMatrix;
    /**
     * Buffer for the background image, sized to bounds and reallocated while needsUpdate is set.
     */
    private Bitmap backgroundBuffer;
    private Canvas backgroundCanvas;
    /**
     * Cursor into the palette colors. It is reset at the start of drawColorLines and carried from
     * line to line, so colors continue across line breaks.
     */
    private int paletteIndex;
    /**
     * Line count from measureLines; it is at least 1.
     */
    private int lineCount;
    /**
     * Cursor into the color-word list, reset in drawColorfulLines and carried across lines like
     * paletteIndex.
     */
    private int colorIndex;
    private Matrix offsetMatrix;
    /**
     * Factors that stretch the text image onto its target box; they are recomputed only while
     * needsUpdate is set.
     */
    private float bitmapScaleX;
    private float bitmapScaleY;
    private Canvas shadowCanvas;
    /**
     * Character count of the widest line. A value of zero collapses the measured width to nothing.
     */
    private int textLength;
    /**
     * Scratch array that getScale fills on each call.
     */
    public float[] matrixValues;

    public CurvedTextView(Context context, TextStyle style) {
        super(context);
        this.textPaint = new Paint();
        this.textBounds = new RectF();
        this.contentBounds = new RectF();
        this.paddedBounds = new RectF();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.srcInPaint = new Paint(1);
        this.gradientPaint = new Paint(1);
        this.backgroundPaint = new Paint(1);
        this.borderPaint = new Paint(1);
        this.paletteIndex = 0;
        this.lineCount = 0;
        this.colorIndex = 0;
        this.needsUpdate = true;
        this.bitmapScaleX = 1.0F;
        this.bitmapScaleY = 1.0F;
        this.needsPathUpdate = true;
        this.textPath = new Path();
        this.textBox = new RectF();
        this.baseScale = 1.0F;
        this.matrixValues = new float[9];
        this.context = context;
        this.style = style;
        this.textPaint.setAntiAlias(true);
        this.matrix = new Matrix();
        this.srcInPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        this.gradientPaint.setFilterBitmap(true);
        this.borderPaint.setFilterBitmap(true);
        this.backgroundPaint.setFilterBitmap(true);
        // Stroke style so drawRoundRect outlines bounds instead of filling them.
        this.borderPaint.setStyle(Style.STROKE);
        this.shadowPaint = new Paint();
        this.shadowPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setFilterBitmap(true);
        this.cutoutPaint = new Paint();
        // SRC_OUT draws the source only where the destination is empty, which cuts the fill shape
        // out of the shadow and border layer.
        this.cutoutPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OUT));
        this.cutoutPaint.setAntiAlias(true);
        this.cutoutPaint.setFilterBitmap(true);
        this.bitmapMaskPaint = new Paint();
        this.bitmapMaskPaint.setAntiAlias(true);
        this.bitmapMaskPaint.setFilterBitmap(true);
        // In the background buffer, the image drawn after the rounded rectangle keeps only the
        // pixels that rectangle covered, so the image takes its rounded corners.
        this.bitmapMaskPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_ATOP));
    }

    /**
     * Finds the widest line by the width of its glyph path, stores its bounds in textBounds and
     * its length in textLength, and returns the number of lines.
     */
    private int measureLines() {
        String longestLine = this.style.text;
        // Curved text follows a single path, so line breaks become spaces and the text is measured
        // as one line.
        if (this.style.curve != 0) {
            longestLine = longestLine.replace("\n", " ");
        }
        List<String> lines = new ArrayList<>();
        RectF widestBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        int length;
        // Only multi-line text is split; a single line keeps its full length.
        if (longestLine != null && longestLine.contains("\n")) {
            String[] parts = longestLine.split("\n");
            longestLine = "";
            length = 0;

            for (String line : parts) {
                if (line != null) {
                    lines.add(line);
                    RectF lineBounds = new RectF();
                    this.textPaint.setTextSize(this.style.textSize);
                    Path linePath = new Path();
                    this.textPaint.getTextPath(line, 0, line.length(), 0.0F, 0.0F, linePath);
                    linePath.computeBounds(lineBounds, true);
                    // A line must be strictly wider to replace the current choice, so the first of
                    // two equally wide lines wins. If every line measures zero width, the widest
                    // line stays "" with length 0.
                    if (lineBounds.right - lineBounds.left > widestBounds.right - widestBounds.left) {
                        widestBounds.set(lineBounds);
                        length = line.length();
                        longestLine = line;
                    }
                }
            }
        } else if (longestLine != null) {
            length = longestLine.length();
        } else {
            longestLine = "";
            length = 0;
        }

        // Kept so the width can be zeroed below when no characters are measured.
        this.textLength = length;
        // Commas are measured as dots
        String replaced;
        // The copy has the same length as the original, so the length from above still covers it.
        // For example, "1,5" is measured as "1.5".
        if (longestLine != null && longestLine.contains(",")) {
            replaced = "";

            for (int index = 0; index < longestLine.length(); ++index) {
                char character = longestLine.charAt(index);
                if (character == ',') {
                    character = '.';
                }

                replaced = replaced + character;
            }
        } else {
            replaced = "";
        }

        // With no comma the copy stays "" and the original line is measured instead.
        String measured = replaced.equals("") ? longestLine : replaced;
        this.textPaint.setTextSize(this.style.textSize);
        Path measuredPath = new Path();
        this.textPaint.getTextPath(measured, 0, length, 0.0F, 0.0F, measuredPath);
        measuredPath.computeBounds(this.textBounds, true);
        // With an empty line the path bounds would be empty; forcing right to left makes the width
        // 0.
        if (this.textLength == 0) {
            RectF bounds = this.textBounds;
            bounds.right = bounds.left;
        }

        // String.split drops trailing empty strings, so "a\n" yields one line, while "a\n\nb"
        // yields three.
        return lines.size() == 0 ? 1 : lines.size();
    }

    /**
     * Picks one fill in priority order: background image, then gradient, then solid color. A color
     * of 0 with no image or gradient draws nothing.
     */
    private void drawBackground(Canvas canvas) {
        if (this.style.backgroundImage != null) {
            // The buffer is allocated on first use and again after each layout change, so it
            // always matches the current bounds size.
            if (this.backgroundBuffer == null || this.needsUpdate) {
                this.backgroundBuffer = Bitmap.createBitmap((int) this.bounds.width(), (int) this.bounds.height(), Config.ARGB_8888);
                this.backgroundCanvas = new Canvas(this.backgroundBuffer);
            }

            // The rounded rectangle is painted first so that the SRC_ATOP image draw below is
            // clipped to it.
            this.backgroundCanvas.drawRoundRect(new RectF(0.0F, 0.0F, this.bounds.width(), this.bounds.height()), this.style.backgroundRadius, this.style.backgroundRadius, this.backgroundPaint);
            RectF target = new RectF(this.bounds);
            this.bitmapMatrix = new Matrix();
            // Stretches the image to the background, non-uniformly. For example, bounds of 300×100
            // and an image of 600×600 give scale 0.5 by 0.1667.
            float scaleX = target.width() / this.style.backgroundImage.getWidth();
            float scaleY = target.height() / this.style.backgroundImage.getHeight();
            this.bitmapMatrix.reset();
            this.bitmapMatrix.postScale(scaleX, scaleY);
            this.backgroundCanvas.setMatrix(this.bitmapMatrix);
            this.backgroundCanvas.drawBitmap(this.style.backgroundImage, 0.0F, 0.0F, this.bitmapMaskPaint);
            // bitmapPaint is shared with the shadow compositing, so its alpha is swapped for the
            // background opacity only for this draw and then restored.
            int alpha = this.bitmapPaint.getAlpha();
            this.bitmapPaint.setAlpha(this.style.backgroundOpacity);
            Bitmap buffer = this.backgroundBuffer;
            RectF bounds = this.bounds;
            canvas.drawBitmap(buffer, bounds.left, bounds.top, this.bitmapPaint);
            this.bitmapPaint.setAlpha(alpha);
        } else if (this.style.getBackgroundGradient() != null) {
            // The gradient runs from the local origin toward (cos·width, sin·height). At 0° that
            // is (width, 0), a horizontal ramp one background width long that mirrors beyond it.
            double radians = Math.toRadians(this.style.backgroundGradientAngle);
            double endX = Math.cos(radians) * this.bounds.width();
            double endY = Math.sin(radians) * this.bounds.height();
            this.gradientPaint.setAlpha(this.style.backgroundOpacity);
            this.gradientPaint.setShader(new LinearGradient(0.0F, 0.0F, (float) endX, (float) endY, this.style.getBackgroundGradient().startColor, this.style.getBackgroundGradient().endColor, TileMode.MIRROR));
            canvas.drawRoundRect(this.bounds, this.style.backgroundRadius, this.style.backgroundRadius, this.gradientPaint);
        } else if (this.style.getBackgroundColor() != 0) {
            this.backgroundPaint.setColor(this.style.getBackgroundColor());
            this.backgroundPaint.setAlpha(this.style.backgroundOpacity);
            canvas.drawRoundRect(this.bounds, this.style.backgroundRadius, this.style.backgroundRadius, this.backgroundPaint);
        }
    }

    /**
     * Draws the outline pass for one line. The mask filter is cleared because drawShadowLines runs
     * this right after drawShadow, which may leave a blur on the same paint.
     */
    private void drawTextStroke(String line, Canvas canvas, float x, int y, Paint paint) {
        if (line != null && line.length() > 0) {
            paint.setMaskFilter(null);
            paint.setColor(this.style.borderColor);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth((float) this.style.borderSize);
            canvas.drawText(line, x, (float) y, paint);
        }
    }

    /**
     * Draws the outline after the background and text, so it sits on top; a color of 0 skips it.
     */
    private void drawBorder(Canvas canvas) {
        if (this.style.backgroundBorderColor != 0) {
            this.borderPaint.setColor(this.style.backgroundBorderColor);
            this.borderPaint.setStrokeWidth((float) this.style.backgroundBorderSize);
            this.borderPaint.setStyle(Style.STROKE);
            // setColor also sets alpha from the color, so the opacity must be applied after it.
            this.borderPaint.setAlpha(this.style.backgroundBorderOpacity);
            canvas.drawRoundRect(this.bounds, this.style.backgroundRadius, this.style.backgroundRadius, this.borderPaint);
        }
    }

    /**
     * Fills each line character by character, cycling through the style's color-word list.
     */
    private void drawColorfulLines(Canvas canvas, String text, int y) {
        if (text != null && text.length() > 0) {
            // Reset once per draw and not per line, so the color sequence continues on the next
            // line.
            this.colorIndex = 0;
            this.textPaint.setMaskFilter(null);
            this.textPaint.setStyle(Style.FILL);

            for (String line : text.split("\n")) {
                RectF widest = this.textBounds;
                RectF lineBounds = new RectF();
                Path linePath = new Path();
                this.textPaint.getTextPath(line, 0, line.length(), 0.0F, 0.0F, linePath);
                linePath.computeBounds(lineBounds, true);
                float x;
                // Lines are aligned against the right edge of the widest line. For example, with a
                // widest right of 200 and a line right of 120, center gives x 40 and right
                // alignment gives x 80.
                if (this.style.alignment == TextStyle.ALIGN_LEFT) {
                    x = 0.0F;
                } else if (this.style.alignment == TextStyle.ALIGN_CENTER) {
                    x = (widest.right - lineBounds.right) / 2.0F;
                } else {
                    x = widest.right - lineBounds.right;
                }

                this.drawCharsWithGradient(canvas, line, x, y, this.textPaint);
                // The next baseline is one measured line height plus the style's extra line
                // spacing, truncated to whole pixels.
                y = (int) (y + (this.textBounds.height() + this.style.lineHeight));
            }
        }
    }

    /**
     * Builds the circular path when needed, then draws the text along it. When a text image is
     * set, the image is drawn inside the glyphs and the shadow and border are composited outside
     * them.
     */
    private void drawCurvedText(Canvas canvas) {
        if (this.needsPathUpdate) {
            Matrix pathMatrix = new Matrix();
            // textBounds holds the arc box at this point, so this shifts the circle by a quarter
            // of the difference between the arc height and the flat line height.
            float offset = this.textBounds.height() / 4.0F - this.textBox.height() / 4.0F;
            float translateY;
            if (this.style.curve > 0) {
                // angle is half the arc by which the text is longer than a half circle, so turning
                // the start by it centers the text on the top point. A negative curve turns the
                // other way for the bottom point.
                pathMatrix.postRotate((float) (-this.angle), this.contentBounds.centerX(), this.contentBounds.centerY());
                // Moving the circle down by its radius brings its top point to the content center;
                // a negative curve moves it up so the bottom point lands there.
                translateY = this.radius - offset;
            } else {
                pathMatrix.postRotate((float) this.angle, this.contentBounds.centerX(), this.contentBounds.centerY());
                translateY = -this.radius + offset;
            }

            pathMatrix.postTranslate(0.0F, translateY);
            Path arc = new Path();
            RectF arcBounds = new RectF(this.contentBounds.centerX() - this.radius, this.contentBounds.centerY() - this.radius, this.contentBounds.centerX() + this.radius, this.contentBounds.centerY() + this.radius);
            float sweep;
            // Positive sweeps go clockwise from the left point over the top, giving an arch;
            // negative sweeps go counterclockwise under the bottom.
            if (this.style.curve > 0) {
                sweep = 359.9999F;
            } else {
                sweep = -359.9999F;
            }

            // The path starts at 180°, the left-most point of the circle, so the text starts there
            // before the rotation.
            arc.addArc(arcBounds, 180.0F, sweep);
            this.textPath.reset();
            this.textPath.addPath(arc, pathMatrix);
        }

        if (this.style.textImage != null) {
            if (this.style.curve > 0) {
                this.drawPathText(this.style.text, canvas, 0.0F);
            } else {
                // textBox.height() − textBox.bottom equals −textBox.top, the height above the
                // baseline. For example, a top of −30 and a bottom of 8 give an offset of 30.
                this.drawPathText(this.style.text, canvas, this.textBox.height() - this.textBox.bottom);
            }

            this.shadowPaint.setAlpha(this.style.textOpacity);
            // The image stretch and the buffer offset are recomputed only after a layout change.
            // The stretch is recomputed against contentBounds and cached in bitmapScaleX and
            // bitmapScaleY.
            if (this.needsUpdate) {
                RectF target = new RectF(this.contentBounds);
                this.bitmapMatrix = new Matrix();
                this.bitmapScaleX = target.width() / this.style.textImage.getWidth();
                this.bitmapScaleY = target.height() / this.style.textImage.getHeight();
                this.offsetMatrix = new Matrix();
                // Half the background padding in each direction; for example, a paddingX of 20
                // shifts drawing into the buffers by 10.
                this.offsetMatrix.postTranslate((float) (this.style.backgroundPaddingX / 2 + 0), (float) (this.style.backgroundPaddingY / 2 + 0));
            }

            // The content corner is mapped to screen space so the image stretch is anchored there,
            // on top of the view matrix.
            float[] origin = new float[]{this.contentBounds.left, this.contentBounds.top};
            this.matrix.mapPoints(origin);
            this.bitmapMatrix.reset();
            this.bitmapMatrix.postConcat(this.matrix);
            // For example, contentBounds of 400×200 and an image of 800×800 give scales of 0.5 and
            // 0.25.
            this.bitmapMatrix.postScale(this.bitmapScaleX, this.bitmapScaleY, origin[0], origin[1]);
            canvas.setMatrix(this.bitmapMatrix);
            // SRC_IN keeps the image only where text pixels are already on the canvas.
            canvas.drawBitmap(this.style.textImage, this.contentBounds.left, this.contentBounds.top, this.shadowPaint);
            canvas.setMatrix(this.matrix);
            if (this.style.shadowColor != 0 || this.style.borderColor != 0) {
                // The shadow and mask buffers are made on first use and again after each layout
                // change, so their size and offset follow the current layout.
                if (this.shadowBitmap == null || this.needsUpdate) {
                    this.shadowBitmap = Bitmap.createBitmap((int) this.contentBounds.width() + 0, (int) this.contentBounds.height() + 0, Config.ARGB_8888);
                    this.shadowCanvas = new Canvas(this.shadowBitmap);
                    this.shadowCanvas.setMatrix(this.offsetMatrix);
                    this.maskBitmap = Bitmap.createBitmap((int) this.contentBounds.width() + 0, (int) this.contentBounds.height() + 0, Config.ARGB_8888);
                    this.maskCanvas = new Canvas(this.maskBitmap);
                    this.maskCanvas.setMatrix(this.offsetMatrix);
                }

                // Both buffers are cleared every frame because they are reused between layout
                // changes.
                this.shadowCanvas.drawColor(0, Mode.CLEAR);
                this.maskCanvas.drawColor(0, Mode.CLEAR);
                if (this.style.curve > 0) {
                    // The mask receives the shadow, border and fill; the other buffer receives the
                    // fill only.
                    this.drawPathText(this.style.text, this.maskCanvas, 0.0F);
                    this.drawFillText(this.style.text, this.shadowCanvas, 0.0F);
                } else {
                    this.drawPathText(this.style.text, this.maskCanvas, this.textBox.height() - this.textBox.bottom);
                    this.drawFillText(this.style.text, this.shadowCanvas, this.textBox.height() - this.textBox.bottom);
                }

                // Cut the shadow and stroke out of the plain text layer
                this.shadowCanvas.drawBitmap(this.maskBitmap, (float) (-this.style.backgroundPaddingX / 2 - 0), (float) (-this.style.backgroundPaddingY / 2 - 0), this.cutoutPaint);
                // Drawing at minus half the padding undoes offsetMatrix, so the cut-out shadow and
                // border land back on the text.
                canvas.drawBitmap(this.shadowBitmap, (float) (-this.style.backgroundPaddingX / 2 - 0), (float) (-this.style.backgroundPaddingY / 2 - 0), this.bitmapPaint);
            }
        } else if (this.style.curve > 0) {
            this.drawPathText(this.style.text, canvas, 0.0F);
        } else {
            this.drawPathText(this.style.text, canvas, this.textBox.height() - this.textBox.bottom);
        }
    }

    /**
     * Draws up to three passes along textPath: a shadow on a shifted copy of the path, a stroke in
     * the border color, and a fill with a gradient or solid color. The caller supplies the offset
     * from the path.
     */
    private void drawPathText(String text, Canvas canvas, float verticalOffset) {
        if (this.style.shadowColor != 0) {
            this.textPaint.setStyle(Style.FILL);
            this.textPaint.setColor(this.style.shadowColor);
            this.textPaint.setStrokeWidth((float) this.style.shadowBlur);
            // Blur radius is b(100−b)·1.8/200, peaking at b = 50. For example, b = 20 gives 14.4,
            // b = 50 gives 22.5 and b = 90 gives 8.1. Values of 0 or less, or 100 or more, draw a
            // sharp shadow.
            if (this.style.shadowBlur < 100 && this.style.shadowBlur > 0) {
                BlurMaskFilter filter;
                if (this.style.shadowBlur <= 0) {
                    filter = new BlurMaskFilter((float) this.style.shadowBlur * 1.8F / 2.0F, BlurMaskFilter.Blur.NORMAL);
                } else {
                    filter = new BlurMaskFilter((float) (this.style.shadowBlur * (100 - this.style.shadowBlur)) * 1.8F / 200.0F, BlurMaskFilter.Blur.NORMAL);
                }

                this.textPaint.setMaskFilter(filter);
            } else {
                this.textPaint.setMaskFilter(null);
            }

            // The shadow moves by the style offsets through a translated copy, so textPath itself
            // is left unchanged.
            Path shadowPath = new Path();
            Matrix shadowOffset = new Matrix();
            shadowOffset.postTranslate((float) this.style.shadowOffsetX, (float) this.style.shadowOffsetY);
            shadowPath.addPath(this.textPath, shadowOffset);
            canvas.drawTextOnPath(text, shadowPath, 0.0F, verticalOffset, this.textPaint);
        }

        if (this.style.borderColor != 0) {
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.style.borderColor);
            this.textPaint.setStyle(Style.STROKE);
            this.textPaint.setStrokeWidth((float) this.style.borderSize);
            canvas.drawTextOnPath(text, this.textPath, 0.0F, verticalOffset, this.textPaint);
        }

        if (this.style.getTextGradient() != null) {
            RectF bounds = this.textBounds;
            // The gradient box spans from one line height below the top of textBounds down past
            // all lines and their spacing, with 1 pixel of slack at each end. The vector length
            // follows this box's width and height at the given angle.
            RectF gradientBounds = new RectF(bounds.left, bounds.top + this.textBounds.height() - 1.0F, this.textBounds.right, this.textBounds.bottom + this.textBounds.height() * this.lineCount + this.style.lineHeight * (this.lineCount - 1) + 1.0F);
            double radians = Math.toRadians(this.style.textGradientAngle);
            double endX = Math.cos(radians) * gradientBounds.width();
            double endY = Math.sin(radians) * gradientBounds.height();
            this.textPaint.setShader(new LinearGradient(0.0F, 0.0F, (float) endX, (float) endY, this.style.getTextGradient().startColor, this.style.getTextGradient().endColor, TileMode.MIRROR));
            this.textPaint.setMaskFilter(null);
        } else {
            this.textPaint.setShader(null);
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.style.getTextColor());
        }

        this.textPaint.setStyle(Style.FILL);
        // setAlpha follows setColor, because setColor replaces the alpha.
        this.textPaint.setAlpha(this.style.textOpacity);
        canvas.drawTextOnPath(text, this.textPath, 0.0F, verticalOffset, this.textPaint);
    }

    /**
     * Draws each character as its own text call, coloring it with the next entry from the
     * color-word list and wrapping to the first color after the last.
     */
    private void drawCharsWithGradient(Canvas canvas, String line, float x, int y, Paint paint) {
        if (line != null && line.length() > 0) {
            for (int index = 0; index < line.length(); ++index) {
                // The wrap is checked before each use, so colorIndex always indexes into the list
                // when the list has at least one color.
                if (this.colorIndex == this.style.getColorWords().size()) {
                    this.colorIndex = 0;
                }

                char character = line.charAt(index);
                int charOffset;
                // A character's x position is the width of the text up to and including it minus
                // its own width, truncated. For example, if "AB" is 40 wide and "B" is 18 wide, B
                // starts at 22.
                if (index != 0) {
                    RectF prefixBounds = new RectF();
                    Path charPath = new Path();
                    String prefix = line.substring(0, index + 1);
                    paint.getTextPath(prefix, 0, prefix.length(), 0.0F, 0.0F, charPath);
                    charPath.computeBounds(prefixBounds, true);
                    RectF charBounds = new RectF();
                    String single = line.substring(index, index + 1);
                    paint.getTextPath(single, 0, single.length(), 0.0F, 0.0F, charPath);
                    charPath.computeBounds(charBounds, true);
                    charOffset = (int) (prefixBounds.width() - charBounds.width());
                } else {
                    charOffset = 0;
                }

                paint.setColor(((Integer) this.style.getColorWords().get(this.colorIndex)).intValue());
                // Opacity is applied after setColor because setColor replaces the alpha.
                paint.setAlpha(this.style.textOpacity);
                canvas.drawText(String.valueOf(character), x + (float) charOffset, (float) y, paint);
                ++this.colorIndex;
            }
        }
    }

    /**
     * Same per-character placement as drawCharsWithGradient, but cycling through the palette
     * colors using paletteIndex.
     */
    private void drawCharsWithColors(Canvas canvas, String line, float x, int y, Paint paint) {
        if (line != null && line.length() > 0) {
            for (int index = 0; index < line.length(); ++index) {
                if (this.paletteIndex == this.style.getPalette().colors.size()) {
                    this.paletteIndex = 0;
                }

                char character = line.charAt(index);
                int charOffset;
                if (index != 0) {
                    RectF prefixBounds = new RectF();
                    Path charPath = new Path();
                    String prefix = line.substring(0, index + 1);
                    paint.getTextPath(prefix, 0, prefix.length(), 0.0F, 0.0F, charPath);
                    charPath.computeBounds(prefixBounds, true);
                    RectF charBounds = new RectF();
                    String single = line.substring(index, index + 1);
                    paint.getTextPath(single, 0, single.length(), 0.0F, 0.0F, charPath);
                    charPath.computeBounds(charBounds, true);
                    charOffset = (int) (prefixBounds.width() - charBounds.width());
                } else {
                    charOffset = 0;
                }

                paint.setColor(this.style.getPalette().colors.get(this.paletteIndex).intValue());
                paint.setAlpha(this.style.textOpacity);
                canvas.drawText(String.valueOf(character), x + (float) charOffset, (float) y, paint);
                ++this.paletteIndex;
            }
        }
    }

    /**
     * Draws each line with the shared gradient or solid fill, aligned against the widest line,
     * with the first baseline at the caller's y.
     */
    private void drawPlainLines(Canvas canvas, String text, int y) {
        if (text != null && text.length() != 0) {
            for (String line : text.split("\n")) {
                RectF widest = this.textBounds;
                RectF lineBounds = new RectF();
                Path linePath = new Path();
                this.textPaint.getTextPath(line, 0, line.length(), 0.0F, 0.0F, linePath);
                linePath.computeBounds(lineBounds, true);
                float x;
                if (this.style.alignment == TextStyle.ALIGN_LEFT) {
                    x = 0.0F;
                } else if (this.style.alignment == TextStyle.ALIGN_CENTER) {
                    x = (widest.right - lineBounds.right) / 2.0F;
                } else {
                    x = widest.right - lineBounds.right;
                }

                this.drawLine(line, canvas, x, y, this.textPaint);
                y = (int) (y + (this.textBounds.height() + this.style.lineHeight));
            }
        }
    }

    /**
     * The text is drawn in the same glyph order as the fill in drawPathText, so the cutout layer
     * lines up with the mask for both curve directions.
     */
    private void drawFillText(String text, Canvas canvas, float verticalOffset) {
        // The shader is left as the preceding drawPathText call set it. That call always ends with
        // no mask filter, so this fill is unblurred and matches the fill in the mask.
        this.textPaint.setColor(this.style.getTextColor());
        this.textPaint.setStyle(Style.FILL);
        this.textPaint.setAlpha(this.style.textOpacity);
        canvas.drawTextOnPath(text, this.textPath, 0.0F, verticalOffset, this.textPaint);
    }

    /**
     * Fills one line at (x, y); the gradient case uses the same box and angle rule as drawPathText
     * so that straight and curved text shade alike.
     */
    private void drawLine(String line, Canvas canvas, float x, int y, Paint paint) {
        if (line != null && line.length() > 0) {
            if (this.style.getTextGradient() != null) {
                RectF bounds = this.textBounds;
                RectF gradientBounds = new RectF(bounds.left, bounds.top + this.textBounds.height() - 1.0F, this.textBounds.right, this.textBounds.bottom + this.textBounds.height() * this.lineCount + this.style.lineHeight * (this.lineCount - 1) + 1.0F);
                double radians = Math.toRadians(this.style.textGradientAngle);
                double endX = Math.cos(radians) * gradientBounds.width();
                double endY = Math.sin(radians) * gradientBounds.height();
                paint.setShader(new LinearGradient(0.0F, 0.0F, (float) endX, (float) endY, this.style.getTextGradient().startColor, this.style.getTextGradient().endColor, TileMode.MIRROR));
                paint.setMaskFilter(null);
            } else {
                paint.setShader(null);
                paint.setMaskFilter(null);
                paint.setColor(this.style.getTextColor());
            }

            paint.setStyle(Style.FILL);
            // Opacity is applied after the color, which carries its own alpha.
            paint.setAlpha(this.style.textOpacity);
            canvas.drawText(line, x, (float) y, paint);
        }
    }

    /**
     * Per-character palette version of drawPlainLines; it resets paletteIndex once so colors run
     * on across lines.
     */
    private void drawColorLines(Canvas canvas, String text, int y) {
        if (text != null && text.length() > 0) {
            this.paletteIndex = 0;
            this.textPaint.setMaskFilter(null);
            this.textPaint.setStyle(Style.FILL);

            for (String line : text.split("\n")) {
                RectF widest = this.textBounds;
                RectF lineBounds = new RectF();
                Path linePath = new Path();
                this.textPaint.getTextPath(line, 0, line.length(), 0.0F, 0.0F, linePath);
                linePath.computeBounds(lineBounds, true);
                float x;
                if (this.style.alignment == TextStyle.ALIGN_LEFT) {
                    x = 0.0F;
                } else if (this.style.alignment == TextStyle.ALIGN_CENTER) {
                    x = (widest.right - lineBounds.right) / 2.0F;
                } else {
                    x = widest.right - lineBounds.right;
                }

                this.drawCharsWithColors(canvas, line, x, y, this.textPaint);
                y = (int) (y + (this.textBounds.height() + this.style.lineHeight));
            }
        }
    }

    /**
     * Draws one line in the shadow color at the style offset, blurred by the same b(100−b)·1.8/200
     * rule as curved text.
     */
    private void drawShadow(String line, Canvas canvas, float x, int y, Paint paint) {
        if (line != null && line.length() > 0) {
            paint.setStyle(Style.FILL);
            paint.setColor(this.style.shadowColor);
            paint.setStrokeWidth((float) this.style.shadowBlur);
            if (this.style.shadowBlur < 100 && this.style.shadowBlur > 0) {
                BlurMaskFilter filter;
                if (this.style.shadowBlur <= 0) {
                    filter = new BlurMaskFilter((float) this.style.shadowBlur * 1.8F / 2.0F, BlurMaskFilter.Blur.NORMAL);
                } else {
                    filter = new BlurMaskFilter((float) (this.style.shadowBlur * (100 - this.style.shadowBlur)) * 1.8F / 200.0F, BlurMaskFilter.Blur.NORMAL);
                }

                paint.setMaskFilter(filter);
            } else {
                paint.setMaskFilter(null);
            }

            canvas.drawText(line, x + this.style.shadowOffsetX, y + this.style.shadowOffsetY, paint);
        }
    }

    /**
     * Draws the shadow and then the outline for each line. Callers draw the fill afterward so it
     * covers the shadow and the inner half of the stroke.
     */
    private void drawShadowLines(Canvas canvas, String text, int y) {
        if (text != null && text.length() != 0) {
            for (String line : text.split("\n")) {
                RectF widest = this.textBounds;
                RectF lineBounds = new RectF();
                Path linePath = new Path();
                this.textPaint.getTextPath(line, 0, line.length(), 0.0F, 0.0F, linePath);
                linePath.computeBounds(lineBounds, true);
                float x;
                if (this.style.alignment == TextStyle.ALIGN_LEFT) {
                    x = 0.0F;
                } else if (this.style.alignment == TextStyle.ALIGN_CENTER) {
                    x = (widest.right - lineBounds.right) / 2.0F;
                } else {
                    x = widest.right - lineBounds.right;
                }

                // The order matters: drawTextStroke clears the blur that drawShadow set on the
                // shared paint.
                this.drawShadow(line, canvas, x, y, this.textPaint);
                this.drawTextStroke(line, canvas, x, y, this.textPaint);
                y = (int) (y + (this.textBounds.height() + this.style.lineHeight));
            }
        }
    }

    /**
     * Each animation frame uses the animated value as the padding to rebuild contentBounds and
     * paddedBounds. bounds and the padding field are not touched here.
     */
    private void applyAnimation(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        RectF content = this.contentBounds;
        RectF text = this.textBounds;
        float left = text.left - (float) this.style.backgroundPaddingX;
        float top = text.top + this.textBox.height() - (float) this.style.backgroundPaddingY;
        float right = text.right + (float) this.style.backgroundPaddingX;
        // The same formula as in updateLayout, with the animated value in place of the padding
        // field.
        content.set(left - value, top - value, right + value, text.bottom + this.textBox.height() * (float) this.lineCount + (float) this.style.backgroundPaddingY + this.style.lineHeight * (this.lineCount - 1) + value);
        // Divides 1dp by the current scale so the outline ring stays one dp wide on screen.
        float outline = DensityUtil.dpToPx(this.context, 1.0F) / this.getScale();
        RectF padded = this.paddedBounds;
        RectF bounds = this.contentBounds;
        padded.set(bounds.left - outline, bounds.top - outline, bounds.right + outline, bounds.bottom + outline);
        this.postInvalidate();
    }

    /**
     * Moves the padding to the tier for the current on-screen width over 200 ms. The field takes
     * the target value at once, and only the drawn bounds animate.
     */
    protected void animatePadding() {
        float startPadding = this.padding;
        float scaledWidth = this.getScale() * this.textBox.width();
        Context viewContext;
        int targetPadding;
        // Tiers by scaled text width: over 150dp gives 5dp, over 130dp gives 10dp, over 100dp
        // gives 15dp, and anything else gives 20dp.
        if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 150.0F)) {
            viewContext = this.getContext();
            targetPadding = DensityUtil.dpToPx(viewContext, 5.0F);
        } else if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 130.0F)) {
            viewContext = this.getContext();
            targetPadding = DensityUtil.dpToPx(viewContext, 10.0F);
        } else if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 100.0F)) {
            viewContext = this.getContext();
            targetPadding = DensityUtil.dpToPx(viewContext, 15.0F);
        } else if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 60.0F)) {
            viewContext = this.getContext();
            targetPadding = DensityUtil.dpToPx(viewContext, 20.0F);
        } else {
            viewContext = this.getContext();
            targetPadding = DensityUtil.dpToPx(viewContext, 20.0F);
        }

        this.padding = (float) targetPadding;
        // A zero ratio would divide by zero, so the padding is left undivided in that case.
        float scaleRatio = this.getScale() / this.baseScale;
        if (scaleRatio != 0.0F) {
            this.padding /= scaleRatio;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(startPadding, this.padding);
        animator.setDuration(200L);
        animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animator.addUpdateListener(this::applyAnimation);
        animator.start();
    }

    /**
     * Uses values[0] and values[3], the x scale and y skew. Rotation turns them into s·cosθ and
     * s·sinθ, so the root of their squares is the scale s at any angle. For example, a scale of 2
     * rotated 90° gives (0, 2) and the result is 2.
     */
    public float getScale() {
        this.matrix.getValues(this.matrixValues);
        float scaleX = this.matrixValues[0];
        float skewY = this.matrixValues[3];
        return (float) Math.sqrt((double) (scaleX * scaleX + skewY * skewY));
    }

    /**
     * Draws nothing until the view has a size. An OutOfMemoryError from buffer allocation is
     * caught, so that frame stays partly drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (this.getWidth() != 0 && this.getHeight() != 0) {
                // A curve of 0 draws straight lines; any other value draws along the circle.
                if (this.style.curve == 0) {
                    canvas.setMatrix(this.matrix);
                    this.drawBackground(canvas);
                    // Clears any gradient shader a previous pass left on the shared paint before
                    // the text passes choose their own.
                    this.textPaint.setShader(null);
                    if (this.style.textImage != null) {
                        // The first baseline is at the measured line height, which puts the glyph
                        // tops at about the top of textBounds below zero.
                        this.drawPlainLines(canvas, this.style.text, (int) this.textBounds.height());
                        this.shadowPaint.setAlpha(this.style.textOpacity);
                        if (this.needsUpdate) {
                            RectF target = new RectF(this.bounds);
                            this.bitmapMatrix = new Matrix();
                            this.bitmapScaleX = target.width() / this.style.textImage.getWidth();
                            this.bitmapScaleY = target.height() / this.style.textImage.getHeight();
                            this.needsUpdate = false;
                            this.offsetMatrix = new Matrix();
                            // The extra 50 in each direction, together with the 100 added to each
                            // buffer size below, leaves a 50-pixel margin on every side so blurred
                            // or offset shadows are not clipped.
                            this.offsetMatrix.postTranslate((float) (this.style.backgroundPaddingX / 2 + 50), (float) (this.style.backgroundPaddingY / 2 + 50));
                        }

                        float[] origin = new float[]{0.0F, 0.0F};
                        this.matrix.mapPoints(origin);
                        this.bitmapMatrix.reset();
                        this.bitmapMatrix.postConcat(this.matrix);
                        // The image is anchored at the mapped local origin, where the text lines
                        // start.
                        this.bitmapMatrix.postScale(this.bitmapScaleX, this.bitmapScaleX, origin[0], origin[1]);
                        canvas.setMatrix(this.bitmapMatrix);
                        canvas.drawBitmap(this.style.textImage, 0.0F, 0.0F, this.shadowPaint);
                        canvas.setMatrix(this.matrix);
                        if (this.style.shadowColor != 0 || this.style.borderColor != 0) {
                            // In straight mode the buffers are made once and kept for the life of
                            // the view.
                            if (this.shadowBitmap == null) {
                                this.shadowBitmap = Bitmap.createBitmap((int) this.bounds.width() + 100, (int) this.bounds.height() + 100, Config.ARGB_8888);
                                this.shadowCanvas = new Canvas(this.shadowBitmap);
                                this.shadowCanvas.setMatrix(this.offsetMatrix);
                                this.maskBitmap = Bitmap.createBitmap((int) this.bounds.width() + 100, (int) this.bounds.height() + 100, Config.ARGB_8888);
                                this.maskCanvas = new Canvas(this.maskBitmap);
                                this.maskCanvas.setMatrix(this.offsetMatrix);
                            }

                            this.shadowCanvas.drawColor(0, Mode.CLEAR);
                            this.maskCanvas.drawColor(0, Mode.CLEAR);
                            // The mask gets the shadow and outline; the fill is drawn into the
                            // other buffer, and SRC_OUT then removes it from the mask.
                            this.drawShadowLines(this.maskCanvas, this.style.text, (int) this.textBounds.height());
                            this.drawPlainLines(this.shadowCanvas, this.style.text, (int) this.textBounds.height());
                            this.shadowCanvas.drawBitmap(this.maskBitmap, (float) (-this.style.backgroundPaddingX / 2 - 50), (float) (-this.style.backgroundPaddingY / 2 - 50), this.cutoutPaint);
                            canvas.drawBitmap(this.shadowBitmap, (float) (-this.style.backgroundPaddingX / 2 - 50), (float) (-this.style.backgroundPaddingY / 2 - 50), this.bitmapPaint);
                        }
                    } else if (this.style.getPalette() != null) {
                        this.drawShadowLines(canvas, this.style.text, (int) this.textBounds.height());
                        this.drawColorLines(canvas, this.style.text, (int) this.textBounds.height());
                    } else if (this.style.getColorWords() != null) {
                        this.drawShadowLines(canvas, this.style.text, (int) this.textBounds.height());
                        this.drawColorfulLines(canvas, this.style.text, (int) this.textBounds.height());
                    } else {
                        this.drawShadowLines(canvas, this.style.text, (int) this.textBounds.height());
                        this.drawPlainLines(canvas, this.style.text, (int) this.textBounds.height());
                    }

                    this.drawBorder(canvas);
                    // The matrix is reset so later drawing on the same canvas is not transformed.
                    canvas.setMatrix(null);
                } else {
                    canvas.setMatrix(this.matrix);
                    this.drawBackground(canvas);
                    this.textPaint.setShader(null);
                    this.drawCurvedText(canvas);
                    this.drawBorder(canvas);
                    canvas.setMatrix(null);
                    // Both flags are cleared only after a full curved draw, so the path and
                    // buffers are rebuilt once per layout change.
                    this.needsUpdate = false;
                    this.needsPathUpdate = false;
                }
            }
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout is recomputed on every measure pass, so style changes take effect when the view
        // is measured again.
        this.updateLayout();
    }

    /**
     * Recomputes every size the draw passes use and marks the buffers and the path for rebuilding.
     */
    public void updateLayout() {
        // The paint must carry the current typeface, skew and spacing before measureLines measures
        // with it.
        this.applyTextStyle();
        this.lineCount = this.measureLines();
        // Keeps the flat measurement before textBounds is replaced by the arc box below.
        this.textBox.set(this.textBounds);
        if (this.style.curve != 0) {
            // For example, a curve of 25 gives 50 and a curve of −50 gives 100.
            this.curvePercent = Math.abs(this.style.curve / 50.0F * 100.0F);
            // The radius range is from the circle whose circumference equals the text width, w/2π,
            // up to ten times the radius at which the text would fill a half circle, 10w/π.
            double minRadius = this.textBounds.width() / (Math.PI * 2);
            double maxRadius = this.textBounds.width() * 10.0F / Math.PI;
            this.radius = DensityUtil.interpolate((int) this.curvePercent, (float) maxRadius, (float) minRadius);
            double quarterArc = this.radius * (Math.PI * 2) / 4.0;
            // This is half the arc by which the text exceeds a half circle, in degrees. At r =
            // w/2π it gives 90; at r = 10w/π it gives −81; when the text fills exactly half the
            // circle it gives 0.
            this.angle = (this.textBounds.width() - quarterArc * 2.0) / 2.0 * 360.0 / (this.radius * (Math.PI * 2));
            // arcAngle is how far the text reaches from the top or bottom point. At 90 (a half
            // circle), halfWidth is about r + h and arcHeight is r + h, so the box is one diameter
            // wide and one radius deep.
            double arcAngle = 90.0 + this.angle;
            double sin = Math.sin(Math.toRadians(arcAngle));
            float outerRadius = this.radius + this.textBox.height();
            RectF box = this.textBox;
            double halfWidth = sin * (outerRadius - box.left);
            double arcHeight = (this.radius + box.height()) * (1.0 - Math.cos(Math.toRadians(arcAngle)));
            // Near a full circle, where the sine shrinks again, the half width is set to one full
            // diameter.
            if (arcAngle > 175.0) {
                halfWidth = this.radius * 2.0F;
            }

            // An arch grows downward from its top, and a negative curve grows upward from its
            // bottom. In both cases the box stays centered on the flat text's center.
            if (this.style.curve > 0) {
                this.textBounds.set((float) (this.textBounds.centerX() - halfWidth), this.textBounds.top - this.textBox.height(), (float) (this.textBounds.centerX() + halfWidth), (float) (this.textBounds.top + arcHeight));
            } else {
                this.textBounds.set((float) (this.textBounds.centerX() - halfWidth), (float) (this.textBounds.bottom - arcHeight + -this.textBox.height()), (float) (this.textBounds.centerX() + halfWidth), this.textBounds.bottom);
            }
        }

        // Same width tiers as animatePadding, measured on the flat textBox.
        float scaledWidth = this.getScale() * this.textBox.width();
        Context viewContext;
        float paddingDp;
        if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 150.0F)) {
            viewContext = this.getContext();
            paddingDp = 5.0F;
        } else if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 130.0F)) {
            viewContext = this.getContext();
            paddingDp = 10.0F;
        } else if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 100.0F)) {
            viewContext = this.getContext();
            paddingDp = 15.0F;
        } else if (scaledWidth > (float) DensityUtil.dpToPx(this.getContext(), 60.0F)) {
            viewContext = this.getContext();
            paddingDp = 20.0F;
        } else {
            viewContext = this.getContext();
            paddingDp = 20.0F;
        }

        this.padding = (float) DensityUtil.dpToPx(viewContext, paddingDp);
        float scaleRatio = this.getScale() / this.baseScale;
        if (scaleRatio != 0.0F) {
            this.padding /= scaleRatio;
        }

        // Worked example with one line, textBounds (0, −30, 100, 8), background padding of 10 and
        // padding of 20: the result is (−30, −22, 130, 76). The top adds one line height because
        // the first baseline is drawn at that height.
        this.contentBounds.set(this.textBounds.left - (float) this.style.backgroundPaddingX - this.padding, this.textBounds.top + this.textBox.height() - (float) this.style.backgroundPaddingY - this.padding, this.textBounds.right + (float) this.style.backgroundPaddingX + this.padding, this.textBounds.bottom + this.textBox.height() * (float) this.lineCount + (float) this.style.backgroundPaddingY + this.style.lineHeight * (this.lineCount - 1) + this.padding);
        float outline = DensityUtil.dpToPx(this.context, 1.0F) / this.getScale();
        this.paddedBounds.set(this.contentBounds.left - outline, this.contentBounds.top - outline, this.contentBounds.right + outline, this.contentBounds.bottom + outline);
        // Continuing the example, bounds is (−10, −2, 110, 56): 10 pixels of background padding
        // around glyphs that span 8 to 46 after the baseline shift.
        this.bounds = new RectF(this.contentBounds.left + this.padding, this.contentBounds.top + this.padding, this.contentBounds.right - this.padding, this.contentBounds.bottom - this.padding);
        this.needsUpdate = true;
        this.needsPathUpdate = true;
    }

    /**
     * Pushes the style's underline, italic, bold, letter spacing and typeface onto the text paint;
     * measuring and every draw pass depend on these values.
     */
    public void applyTextStyle() {
        if (this.style.underline) {
            // 8 is Paint.UNDERLINE_TEXT_FLAG and 1 is Paint.ANTI_ALIAS_FLAG. setFlags replaces
            // every flag, so each branch leaves only that one flag set.
            this.textPaint.setFlags(8);
        } else {
            this.textPaint.setFlags(1);
        }

        if (this.style.italic) {
            // A horizontal skew gives a slanted look for italic without needing an italic
            // typeface.
            this.textPaint.setTextSkewX(-0.25F);
        } else {
            this.textPaint.setTextSkewX(0.0F);
        }

        this.textPaint.setFakeBoldText(this.style.bold);

        // Paint.setLetterSpacing exists only from API 21, so older devices draw with default
        // spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            this.textPaint.setLetterSpacing(this.style.letterSpacing);
        }

        this.textPaint.setTypeface(this.style.typeface);
    }
}
