/*
 * A view that draws a selection frame with handles around a transformed rectangle, extended by
 * CanvasImageView. Construction sets handleSize to 15 dp, decodes and scales the shared rotate and
 * scale icons on first use, sets up the paints and takes the next id from a static counter.
 * drawFrame maps the rectangle's key points through the given matrix and then draws in view
 * coordinates: a white and a black outline, four small ring handles at the edge midpoints, and
 * icon handles at the top-left and bottom-right corners.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.dev.watermark.util.DensityUtil;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class TransformHandleView extends View {
    protected Paint strokePaint;
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean selected = false;
    /**
     * idCounter is static and only increments, so each instance built in the process gets a
     * distinct id in construction order.
     */
    static private int idCounter = 0;
    public Matrix matrix = new Matrix();
    public boolean dirty = false;
    protected int handleSize;

    protected Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The icons are static, so every instance shares one pair, sized by the handleSize of the
     * first instance built.
     */
    protected static Bitmap scaleIcon;
    protected static Bitmap rotateIcon;

    protected float iconScale = 2f / 3f;

    public TransformHandleView(Context context) {
        super(context);
        init();
        id = idCounter++;
        if (isHardwareAccelerated()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);

        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public TransformHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        id = idCounter++;
        if (isHardwareAccelerated()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);

        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void init() {
        this.handleSize = DensityUtil.dpToPx(getContext(), 15f);
        // rotateIcon serves as the flag for both icons. scaleIcons must come after the decode,
        // because it replaces each bitmap with a scaled copy.
        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate_view);
            scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_view);
            scaleIcons();
        }
        setupPaints();
    }

    private void setupPaints() {
        fillPaint.setFilterBitmap(true);
        fillPaint.setColor(Color.WHITE);
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setFilterBitmap(true);

        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1f));
    }

    private void scaleIcons() {
        // The result is truncated to an int: with handleSize at 45 px, the icons become 30 by 30.
        int size = (int) (handleSize * iconScale);
        scaleIcon = Bitmap.createScaledBitmap(scaleIcon, size, size, false);
        rotateIcon = Bitmap.createScaledBitmap(rotateIcon, size, size, false);
    }

    /**
     * strokePaint stays null until a subclass calls this.
     */
    protected void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
    }

    List<float[]> points = new ArrayList<>();
    public long id = 0;


    protected void drawFrame(Canvas canvas, RectF rectF, Matrix matrix) {
        // The list is reused across calls. Indexes 0 to 3 are the top, right, bottom and left edge
        // midpoints; 4 is bottom-right, 5 top-left, 6 top-right and 7 bottom-left; 8 to 11 are the
        // corners pushed outward by one line width.
        points.clear();
        points.add(new float[]{rectF.centerX(), rectF.top});
        points.add(new float[]{rectF.right, rectF.centerY()});
        points.add(new float[]{rectF.centerX(), rectF.bottom});
        points.add(new float[]{rectF.left, rectF.centerY()});
        points.add(new float[]{rectF.right, rectF.bottom});
        points.add(new float[]{rectF.left, rectF.top});
        points.add(new float[]{rectF.right, rectF.top});
        points.add(new float[]{rectF.left, rectF.bottom});
        float lineWidth = linePaint.getStrokeWidth();

        // offset frame
        points.add(new float[]{rectF.left - lineWidth, rectF.top - lineWidth});
        points.add(new float[]{rectF.right + lineWidth, rectF.top - lineWidth});
        points.add(new float[]{rectF.right + lineWidth, rectF.bottom + lineWidth});
        points.add(new float[]{rectF.left - lineWidth, rectF.bottom + lineWidth});

        // mapPoints rewrites each array in place, so from here on every point is in view
        // coordinates.
        for (float[] p : points) {
            matrix.mapPoints(p);
        }

        // Clearing the canvas matrix means line widths, radii and icons are drawn at a fixed
        // screen size, however the rectangle is scaled or rotated.
        canvas.setMatrix(null);
        float iconSize = handleSize * iconScale;
        //draw frame
        linePaint.setColor(Color.WHITE);
        canvas.drawLine(points.get(5)[0], points.get(5)[1], points.get(6)[0], points.get(6)[1], linePaint);
        canvas.drawLine(points.get(6)[0], points.get(6)[1], points.get(4)[0], points.get(4)[1], linePaint);
        canvas.drawLine(points.get(4)[0], points.get(4)[1], points.get(7)[0], points.get(7)[1], linePaint);
        canvas.drawLine(points.get(7)[0], points.get(7)[1], points.get(5)[0], points.get(5)[1], linePaint);

        linePaint.setColor(Color.BLACK);
        // The black outline runs one line width outside the white one, so the frame stays visible
        // on any background.
        canvas.drawLine(points.get(8)[0], points.get(8)[1], points.get(9)[0], points.get(9)[1], linePaint);
        canvas.drawLine(points.get(9)[0], points.get(9)[1], points.get(10)[0], points.get(10)[1], linePaint);
        canvas.drawLine(points.get(10)[0], points.get(10)[1], points.get(11)[0], points.get(11)[1], linePaint);
        canvas.drawLine(points.get(11)[0], points.get(11)[1], points.get(8)[0], points.get(8)[1], linePaint);

        // draw the handles outline
        fillPaint.setColor(Color.BLACK);
        // Each midpoint handle is a black disc covered by a smaller white one, which leaves a
        // ring. With iconSize at 30, the radii are 10 and about 8.6.
        canvas.drawCircle(points.get(1)[0], points.get(1)[1], iconSize / 3, fillPaint);
        canvas.drawCircle(points.get(2)[0], points.get(2)[1], iconSize / 3, fillPaint);
        canvas.drawCircle(points.get(3)[0], points.get(3)[1], iconSize / 3, fillPaint);
        canvas.drawCircle(points.get(0)[0], points.get(0)[1], iconSize / 3, fillPaint);

        canvas.drawCircle(points.get(5)[0], points.get(5)[1], iconSize, fillPaint);
        canvas.drawCircle(points.get(4)[0], points.get(4)[1], iconSize, fillPaint);


        //draw the handles fill
        fillPaint.setColor(Color.WHITE);

        canvas.drawCircle(points.get(1)[0], points.get(1)[1], iconSize / 3.5f, fillPaint);
        canvas.drawCircle(points.get(2)[0], points.get(2)[1], iconSize / 3.5f, fillPaint);
        canvas.drawCircle(points.get(3)[0], points.get(3)[1], iconSize / 3.5f, fillPaint);
        canvas.drawCircle(points.get(0)[0], points.get(0)[1], iconSize / 3.5f, fillPaint);

        fillPaint.setColor(Color.WHITE);
        // The corner discs have radii of iconSize and iconSize/1.1 (30 and about 27.3 when
        // iconSize is 30). Each icon, about iconSize square, is offset by half that size to centre
        // it: rotate at the top-left and scale at the bottom-right.
        canvas.drawCircle(points.get(5)[0], points.get(5)[1], iconSize / 1.1f, fillPaint);
        canvas.drawBitmap(rotateIcon, points.get(5)[0] - iconSize / 2, points.get(5)[1] - iconSize / 2, bitmapPaint);

        canvas.drawCircle(points.get(4)[0], points.get(4)[1], iconSize / 1.1f, fillPaint);
        canvas.drawBitmap(scaleIcon, points.get(4)[0] - iconSize / 2, points.get(4)[1] - iconSize / 2, bitmapPaint);

    }


    /**
     * This only toggles between VISIBLE and INVISIBLE, so the view keeps its layout space; a GONE
     * view becomes VISIBLE.
     */
    public void toggleVisibility() {
        setVisibility(getVisibility() == View.VISIBLE
                ? View.INVISIBLE : View.VISIBLE);
    }
}
