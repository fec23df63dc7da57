/*
 * Holds one share request's platform, params and listener, and turns the errCode of the Alipay
 * reply into a single listener call with action 9. A platform creates it and calls setParams
 * before passing it to AlipayClient.sendRequest. sendRequest reads getShareParams to build the
 * bundle, and handleResponse later calls onResponse.
 */
package cn.landenia.alipay.utils;

import cn.landenia.core.OdinErrorCode;
import cn.landenia.core.Platform;
import cn.landenia.core.PlatformActionListener;
import cn.landenia.core.utils.Hashon;

import java.util.HashMap;

public class AlipayShareCallback {

	private Platform platform;

	private Platform.ShareParams shareParams;

	private PlatformActionListener listener;

	public AlipayShareCallback(Platform platform) {
		this.platform = platform;
	}

	public void setParams(Platform.ShareParams shareParams,PlatformActionListener listener) {
		this.shareParams = shareParams;
		this.listener = listener;
	}

	public Platform.ShareParams getShareParams() {
		return shareParams;
	}

	public void onResponse(BaseResponse data) {
		// 0 means completion and -2 means cancel. -3 and every other code become errors whose
		// message carries errCode, errStr and transaction serialized by Hashon.
		switch (data.errCode) {
			case 0:
				// success
				if (listener != null) {
					HashMap<String, Object> shareRet = new HashMap<String, Object>();
					shareRet.put("ShareParams", shareParams);
					// The result map holds only the original ShareParams under the key
					// "ShareParams".
					listener.onComplete(platform, 9, shareRet);
				}
				break;
			case -2:
				// cancelled by the user
				if (listener != null) {
					listener.onCancel(platform, 9);
				}
				break;
			case -3:
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("errCode", data.errCode);
				map.put("errStr", data.errStr);
				map.put("transaction", data.transaction);
				Throwable t = new Throwable(new Hashon().fromHashMap(map));
				if (listener != null) {
					listener.onError(platform, 9, new Throwable(OdinErrorCode.ShareFailed.getMessage() + t.getMessage()));
				}
				break;
			default:
				HashMap map1 = new HashMap();
				// Unlike -3, this branch also records the response class name and prints the stack
				// trace.
				map1.put("req", data.getClass().getSimpleName());
				map1.put("errCode", data.errCode);
				map1.put("errStr", data.errStr);
				map1.put("transaction", data.transaction);
				t = new Throwable(new Hashon().fromHashMap(map1));
				t.printStackTrace();
				if (listener != null) {
					listener.onError(platform, 9, new Throwable(OdinErrorCode.ShareFailed.getMessage() + t.getMessage()));
				}
				break;
		}
	}

}
