/*
 * Four public static ints, each starting at zero, writable from anywhere.
 */
package app.dev.watermark.util;

public class Slots {
    public static int slotA = 0;
    public static int slotB = 0;
    public static int slotC = 0;
    public static int slotD = 0;
}
