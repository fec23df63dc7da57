/*
 * Plays the host app's part in these tests. start gives the SDK the application Context and an
 * AppId for both Alipay platforms, and install registers the Alipay package at a versionCode in
 * Robolectric's package manager. share makes a new Host, sets it as the platform's listener and
 * calls share; started then takes the next Intent the app started. Each Host records the last
 * callback it got in told, together with its payload. Tests call start and install before they
 * share.
 */
package cn.landenia.alipay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.landenia.core.LandeNiaSDK;
import cn.landenia.core.Platform;
import cn.landenia.core.PlatformActionListener;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Does the host's part for a test, and records what the listener is told. */
class Host implements PlatformActionListener {
    /**
     * Null until a callback arrives; then it holds the name of the last callback, and each later
     * callback overwrites it.
     */
    String told;
    /**
     * Set only by onError and result only by onComplete, so each keeps its value when a different
     * callback follows.
     */
    Throwable error;
    HashMap<String, Object> result;

    /** Starts the host SDK stand-in and gives both platforms an AppId. */
    static void start() {
        LandeNiaSDK.init(RuntimeEnvironment.getApplication());
        // Both names get an AppId so that a test can remove one, as ShareTest does, to see whether
        // Alipay takes the other.
        configure("Alipay", "friends-app");
        configure("AlipayMoments", "moments-app");
    }

    /** Installs the Alipay app at this versionCode. */
    static void install(int versionCode) {
        PackageInfo alipay = new PackageInfo();
        // isClientValid looks for this package and its versionCode. Installing it again under the
        // same name replaces the entry, and alipayMustBeInstalledAtVersion77 relies on that when
        // it drops the version to 76.
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    static void configure(String platform, String appId) {
        // Map.of throws on a null value, so a null appId gives an empty map instead; since the
        // call replaces the whole config, the platform then has no AppId at all.
        LandeNiaSDK.setPlatformDevInfo(platform, appId == null ? Map.of() : Map.of("AppId", appId));
    }

    static Host share(Platform platform, Platform.ShareParams params) {
        Host host = new Host();
        platform.setPlatformActionListener(host);
        // share is synchronous: a share that is refused reports onError before it returns, and a
        // share that is accepted has already started Alipay.
        platform.share(params);
        return host;
    }

    static Platform.ShareParams params(int shareType) {
        Platform.ShareParams params = new Platform.ShareParams();
        // ShareTest uses 1 for text, 2 for an image and 7, 8 and 9 for a web page, music and a
        // video; 4 is refused.
        params.setShareType(shareType);
        return params;
    }

    static Platform.ShareParams text(String text) {
        Platform.ShareParams params = params(1);
        params.setText(text);
        return params;
    }

    /** The intent that started the Alipay app, or null. */
    static Intent started() {
        // Robolectric removes each started Intent from its queue as it is read, so each share can
        // be read only once, and null here means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        told = "onComplete";
        result = res;
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        told = "onError";
        error = t;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        told = "onCancel";
    }
}
