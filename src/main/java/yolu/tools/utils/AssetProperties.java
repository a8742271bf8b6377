package yolu.tools.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Key/value settings read once from the *.properties files at the root of the app's assets.
 * With no such file every key is absent.
 */
public final class AssetProperties {

    private static AssetProperties sInstance;

    private final Properties properties = new Properties();

    private AssetProperties(Context context) {
        try {
            String[] names = context.getAssets().list("");
            if (names == null) {
                return;
            }
            for (String name : names) {
                if (!name.endsWith(".properties")) {
                    continue;
                }
                InputStream in = context.getAssets().open(name);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized AssetProperties getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssetProperties(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean has(String key) {
        return properties.containsKey(key);
    }

    /**
     * The value as an int; 0 when absent or not a number.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
