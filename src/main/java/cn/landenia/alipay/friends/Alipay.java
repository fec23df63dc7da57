/*
 * Registers an Alipay share platform (id 50) that sends each share through the shared AlipayClient
 * singleton with scene 0 and reports problems to the inherited listener under action code 9.
 * Authorization and user-info requests are not supported. initDevInfo has to run before doShare or
 * isClientValid so that appId is set. The outcome of a share that was sent arrives later, through
 * AlipayShareCallback.onResponse, once the Alipay app replies.
 */
package cn.landenia.alipay.friends;

import android.text.TextUtils;

import cn.landenia.alipay.utils.AlipayClient;
import cn.landenia.alipay.utils.AlipayShareCallback;
import cn.landenia.core.OdinErrorCode;
import cn.landenia.core.Platform;

import java.util.HashMap;

public class Alipay extends Platform {
    public static final String NAME = Alipay.class.getSimpleName();

    private String appId;
    private String redirectUri;

    public String getName() {
        return NAME;
    }

    public int getVersion() {
        return 1;
    }

    public int getPlatformId() {
        return 50;
    }

    /**
     * Each key falls back to the AlipayMoments entry on its own, so AppId can come from one config
     * entry and RedirectUri from the other.
     */
    protected void initDevInfo(String platform) {
        appId = getDevInfo("AppId");
        redirectUri = getDevInfo("RedirectUri");

        if (TextUtils.isEmpty(appId)) {
            appId = getDevInfo("AlipayMoments", "AppId");
        }
        if (TextUtils.isEmpty(redirectUri)) {
            redirectUri = getDevInfo("AlipayMoments", "RedirectUri");
        }
    }

    /**
     * AlipayClient is one process-wide instance that AlipayMoments also uses, so appId is set on
     * it right before each request.
     */
    protected void doShare(ShareParams params) {
        if (!isClientValid()) {
            listener.onError(this, 9, new Throwable(OdinErrorCode.NotInstall.getMessage()));
            return;
        }

        try {
            AlipayClient alipay = AlipayClient.getInstance();
            alipay.setAppId(appId);
            AlipayShareCallback shareCallback = new AlipayShareCallback(this);
            shareCallback.setParams(params, listener);

            // Scene 0 is written into the bundle as alipay_sendmessag_req_scene; AlipayMoments
            // passes 1 here instead.
            alipay.sendRequest(shareCallback, 0);
        } catch (Throwable t) {
            if (listener != null) {
                listener.onError(this, 9, t);
            }
        }
    }

    protected void doAuthorize(int act, String[] permissions) {
        listener.onError(this, 9, new Throwable(OdinErrorCode.AuthorizeFailed.getMessage() + "暂不支持授权登录"));
    }

    protected boolean checkAuthorize(int action, Object res) {
        return false;
    }

    protected void userInfor(String res) {}

    protected HashMap<String, Object> getUserInfor(String res) {
        return null;
    }

    /**
     * The result depends only on the Alipay package being installed with a version code of at
     * least 77; the appId assignment leaves the singleton configured but does not affect the
     * answer.
     */
    public boolean isClientValid() {
        AlipayClient alipay = AlipayClient.getInstance();

        alipay.setAppId(appId);

        return alipay.isAvailable();
    }
}
