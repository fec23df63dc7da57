/*
 * Reads the error code, error text and transaction id from the reply's extras. errCode is 0 when
 * its key is missing, and AlipayShareCallback treats 0 as success.
 */
package cn.landenia.alipay.utils;

import android.os.Bundle;

public class BaseResponse {
    public int errCode;
    public String errStr;
    public String transaction;

    public BaseResponse(Bundle bundle) {
        this.parseBundle(bundle);
    }

    public void parseBundle(Bundle bundle) {
        this.errCode = bundle.getInt("alipay_baseresp_errcode");
        this.errStr = bundle.getString("alipay_baseresp_errstr");
        this.transaction = bundle.getString("alipay_basereq_transaction");
    }
}
