/*
 * Draws one bitmap sticker through the transform matrix it inherits, and can add three things: a
 * dotted outline held in a padded side bitmap, a hue-shifted copy, and a solid colour or
 * linear-gradient tint clipped to the sticker's pixels. Touches are mapped back into bitmap
 * coordinates through the inverse of that matrix, which onDraw computes. They are then tested
 * against a padded bounds rectangle: its corners act as delete, flip, rotate and uniform-scale
 * handles, its side midpoints stretch one axis, and its inner area drags the sticker. Drags snap
 * to a centre point the caller supplies, rotations snap to quarter turns, and lifting the finger
 * after a corner scale animates the padding to suit the new size. Outline pixels are scanned once
 * into a cache that flips and bitmap changes clear, and the border bitmap is redrawn only when a
 * flag says its colour, size or shape changed. The EditModeListener is called without a null
 * check, so it must be set before the first touch.
 */
package app.dev.watermark.ws_view.sticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.ws_view.TransformHandleView;
import app.dev.watermark.ws_view.text.TextStyle;
import app.media.matrix.MatrixUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the parent's matrix, bitmapPaint, selected, dirty, handleSize, strokePaint, initStrokePaint
 * and drawFrame. While dirty is true, onTouchEvent rejects every event.
 */
public class StickerView extends TransformHandleView {
   /**
    * Larger than the source by borderPadding in both width and height, so dots drawn on edge
    * pixels are not cut off.
    */
   public Bitmap borderBitmap;
   /**
    * Optional alternate image from setBitmapColor. When it is set, the hue filter works on it
    * instead of sourceBitmap.
    */
   private Bitmap colorBitmap;
   /**
    * Translated by half of borderPadding, so dots drawn at source pixel coordinates land centred
    * inside borderBitmap.
    */
   private Canvas borderCanvas;
   /**
    * The image onDraw actually paints: a bitmap created from the source, or the output of the hue
    * filter.
    */
   public Bitmap displayBitmap;
   /**
    * Cached outline pixels in source coordinates. An empty list makes drawDots rescan the source,
    * so anything that moves pixels must clear it.
    */
   List<Point> dotPoints;
   /**
    * Stroke width of each border dot in source pixels. It starts at borderPadding / 5, for example
    * 40 for a 1000-pixel-wide bitmap.
    */
   public float dotSize;
   // Range of the border dot size slider, from init: at most borderPadding, so a dot still fits in
   // the half padding on each side of the border bitmap.
   public float minBorderSize;
   public float maxBorderSize;
   private Paint dotPaint;
   /**
    * Shared by the gradient and solid-fill branches of onDraw. Its SRC_IN mode makes the fill show
    * only where the sticker already has pixels.
    */
   Paint fillPaint3;
   private EditModeListener editModeListener;

   /**
    * Rotation total changed only by rotate-handle drags. The side handles use it to undo and redo
    * the rotation around a one-axis stretch.
    */
   public double rotationDegrees = 0.0D;
   /**
    * Toggled by flipHorizontal and flipVertical; the pixels themselves are flipped in flip.
    */
   public boolean isFlippedHorizontal;
   public boolean isFlippedVertical;
   /**
    * These four flags are set on ACTION_DOWN from the side-midpoint hit tests and pick the
    * one-axis stretch branch in ACTION_MOVE.
    */
   private boolean isTopHandleDrag;
   private boolean isRightHandleDrag;
   private boolean isBottomHandleDrag;
   private boolean isLeftHandleDrag;
   public String label;
   /**
    * Set to 0 by setColorFill and to -1 by setHue.
    */
   public int hueMode = 0;
   /**
    * Read by updateColorBitmap as a percentage of a full turn, so 0 to 100 maps to 0 to 360
    * degrees.
    */
   float hueValue;
   /**
    * 0 means no border is drawn. Any other value is the colour of the outline dots.
    */
   public int borderColor = 0;
   public int initHeight = 0;
   /**
    * When non-null it takes priority over colorFill in onDraw.
    */
   public GradientModel gradientModel;
   /**
    * 0 (Color.TRANSPARENT) means the bitmap is drawn untinted, unless a gradient is set.
    */
   public Integer colorFill;
   public int gradientIndex;
   /**
    * Direction of the gradient in degrees. The default of 90 runs from top to bottom.
    */
   public float gradientAngle;
   /**
    * Integer width / 1000, so it is 0 for any bitmap narrower than 1000 pixels.
    */
   public int strokeScale = 0;
   /**
    * Integer width / 5. The border bitmap grows by this amount, half on each side.
    */
   public int borderPadding = 0;
   public Bitmap sourceBitmap;
   jp.co.cyberagent.android.gpuimage.GPUImage gpuFilter;
   jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter hueFilter;
   private Context context;
   /**
    * Red stroke for the cross drawn through the handle points while a rotation is snapped.
    */
   Paint guidePaint;
   /**
    * Recomputed on every onDraw. ACTION_DOWN maps screen touches through it, so hit tests use the
    * matrix from the last frame drawn.
    */
   Matrix inverseMatrix;
   boolean isCornerDrag;
   boolean isDeleteArea;
   boolean isFlipHorizontalArea;
   boolean isMoveArea;
   /**
    * -1 when no gesture is active; otherwise the id of the pointer whose position drives dragging.
    */
   private int activePointerId;
   /**
    * True only while a rotate drag is snapped to a quarter turn.
    */
   boolean showGuides;
   /**
    * Negated angle of the last touch around the sticker's on-screen centre, from calculateAngle.
    */
   public float startRotation;
   ScaleGestureDetector scaleDetector;
   /**
    * Scratch array filled by getScale on each call.
    */
   float[] matrixValues;
   /**
    * Previous touch used by corner scaling to get the distance ratio between events.
    */
   PointF lastTouchPoint;
   /**
    * 0 to 255, applied through bitmapPaint2 to the sticker image only; the border uses
    * bitmapPaint.
    */
   private int bitmapAlpha;
   private Paint bitmapPaint2;
   boolean isRotateArea;
   /**
    * In source bitmap coordinates: the bitmap rectangle grown by animatedSpacing on every side.
    * updateRect replaces it with a new object each time.
    */
   RectF boundsRect;
   float boundLeft;
   float boundTop;
   float boundRight;
   float boundBottom;
   /**
    * Padding in source pixels around the bitmap for the bounds and handles, chosen from the
    * on-screen size.
    */
   int animatedSpacing;
   /**
    * 2dp in pixels, the distance within which a drag snaps to the centre point.
    */
   float snapThreshold;
   private Path horizontalGuidePath;
   private Path verticalGuidePath;
   /**
    * Midpoint of the first two pointers. The pinch scale is applied around it.
    */
   private float pivotX;
   private float pivotY;
   /**
    * Scratch pair. ACTION_DOWN leaves the on-screen centre of the bounds in it, and ACTION_MOVE
    * uses that as the pivot for corner scale and rotation.
    */
   private float[] touchPointArray;
   /**
    * Previous position of the active pointer, used for translation deltas.
    */
   private PointF lastPoint;
   /**
    * Side midpoints of boundsRect in source coordinates: 0 top, 1 right, 2 bottom, 3 left.
    */
   float[][] handlePoints;
   private Paint guideStrokePaint;
   /**
    * These two flags draw the screen-wide centre lines while a drag is snapped on that axis.
    */
   private boolean showVerticalGuide;
   private boolean showHorizontalGuide;
   /**
    * True when borderBitmap must be repainted on the next onDraw.
    */
   private boolean needsRedraw;
   /**
    * Screen point that drags snap to and that the centre lines pass through, set by
    * setCenterPoint.
    */
   float[] centerPoint;
   /**
    * 1 means not yet captured. setCanvasMatrix and setDefaultScale fill it only while it still
    * equals 1.
    */
   public float defaultScale;

