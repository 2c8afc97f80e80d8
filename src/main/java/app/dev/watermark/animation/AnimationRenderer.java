package app.dev.watermark.animation;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import app.media.matrix.MatrixUtils;

/**
 * Renders one frame of the selected watermark animation. The shared paint below keeps its color,
 * alpha and filtering between calls, so each frame sets what it needs before drawing.
 */
public class AnimationRenderer
{
	/**
	 * Shared by every animation and the tint pass. The tint pass always resets its xfermode to
	 * null so later bitmap draws use the default blend.
	 */
	private static Paint paint = new Paint();

	/**
	 * Moves the watermark vertically from the canvas bottom to above its top edge. Its x position,
	 * scale and rotation stay as the preview placed them.
	 */
	private static void slideBottomToTop(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			// Before playOffset the frame stays empty, so the watermark only appears once its
			// delay has passed.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		// The preview transform is undone here, so the watermark placement is expressed in canvas
		// coordinates rather than view coordinates.
		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

        // The watermark transform is applied first and then the inverse view transform. The slide
        // therefore starts from the preview position mapped onto the canvas.
        calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		// These mapped bounds supply the on-canvas height. Starting at -height puts the watermark
		// fully above the canvas.
		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int positionY = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to Y axis
		float interpolatedY = DensityUtil.interpolate(positionY, canvas.getHeight(), -finalWatermarkRect.height());

		//Remove current y translation
		calculatedMatrix.postTranslate(0, -(int) MatrixUtils.getTranslateY(calculatedMatrix));

		//Translate it to new position
		calculatedMatrix.postTranslate(0, interpolatedY);

		// The draw below uses origin 0,0, so all placement comes from this matrix.
		canvas.setMatrix(calculatedMatrix);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        //Draw watermark
        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * Applies the watermark alpha to the caller's paint. It then delegates to the cross style with
	 * a white, round-jointed stroke 3dp wide.
	 */
	public static void drawOutline(Context context, Canvas canvas, WatermarkData watermarkData, Paint paint, float scale)
	{
		paint.setAlpha(watermarkData.opacity);

		Paint outlinePaint = new Paint();

		outlinePaint.setAntiAlias(true);

		outlinePaint.setStyle(Paint.Style.STROKE);

		outlinePaint.setColor(Color.WHITE);

		outlinePaint.setStrokeJoin(Paint.Join.ROUND);

		outlinePaint.setStrokeCap(Paint.Cap.ROUND);

		// The width is in dp, so the outline looks the same thickness on any screen density.
		outlinePaint.setStrokeWidth(DensityUtil.dpToPx(context, 3.0F));

		WatermarkView.drawCrossStyle(canvas, watermarkData, paint, outlinePaint, false, scale);
	}

	/**
	 * Moves the watermark diagonally from the top left, just off canvas, to the bottom right. The
	 * four diagonal variants differ only in which endpoints are used on each axis.
	 */
	private static void slideDiagonal1(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
        //Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Caluclate bounding box
		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		//Reverse view matrix
		Matrix calculatedMatrix = new Matrix();

		// This variant inverts the view first and then post-concats the watermark matrix, which is
		// the opposite order to the straight slides. Any change must keep the translation
		// overwrite below in step with it.
		watermarkData.baseMatrix.invert(calculatedMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
        calculatedMatrix.postConcat(watermarkData.matrix);

		// The mapped bounds give the width and height used for the off-canvas start and end
		// offsets.
		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to X axis
		float interpolatedX = DensityUtil.interpolate(position, 0 - finalWatermarkRect.width(), canvas.getWidth());

		//Calculate position to Y axis
		float interpolatedY = DensityUtil.interpolate(position, 0 - finalWatermarkRect.height(), canvas.getHeight());

		//Replace translation with new position
		float[] previousValues = new float[9];

		// The translation entries are overwritten directly. Scale, skew and rotation from the
		// combined matrix are kept and only the position animates.
		calculatedMatrix.getValues(previousValues);

		previousValues[Matrix.MTRANS_X] = interpolatedX;

		previousValues[Matrix.MTRANS_Y] = interpolatedY;

		calculatedMatrix.setValues(previousValues);

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		canvas.setMatrix(calculatedMatrix);

		//Draw watermark
		canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * Moves diagonally from the bottom right to the top left, off canvas at both ends.
	 */
	private static void slideDiagonal2(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Caluclate bounding box
		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		//Reverse view matrix
		Matrix calculatedMatrix = new Matrix();

		watermarkData.baseMatrix.invert(calculatedMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		calculatedMatrix.postConcat(watermarkData.matrix);

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to X axis
		float interpolatedX = DensityUtil.interpolate(position, canvas.getWidth(), 0 - finalWatermarkRect.width());

		//Calculate position to Y axis
		float interpolatedY = DensityUtil.interpolate(position, canvas.getHeight(), 0 - finalWatermarkRect.height());

		//Replace translation with new position
		float[] previousValues = new float[9];

		calculatedMatrix.getValues(previousValues);

		previousValues[Matrix.MTRANS_X] = interpolatedX;

		previousValues[Matrix.MTRANS_Y] = interpolatedY;

		calculatedMatrix.setValues(previousValues);

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		canvas.setMatrix(calculatedMatrix);

		//Draw watermark
		canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * Moves from the left edge toward the right along X, and from the bottom toward the top along
	 * Y.
	 */
	private static void slideDiagonal3(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Caluclate bounding box
		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		//Reverse view matrix
		Matrix calculatedMatrix = new Matrix();

		watermarkData.baseMatrix.invert(calculatedMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		calculatedMatrix.postConcat(watermarkData.matrix);

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to X axis
		float interpolatedX = DensityUtil.interpolate(position, 0 - finalWatermarkRect.width(), canvas.getWidth());

		//Calculate position to Y axis
		float interpolatedY = DensityUtil.interpolate(position, canvas.getHeight(), 0 - finalWatermarkRect.height());

		//Replace translation with new position
		float[] previousValues = new float[9];

		calculatedMatrix.getValues(previousValues);

		previousValues[Matrix.MTRANS_X] = interpolatedX;

		previousValues[Matrix.MTRANS_Y] = interpolatedY;

		calculatedMatrix.setValues(previousValues);

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.setMatrix(calculatedMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * Moves from the right edge toward the left along X, and from the top toward the bottom along
	 * Y.
	 */
	private static void slideDiagonal4(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Caluclate bounding box
		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		//Reverse view matrix
		Matrix calculatedMatrix = new Matrix();

		watermarkData.baseMatrix.invert(calculatedMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		calculatedMatrix.postConcat(watermarkData.matrix);

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to X axis
		float interpolatedX = DensityUtil.interpolate(position, canvas.getWidth(), 0 - finalWatermarkRect.width());

		//Calculate position to Y axis
		float interpolatedY = DensityUtil.interpolate(position, 0 - finalWatermarkRect.height(), canvas.getHeight());

		//Replace translation with new position
		float[] previousValues = new float[9];

		calculatedMatrix.getValues(previousValues);

		previousValues[Matrix.MTRANS_X] = interpolatedX;

		previousValues[Matrix.MTRANS_Y] = interpolatedY;

		calculatedMatrix.setValues(previousValues);

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.setMatrix(calculatedMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * This draw is not animated. It delegates the scaled single-watermark draw with no time input.
	 */
	public static void drawStatic(Canvas canvas, WatermarkData watermarkData, Paint paint, float scale)
	{
		WatermarkView.drawWatermarkScaled(canvas, watermarkData, paint, false, scale);
	}

	/**
	 * Spins the watermark around the vertical axis through the center of its on-canvas bounds. The
	 * angle runs from 360 down to 0 over each cycle.
	 */
	private static void rotateYForward(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate angle Y
		float angleY = DensityUtil.interpolate(position, 360, 0);

		//Create camera matrix
		Matrix cameraMatrix = new Matrix();

		// Camera angles are in degrees. The camera projects the rotation with perspective, so the
		// watermark appears to turn in depth.
		Camera camera = new Camera();

		// The save and restore around the rotations leave the camera untouched.
		camera.save();

		camera.rotateX(0);

		camera.rotateY(angleY);

		camera.rotateZ(0);

		camera.getMatrix(cameraMatrix);

		// The pre-translate and post-translate move the pivot from the origin to the bounds
		// center. Without them the watermark would swing around the canvas corner.
		cameraMatrix.preTranslate(-finalWatermarkRect.centerX(), -finalWatermarkRect.centerY());

		cameraMatrix.postTranslate(finalWatermarkRect.centerX(), finalWatermarkRect.centerY());

		camera.restore();

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The camera matrix goes on the canvas and calculatedMatrix is passed to drawBitmap. The
        // placement is applied first and the rotation then acts in canvas space.
        canvas.setMatrix(cameraMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), calculatedMatrix, paint);
	}

	/**
	 * Same as rotateYForward, but the angle runs from 0 up to 360, so the spin goes the other way.
	 */
	private static void rotateYReverse(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate angle Y
		float angleY = DensityUtil.interpolate(position, 0, 360);

		//Create camera matrix
		Matrix cameraMatrix = new Matrix();

		Camera camera = new Camera();

		camera.save();

		camera.rotateX(0);

		camera.rotateY(angleY);

		camera.rotateZ(0);

		camera.getMatrix(cameraMatrix);

		cameraMatrix.preTranslate(-finalWatermarkRect.centerX(), -finalWatermarkRect.centerY());

		cameraMatrix.postTranslate(finalWatermarkRect.centerX(), finalWatermarkRect.centerY());

		camera.restore();

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		canvas.setMatrix(cameraMatrix);

		canvas.drawBitmap(WatermarkData.getBitmap(), calculatedMatrix, paint);
	}

	/**
	 * Moves the watermark horizontally from just off the left edge to the canvas width. Y, scale
	 * and rotation stay as placed.
	 */
	public static void slideLeftToRight(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int positionX = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to X axis
		float interpolatedX = DensityUtil.interpolate(positionX, -finalWatermarkRect.width(), canvas.getWidth());

		//Remove current x translation, and translate it to new position
		calculatedMatrix.postTranslate(-(int) MatrixUtils.getTranslateX(calculatedMatrix), 0);

		calculatedMatrix.postTranslate(interpolatedX,0);

		canvas.setMatrix(calculatedMatrix);

		//Draw watermark
		canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * Mirror of slideLeftToRight: it runs from the canvas width to just off the left edge.
	 */
	private static void slideRightToLeft(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int positionX = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to X axis
		float interpolatedX = DensityUtil.interpolate(positionX, canvas.getWidth(), -finalWatermarkRect.width());

        //Remove current x translation, and translate it to new position
        calculatedMatrix.postTranslate(-(int) MatrixUtils.getTranslateX(calculatedMatrix), 0);

        calculatedMatrix.postTranslate(interpolatedX,0);

		canvas.setMatrix(calculatedMatrix);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		//Draw watermark
		canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * Rotates the watermark in plane around its bounds center. The angle runs from 360 down to 0
	 * over each cycle.
	 */
	private static void rotateZForward(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate angle Z
		float angleZ = DensityUtil.interpolate(position, 360, 0);

		//Create camera matrix
		Matrix cameraMatrix = new Matrix();

		Camera camera = new Camera();

		camera.save();

		camera.rotateX(0);

		camera.rotateY(0);

		camera.rotateZ(angleZ);

		camera.getMatrix(cameraMatrix);

		cameraMatrix.preTranslate(-finalWatermarkRect.centerX(), -finalWatermarkRect.centerY());

		cameraMatrix.postTranslate(finalWatermarkRect.centerX(), finalWatermarkRect.centerY());

		camera.restore();

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.setMatrix(cameraMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), calculatedMatrix, paint);
	}

	/**
	 * Rotates in plane the other way, with the angle running from 0 up to 360.
	 */
	private static void rotateZReverse(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate angle Z
		float angleZ = DensityUtil.interpolate(position, 0, 360);

		//Create camera matrix
		Matrix cameraMatrix = new Matrix();

		Camera camera = new Camera();

		camera.save();

		camera.rotateX(0);

		camera.rotateY(0);

		camera.rotateZ(angleZ);

		camera.getMatrix(cameraMatrix);

		cameraMatrix.preTranslate(-finalWatermarkRect.centerX(), -finalWatermarkRect.centerY());

		cameraMatrix.postTranslate(finalWatermarkRect.centerX(), finalWatermarkRect.centerY());

		camera.restore();

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		canvas.setMatrix(cameraMatrix);

		canvas.drawBitmap(WatermarkData.getBitmap(), calculatedMatrix, paint);
	}

	/**
	 * This draw is not animated. It delegates to the tiled watermark draw.
	 */
	public static void drawStaticAlt(Canvas canvas, WatermarkData watermarkData, Paint paint, float scale)
	{
		WatermarkView.drawTile(canvas, watermarkData, paint, false, scale);
	}

	/**
	 * Moves the watermark vertically from just above the canvas to its bottom edge.
	 */
	private static void slideTopToBottom(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

        calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

        calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int positionY = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate position to Y axis
		float interpolatedY = DensityUtil.interpolate(positionY, -finalWatermarkRect.height(), canvas.getHeight());

		//Remove current y translation
		calculatedMatrix.postTranslate(0, -(int) MatrixUtils.getTranslateY(calculatedMatrix));

		//Translate it to new position
		calculatedMatrix.postTranslate(0, interpolatedY);

		canvas.setMatrix(calculatedMatrix);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        //Draw watermark
        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, paint);
	}

	/**
	 * Flips the watermark around the horizontal axis through its bounds center. The angle runs
	 * from 0 up to 360 over each cycle.
	 */
	private static void rotateXForward(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate angle x
		float angleX = DensityUtil.interpolate(position, 0, 360);

		//Create camera matrix
		Matrix cameraMatrix = new Matrix();

		Camera camera = new Camera();

		camera.save();

		camera.rotateX(angleX);

		camera.rotateY(0);

		camera.rotateZ(0);

		camera.getMatrix(cameraMatrix);

		cameraMatrix.preTranslate(-finalWatermarkRect.centerX(), -finalWatermarkRect.centerY());

		cameraMatrix.postTranslate(finalWatermarkRect.centerX(), finalWatermarkRect.centerY());

		camera.restore();

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.setMatrix(cameraMatrix);

		canvas.drawBitmap(WatermarkData.getBitmap(), calculatedMatrix, paint);
	}

	/**
	 * Flips the other way around the horizontal axis, with the angle running from 360 down to 0.
	 */
	private static void rotateXReverse(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
		//Stop
		if(second < playOffset)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			return;
		}

		//Reverse view matrix
		Matrix reversedViewMatrix = new Matrix();

		watermarkData.baseMatrix.invert(reversedViewMatrix);

		//Calculate matrix to translate watermark to be accurate to preview
		Matrix calculatedMatrix = new Matrix(watermarkData.matrix);

		calculatedMatrix.postConcat(reversedViewMatrix);

		RectF finalWatermarkRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());

		calculatedMatrix.mapRect(finalWatermarkRect);

		//Calculate animation progress in percent
		int position = (int) (((second - playOffset) * 100.0F / duration) % 100.0F);

		//Calculate angle X
		float angleX = DensityUtil.interpolate(position, 360, 0);

		//Create camera matrix
		Matrix cameraMatrix = new Matrix();

		Camera camera = new Camera();

		camera.save();

		camera.rotateX(angleX);

		camera.rotateY(0);

		camera.rotateZ(0);

		camera.getMatrix(cameraMatrix);

		cameraMatrix.preTranslate(-finalWatermarkRect.centerX(), -finalWatermarkRect.centerY());

		cameraMatrix.postTranslate(finalWatermarkRect.centerX(), finalWatermarkRect.centerY());

		camera.restore();

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		canvas.setMatrix(cameraMatrix);

		canvas.drawBitmap(WatermarkData.getBitmap(), calculatedMatrix, paint);
	}

	/**
	 * Entry point for one frame. animation must not be null, because equals is called on it. An
	 * unmatched name draws nothing, but the tint still runs on the cleared layer.
	 */
	public static void drawAnimated(Canvas canvas, WatermarkData watermarkData, long second, int duration, int playOffset)
	{
        //If watermark animation is no animation, only tint the drawn content with the selected color
        if(watermarkData.animation.equals("No animation"))
        {
            // A tintColor of 0 means no tint. In this branch the tint acts on whatever the
            // canvas already holds, because no layer was saved.
            if(watermarkData.tintColor != 0)
            {
                paint.setColor(watermarkData.tintColor);

                // SRC_IN keeps the destination alpha and replaces the color. Drawn pixels take the
                // tint color and transparent pixels stay transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                canvas.drawPaint(paint);

                // Reset, because the shared paint would otherwise tint every later bitmap draw.
                paint.setXfermode(null);
            }

            return;
        }

        //Clear previous frame
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// The separate layer limits the SRC_IN tint below to pixels drawn in this frame. Without
		// it the tint would also use whatever lies underneath as its mask.
		int layerId = canvas.saveLayer(null,null, Canvas.ALL_SAVE_FLAG);

        paint.setAntiAlias(true);

        paint.setFilterBitmap(true);

        // Alpha is set after any earlier setColor, because setColor also replaces the paint's
        // alpha.
        paint.setAlpha(watermarkData.opacity);

		// These strings must match the stored animation names exactly, since a case or spacing
		// difference falls through silently. The name maps to an axis or direction: Vertical is X
		// rotation, Horizontal is Y rotation and Rotation is Z.
		switch(watermarkData.animation)
		{
			case "Vertical 1": //Rotate X forward
				rotateXForward(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Vertical 2": //Rotate X reverse
				rotateXReverse(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Horizontal 1": //Rotate Y Forward
				rotateYForward(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Horizontal 2": //Rotate Y Reverse
				rotateYReverse(canvas, watermarkData, second, duration, playOffset);
				break;
			// Each animation loops on the same progress formula: ((second - playOffset) * 100 /
			// duration) % 100, truncated to int. For example, second 7, offset 2 and duration 4
			// give 125 % 100 = 25, a quarter of the way into the second loop. The progress is
			// always 0 to 99, so the end position is never quite reached. With duration 0 the
			// float division gives Infinity or NaN, and the int cast turns that into a constant 0.
			case "Right to left":  //Slide from right to left
				slideRightToLeft(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Left to right": //Slide from left to right
				slideLeftToRight(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Top to bottom" : //Slide from top to down
				slideTopToBottom(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Bottom to top": //Slide from down to top
				slideBottomToTop(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Diagonal 1": //Slide diagonal 1
				slideDiagonal1(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Diagonal 2": //Slide Diagonal 2
				slideDiagonal2(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Diagonal 3": //Slide Diagonal 3
				slideDiagonal3(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Diagonal 4": //Slide Diagonal 4
				slideDiagonal4(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Rotation 1"://Rotate Z forward
				rotateZForward(canvas, watermarkData, second, duration, playOffset);
				break;
			case "Rotation 2"://Rotate Z reverse
				rotateZReverse(canvas, watermarkData, second, duration, playOffset);
				break;
		}

		//Tint the drawn frame with the selected color
        if(watermarkData.tintColor != 0)
        {
            paint.setColor(watermarkData.tintColor);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawPaint(paint);

            paint.setXfermode(null);
        }

        // Merges the layer back onto the canvas. It also restores the matrix the animation set
        // with setMatrix, so later draws are not transformed.
        canvas.restoreToCount(layerId);
	}
}
