/*
 * Replaces AssetManager's nativeList from API 34 on, reusing the parent shadow's listing and
 * cutting each result down to a direct child.
 */
package app.dev.watermark.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Robolectric's AssetManager.list(dir) returns every file below dir with its sub path;
 * a device returns the direct children only. This shadow keeps the first path segment of each.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class DirectChildAssetListing extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 29)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed through unchanged.
        if (all == null) return null;
        // LinkedHashSet keeps first-seen order and drops repeats, so a/b.png, a/c.png and d.png
        // become a and d.png.
        Set<String> children = new LinkedHashSet<>();
        for (String name : all) {
            int slash = name.indexOf('/');
            children.add(slash < 0 ? name : name.substring(0, slash));
        }
        return children.toArray(new String[0]);
    }
}