   /**
    * Sets defaults for all fields, then runs init, which needs the context and the paints created
    * here.
    */
   public StickerView(Context context, Bitmap bitmap) {
      super(context);
      new Matrix();
      this.guidePaint = new Paint();
      this.inverseMatrix = new Matrix();
      this.isMoveArea = false;
      this.activePointerId = -1;
      this.showGuides = false;
      this.startRotation = 0.0F;
      this.matrixValues = new float[9];
      this.lastTouchPoint = new PointF(0.0F, 0.0F);
      this.bitmapAlpha = 255;
      this.bitmapPaint2 = new Paint();
      this.hueValue = 0.0F;
      this.gradientModel = null;
      this.colorFill = Color.TRANSPARENT;
      this.fillPaint3 = new Paint(1);
      this.gradientIndex = 0;
      this.gradientAngle = 90.0F;
      this.boundLeft = 0.0F;
      this.boundTop = 0.0F;
      this.boundRight = 0.0F;
      this.boundBottom = 0.0F;
      this.horizontalGuidePath = new Path();
      this.verticalGuidePath = new Path();
      this.pivotX = 0.0F;
      this.pivotY = 0.0F;
      this.touchPointArray = new float[2];
      this.lastPoint = new PointF(0.0F, 0.0F);
      this.handlePoints = new float[4][2];
      this.guideStrokePaint = new Paint();
      this.centerPoint = new float[2];
      this.showVerticalGuide = false;
      this.showHorizontalGuide = false;
      this.label = "";
      this.needsRedraw = true;
      this.dotPoints = new ArrayList();
      this.rotationDegrees = 0.0D;
      this.isFlippedHorizontal = false;
      this.isFlippedVertical = false;
      this.defaultScale = 1.0F;
      // Must be assigned before init, which reads resources and builds the GPU and gesture helpers
      // through this context.
      this.context = context;
      this.init(bitmap);
   }

   /**
    * Derives every size from the bitmap width. A 1000 x 600 bitmap gives strokeScale 1,
    * borderPadding 200, dotSize 40, minBorderSize 10, maxBorderSize 200 and a 1200 x 800 border
    * bitmap. setBitmap calls it again, which resets these values and recreates the bitmaps.
    */
   private void init(Bitmap bitmap) {
      // Unit 1 is density-independent pixels, so this is 2dp converted to screen pixels.
      this.snapThreshold = TypedValue.applyDimension(1, 2.0F, this.context.getResources().getDisplayMetrics());
      this.animatedSpacing = (int)TypedValue.applyDimension(1, 30.0F, this.context.getResources().getDisplayMetrics());
      this.scaleDetector = new ScaleGestureDetector(this.context, new ScaleListener());
      this.gpuFilter = new jp.co.cyberagent.android.gpuimage.GPUImage(this.context);
      this.hueFilter = new jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter();
      this.strokeScale = bitmap.getWidth() / 1000;
      this.borderPadding = bitmap.getWidth() / 5;
      this.dotSize = (float)(this.borderPadding / 5);
      this.minBorderSize = this.dotSize / 4.0F;
      this.maxBorderSize = (float)this.borderPadding;
      this.sourceBitmap = bitmap;
      this.displayBitmap = Bitmap.createBitmap(bitmap);
      this.borderBitmap = Bitmap.createBitmap(bitmap.getWidth() + this.borderPadding, bitmap.getHeight() + this.borderPadding, bitmap.getConfig());
      this.borderCanvas = new Canvas(this.borderBitmap);
      Matrix paddingMatrix = new Matrix();
      // With padding 200 the canvas shifts by 100 both ways, so source pixel (0, 0) lands at (100,
      // 100) in the border bitmap.
      paddingMatrix.postTranslate((float)(this.borderPadding / 2), (float)(this.borderPadding / 2));
      this.borderCanvas.setMatrix(paddingMatrix);
      this.initPaints();
      // Bounds depend on the current matrix scale, so they are set only after the bitmaps exist.
      this.resetBounds();
   }

   /**
    * Called on each animation frame. It grows the bounds evenly around the source by the animated
    * value, rebuilds the handles and uses postInvalidate to request a redraw.
    */
   private void updateBoundsFromAnimator(ValueAnimator animator) {
      float spacing = (Float)animator.getAnimatedValue();
      this.boundTop = -spacing;
      this.boundLeft = -spacing;
      this.boundRight = (float)this.sourceBitmap.getWidth() + spacing;
      this.boundBottom = (float)this.sourceBitmap.getHeight() + spacing;
      this.updateRect();
      this.postInvalidate();
   }

   // Angle in degrees of the point (x, y) around (centerX, centerY), counted per quadrant.
   public static int calculateAngle(float x, float y, float centerX, float centerY) {
      // Angles grow clockwise on screen because y points down. A point to the right of the centre
      // gives 0, below gives 90, left gives 180 and above gives 270. The centre itself falls
      // through to 0, and results are truncated toward zero.
      return x >= centerX && y < centerY ? (int) Math.toDegrees(Math.atan((double) (x - centerX) / (centerY - y))) + 270 : (x > centerX && y >= centerY ? (int)Math.toDegrees(Math.atan((double)(y - centerY) / (double)(x - centerX))) : (x <= centerX && y > centerY ? (int)Math.toDegrees(Math.atan((double)(centerX - x) / (double)(y - centerY))) + 90 : (!(x >= centerX) && !(y > centerY) ? (int)Math.toDegrees(Math.atan((double)(centerY - y) / (double)(centerX - x))) + 180 : 0)));
   }

   /**
    * Picks a new padding from the sticker's shortest on-screen side, then animates from the old
    * padding over 200 ms. Unlike resetBounds, the two smallest tiers use 30dp and 40dp, and the
    * result is divided by the scale change since defaultScale.
    */
   private void animateSpacing() {
      int previousSpacing = this.animatedSpacing;
      float minSide = this.sourceBitmap.getWidth() < this.sourceBitmap.getHeight() ? (float)this.sourceBitmap.getWidth() : (float)this.sourceBitmap.getHeight();
      // Converts the shortest side to screen pixels. A 200-pixel side at scale 0.4 gives 80, which
      // is over 70dp at density 1, so the padding is 15dp.
      minSide *= this.getScale();
      if (minSide > (float)DensityUtil.dp2px(this.getContext(), 100.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 10.0F);
      } else if (minSide > (float)DensityUtil.dp2px(this.getContext(), 70.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 15.0F);
      } else if (minSide > (float)DensityUtil.dp2px(this.getContext(), 50.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 20.0F);
      } else if (minSide > (float)DensityUtil.dp2px(this.getContext(), 30.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 30.0F);
      } else {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 40.0F);
      }

      // With defaultScale 0.4 and current scale 0.8 the ratio is 2, so a 15-pixel padding becomes
      // 7 source pixels, which keeps its screen size near 15. The zero check avoids dividing by
      // zero.
      float scaleRatio = this.getScale() / this.defaultScale;
      if (scaleRatio != 0.0F) {
         this.animatedSpacing = (int)((float)this.animatedSpacing / scaleRatio);
      }

