// Stand-in for the host share SDK: its start, which keeps the app's Context, and each platform's config.
package cn.landenia.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LandeNiaSDK {
    private static Context context;
    private static final HashMap<String, Map<String, String>> devInfos = new HashMap<>();

    public static void init(Context context) {
        LandeNiaSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Gives the platform of this name its config (AppId, RedirectUri), replacing what it had. */
    public static void setPlatformDevInfo(String platform, Map<String, String> devInfo) {
        devInfos.put(platform, new HashMap<>(devInfo));
    }

    static String getDevInfo(String platform, String key) {
        Map<String, String> devInfo = devInfos.get(platform);
        return devInfo == null ? null : devInfo.get(key);
    }
}
