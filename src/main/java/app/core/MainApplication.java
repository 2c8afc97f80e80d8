package app.core;

import android.app.Application;

import app.media.CacheConfig;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // FileHelper.copyUriToTemp needs the context stored by CacheConfig.
        CacheConfig.configure(this, "temp_file");
    }
}
