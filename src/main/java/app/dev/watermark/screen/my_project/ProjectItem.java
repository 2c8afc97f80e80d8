/*
 * Holds one saved project's label, folder, name, thumbnail path and timestamp.
 */
package app.dev.watermark.screen.my_project;

import java.util.Date;

public class ProjectItem {
    public String dateLabel;
    public String folderPath;
    public Date lastModified;
    public String name;
    public String thumbPath;
}
