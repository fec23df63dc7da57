/*
 * A single shared client that checks whether the Alipay app is installed and recent enough,
 * launches the share Intent and matches the reply to the request. sendRequest stores its callback
 * in handler. The reply Intent reaches handleResponse through AlipayHandlerActivity, which
 * rebuilds an MD5-based checksum and, if it matches, passes a BaseResponse to that callback. Only
 * one handler is held at a time, so a new request replaces the callback of any earlier one. appId
 * has to be set before sendRequest.
 */
package cn.landenia.alipay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.landenia.core.OdinErrorCode;
import cn.landenia.core.OdinLog;
import cn.landenia.core.LandeNiaSDK;
import cn.landenia.core.utils.Data;

public class AlipayClient {
    private static AlipayClient instance;
    private String appId;
    private AlipayShareCallback handler;

    private AlipayClient() {
    }

    public static AlipayClient getInstance() {
        if (instance == null) {
            instance = new AlipayClient();
        }

        return instance;
    }

    public void setAppId(String appId) {
        try {
            this.appId = appId;
        } catch (Throwable t) {
            OdinLog.getInstance().d(t);
        }
    }

    /**
     * Returns false when the app is not installed. Otherwise it compares the version code with 77;
     * a failed lookup yields the default 0, so the check fails.
     */
    public boolean isVersionSupported() {
        try {
            return !this.isInstalled()?false:this.getAlipayVersionCode(0) >= 77;
        } catch (Throwable e) {
            OdinLog.getInstance().d(e);
            return false;
        }
    }

    /**
     * Returns the installed package's versionCode, or defaultValue when the lookup throws.
     */
    private int getAlipayVersionCode(int defaultValue) {
        try {
            Context context=LandeNiaSDK.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.eg.android.AlipayGphone", PackageManager.GET_SIGNATURES);
            defaultValue = info.versionCode;
        } catch (Exception e) {
            OdinLog.getInstance().d(e);
        }

        return defaultValue;
    }

    /**
     * getPackageInfo throws when the package is absent, which lands in the catch and gives false.
     */
    public boolean isInstalled() {
        try {
            Context context = LandeNiaSDK.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.eg.android.AlipayGphone", PackageManager.GET_SIGNATURES);

            return info != null;
        } catch (Throwable t) {
            OdinLog.getInstance().d(t);
            return false;
        }
    }

    public boolean isAvailable() {
        return isInstalled() && isVersionSupported();
    }

    /**
     * 请求支付宝客户端
     */
    public void sendRequest(AlipayShareCallback handler,int shareType) throws Throwable {
        this.handler = handler;
        // The bundle is built before the appId check, so an unsupported type or missing content
        // throws even when appId is empty.
        Bundle shareBundle = ShareBundleBuilder.buildBundle(handler.getShareParams(),shareType);
        if(!TextUtils.isEmpty(appId)) {
            Context context = LandeNiaSDK.getContext();
            String packageName = context.getPackageName();

            // content is the sendreq URI plus appId. It is sent as an extra and is also the first
            // input to the checksum.
            StringBuffer buffer = new StringBuffer();
            buffer.append("alipays://sendreq?appid=").append(appId);
            String content = buffer.toString();
            Bundle data = new Bundle();
            // Command type 1 is sent here; handleResponse accepts replies whose command type is 1
            // or 2.
            data.putInt("alipay_command_type", 1);
            data.putAll(shareBundle);
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000167&actionType=outShare"));

            //把bundle放到intent中
            intent.putExtras(data);
            intent.putExtra("alipay_message_sdkVersion", 20150630);
            intent.putExtra("alipay_message_appPackage", packageName);
            intent.putExtra("alipay_message_content", content);
            intent.putExtra("actionType", "outShare");
            // The checksum covers content, the fixed version 20150630 and this app's package name,
            // which matches the version extra put above.
            intent.putExtra("alipay_message_checksum", buildChecksum(content, packageName));

            // NEW_TASK is set in both branches because startActivity is called on the SDK context,
            // which need not be an Activity. MULTIPLE_TASK is added only above API 23.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Launch failures, such as no app handling the alipays scheme, are rethrown as share
            // failures and caught by the platform's doShare.
            try {
                LandeNiaSDK.getContext().startActivity(intent);
            }catch (Exception e){
                throw new Throwable(OdinErrorCode.ShareFailed.getMessage()+"启动Activity失败----"+ e.getMessage());
            }
        }else {
            throw new Throwable(OdinErrorCode.ShareFailed.getMessage()+"支付宝的appId为空，请检查ShareSDK.xml中的支付宝配置信息");
        }
    }
    /**
     * Compares the arrays byte by byte. A null or empty array on either side counts as a mismatch,
     * and a length difference is logged with its own message.
     */
    private static boolean checksumsMatch(byte[] expected, byte[] actual) {
        if (expected != null && expected.length != 0 && actual != null && actual.length != 0) {
            if (expected.length != actual.length) {
                OdinLog.getInstance().e("Alipay checkSumConsistent fail, length is different");
                return false;
            } else {
                for(int i = 0; i < expected.length; ++i) {
                    if (expected[i] != actual[i]) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            OdinLog.getInstance().e("Alipay checkSumConsistent fail, invalid arguments");
            return false;
        }
    }
    private byte[] buildChecksum(String content, String appPackage) {
        StringBuffer buffer = new StringBuffer();
        if(content != null) {
            buffer.append(content);
        }

        buffer.append(20150630);
        buffer.append(appPackage);
        buffer.append("alipay");
        String origin = buffer.toString();
        String originCut = origin.substring(1, 9);
        String digest = Data.MD5(originCut.getBytes());

        return digest.getBytes();
    }
    /**
     * Replies with no app package are ignored without logging. A checksum mismatch is only logged,
     * so the callback never fires in that case.
     */
    public void handleResponse(Intent intent) {
        String content = intent.getStringExtra("alipay_message_content");
        int sdkVersion = intent.getIntExtra("alipay_message_sdkVersion", 0);
        String appPackage = intent.getStringExtra("alipay_message_appPackage");
        if(appPackage != null && appPackage.length() != 0) {
            byte[] checksum = intent.getByteArrayExtra("alipay_message_checksum");
            // the received checksum is built from the sdk version sent back by the client
            StringBuffer buffer = new StringBuffer();
            if(content != null) {
                buffer.append(content);
            }
            buffer.append(sdkVersion);
            buffer.append(appPackage);
            buffer.append("alipay");
            // Same recipe as buildChecksum, but it uses the version from the reply, which is 0
            // when that extra is absent.
            byte[] local = Data.MD5(buffer.toString().substring(1, 9).getBytes()).getBytes();
            if(!checksumsMatch(checksum, local)) {
                OdinLog.getInstance().e("Alipay checksum fail");
            } else {
                int cmd = intent.getIntExtra("alipay_command_type", 0);
                // handler is not cleared after dispatch, so a later reply with a valid checksum
                // reaches the same callback again.
                if((cmd == 1 || cmd == 2) && this.handler != null) {
                    BaseResponse response = new BaseResponse(intent.getExtras());
                    this.handler.onResponse(response);
                }
            }
        }
    }
}
