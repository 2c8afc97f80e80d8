/*
 * Holds one stored layer record whose two payload fields are typed by kind.
 */
package app.dev.watermark.screen.create.model;

public class LayerData {

    public long id;
    public int kind;
    public Object first;
    public Object second;
    public int value;

    public LayerData(long id, int kind, String first, String second) {
        this.id = id;
        this.kind = kind;
        // Kinds 1 and 3 keep the strings; kind 2 parses both as longs and throws
        // NumberFormatException on non-numeric text; any other kind leaves both null.
        if (kind == 1 || kind == 3) {
            this.first = first;
            this.second = second;
        } else if (kind == 2) {
            this.first = Long.parseLong(first);
            this.second = Long.parseLong(second);
        }
    }

    public Object getSecond() {
        return second;
    }

    public Object getFirst() {
        return first;
    }
}