      ValueAnimator animator = ValueAnimator.ofFloat(new float[]{(float)previousSpacing, (float)this.animatedSpacing});
      animator.setDuration(200L);
      animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
      // Each frame rebuilds the bounds rectangle and handles from the interpolated padding.
      animator.addUpdateListener(animation -> this.updateBoundsFromAnimator(animation));
      animator.start();
   }

   /**
    * Mirrors the source about its centre into a new bitmap of the same size and config, then
    * replaces sourceBitmap with it.
    */
   private void flip(boolean horizontal) {
      Bitmap flipped = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
      Canvas flipCanvas = new Canvas(flipped);
      Matrix flipMatrix = new Matrix();
      if (horizontal) {
         // The pivot uses integer halves, so for odd sizes it sits half a pixel off the true
         // centre.
         flipMatrix.postScale(-1.0F, 1.0F, (float)(flipped.getWidth() / 2), (float)(flipped.getHeight() / 2));
      } else {
         flipMatrix.postScale(1.0F, -1.0F, (float)(flipped.getWidth() / 2), (float)(flipped.getHeight() / 2));
      }

      flipCanvas.setMatrix(flipMatrix);
      flipCanvas.drawBitmap(this.sourceBitmap, 0.0F, 0.0F, this.bitmapPaint);
      this.sourceBitmap = flipped;
      if (this.colorBitmap != null) {
         flipCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
         flipCanvas.drawBitmap(this.colorBitmap, 0.0F, 0.0F, this.bitmapPaint);
         this.colorBitmap = Bitmap.createBitmap(flipped);
      }

      this.invalidate();
   }

   // Draws the border as dots on the outline pixels of the sticker; the outline is collected once and reused.
   private void drawDots(Canvas canvas) {
      // Clears the whole target first, so old dots vanish when colour, size or shape change. CLEAR
      // ignores the canvas translation.
      canvas.drawColor(0, PorterDuff.Mode.CLEAR);
      if (this.dotPoints.isEmpty()) {
         int width = this.sourceBitmap.getWidth();
         int height = this.sourceBitmap.getHeight();
         int pixelCount = width * height;
         // Reads every pixel at once. For a 1000 x 600 bitmap that is an array of 600,000 ints.
         int[] pixels = new int[pixelCount];
         this.sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
         this.dotPaint.setColor(this.borderColor);
         this.dotPaint.setStrokeWidth(this.dotSize);

         for (int i = 0; i < pixelCount; ++i) {
            // Only pixels whose ARGB value is exactly 0 count as empty. Any other value may join
            // the outline.
            if (pixels[i] != 0) {
               try {
                  int px = i % width;
                  int py = i / width;
                  // Non-empty pixels on the image edge always count as outline, because they have
                  // no neighbour on that side.
                  if (px == 0 || py == 0 || px == width - 1 || py == height - 1) {
                     if (pixels[i] == 0) {
                        continue;
                     }

                     canvas.drawPoint((float) px, (float) py, this.dotPaint);
                     this.dotPoints.add(new Point(px, py));
                     continue;
                  }

                  // an inner pixel belongs to the outline when one of its neighbours is transparent
                  if (pixels[i + 1] == 0 || pixels[i - 1] == 0 || pixels[i + width] == 0 || pixels[i - width] == 0) {
                     canvas.drawPoint((float) px, (float) py, this.dotPaint);
                     this.dotPoints.add(new Point(px, py));
                     continue;
                  }
               } catch (Exception e) {
                  continue;
               }
            }
         }
      } else {
         this.dotPaint.setColor(this.borderColor);
         this.dotPaint.setStrokeWidth(this.dotSize);

         for (int i = 0; i < this.dotPoints.size(); ++i) {
            try {
               canvas.drawPoint((float) ((Point)this.dotPoints.get(i)).x, (float) ((Point)this.dotPoints.get(i)).y, this.dotPaint);
            } catch (Exception e) {
            }
         }
      }

   }

   /**
    * Called with the canvas already set to the sticker matrix. It draws a horizontal line between
    * the left and right midpoints and a vertical line between the top and bottom midpoints.
    */
   private void drawGuides(Canvas canvas) {
      float inset = TypedValue.applyDimension(1, 0.0F, this.getResources().getDisplayMetrics());
      // Divided by the scale so the line stays 1dp on screen: at density 3 and scale 0.5 it is 6
      // source pixels, which shows as 3 screen pixels.
      float strokeWidth = DensityUtil.dp2px(this.context, 1.0F) / this.getScale();
      this.guidePaint.setStrokeWidth(strokeWidth);
      this.horizontalGuidePath.reset();
      this.verticalGuidePath.reset();
      this.horizontalGuidePath.moveTo(this.handlePoints[3][0] + inset, this.handlePoints[3][1]);
      this.horizontalGuidePath.lineTo(this.handlePoints[1][0] - inset, this.handlePoints[1][1]);
      this.verticalGuidePath.moveTo(this.handlePoints[0][0], this.handlePoints[0][1] + inset);
      this.verticalGuidePath.lineTo(this.handlePoints[2][0], this.handlePoints[2][1] - inset);
      canvas.drawPath(this.horizontalGuidePath, this.guidePaint);
      canvas.drawPath(this.verticalGuidePath, this.guidePaint);
   }

   /**
    * Must run after every change to boundsRect, since hit tests and guides read these points, not
    * the rectangle.
    */
   private void updateHandles() {
      this.handlePoints[0][0] = this.boundsRect.centerX();
      this.handlePoints[0][1] = this.boundsRect.top;
      this.handlePoints[1][0] = this.boundsRect.right;
      this.handlePoints[1][1] = this.boundsRect.centerY();
      this.handlePoints[2][0] = this.boundsRect.centerX();
      this.handlePoints[2][1] = this.boundsRect.bottom;
      this.handlePoints[3][0] = this.boundsRect.left;
      this.handlePoints[3][1] = this.boundsRect.centerY();
   }

   private void initPaints() {
      this.bitmapPaint2.setAntiAlias(true);
      this.bitmapPaint2.setFilterBitmap(true);
      this.guidePaint.setColor(Color.RED);
      this.guidePaint.setStyle(Paint.Style.STROKE);
      this.guidePaint.setStrokeWidth(DensityUtil.dp2px(this.context, 0.5F));
      this.guideStrokePaint.setAntiAlias(true);
      this.guideStrokePaint.setDither(true);
      this.guideStrokePaint.setStyle(Paint.Style.STROKE);
      this.guideStrokePaint.setColor(Color.BLACK);
      this.guideStrokePaint.setStrokeJoin(Paint.Join.ROUND);
      this.guideStrokePaint.setStrokeCap(Paint.Cap.ROUND);
      this.guideStrokePaint.setStrokeWidth(DensityUtil.dp2px(this.context, 1.5F));
      this.dotPaint = new Paint();
      this.dotPaint.setAntiAlias(true);
      this.dotPaint.setStyle(Paint.Style.FILL);
      this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
      // Inside a saved layer, SRC_IN keeps the fill only where the bitmap drawn just before it has
      // alpha, so the tint follows the sticker's shape.
      this.fillPaint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   }

   /**
    * Builds a new rectangle rather than changing the old one, so a rectangle returned earlier by
    * getRectTouch keeps its old values.
    */
   private void updateRect() {
      this.boundsRect = new RectF(this.boundLeft, this.boundTop, this.boundRight, this.boundBottom);
      this.updateHandles();
   }

   /**
    * Sets the padding at once, with no animation. At scale 1 and density 2, a 300 x 150 bitmap has
    * shortest side 150, which is 100dp or less but over 70dp, so the padding is 15dp or 30 pixels.
    * The bounds are then -30 to 330 and -30 to 180.
    */
   private void resetBounds() {
      float minSide = this.sourceBitmap.getWidth() < this.sourceBitmap.getHeight() ? (float)this.sourceBitmap.getWidth() : (float)this.sourceBitmap.getHeight();
      minSide *= this.getScale();
      if (minSide > (float)DensityUtil.dp2px(this.getContext(), 100.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 10.0F);
      } else if (minSide > (float)DensityUtil.dp2px(this.getContext(), 70.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 15.0F);
      } else if (minSide > (float)DensityUtil.dp2px(this.getContext(), 50.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 20.0F);
      } else if (minSide > (float)DensityUtil.dp2px(this.getContext(), 30.0F)) {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 25.0F);
      } else {
         this.animatedSpacing = DensityUtil.dp2px(this.getContext(), 30.0F);
      }

      this.boundLeft = (float)(-this.animatedSpacing);
      this.boundTop = (float)(-this.animatedSpacing);
      this.boundRight = (float)(this.sourceBitmap.getWidth() + this.animatedSpacing);
      this.boundBottom = (float)(this.sourceBitmap.getHeight() + this.animatedSpacing);
      this.updateRect();
   }

   // Projects point onto the line through start and end and returns its distance from start relative to the length of start-end.
   private double calculateRatio(float[] start, float[] end, float[] point) {
      // On a vertical line only the y distances matter.
      if (start[0] == end[0]) {
         return Math.sqrt(Math.pow((double) (point[1] - start[1]), 2.0D)) / Math.sqrt(Math.pow((double) (end[1] - start[1]), 2.0D));
      } else {
         double slope = (double)((end[1] - start[1]) / (end[0] - start[0]));
         double intercept = (double)start[1] - (double)start[0] * slope;
         double[] projected = new double[2];
         // Foot of the perpendicular from point to the line y = slope * x + intercept. For start
         // (0,0), end (10,0) and point (15,3), slope is 0, the foot is (15,0) and the ratio is
         // 1.5.
         projected[0] = (-slope * intercept + (double)point[0] + (double)point[1] * slope) / (slope * slope + 1.0D);
         projected[1] = projected[0] * slope + intercept;
         // Both distances are unsigned, so a point beyond start on the far side also gives a
         // positive ratio.
         return Math.sqrt(Math.pow(projected[0] - (double)start[0], 2.0D) + Math.pow(projected[1] - (double)start[1], 2.0D)) / Math.sqrt(Math.pow((double)(end[0] - start[0]), 2.0D) + Math.pow((double)(end[1] - start[1]), 2.0D));
      }
   }

   /**
    * The corner radius is handleSize in screen pixels, converted to source units by dividing by
    * the scale. With handleSize 60 at scale 2 the touch must be within 30 source pixels. Unlike
    * the other corner tests, this one leaves selected unchanged.
    */
   boolean isOnTopLeft(float x, float y) {
      return !((x - this.boundsRect.left) * (x - this.boundsRect.left) + (y - this.boundsRect.top) * (y - this.boundsRect.top) >= (float)(this.handleSize * this.handleSize) / (this.getScale() * this.getScale()));
   }

   /**
    * A miss also sets selected to false. ACTION_DOWN later sets it again if any area was hit.
    */
   boolean isOnBottomRight(float x, float y) {
      if ((x - this.boundsRect.right) * (x - this.boundsRect.right) + (y - this.boundsRect.bottom) * (y - this.boundsRect.bottom) >= (float)(this.handleSize * this.handleSize) / (this.getScale() * this.getScale())) {
         this.selected = false;
         return false;
      } else {
         return true;
      }
   }

   /**
    * Side handles use a radius of handleSize divided by the square root of 3, found by comparing
    * squared distance with handleSize squared / 3. A hit marks the sticker selected.
    */
   public boolean isOnTopHandle(float x, float y) {
      if ((x - this.handlePoints[0][0]) * (x - this.handlePoints[0][0]) + (y - this.handlePoints[0][1]) * (y - this.handlePoints[0][1]) >= (float)(this.handleSize * this.handleSize / 3) / (this.getScale() * this.getScale())) {
         return false;
      } else {
         this.selected = true;
         return true;
      }
   }

   /**
    * Turns 1 degree clockwise about the on-screen centre of the bounds, leaving rotationDegrees
    * unchanged.
    */
   public void rotateClockwise() {
      float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
      this.matrix.mapPoints(center);
      this.matrix.postRotate(1.0F, center[0], center[1]);
      this.invalidate();
   }

   public void scaleUp() {
      float scale = MatrixUtils.getScale(this.matrix);
      float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
      // Maps the centre of the bounds to screen coordinates, because postScale applies its pivot
      // after the current transform.
      this.matrix.mapPoints(center);
      // The step is 0.01 divided by the value MatrixUtils.getScale returns. With a value of
      // 0.5, the factor is 1.02.
      this.matrix.postScale(0.01F / scale + 1.0F, 0.01F / scale + 1.0F, center[0], center[1]);
      this.invalidate();
   }

   /**
    * True for the inner 80% of the bounds on each axis. For a width of 200 the margin is 20, so x
    * must lie strictly between left + 20 and right − 20.
    */
   public boolean isInsideCenter(float x, float y) {
      float marginX = this.boundsRect.width() / 10.0F;
      float marginY = this.boundsRect.height() / 10.0F;
      if (x <= this.boundsRect.left + marginX) {
         return false;
      } else if (x >= this.boundsRect.right - marginX) {
         return false;
      } else if (y <= this.boundsRect.top + marginY) {
         return false;
      } else {
         return !(y >= this.boundsRect.bottom - marginY);
      }
   }

   /**
    * Multiplies the current scale by factor about the on-screen centre. It uses postInvalidate, so
    * it can be called off the UI thread.
    */
   public void scaleBy(float factor) {
      MatrixUtils.getScale(this.matrix);
      float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
      this.matrix.mapPoints(center);
      this.matrix.postScale(factor, factor, center[0], center[1]);
      this.postInvalidate();
   }

   /**
    * Linear mapping of a 0–100 percentage onto a range. For example, 25 on 0 to 360 gives 90.
    */
   public float interpolate(int percent, float from, float to) {
      return from + (to - from) * (float)percent / 100.0F;
   }

   /**
    * Calls the listener first; it decides what happens to the view.
    */
   public void onDelete() {
      this.editModeListener.onDeleted(this);
      this.selected = true;
   }

   /**
    * Re-runs init, which rebuilds the border bitmap, padding, dot size and bounds for the new
    * size. Clearing the cache makes the next onDraw rescan the outline.
    */
   public void setBitmap(Bitmap bitmap) {
      this.init(bitmap);
      this.dotPoints.clear();
      this.needsRedraw = true;
      this.invalidate();
   }

   /**
    * Runs the hue filter on colorBitmap if one is set, otherwise on the source. The result
    * replaces displayBitmap. A hueValue of 50 gives a hue of 180 degrees.
    */
   public void updateColorBitmap() {
      this.gpuFilter.setImage(this.colorBitmap == null ? this.sourceBitmap : this.colorBitmap);
      this.hueFilter.setHue(this.interpolate((int)this.hueValue, 0.0F, 360.0F));
      this.gpuFilter.setFilter(this.hueFilter);
      this.displayBitmap = this.gpuFilter.getBitmapWithFilterApplied();
   }

   /**
    * While dirty is true, onTouchEvent returns false for every event. Locking also deselects the
    * sticker and tells the listener.
    */
   public void toggleLock() {
      this.dirty = !this.dirty;
      this.selected = false;
      if (this.dirty) {
         this.editModeListener.onDeselected(this);
      }

      this.invalidate();
   }

   public void translateX(float dx) {
      this.matrix.postTranslate(dx, 0.0F);
      this.invalidate();
   }

   public void translateY(float dy) {
      this.matrix.postTranslate(0.0F, dy);
      this.invalidate();
   }

   public int getBitmapAlpha() {
      return this.bitmapAlpha;
   }

   public Matrix getCanvasMatrix() {
      return this.matrix;
   }

   /**
    * Unboxes colorFill.
    */
   public int getColorFill() {
      return this.colorFill;
   }

   public EditModeListener getEditModeListener() {
      return this.editModeListener;
   }

   public GradientModel getGradientModel() {
      return this.gradientModel;
   }

   /**
    * Truncates the stored hue percentage.
    */
   public int getHueValues() {
      return (int)this.hueValue;
   }

   /**
    * Maps the unpadded source rectangle to screen coordinates. When the sticker is rotated, the
    * result is the axis-aligned box around the rotated rectangle.
    */
   public RectF getRawRect() {
      RectF rawRect = new RectF(0.0F, 0.0F, (float)this.sourceBitmap.getWidth(), (float)this.sourceBitmap.getHeight());
      this.matrix.mapRect(rawRect, rawRect);
      return rawRect;
   }

   /**
    * Returns the current bounds object in source coordinates. updateRect replaces it, so callers
    * should not keep it.
    */
   public RectF getRectTouch() {
      return this.boundsRect;
   }

   public int getRotate() {
      return Math.round(MatrixUtils.getRotation(this.matrix));
   }

   /**
    * Length of the matrix's first column. Scale 2 rotated 90 degrees has scaleX 0 and skewY 2,
    * giving 2, so rotation does not change the result.
    */
   float getScale() {
      this.matrix.getValues(this.matrixValues);
      float scaleX = this.matrixValues[0];
      float skewY = this.matrixValues[3];
      return (float)Math.sqrt(scaleX * scaleX + skewY * skewY);
   }

   /**
    * Scale times 10, rounded to two decimals: a scale of 0.12345 gives 1.23. setSize reverses this
    * by dividing by 10.
    */
   public float getSize() {
      return (float)Math.round(MatrixUtils.getScale(this.matrix) * 10.0F * 100.0F) / 100.0F;
   }

   public Bitmap getStickerBitmap() {
      return this.sourceBitmap;
   }

   public void rotateCounterClockwise() {
      float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
      this.matrix.mapPoints(center);
      this.matrix.postRotate(-1.0F, center[0], center[1]);
      this.invalidate();
   }

   /**
    * The step is 0.01 divided by the current scale. At 0.5 the factor is 0.98. The guard stops at
    * 0.01 or less, where the factor would reach zero or below.
    */
   public void scaleDown() {
      float scale = MatrixUtils.getScale(this.matrix);
      if (!(scale <= 0.01F)) {
         float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
         this.matrix.mapPoints(center);
         this.matrix.postScale(1.0F - 0.01F / scale, 1.0F - 0.01F / scale, center[0], center[1]);
         this.invalidate();
      }
   }

   /**
    * Outline pixels move when the image flips, so the dot cache is cleared and the border redrawn.
    * The hue is then applied again to the flipped pixels.
    */
   public void flipVertical() {
      this.dotPoints.clear();
      this.needsRedraw = true;
      this.isFlippedVertical = !this.isFlippedVertical;
      this.flip(false);
      this.updateColorBitmap();
   }

   /**
    * Drawing order: centre guides in view coordinates, then the canvas switches to the sticker
    * matrix for the border, image, rotation guides and frame.
    */
   @Override
   public void onDraw(Canvas canvas) {
      // Each guide is two strokes side by side, black then red, each offset by half the stroke
      // width.
      if (this.showVerticalGuide) {
         this.guideStrokePaint.setColor(Color.BLACK);
         canvas.drawLine(this.centerPoint[0] - this.guideStrokePaint.getStrokeWidth() / 2.0F, 0.0F, this.centerPoint[0] - this.guideStrokePaint.getStrokeWidth() / 2.0F, (float)this.getHeight(), this.guideStrokePaint);
         this.guideStrokePaint.setColor(Color.RED);
         canvas.drawLine(this.centerPoint[0] + this.guideStrokePaint.getStrokeWidth() / 2.0F, 0.0F, this.centerPoint[0] + this.guideStrokePaint.getStrokeWidth() / 2.0F, (float)this.getHeight(), this.guideStrokePaint);
      }

      if (this.showHorizontalGuide) {
         this.guideStrokePaint.setColor(Color.BLACK);
         canvas.drawLine(0.0F, this.centerPoint[1] - this.guideStrokePaint.getStrokeWidth() / 2.0F, (float)this.getWidth(), this.centerPoint[1] - this.guideStrokePaint.getStrokeWidth() / 2.0F, this.guideStrokePaint);
         this.guideStrokePaint.setColor(Color.RED);
         canvas.drawLine(0.0F, this.centerPoint[1] + this.guideStrokePaint.getStrokeWidth() / 2.0F, (float)((int)this.getWidth()), this.centerPoint[1] + this.guideStrokePaint.getStrokeWidth() / 2.0F, this.guideStrokePaint);
      }

      // Everything after this call is drawn in source bitmap coordinates.
      canvas.setMatrix(this.matrix);
      // Kept current so the next ACTION_DOWN maps touches with the matrix that was actually drawn.
      this.matrix.invert(this.inverseMatrix);
      this.bitmapPaint2.setAlpha(this.bitmapAlpha);
      if (this.borderColor != 0) {
         if (this.needsRedraw) {
            this.needsRedraw = false;
            // Draws into borderCanvas, not the view canvas, so the dots persist between frames
            // until needsRedraw is set again.
            this.drawDots(this.borderCanvas);
         }

         // Offset by half the padding so the padded border bitmap is centred on the sticker. With
         // padding 200 it is drawn at (−100, −100).
         canvas.drawBitmap(this.borderBitmap, (float)((int)((float)(-this.borderPadding) / 2.0F)), (float)((int)((float)(-this.borderPadding) / 2.0F)), this.bitmapPaint);
      }

      if (this.gradientModel != null) {
         RectF gradientRect = new RectF(0.0F, 0.0F, (float)this.displayBitmap.getWidth(), (float)this.displayBitmap.getHeight());
         // The end point scales cos and sin of the angle by width and height. At 90 degrees it is
         // about (0, height), so the gradient runs top to bottom and MIRROR repeats it past that.
         double angleRadians = Math.toRadians(this.gradientAngle);
         double endX = Math.cos(angleRadians) * (double)gradientRect.width();
         double endY = Math.sin(angleRadians) * (double)gradientRect.height();
         this.fillPaint3.setShader(new LinearGradient(0.0F, 0.0F, (float)endX, (float)endY, this.gradientModel.startColor, this.gradientModel.endColor, Shader.TileMode.MIRROR));
         // The separate layer lets SRC_IN see only the sticker's pixels, not whatever is already
         // on the canvas.
         int gradientLayer = canvas.saveLayer(gradientRect, null);
         canvas.drawBitmap(this.displayBitmap, 0.0F, 0.0F, this.bitmapPaint2);
         canvas.drawRect(gradientRect, this.fillPaint3);
         canvas.restoreToCount(gradientLayer);
      } else if (this.colorFill == 0) {
         canvas.drawBitmap(this.displayBitmap, 0.0F, 0.0F, this.bitmapPaint2);
      } else {
         RectF fillRect = new RectF(0.0F, 0.0F, (float)this.displayBitmap.getWidth(), (float)this.displayBitmap.getHeight());
         int fillLayer = canvas.saveLayer(fillRect, null);
         canvas.drawBitmap(this.displayBitmap, 0.0F, 0.0F, this.bitmapPaint2);
         // The shader is removed because fillPaint3 may still hold one from an earlier gradient.
         this.fillPaint3.setShader((Shader)null);
         this.fillPaint3.setColor(this.colorFill);
         canvas.drawRect(fillRect, this.fillPaint3);
         canvas.restoreToCount(fillLayer);
      }

      if (this.showGuides) {
         this.drawGuides(canvas);
      }

      if (this.selected) {
         if (this.strokePaint == null) {
            this.initStrokePaint();
         }

         // The frame uses the padded bounds, so the handles sit animatedSpacing outside the image.
         this.drawFrame(canvas, this.boundsRect, this.matrix);
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent motionEvent) {
      if (this.dirty) {
         return false;
      } else {
         // Fed every event so two-finger pinches scale around the pivot set just below.
         this.scaleDetector.onTouchEvent(motionEvent);
         if (motionEvent.getPointerCount() == 2) {
            this.pivotX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0F;
            this.pivotY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0F;
         }

         float x = motionEvent.getX();
         float y = motionEvent.getY();
         // 255 is the action mask, which strips the pointer index from multi-touch actions.
         switch (motionEvent.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
               this.isMoveArea = false;
               this.isCornerDrag = false;
               this.touchPointArray[0] = x;
               this.touchPointArray[1] = y;
               // Converts the touch to source coordinates, so the hit tests compare against
               // boundsRect directly.
               this.inverseMatrix.mapPoints(this.touchPointArray, this.touchPointArray);
               this.isMoveArea = this.isInsideCenter(this.touchPointArray[0], this.touchPointArray[1]);
               this.isCornerDrag = this.isOnBottomRight(this.touchPointArray[0], this.touchPointArray[1]);
               this.isFlipHorizontalArea = this.isOnTopRight(this.touchPointArray[0], this.touchPointArray[1]);
               this.isRotateArea = this.isOnTopLeft(this.touchPointArray[0], this.touchPointArray[1]);
               this.isDeleteArea = this.isOnBottomLeft(this.touchPointArray[0], this.touchPointArray[1]);
               this.isTopHandleDrag = this.isOnTopHandle(this.touchPointArray[0], this.touchPointArray[1]);
               this.isRightHandleDrag = this.isOnRightHandle(this.touchPointArray[0], this.touchPointArray[1]);
               this.isBottomHandleDrag = this.isOnBottomHandle(this.touchPointArray[0], this.touchPointArray[1]);
               this.isLeftHandleDrag = this.isOnLeftHandle(this.touchPointArray[0], this.touchPointArray[1]);
               // The delete corner wins only when no scale corner or side handle is hit at the
               // same time; otherwise the touch goes to editing.
               if (!this.isDeleteArea || this.isCornerDrag || this.isTopHandleDrag || this.isRightHandleDrag || this.isBottomHandleDrag || this.isLeftHandleDrag) {
                  // The flip corner acts at once on touch down, unless a scale or stretch handle
                  // is also hit.
                  if (this.isFlipHorizontalArea && !this.isCornerDrag && !this.isTopHandleDrag && !this.isRightHandleDrag && !this.isBottomHandleDrag && !this.isLeftHandleDrag) {
                     this.flipHorizontal();
                  }

                  this.lastPoint.set(x, y);
                  this.lastTouchPoint.set(x, y);
                  // touchPointArray now holds the bounds centre in screen coordinates, the pivot
                  // every ACTION_MOVE branch below relies on.
                  this.touchPointArray[0] = this.boundsRect.centerX();
                  this.touchPointArray[1] = this.boundsRect.centerY();
                  this.matrix.mapPoints(this.touchPointArray, this.touchPointArray);
                  // Records the starting angle; rotation moves apply the change from this value.
                  this.startRotation = (float)(-calculateAngle(x, y, this.touchPointArray[0], this.touchPointArray[1]));
                  this.activePointerId = motionEvent.getPointerId(0);
                  if (this.isMoveArea || this.isCornerDrag || this.isDeleteArea || this.isRotateArea || this.isFlipHorizontalArea || this.isTopHandleDrag || this.isRightHandleDrag || this.isBottomHandleDrag || this.isLeftHandleDrag) {
                     this.editModeListener.onSelected(this);
                     this.selected = true;
                     break;
                  }

                  // A touch outside every area deselects the sticker and declines the gesture.
                  this.selected = false;
                  this.editModeListener.onDeselected(this);
                  return false;
               } else {
                  this.onDelete();
               }
               return true;
            case MotionEvent.ACTION_UP:
               if (this.isCornerDrag) {
                  // Only a corner scale changes the size enough to need new padding, so only it
                  // triggers the animation.
                  this.animateSpacing();
               }

               // Every finger lift reaches the listener and clears the snap guides and the active
               // pointer.
               this.editModeListener.onEditMode();
               this.showGuides = false;
               this.isMoveArea = false;
               this.showVerticalGuide = false;
               this.showHorizontalGuide = false;
               this.activePointerId = -1;
               break;
            case MotionEvent.ACTION_MOVE:
               if (this.isCornerDrag) {
                  // Scales by the ratio of the finger's current and previous distances from the
                  // centre: a move from 100 to 120 pixels scales by 1.2 about that centre.
                  float distance = (float)Math.sqrt((double)((x - this.touchPointArray[0]) * (x - this.touchPointArray[0]) + (y - this.touchPointArray[1]) * (y - this.touchPointArray[1])));
                  float lastDistance = (float)Math.sqrt((double)((this.lastTouchPoint.x - this.touchPointArray[0]) * (this.lastTouchPoint.x - this.touchPointArray[0]) + (this.lastTouchPoint.y - this.touchPointArray[1]) * (this.lastTouchPoint.y - this.touchPointArray[1])));
                  float scaleFactor = distance / lastDistance;
                  this.matrix.postScale(scaleFactor, scaleFactor, this.touchPointArray[0], this.touchPointArray[1]);
                  this.lastTouchPoint.set(x, y);
                  this.getScale();
                  break;
               } else if (this.isRotateArea) {
                  float angle = (float)(-calculateAngle(x, y, this.touchPointArray[0], this.touchPointArray[1]));
                  // The step is the new angle minus the old one. Going from 10 to 20 degrees
                  // clockwise gives +10, which postRotate turns clockwise on screen.
                  this.matrix.postRotate(this.startRotation - angle, this.touchPointArray[0], this.touchPointArray[1]);
                  this.rotationDegrees += (double)(this.startRotation - angle);
                  // snap to the nearest multiple of 90 degrees
                  if (Math.abs(this.rotationDegrees % 90.0D) < 4.0D) {
                     int quarterTurns = (int)(this.rotationDegrees / 90.0D);
                     double snapOffset = this.rotationDegrees - (double)(quarterTurns * 90);
                     this.matrix.postRotate((float)(-snapOffset), this.touchPointArray[0], this.touchPointArray[1]);
                     this.showGuides = true;
                     this.rotationDegrees -= snapOffset;
                  } else {
                     this.showGuides = false;
                     this.startRotation = angle;
                  }
                  break;
               } else if (this.isTopHandleDrag) {
                  // Stretches one axis so the dragged handle follows the finger. The ratio is the
                  // finger's projection along anchor→handle over the current handle distance: 120
                  // against 100 gives 1.2. The rotation is undone about the centre, the axis is
                  // scaled about the anchor, then the rotation is restored. Each move scales again
                  // from the current matrix.
                  float[] anchor = new float[]{this.boundsRect.centerX(), this.boundsRect.bottom};
                  float[] handle = new float[]{this.boundsRect.centerX(), this.boundsRect.top};
                  float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
                  this.matrix.mapPoints(anchor);
                  this.matrix.mapPoints(center);
                  this.matrix.mapPoints(handle);
                  float ratio = (float)this.calculateRatio(new float[]{anchor[0], anchor[1]}, new float[]{handle[0], handle[1]}, new float[]{motionEvent.getX(), motionEvent.getY()});
                  this.matrix.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  Matrix unrotate = new Matrix();
                  unrotate.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  unrotate.mapPoints(anchor);
                  this.matrix.postScale(1.0F, ratio, anchor[0], anchor[1]);
                  this.matrix.postRotate((float)this.rotationDegrees, center[0], center[1]);
                  break;
               } else if (this.isRightHandleDrag) {
                  float[] anchor = new float[]{this.boundsRect.left, this.boundsRect.centerY()};
                  float[] handle = new float[]{this.boundsRect.right, this.boundsRect.centerY()};
                  float[] center = new float[]{this.boundsRect.centerY(), this.boundsRect.centerY()};
                  this.matrix.mapPoints(anchor);
                  this.matrix.mapPoints(center);
                  this.matrix.mapPoints(handle);
                  float ratio = (float)this.calculateRatio(new float[]{anchor[0], anchor[1]}, new float[]{handle[0], handle[1]}, new float[]{motionEvent.getX(), motionEvent.getY()});
                  this.matrix.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  Matrix unrotate = new Matrix();
                  unrotate.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  unrotate.mapPoints(anchor);
                  this.matrix.postScale(ratio, 1.0F, anchor[0], anchor[1]);
                  this.matrix.postRotate((float)this.rotationDegrees, center[0], center[1]);
                  break;
               } else if (this.isBottomHandleDrag) {
                  float[] anchor = new float[]{this.boundsRect.centerX(), this.boundsRect.top};
                  float[] handle = new float[]{this.boundsRect.centerX(), this.boundsRect.bottom};
                  float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
                  this.matrix.mapPoints(anchor);
                  this.matrix.mapPoints(center);
                  this.matrix.mapPoints(handle);
                  float ratio = (float)this.calculateRatio(new float[]{anchor[0], anchor[1]}, new float[]{handle[0], handle[1]}, new float[]{motionEvent.getX(), motionEvent.getY()});
                  this.matrix.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  Matrix unrotate = new Matrix();
                  unrotate.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  unrotate.mapPoints(anchor);
                  this.matrix.postScale(1.0F, ratio, anchor[0], anchor[1]);
                  this.matrix.postRotate((float)this.rotationDegrees, center[0], center[1]);
                  break;
               } else if (this.isLeftHandleDrag) {
                  float[] anchor = new float[]{this.boundsRect.right, this.boundsRect.centerY()};
                  float[] handle = new float[]{this.boundsRect.left, this.boundsRect.centerY()};
                  float[] center = new float[]{this.boundsRect.centerY(), this.boundsRect.centerY()};
                  this.matrix.mapPoints(anchor);
                  this.matrix.mapPoints(center);
                  this.matrix.mapPoints(handle);
                  float ratio = (float)this.calculateRatio(new float[]{anchor[0], anchor[1]}, new float[]{handle[0], handle[1]}, new float[]{motionEvent.getX(), motionEvent.getY()});
                  this.matrix.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  Matrix unrotate = new Matrix();
                  unrotate.postRotate((float)(-this.rotationDegrees), center[0], center[1]);
                  unrotate.mapPoints(anchor);
                  this.matrix.postScale(ratio, 1.0F, anchor[0], anchor[1]);
                  this.matrix.postRotate((float)this.rotationDegrees, center[0], center[1]);
                  break;
               } else if (this.isMoveArea) {
                  // Predicts where the centre will land after this step. If it falls within
                  // snapThreshold of centerPoint on an axis, the step grows to land exactly on it.
                  // With a 4-pixel threshold, a predicted x of 538 against 540 adds 2.
                  float dx = x - this.lastPoint.x;
                  float dy = y - this.lastPoint.y;
                  float[] movedCenter = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
                  this.matrix.mapPoints(movedCenter);
                  movedCenter[0] += dx;
                  movedCenter[1] += dy;
                  float offsetX = this.centerPoint[0] - movedCenter[0];
                  float offsetY = this.centerPoint[1] - movedCenter[1];
                  // snap to the center lines when close enough
                  if (Math.abs(offsetX) < this.snapThreshold) {
                     dx += offsetX;
                     this.showVerticalGuide = true;
                  } else {
                     this.showVerticalGuide = false;
                  }

                  if (Math.abs(offsetY) < this.snapThreshold) {
                     dy += offsetY;
                     this.showHorizontalGuide = true;
                  } else {
                     this.showHorizontalGuide = false;
                  }

                  this.matrix.postTranslate(dx, dy);
                  this.lastPoint.set(x, y);
                  break;
               }
               // with no drag mode active the move event goes on into the pointer-up handling
            case MotionEvent.ACTION_POINTER_UP:
               // Bits 8 to 15 of the action hold the index of the lifted pointer.
               int pointerIndex = (motionEvent.getAction() & 0xff00) >> 8;
               if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                  // If the active pointer lifts, the other of the first two takes over. lastPoint
                  // is reset to its position so the drag does not jump.
                  int newIndex = pointerIndex == 0 ? 1 : 0;
                  if (newIndex >= 0 && newIndex < motionEvent.getPointerCount()) {
                     this.lastPoint.set(motionEvent.getX(newIndex), motionEvent.getY(newIndex));
                     this.activePointerId = motionEvent.getPointerId(newIndex);
                  }
               }
         }

         // Every handled event redraws, since the matrix or guide flags may have changed.
         this.invalidate();
         return true;
      }
   }

   /**
    * Mirrors the pixels, clears the outline cache so the border is recomputed, then applies the
    * hue again to the flipped image.
    */
   public void flipHorizontal() {
      this.dotPoints.clear();
      this.needsRedraw = true;
      this.isFlippedHorizontal = !this.isFlippedHorizontal;
      this.flip(true);
      this.updateColorBitmap();
   }

   public void setBitmapAlpha(int bitmapAlpha) {
      this.bitmapAlpha = bitmapAlpha;
      this.invalidate();
   }

   /**
    * Runs the hue filter again on the new image at once, so displayBitmap reflects it before the
    * redraw.
    */
   public void setBitmapColor(Bitmap colorBitmap) {
      this.colorBitmap = colorBitmap;
      this.updateColorBitmap();
      this.invalidate();
   }

   /**
    * Unlike setBitmap, this skips init: the border bitmap, padding, bounds and outline cache keep
    * the values from the earlier bitmap.
    */
   public void setBitmapSticker(Bitmap bitmap) {
      this.sourceBitmap = bitmap;
      this.displayBitmap = Bitmap.createBitmap(bitmap);
      this.invalidate();
   }

   /**
    * Adopts the given matrix object itself. The first call captures its scale as defaultScale,
    * unless that scale is exactly 1, in which case a later call captures it. Bounds are rebuilt
    * because the padding depends on the scale.
    */
   public void setCanvasMatrix(Matrix matrix) {
      this.matrix = matrix;
      if (this.defaultScale == 1.0F) {
         this.defaultScale = this.getScale();
      }

      this.resetBounds();
   }

   /**
    * Like setCanvasMatrix but never captures defaultScale.
    */
   public void setCanvasMatrixNoDefaultScale(Matrix matrix) {
      this.matrix = matrix;
      this.resetBounds();
   }

   /**
    * Stores the array itself, in view coordinates. Drag snapping and the centre guide lines read
    * it on each event and frame.
    */
   public void setCenterPoint(float[] centerPoint) {
      this.centerPoint = centerPoint;
   }

   /**
    * Clears the old dots at once and repaints with the cached outline on the next draw. Passing 0
    * stops the border from being drawn.
    */
   public void setColorBorder(int color) {
      this.borderCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      this.borderColor = color;
      this.needsRedraw = true;
      this.invalidate();
   }

   /**
    * Dropping the gradient lets onDraw reach the solid-fill branch. A colour of 0 shows the image
    * untinted.
    */
   public void setColorFill(int color) {
      this.colorFill = color;
      this.gradientModel = null;
      this.hueMode = 0;
      this.hueValue = 0.0F;
      this.invalidate();
   }

   /**
    * Takes effect only while defaultScale is still 1, then animates the padding to the current
    * size.
    */
   public void setDefaultScale(float scale) {
      if (this.defaultScale == 1.0F) {
         this.defaultScale = scale;
         this.animateSpacing();
      }

   }

   public void setEditModeListener(EditModeListener editModeListener) {
      this.editModeListener = editModeListener;
   }

   /**
    * A non-null model makes onDraw use the gradient branch. colorFill is reset so clearing the
    * gradient later leaves the image untinted.
    */
   public void setGradientModel(GradientModel gradientModel) {
      this.gradientModel = gradientModel;
      this.colorFill = 0;
      this.gradientIndex = 0;
      this.hueValue = 0.0F;
      this.invalidate();
   }

   /**
    * Clears both tint modes, stores the hue as a percentage and rebuilds displayBitmap through the
    * GPU filter.
    */
   public void setHue(int hue) {
      this.gradientModel = null;
      this.hueMode = -1;
      this.colorFill = 0;
      this.gradientIndex = -1;
      this.hueValue = (float)hue;
      this.updateColorBitmap();
      this.invalidate();
   }

   /**
    * postConcat applies rootMatrix after the sticker's current transform.
    */
   public void setMatrixOffRoot(Matrix rootMatrix) {
      this.matrix.postConcat(rootMatrix);
      this.invalidate();
   }

   /**
    * Sets an absolute angle: it removes the rotation reported by MatrixUtils, then applies
    * degrees, both about the on-screen centre. rotationDegrees stays unchanged.
    */
   public void setRotate(int degrees) {
      float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
      this.matrix.mapPoints(center);
      float currentRotation = MatrixUtils.getRotation(this.matrix);
      this.matrix.postRotate(-currentRotation, center[0], center[1]);
      this.matrix.postRotate((float)degrees, center[0], center[1]);
      this.invalidate();
   }

   /**
    * The target scale is size / 10. The matrix is first normalised to scale 1, then scaled. With
    * size 15 and current scale 0.5, it scales by 2 and then by 1.5.
    */
   public void setSize(float size) {
      size /= 10.0F;
      float[] center = new float[]{this.boundsRect.centerX(), this.boundsRect.centerY()};
      this.matrix.mapPoints(center);
      float currentScale = MatrixUtils.getScale(this.matrix);
      this.matrix.postScale(1.0F / currentScale, 1.0F / currentScale, center[0], center[1]);
      this.matrix.postScale(size, size, center[0], center[1]);
      this.invalidate();
   }

   /**
    * Dot width in source pixels. The cached outline is reused, so only the border bitmap is
    * repainted.
    */
   public void setSizeBorder(float size) {
      this.dotSize = size;
      this.needsRedraw = true;
      this.invalidate();
   }

   /**
    * Has an empty body, so text styles have no effect on a sticker.
    */
   public void setTextData(TextStyle textStyle) {
   }

   /**
    * Bottom midpoint test, with the same reduced radius as the other side handles.
    */
   public boolean isOnBottomHandle(float x, float y) {
      if ((x - this.handlePoints[2][0]) * (x - this.handlePoints[2][0]) + (y - this.handlePoints[2][1]) * (y - this.handlePoints[2][1]) >= (float)(this.handleSize * this.handleSize / 3) / (this.getScale() * this.getScale())) {
         return false;
      } else {
         this.selected = true;
         return true;
      }
   }

   /**
    * Top-right corner test: a hit flips the sticker horizontally on touch down, and a miss clears
    * selected.
    */
   boolean isOnTopRight(float x, float y) {
      if ((x - this.boundsRect.right) * (x - this.boundsRect.right) + (y - this.boundsRect.top) * (y - this.boundsRect.top) >= (float)(this.handleSize * this.handleSize) / (this.getScale() * this.getScale())) {
         this.selected = false;
         return false;
      } else {
         return true;
      }
   }

   /**
    * Left midpoint test, with the same reduced radius as the other side handles.
    */
   public boolean isOnLeftHandle(float x, float y) {
      if ((x - this.handlePoints[3][0]) * (x - this.handlePoints[3][0]) + (y - this.handlePoints[3][1]) * (y - this.handlePoints[3][1]) >= (float)(this.handleSize * this.handleSize / 3) / (this.getScale() * this.getScale())) {
         return false;
      } else {
         this.selected = true;
         return true;
      }
   }

   /**
    * Bottom-left corner test: a hit requests deletion on touch down, and a miss clears selected.
    */
   boolean isOnBottomLeft(float x, float y) {
      if ((x - this.boundsRect.left) * (x - this.boundsRect.left) + (y - this.boundsRect.bottom) * (y - this.boundsRect.bottom) >= (float)(this.handleSize * this.handleSize) / (this.getScale() * this.getScale())) {
         this.selected = false;
         return false;
      } else {
         return true;
      }
   }

   /**
    * Right midpoint test, with the same reduced radius as the other side handles.
    */
   public boolean isOnRightHandle(float x, float y) {
      if ((x - this.handlePoints[1][0]) * (x - this.handlePoints[1][0]) + (y - this.handlePoints[1][1]) * (y - this.handlePoints[1][1]) >= (float)(this.handleSize * this.handleSize / 3) / (this.getScale() * this.getScale())) {
         return false;
      } else {
         this.selected = true;
         return true;
      }
   }

   /**
    * Pinch scaling about the two-finger midpoint stored by onTouchEvent. Returning true makes each
    * factor relative to the previous event, so successive postScale calls build up the total
    * correctly.
    */
   private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
      private ScaleListener() {
      }

      @Override
      public boolean onScale(ScaleGestureDetector detector) {
         StickerView.this.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), StickerView.this.pivotX, StickerView.this.pivotY);
         return true;
      }
   }

   /**
    * onSelected fires when ACTION_DOWN hits any area, onDeselected on a miss or a lock, onDeleted
    * from the delete corner, and onEditMode on every finger lift.
    */
   public interface EditModeListener {
      void onEditMode();

      void onSelected(StickerView stickerView);

      void onDeselected(StickerView stickerView);

      void onDeleted(StickerView stickerView);
   }

   /**
    * Integer pixel position of one outline dot in source bitmap coordinates.
    */
   class Point {
      public int x;
      public int y;

      public Point(int x, int y) {
         this.x = x;
         this.y = y;
      }
   }
}
