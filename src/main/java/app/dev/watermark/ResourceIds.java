/*
 * Holds two constant int arrays, of five and thirteen values, as public static fields; the class
 * has no other members.
 */
package app.dev.watermark;

// Attribute id arrays of styleables
public final class ResourceIds {
    public static final int[] styleAttrs = {
            2130903947, 2130903948, 2130903949, 2130903950, 2130903951
    };

    public static final int[] layoutAttrs = {
            2130904241, 2130904242, 2130904243, 2130904244,
            2130904245, 2130904246, 2130904247,
            2130904248, 2130904249, 2130904250,
            2130904251, 2130904252, 2130904253
    };
}
