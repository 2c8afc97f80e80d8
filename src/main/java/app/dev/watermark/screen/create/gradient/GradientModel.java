/*
 * Holds the two colors of a gradient, serialized by Gson under the keys startColor and endColor.
 * copy returns a new model with the same color pair.
 */
package app.dev.watermark.screen.create.gradient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GradientModel {

    @Expose
    @SerializedName("startColor")
    public int startColor;

    @Expose
    @SerializedName("endColor")
    public int endColor;

    public GradientModel(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public GradientModel copy() {
        return new GradientModel(startColor, endColor);
    }
}
