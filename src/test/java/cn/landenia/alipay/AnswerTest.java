/*
 * Tests the answer half of an Alipay share. Each test shares a text through Alipay, so that Host
 * records the Intent that started Alipay. AlipayApp.answer then builds the reply to that Intent,
 * and creating AlipayHandlerActivity under Robolectric (or calling newIntent on it) delivers the
 * reply. Host's told, result and error fields show which listener callback ran and with what
 * payload. setUp must run before any share, because it gives the SDK its Context and AppIds and
 * makes Alipay count as installed at a version the client accepts.
 */
package cn.landenia.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import alipayapp.AlipayApp;
import android.content.Intent;

import cn.landenia.alipay.friends.Alipay;
import cn.landenia.alipay.utils.AlipayClient;
import cn.landenia.alipay.utils.AlipayHandlerActivity;
import cn.landenia.core.OdinErrorCode;
import cn.landenia.core.Platform;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    /**
     * The ShareParams of the latest share, kept so that a test can check the very same object
     * comes back in the onComplete result.
     */
    private Platform.ShareParams params;
    /**
     * The listener of the latest share; every share() replaces it with a new Host, so older
     * callbacks cannot leak into later assertions.
     */
    private Host host;
    /**
     * The Intent that started Alipay for the latest share; each answer is built from it, so it
     * carries the request's content, package and transaction.
     */
    private Intent request;

    @Before
    public void setUp() {
        Host.start();
        // ShareTest shows that versionCode 76 makes isClientValid false and 77 makes it true, so
        // 77 is the lowest version at which a share reaches Alipay.
        Host.install(77);
    }

    /**
     * Replaces params, host and request together, so each answer below replies to the newest
     * request and is checked against the newest listener.
     */
    private void share() {
        params = Host.text("hello");
        host = Host.share(new Alipay(), params);
        request = Host.started();
    }

    /**
     * create() runs onCreate with the answer as the activity's Intent; the assertions that follow
     * right after show the listener is told during that call.
     */
    private ActivityController<AlipayHandlerActivity> answer(Intent answer) {
        return Robolectric.buildActivity(AlipayHandlerActivity.class, answer).create();
    }

    @Test
    public void eachResultCodeReachesItsCallback() {
        share();
        // Result code 0 ends in onComplete, and the result map holds the same ShareParams object
        // under the key "ShareParams".
        answer(AlipayApp.answer(request, 0));
        assertEquals("onComplete", host.told);
        assertSame(params, host.result.get("ShareParams"));

        share();
        // Result code -2 ends in onCancel, with no error and no result.
        answer(AlipayApp.answer(request, -2));
        assertEquals("onCancel", host.told);

        share();
        // Result code -3 ends in onError, with a message that starts with ShareFailed's text and
        // carries the answer as JSON: errCode -3, errStr "error -3" and the request's transaction.
        answer(AlipayApp.answer(request, -3));
        assertEquals("onError", host.told);
        String message = host.error.getMessage();
        assertTrue(message.startsWith(OdinErrorCode.ShareFailed.getMessage()));
        assertTrue(message.contains("\"errCode\":-3"));
        assertTrue(message.contains("\"errStr\":\"error -3\""));
        // AlipayApp copies the request's transaction into the answer, so finding it here shows the
        // handler puts the answer's transaction into the error text.
        assertTrue(message.contains(request.getStringExtra("alipay_basereq_transaction")));

        share();
        // A code that is neither 0 nor -2, here -4, is also reported as onError, with the code in
        // the message.
        answer(AlipayApp.answer(request, -4));
        assertEquals("onError", host.told);
        assertTrue(host.error.getMessage().contains("\"errCode\":-4"));
    }

    @Test
    public void aWrongChecksumTellsNobody() {
        share();
        Intent answer = AlipayApp.answer(request, 0);
        // Overwrites the checksum with 32 bytes that do not match the answer's fields; the handler
        // must then drop the answer without any callback.
        answer.putExtra("alipay_message_checksum", new byte[32]);
        answer(answer);
        assertNull(host.told);
    }

    @Test
    public void aLaterAnswerComesThroughOnNewIntent() {
        share();
        // The first answer cancels the first share, and the activity is kept so that the next
        // answer can reach it as a new Intent.
        ActivityController<AlipayHandlerActivity> activity = answer(AlipayApp.answer(request, -2));
        share();
        // newIntent runs onNewIntent on the same activity; onComplete on the second host shows
        // that answers are handled there as well as in onCreate.
        activity.newIntent(AlipayApp.answer(request, 0));
        assertEquals("onComplete", host.told);
    }

    @Test
    public void anAnswerAfterTheProcessWasKilledIsDropped() throws Exception {
        share();
        // Clears AlipayClient's static field instance by reflection, leaving it empty as after the
        // process is restarted, when static fields start out empty.
        Field instance = AlipayClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // isFinishing is true, so the activity finishes itself during create when no client
        // instance is left to take the answer.
        assertTrue(answer(AlipayApp.answer(request, 0)).get().isFinishing());
        assertNull(host.told);
    }
}
