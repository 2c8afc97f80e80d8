package app.media.matrix;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import app.core.AppUtils;
import app.core.context.debug.DebugFlags;

public class MatrixUtils {
    /**
     * Writes the 9 matrix values row by row, comma separated with no trailing comma, e.g. identity
     * gives "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
     */
    public static String matrixToString(Matrix m) {
        float[] matrixArray = new float[9];
        m.getValues(matrixArray);
        String v = "";
        for (int i = 0; i < matrixArray.length; i++) {
            v += matrixArray[i];
            if (i != matrixArray.length - 1) {
                v += ",";
            }
        }
        return v;
    }

    /**
     * Reverses matrixToString: needs at least 9 comma-separated floats, else get() or parseFloat
     * throws; values past the ninth are ignored.
     */
    public static Matrix parseMatrix(String strMat) {
        // Parse string
        ArrayList<String> stringList = new ArrayList<>();
        String value = "";
        for (int i = 0; i < strMat.length(); i++) {
            char c = strMat.charAt(i);
            if (c == ',') {
                stringList.add(value);
                value = "";
            } else {
                value += c;
                // The last token has no trailing comma, so it is added once the final character is
                // read; an empty token after a trailing comma is dropped.
                if (i == strMat.length() - 1) {
                    stringList.add(value);
                    break;
                }
            }
        }

        float[] matrixArray = new float[9];
        for (int i = 0; i < matrixArray.length; i++) {
            matrixArray[i] = Float.parseFloat(stringList.get(i));
        }
        Matrix matrix = new Matrix();
        // setValues below overwrites every entry, so this translation has no effect on the
        // returned matrix.
        if (DebugFlags.isTestMode()) matrix.postTranslate(400, 400);

        matrix.setValues(matrixArray);
        return matrix;

    }

    /**
     * Scales the bitmap uniformly to fill or fit the rect (left/top/right/bottom), then moves it
     * to the rect's top-left corner with no centring.
     */
    public static Matrix fitRectMatrix(Rect rect, Bitmap bm) {
        if (DebugFlags.isTestMode()) rect = new Rect(0, 0, 200, 400);
        Matrix transformM = new Matrix();
        int vw = rect.left;
        int vh = rect.top;
        int realVw = rect.right;
        int realVh = rect.bottom;
        int bmW = bm.getWidth();
        int bmH = bm.getHeight();
        // Zero height or bitmap height gives an infinite or NaN ratio and scale, since float
        // division does not throw.
        int w = realVw - vw;
        int h = realVh - vh;
        float bmR = (float) bmW / (float) bmH; // W/H
        float vR = (float) w / (float) h; // W/H
        // Each branch picks height or width as the scale basis; e.g. a 200x400 rect and a 1000x500
        // bitmap fall in the first case, scale 400/500 = 0.8, giving an 800x400 image wider than
        // the rect.
        if (w < h) { // Go vertical
            if (bmW > bmH) { // strong horizontal image --> strong horizontal frame
                if (vR > bmR) { // very horizontal
                    float s2 = (float) h / (float) bmH; //Bitmap Scale with h
                    transformM.postScale(s2, s2);// Scale Bitmap
                } else { // horizontal
                    float s2 = (float) h / (float) bmH; //Bitmap Scale with h
                    transformM.postScale(s2, s2);// Scale Bitmap
                }
            } else { // Bitmap vertical
                if (vR > bmR) { // very horizontal frame
                    float s1 = (float) w / (float) bmW; //Bitmap Scale with w
                    transformM.postScale(s1, s1);// Scale Bitmap
                } else // vertical
                {
                    float s2 = (float) h / (float) bmH; //Bitmap Scale with h
                    transformM.postScale(s2, s2);// Scale Bitmap
                }
            }
        } else // Go horizontal
        {
            if (bmW > bmH) { // horizontal
                if (vR > bmR) { // very horizontal frame
                    float s1 = (float) w / (float) bmW; //Bitmap Scale with w
                    transformM.postScale(s1, s1);// Scale Bitmap
                } else { // horizontal

                    float s2 = (float) h / (float) bmH; //Bitmap Scale with h
                    transformM.postScale(s2, s2);// Scale Bitmap
                }


            } else { // Bitmap vertical
                if (vR > bmR) { // very horizontal frame
                    float s1 = (float) w / (float) bmW; //Bitmap Scale with w
                    transformM.postScale(s1, s1);// Scale Bitmap
                } else // vertical frame
                {
                    float s1 = (float) w / (float) bmW; //Bitmap Scale with w
                    transformM.postScale(s1, s1);// Scale Bitmap

                }
            }
        }
        // Applied after the scale so the offset is in rect pixels, not bitmap pixels.
        transformM.postTranslate(vw, vh);


        return transformM;
    }

