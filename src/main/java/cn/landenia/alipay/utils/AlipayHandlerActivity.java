/*
 * A translucent Activity that receives Alipay's reply Intent, both at creation and when the Intent
 * is re-delivered, hands it to AlipayClient.handleResponse and finishes at once.
 */
package cn.landenia.alipay.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created translucent.
        setTheme(android.R.style.Theme_Translucent);

        super.onCreate(savedInstanceState);
        AlipayClient.getInstance().handleResponse(getIntent());

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AlipayClient.getInstance().handleResponse(intent);

        finish();
    }
}
