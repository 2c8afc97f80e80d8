/*
 * An immutable holder: the three values are set once in the constructor and only read afterwards,
 * with no check for null or empty.
 */
package app.dev.watermark.screen.widgets.cross;

/**
 * One promoted app of the cross-promotion lists: its title, a short description and the package id
 * its Play Store page and install check use.
 */
public class CrossAppItem {
    private final String title;
    private final String description;
    private final String packageName;

    public CrossAppItem(String title, String description, String packageName) {
        this.title = title;
        this.description = description;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
}
