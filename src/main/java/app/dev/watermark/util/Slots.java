package app.dev.watermark.util;

/**
 * Mutable shared sizes, all starting at 0: the home screen's size, and (slotC, slotD) the photo
 * preview's. They are not synchronized, so access from more than one thread needs outside
 * coordination.
 */
public class Slots {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int slotC = 0;
    public static int slotD = 0;
}
