/*
 * Hosts the saved-logos screen and handles results coming back to it. onCreate puts a
 * SavedFragment into the layout, and onResume asks it to reload its list. onActivityResult handles
 * two request codes. Code 2 decodes a captured photo into the shared AppState.pendingBitmap and
 * hands off to cropping. Code 2021 is the request the fragment starts for ShareActivity, and it
 * advances the rate/share prompt counters.
 */
package app.dev.watermark.screen.save;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.FragmentTransaction;

import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.state.AppState;
import app.dev.watermark.screen.crop.CropActivity;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.ImageFileUtils;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.RateDialogHelper;
import app.dev.watermark.util.ShareAppDialog;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.io.File;
import java.io.IOException;

public class SavedActivity extends BaseActivity {

    private SavedFragment savedFragment;

    /**
     * Counters kept in preferences decide which prompt appears. Until the user has rated well,
     * every second call shows the rate dialog: the first call stores 1, and the second reaches 2,
     * shows the dialog and resets to 0. After that, every third call shows the share-with-friends
     * dialog in the same way.
     */
    private void checkRatePrompt() {
        boolean isRateGood = PrefsHelper.getInstance(this).getBoolean("RATE_GOOD_EXCELLENT", false);
        int maxCountRate = PrefsHelper.getInstance(this).getInt("KEY_MAX_COUNT_RATE", 0) + 1;
        int maxShareFriends = PrefsHelper.getInstance(this).getInt("KEY_MAX_SHARE_FRIENDS", 0) + 1;

        if (!isRateGood) {
            if (maxCountRate >= 2) {
                RateDialogHelper.showRateDialog(this);
                PrefsHelper.getInstance(this).putInt("KEY_MAX_COUNT_RATE", 0);
            } else {
                PrefsHelper.getInstance(this).putInt("KEY_MAX_COUNT_RATE", maxCountRate);
            }
        } else {
            if (maxShareFriends >= 3) {
                ShareAppDialog.showShareFriendsDialog(this);
                PrefsHelper.getInstance(this).putInt("KEY_MAX_SHARE_FRIENDS", 0);
            } else {
                PrefsHelper.getInstance(this).putInt("KEY_MAX_SHARE_FRIENDS", maxShareFriends);
            }
        }
    }

    /**
     * CropActivity is expected to read the bitmap already placed in AppState.pendingBitmap.
     * finish() removes this screen, so backing out of cropping does not land here.
     */
    private void openCropActivity() {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("openDefault", 33);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK, so cancelled captures are ignored.
        if (requestCode == 2 && resultCode == -1) {
            File pictureFile;
            File pictureDirectory;
            // The photo is read from a different location depending on API level, so the capture
            // must have written to the same one.
            if (Build.VERSION.SDK_INT >= 24) {
                pictureFile = ImageFileUtils.getFile("takePhoto.jpg", this, "", "");
            } else {
                pictureDirectory = Environment.getExternalStorageDirectory();
                pictureFile = new File(pictureDirectory, "takePhoto.jpg");
            }
            try {
                // EXIF orientation is read from the file before decoding, because the decoded
                // bitmap carries no EXIF data. The bitmap is then rotated to match.
                int orientation = ImageFileUtils.getExifOrientation(pictureFile.getAbsolutePath());

                AppState.pendingBitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                AppState.pendingBitmap = ImageFileUtils.correctBitmapOrientation(AppState.pendingBitmap, orientation);
                openCropActivity();
            } catch (OutOfMemoryError | IOException e) {
                e.printStackTrace();
                DensityUtil.showErrorDialog(this);
            }
        }
        if (requestCode == 2021 && resultCode == -1) {
            checkRatePrompt();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent to whatever started this activity.
        Intent intent = new Intent();
        setResult(-1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        savedFragment = SavedFragment.newInstance();
        savedFragment.setImageSize(32);
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.llFragment, savedFragment);
        fragmentManager.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes logos saved while another screen was open show up when
        // the user returns.
        if (savedFragment != null) {
            savedFragment.loadLogos();
        }
    }
}
