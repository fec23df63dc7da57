/*
 * Shares a text to Alipay friends in the order an app would. It initialises the SDK, gives Alipay
 * an AppId, installs Alipay at versionCode 77, sets a listener that prints each callback and calls
 * share. It then takes the Intent that Robolectric recorded as started and passes the reply that
 * AlipayApp.answer builds for result code 0 to a newly created AlipayHandlerActivity. The test
 * asserts nothing, and its printed lines are its only output.
 */
package cn.landenia.alipay;

import static org.robolectric.Shadows.shadowOf;

import alipayapp.AlipayApp;
import android.app.Application;
import android.content.Intent;

import cn.landenia.alipay.friends.Alipay;
import cn.landenia.alipay.utils.AlipayHandlerActivity;
import cn.landenia.core.LandeNiaSDK;
import cn.landenia.core.Platform;
import cn.landenia.core.PlatformActionListener;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shares a text to Alipay friends end to end, as an app does: mvn -B test -Dtest=ShareExample */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    @Test
    public void shareTextToAlipayFriends() {
        Application app = RuntimeEnvironment.getApplication();
        LandeNiaSDK.init(app);
        // Only Alipay gets an AppId here. ShareTest shows that if Alipay had none, the AppId of
        // AlipayMoments would be used, and with neither the share fails.
        LandeNiaSDK.setPlatformDevInfo(Alipay.NAME, Map.of("AppId", "2021000000000001"));
        // At a versionCode below 77 isClientValid is false, and the share would report NotInstall
        // instead of starting Alipay.
        Host.install(77);

        Platform.ShareParams params = new Platform.ShareParams();
        // Share type 1 is a text share, and setText supplies the text it sends.
        params.setShareType(1);
        params.setText("Hello from the example");
        Platform alipay = new Alipay();
        alipay.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                System.out.println("onComplete " + platform.getName() + " " + res);
            }

            public void onError(Platform platform, int action, Throwable t) {
                System.out.println("onError " + platform.getName() + " " + t.getMessage());
            }

            public void onCancel(Platform platform, int action) {
                System.out.println("onCancel " + platform.getName());
            }
        });
        alipay.share(params);

        // This is null when the share reported onError and started nothing; otherwise its extras
        // hold the request that the answer below replies to.
        Intent request = shadowOf(app).getNextStartedActivity();
        System.out.println("Alipay started with " + request + " " + request.getExtras());
        // Result code 0 makes the handler call onComplete, so the listener prints the platform
        // name and a result map.
        Robolectric.buildActivity(AlipayHandlerActivity.class, AlipayApp.answer(request, 0)).create();
    }
}
