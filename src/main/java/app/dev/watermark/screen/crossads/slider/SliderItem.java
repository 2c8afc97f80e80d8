/*
 * Holds one image URL that SliderAdapter loads into a slider page.
 */
package app.dev.watermark.screen.crossads.slider;

public class SliderItem {

    private String url;

    public SliderItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
