/*
 * Installs one of the two promoted packages in the shadow package manager, opens the
 * cross-promotion screen and walks its two tiles. It checks each tile's button label and the store
 * page its click opens. Only the logo app is installed, so that tile must read OPEN and the other
 * INSTALL. Both must still start a store page URL carrying their own package id.
 */
package app.dev.watermark.screen.crossads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrossNewActivityTest {

    /**
     * The only package marked installed; it also appears as the id parameter of that tile's store
     * URL.
     */
    private static final String LOGO = "com.example.logomaker.logocreator.generator.designer";

    /** Each tile names its app, offers OPEN only when installed, and opens its Play page. */
    @Test
    public void tileOpensThePlayPageOfItsApp() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = LOGO;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        CrossNewActivity cross = Robolectric.buildActivity(CrossNewActivity.class).setup().get();
        // Idling lets the RecyclerView bind and lay out both tiles before getChildCount and
        // findViewHolderForAdapterPosition.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = cross.findViewById(R.id.recycler_cross);
        assertEquals(2, list.getChildCount());

        for (int i = 0; i < 2; i++) {
            CrossAdapter.CrossHolder tile = (CrossAdapter.CrossHolder) list.findViewHolderForAdapterPosition(i);
            // Tile order is not assumed; each tile is identified by its title text.
            boolean logo = tile.titleName.getText().toString().equals("Logo Maker");
            assertEquals(logo ? "OPEN" : "INSTALL", tile.btnInstall.getText().toString());
            tile.btnInstall.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent from its own click.
            Intent play = shadowOf(cross).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id="
                    + (logo ? LOGO : "com.example.collagemaker.photoeditor.layout.photocollage"), play.getDataString());
        }
    }
}
