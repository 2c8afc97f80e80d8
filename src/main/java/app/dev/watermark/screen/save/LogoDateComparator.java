/*
 * Orders logo items newest first by comparing the second item's date against the first's.
 */
package app.dev.watermark.screen.save;

import app.dev.watermark.data.model.LogoItem;

import java.util.Comparator;

public class LogoDateComparator implements Comparator<LogoItem> {

    @Override
    public int compare(LogoItem i1, LogoItem i2) {
        return i2.getDate().compareTo(i1.getDate());
    }
}
