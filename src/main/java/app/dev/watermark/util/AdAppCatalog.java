/*
 * Builds fixed lists of in-house cross-promotion entries, each holding a display name, a
 * description and a store package id, and returns them in random order. Each call creates and
 * shuffles a new list, so callers may modify or keep the result without affecting later calls. The
 * ProjectEntry list matches the input type of the two cross-ad view factories, which pick one
 * entry from it at random. The CrossAppItem lists carry the same three kinds of values in another
 * item type.
 */
package app.dev.watermark.util;

import app.dev.watermark.data.model.ProjectEntry;
import app.dev.watermark.screen.widgets.cross.CrossAppItem;

import java.util.ArrayList;
import java.util.Collections;

public class AdAppCatalog {

    public static ArrayList<ProjectEntry> getLogoMakerAds(){
        ArrayList<ProjectEntry> data = new ArrayList<>();
        data.add(new ProjectEntry("Logo maker Design Logo creator",
                "Logo maker and logo creator Designer Logo design for youtube business, Make logo",
                "com.example.logomaker.logocreator.generator.designer"));
        Collections.shuffle(data);
        return data;
    }
    public static ArrayList<CrossAppItem> getCollageAndLogoAds(){
        ArrayList<CrossAppItem> data = new ArrayList<>();
        data.add(new CrossAppItem("Collage Maker",
                "Collage Maker turns photos into photo collage with layouts, grids & templates.",
                "com.example.collagemaker.photoeditor.layout.photocollage"));
        data.add(new CrossAppItem("Logo Maker",
                "Logo Maker is a professional app for create and designs impressive LOGO.",
                "com.example.logomaker.logocreator.generator.designer"));
        Collections.shuffle(data);
        return data;
    }


    /**
     * Same two apps as the shorter list, but with longer display titles; the descriptions and
     * package ids are identical.
     */
    public static ArrayList<CrossAppItem> getFullTitleAds(){
        ArrayList<CrossAppItem> data = new ArrayList<>();
        data.add(new CrossAppItem("Collage Maker - Photo Editor",
                "Collage Maker turns photos into photo collage with layouts, grids & templates.",
                "com.example.collagemaker.photoeditor.layout.photocollage"));
        data.add(new CrossAppItem("Logo Maker - Logo Designer",
                "Logo Maker is a professional app for create and designs impressive LOGO.",
                "com.example.logomaker.logocreator.generator.designer"));
        Collections.shuffle(data);
        return data;
    }

}
