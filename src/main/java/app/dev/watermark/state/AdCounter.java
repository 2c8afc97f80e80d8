/*
 * Holds one shared, mutable static counter that starts at zero.
 */
package app.dev.watermark.state;

public class AdCounter {
    public static int counter = 0;
}
