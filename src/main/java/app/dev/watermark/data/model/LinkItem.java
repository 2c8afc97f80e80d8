/*
 * Plain mutable holder for a link, its title and a summary; the getters and setters apply no
 * checks or defaults.
 */
package app.dev.watermark.data.model;

public class LinkItem {
    private String link;
    private String summary;
    private String title;

    public String getLink() {
        return this.link;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLink(String str) {
        this.link = str;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
