/*
 * Application class that sets up shared app-wide state at startup. In onCreate it stores the
 * application context in static fields, initializes Audience Network ads and Firebase analytics,
 * loads sticker and template tags, fetches config and starts copying bundled templates. It then
 * sets up Firebase Remote Config and finally applies the saved language. Template copying runs on
 * its own thread. For each folder under assets/template it creates files/projects/<name> with
 * thumb.png and data.txt, then sets a preference flag.
 */
package app.dev.watermark;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.viewpager2.widget.ViewPager2;

import app.dev.watermark.helper.RemoteConfigManager;
import app.dev.watermark.state.AppState;
import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.animation.SettingsManager;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.util.ConfigPrefs;
import app.dev.watermark.util.ConfigReader;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.media.LegacyCache;
import app.media.file.FileHelper;

import java.io.File;
import java.util.Locale;

public class MyApplication extends LegacyCache {

    /**
     * Assigned first thing in onCreate; copyTemplate reads it from the background thread, so it
     * must be set before initTemplates runs.
     */
    public static Context appContext = null;

    public static boolean appReady = false;

    public static SettingsManager settingsManager = null;
    public static ViewPager2 viewPager = null;
    public static FirebaseAnalytics analytics = null;

    static
    {
        // The static initializer runs when the class loads, before any activity inflates layouts,
        // so AppCompat can load vector drawables from resources everywhere.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void initTemplates()
    {
        startTemplateCopy();
    }

    /**
     * Only the directory's existence is checked, so any template whose folder already exists is
     * skipped and its files are not overwritten; copy exceptions are ignored.
     */
    private void copyTemplate(String name)
    {
        File projDir = new File(appContext.getFilesDir(),"projects");
        if(!projDir.exists())
        {
            projDir.mkdir();
        }

        File destDir = new File(projDir, name);
        if(!destDir.exists())
        {
            destDir.mkdir();
            try {
                //file destName name is thumb.png
                FileHelper.copyAssetToFile(appContext, "template/" + name + "/thumb.png",
                        destDir.getAbsolutePath(), "thumb.png");
                // The project itself, which the editor opens from files/projects/<name>/data.txt.
                FileHelper.copyAssetToFile(appContext, "template/" + name + "/data.txt",
                        destDir.getAbsolutePath(), "data.txt");
            }
            catch (Exception ex)
            {
            }
        }
    }

    private void startTemplateCopy(){
        // Asset copying is moved off the main thread so onCreate is not blocked by file IO.
        new Thread(() -> copyTemplateAssets()).start();
    }

    private void copyTemplateAssets() {
        try {
            // Each entry directly under assets/template is treated as one template folder name.
            String[] items = getAssets().list("template");
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    copyTemplate(items[i]);
                }
            }
        } catch (Exception ex) {

        }
        // The flag is written after the loop even when listing threw, so it marks that copying was
        // attempted, not that it succeeded.
        ConfigPrefs.putBooleanPref("KEY_COPY_TEMPLATE_ASSET", true);
    }

    private void initRemoteConfig(){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The holder gets the instance before the fetch because the completion listener reads it
        // back from there.
        RemoteConfigHolder.getInstance().setRemoteConfig(remoteConfig);
        FirebaseRemoteConfigSettings configSetting = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettingsAsync(configSetting);

        remoteConfig.setDefaultsAsync(R.xml.default_config);

        // no cache expiration while developer mode is on
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0:3600;
        remoteConfig
                .fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Values are activated only on success; after a failed fetch, the defaults
                        // from default_config or earlier activated values stay in effect.
                        if(task.isSuccessful()){
                            RemoteConfigHolder.getInstance().getRemoteConfig().activate();
                        }
                    }
                });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes from secondary
        // dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        AudienceNetworkAds.initialize(this);
        AppState.context = getApplicationContext();
        AppState.enabled = false;

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        {
            ProjectStorage.loadStickerTags();

            ProjectStorage.loadTemplateTags();

            RemoteConfigManager.fetchConfig(AppState.context);
            initTemplates();

            initRemoteConfig();

        }

        // The language comes from the "language" config key and falls back to the device locale's
        // language code, such as "en".
        applyLanguage(ConfigReader.getConfigString(this, "language", Locale.getDefault().getLanguage()));
    }

    /** Applies the language to the app's resources; the splash calls it too when a language is picked. */
    public void applyLanguage(String lang) {
        // The current configuration is copied so only the locale changes, for example to new
        // Locale("fr"), before updateConfiguration applies it.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.locale = new Locale(lang);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
