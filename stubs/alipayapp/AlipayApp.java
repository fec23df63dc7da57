// Stand-in for the Alipay app: the answer it sends back to the app that started it with a share.
package alipayapp;

import android.content.Intent;

import cn.landenia.core.utils.Data;

public class AlipayApp {
    /** The answer to this share request, with this result code, as the Alipay app sends it back. */
    public static Intent answer(Intent request, int errCode) {
        String content = request.getStringExtra("alipay_message_content");
        int sdkVersion = request.getIntExtra("alipay_message_sdkVersion", 0);
        String appPackage = request.getStringExtra("alipay_message_appPackage");
        String origin = content + sdkVersion + appPackage + "alipay";

        Intent answer = new Intent();
        answer.setClassName(appPackage, "cn.landenia.alipay.utils.AlipayHandlerActivity");
        answer.putExtra("alipay_message_content", content);
        answer.putExtra("alipay_message_sdkVersion", sdkVersion);
        answer.putExtra("alipay_message_appPackage", appPackage);
        answer.putExtra("alipay_message_checksum", Data.MD5(origin.substring(1, 9).getBytes()).getBytes());
        answer.putExtra("alipay_command_type", 1);
        answer.putExtra("alipay_baseresp_errcode", errCode);
        answer.putExtra("alipay_baseresp_errstr", errCode == 0 ? "" : "error " + errCode);
        answer.putExtra("alipay_basereq_transaction", request.getStringExtra("alipay_basereq_transaction"));
        return answer;
    }
}
