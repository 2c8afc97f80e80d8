/*
 * Mutable model for one logo entry. LogoDao stores and reads its path and date. Selection starts
 * false, sort order starts at 0, and name and description start as empty strings.
 */
package app.dev.watermark.data.model;

import java.util.Date;

public class LogoItem {
    private String path;
    private Date date;
    private boolean selected = false;
    private int sortOrder = 0;
    public String name = "";
    public String description = "";

    public LogoItem(String path, Date date) {
        this.path = path;
        this.date = date;
    }

    /**
     * Leaves path and date null until setters run; LogoDao.getAll builds its items this way.
     */
    public LogoItem() {
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public Date getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }
    public boolean isSelected() { return selected; }

    public void setSortOrder(int sortOrder){ this.sortOrder = sortOrder; }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
