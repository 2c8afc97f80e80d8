/*
 * Serializable value holding a media path and start and end positions, all set once in the
 * constructor and only read afterward.
 */
package app.dev.watermark.data.model;

import java.io.Serializable;

public class ClipRange implements Serializable {
    private long start;
    private long end;
    private String path;
    public ClipRange(String path, long start, long end) {
        this.path = path;
        this.start = start;
        this.end = end;
    }
    public long getStart(){return this.start;}
    public long getEnd(){return this.end;}
    public String getPath() {return this.path;}
}