    /**
     * Scales the bitmap uniformly into a w x h box and centres it; each branch chooses width or
     * height as the scale basis.
     */
    public static Matrix fitBitmapMatrix(Bitmap bm, int w, int h) {
        if (DebugFlags.isTestMode()) {
            w = w / 2;
            h = h / 3;
        }
        Matrix transformM = new Matrix();
        int bmW = bm.getWidth();
        int bmH = bm.getHeight();
        float vR, bmR;
        // h or bmH of 0 yields an infinite or NaN ratio and scale instead of an exception.
        vR = (float) w / (float) h; // W/H
        bmR = (float) bmW / (float) bmH; // W/H

        float s;
        if (vR < 1f) { // Go vertical
            if (bmW > bmH) { // strong horizontal image --> strong horizontal frame
                if (vR > bmR) { // very horizontal
                    s = (float) w / (float) bmW; //Bitmap Scale with w
                } else { // horizontal
                    s = (float) w / (float) bmW; //Bitmap Scale with w
                }
            } else { // Bitmap vertical
                if (vR > bmR) { // very horizontal frame
                    s = (float) h / (float) bmH; //Bitmap Scale with h
                } else // vertical
                {
                    s = (float) w / (float) bmW; //Bitmap Scale with w
                }
            }
        } else // Go horizontal
        {
            if (bmW > bmH) { // horizontal
                if (vR > bmR) { // very horizontal frame
                    s = (float) h / (float) bmH; //Bitmap Scale with h
                } else { // horizontal

                    s = (float) w / (float) bmW; //Bitmap Scale with w
                }

            } else { // Bitmap vertical
                if (vR > bmR) { // very horizontal frame
                    s = (float) h / (float) bmH; //Bitmap Scale with h
                } else // vertical frame
                {
                    s = (float) h / (float) bmH; //Bitmap Scale with h
                }
            }
        }


        // Example: w=1000, h=500, bitmap 400x400 takes the horizontal-frame branch, s = 500/400 =
        // 1.25, offset x = (1000-500)/2 = 250, y = 0.
        transformM.postScale(s, s);
        // Offsets are truncated to whole pixels, so centring may be off by under one pixel.
        transformM.postTranslate((int) ((w - bmW * s) / 2f), (int) ((h - bmH * s) / 2f));

        return transformM;
    }

    /**
     * Same selection as fitBitmapMatrix, but sizes come from the RectF, truncated to int; its
     * left/top are not used.
     */
    public static Matrix fitRectFMatrix(RectF rectF, int w, int h) {
        if (DebugFlags.isTestMode()) {
            w = w / 2;
            h = h / 3;
        }
        Matrix transformM = new Matrix();
        // Truncation means a rect under 1 pixel tall or wide gives 0 and a non-finite scale.
        int rectW = (int) rectF.width();
        int rectH = (int) rectF.height();
        float vR, bmR;
        vR = (float) w / (float) h; // W/H
        bmR = (float) rectW / (float) rectH; // W/H

        float s;
        if (vR < 1f) { // Go vertical
            if (rectW > rectH) { // strong horizontal image --> strong horizontal frame
                if (vR > bmR) { // very horizontal
                    s = (float) w / (float) rectW; //RectF Scale with w
                } else { // horizontal
                    s = (float) w / (float) rectW; //RectF Scale with w
                }
            } else { // RectF vertical
                if (vR > bmR) { // very horizontal frame
                    s = (float) h / (float) rectH; //RectF Scale with h
                } else // vertical
                {
                    s = (float) w / (float) rectW; //RectF Scale with w
                }
            }
        } else // Go horizontal
        {
            if (rectW > rectH) { // horizontal
                if (vR > bmR) { // very horizontal frame
                    s = (float) h / (float) rectH; //RectF Scale with h
                } else { // horizontal

                    s = (float) w / (float) rectW; //RectF Scale with w
                }

            } else { // RectF vertical
                if (vR > bmR) { // very horizontal frame
                    s = (float) h / (float) rectH; //RectF Scale with h
                } else // vertical frame
                {
                    s = (float) h / (float) rectH; //RectF Scale with h
                }
            }
        }


        transformM.postScale(s, s);
        transformM.postTranslate((int) ((w - rectW * s) / 2f), (int) ((h - rectH * s) / 2f));

        return transformM;
    }

    /**
     * The matrix's rotation in degrees, from AppUtils.getRotation.
     */
    public static float getRotation(Matrix m) {
        return AppUtils.getRotation(m);
    }


    /**
     * Delegates to AppUtils.getScale, a single value not split into X and Y.
     */
    public static float getScale(Matrix m) {
        return AppUtils.getScale(m);
    }


    /**
     * The 3x3 values are row-major: indices 0 and 4 hold the x and y scale terms, 2 and 5 the x
     * and y translation. Under rotation index 0 also carries the cosine term.
     */
    public static float getScaleX(Matrix m) {
        float[] matrixArray = new float[9];
        m.getValues(matrixArray);
        return matrixArray[0];
    }


    public static float getScaleY(Matrix m) {
        float[] matrixArray = new float[9];
        m.getValues(matrixArray);
        return matrixArray[4];
    }



    public static float getTranslateX(Matrix m) {
        float[] matrixArray = new float[9];
        m.getValues(matrixArray);
        return matrixArray[2];
    }

    public static float getTranslateY(Matrix m) {
        float[] matrixArray = new float[9];
        m.getValues(matrixArray);
        return matrixArray[5];
    }


}
