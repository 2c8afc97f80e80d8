/*
 * Holds one palette's colors as integers, read and written by Gson under the JSON key listColor.
 */
package app.dev.watermark.screen.create.palette;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaletteModel {

    @SerializedName("listColor")
    @Expose
    public List<Integer> colors;

    public PaletteModel(List<Integer> colors) {
        this.colors = colors;
    }

}
