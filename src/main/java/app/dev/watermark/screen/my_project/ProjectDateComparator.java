/*
 * Orders projects by the last-modified time of their thumbnail files, with later times sorting
 * earlier.
 */
package app.dev.watermark.screen.my_project;

import java.util.Comparator;

// Newest project first
public class ProjectDateComparator implements Comparator<ProjectItem> {
    @Override
    public int compare(ProjectItem first, ProjectItem second) {
        return second.lastModified.compareTo(first.lastModified);
    }
}
