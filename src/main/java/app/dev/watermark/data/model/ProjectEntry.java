/*
 * Serializable record of a project's name, its path and its thumbnail, all held in public fields
 * set by the constructor.
 */
package app.dev.watermark.data.model;

import java.io.Serializable;

public class ProjectEntry implements Serializable {

    public String path;
    public String name;
    public String thumbnail;

    public ProjectEntry(String name, String path, String thumbnail) {
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
    }
}
