// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** The settings file from the assets (named by the application in initConfig), as Properties. */
public class BaseConfig {
    private static final BaseConfig instance = new BaseConfig();
    private final Properties properties = new Properties();

    public static BaseConfig getInstance() { return instance; }

    public void load(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            properties.load(in);
        } catch (Exception e) {
            android.util.Log.e("BaseConfig", "cannot load " + assetName, e);
        }
    }

    public Properties getConfig() { return properties; }

    public Properties getProperties() { return properties; }

    public Properties getBaseConfig() { return properties; }
}
