/*
 * Tests the request half of a share. Each test shares through Alipay or AlipayMoments and then
 * reads the Intent that Robolectric recorded as started: its action, its data URI and the extras
 * that carry the share. Shares that cannot be made must report onError and start nothing. sent()
 * shares with a fresh Alipay, requires that no callback ran and returns the started Intent's
 * extras. assertThumb enforces the 32 KB bound on thumbnails.
 */
package cn.landenia.alipay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import cn.landenia.alipay.friends.Alipay;
import cn.landenia.alipay.moments.AlipayMoments;
import cn.landenia.core.OdinErrorCode;
import cn.landenia.core.Platform;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.start();
        Host.install(77);
    }

    @Test
    public void textToFriendsStartsAlipayWithTheShare() {
        Host host = Host.share(new Alipay(), Host.text("hello"));

        // A share that is accepted tells the listener nothing until Alipay answers.
        assertNull(host.told);
        Intent intent = Host.started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("alipays://platformapi/startapp?appId=20000167&actionType=outShare"), intent.getData());
        // The content is built from the platform's AppId, which Host.start sets to "friends-app"
        // for "Alipay".
        assertEquals("alipays://sendreq?appid=friends-app", intent.getStringExtra("alipay_message_content"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getStringExtra("alipay_message_appPackage"));
        assertEquals(1, intent.getIntExtra("alipay_command_type", 0));
        // Scene 0 is sent for friends; momentsShareAsSceneOne shows 1 for moments.
        assertEquals(0, intent.getIntExtra("alipay_sendmessag_req_scene", -1));
        assertEquals("APTextObject", intent.getStringExtra("alipay_object_identifier"));
        assertEquals("hello", intent.getStringExtra("alipay_textobject_text"));
        // The checksum is 32 bytes long, the length of the 32-character hex MD5 whose bytes
        // AlipayApp sends back in its answers.
        assertEquals(32, intent.getByteArrayExtra("alipay_message_checksum").length);
    }

    @Test
    public void momentsShareAsSceneOne() {
        Host.share(new AlipayMoments(), Host.text("hello"));

        Intent intent = Host.started();
        assertEquals("alipays://sendreq?appid=moments-app", intent.getStringExtra("alipay_message_content"));
        // AlipayMoments sends the same request with its own AppId and scene 1.
        assertEquals(1, intent.getIntExtra("alipay_sendmessag_req_scene", -1));
    }

    @Test
    public void imageByUrlPathOrBitmap() throws Exception {
        Platform.ShareParams params = Host.params(2);
        // An image given by URL goes to Alipay unchanged, with no thumbnail check.
        params.setImageUrl("https://example.com/a.png");
        Bundle extras = sent(params);
        assertEquals("APImageObject", extras.getString("alipay_object_identifier"));
        assertEquals("https://example.com/a.png", extras.getString("alipay_imageobject_imageUrl"));

        // Writes an 800 by 800 JPEG at quality 100, so that the share must also carry a thumbnail
        // of at most 32 KB made from the file.
        File file = folder.newFile("a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        params = Host.params(2);
        params.setImagePath(file.getPath());
        extras = sent(params);
        assertEquals(file.getPath(), extras.getString("alipay_imageobject_imagePath"));
        assertThumb(extras.getByteArray("alipay_object_thumb_data"));

        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        params = Host.params(2);
        // An in-memory bitmap is sent as JPEG bytes that serve as both the image and the
        // thumbnail, and the bitmap is recycled afterwards, so a caller must not use it again.
        params.setImageData(bitmap);
        extras = sent(params);
        assertThumb(extras.getByteArray("alipay_imageobject_imageData"));
        assertArrayEquals(extras.getByteArray("alipay_imageobject_imageData"), extras.getByteArray("alipay_object_thumb_data"));
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void webPageAudioAndVideoShareAsWebPages() {
        Platform.ShareParams params = Host.params(7);
        params.setTitle("title");
        params.setText("text");
        params.setImageUrl("https://example.com/a.png");
        params.setUrl("https://example.com/page");
        params.setMusicUrl("https://example.com/a.mp3");
        params.setVideoUrl("http://example.com/a.mp4");
        // Indexed by type - 7: type 7 sends the page URL, 8 the music URL and 9 the video URL as
        // the web page URL, and the title, text and image URL go along unchanged each time.
        String[] urls = {"https://example.com/page", "https://example.com/a.mp3", "http://example.com/a.mp4"};
        for (int type = 7; type <= 9; type++) {
            params.setShareType(type);
            Bundle extras = sent(params);
            assertEquals("APWebPageObject", extras.getString("alipay_object_identifier"));
            assertEquals(urls[type - 7], extras.getString("alipay_webpageobject_webpageUrl"));
            assertEquals("title", extras.getString("alipay_object_title"));
            assertEquals("text", extras.getString("alipay_object_description"));
            assertEquals("https://example.com/a.png", extras.getString("alipay_object_thumb_url"));
        }
    }

    @Test
    public void sharesItCannotTakeReachOnError() {
        // Type 4 is not a type that is accepted, so the share reports ShareDataTypeIllegal.
        Platform.ShareParams unknownType = Host.text("hello");
        unknownType.setShareType(4);
        Platform.ShareParams localAudio = Host.params(8);
        localAudio.setMusicUrl("/sdcard/a.mp3");
        Platform.ShareParams localVideo = Host.params(9);
        localVideo.setVideoUrl("file:///sdcard/a.mp4");
        Object[][] cases = {
                {unknownType, OdinErrorCode.ShareDataTypeIllegal},
                {Host.text(""), OdinErrorCode.ShareDataNull},
                {Host.params(2), OdinErrorCode.ShareDataNull},
                {localAudio, OdinErrorCode.ShareDataTypeIllegal},
                {localVideo, OdinErrorCode.ShareDataTypeIllegal},
        };
        for (Object[] c : cases) {
            Host host = Host.share(new Alipay(), (Platform.ShareParams) c[0]);
            assertEquals("onError", host.told);
            // Checked with startsWith because text may follow the code's own message.
            assertTrue(host.error.getMessage().startsWith(((OdinErrorCode) c[1]).getMessage()));
            assertNull(Host.started());
        }
    }

    @Test
    public void alipayMustBeInstalledAtVersion77() {
        Alipay alipay = new Alipay();
        // Version 77 is accepted, 76 is refused, and a removed package is refused too.
        assertTrue(alipay.isClientValid());
        Host.install(76);
        assertFalse(alipay.isClientValid());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.eg.android.AlipayGphone");
        assertFalse(alipay.isClientValid());

        Host host = Host.share(alipay, Host.text("hello"));
        // When Alipay is not valid the message is exactly NotInstall's, with nothing added to it.
        assertEquals(OdinErrorCode.NotInstall.getMessage(), host.error.getMessage());
        assertNull(Host.started());
    }

    @Test
    public void alipayTakesTheMomentsAppIdWhenItHasNone() {
        // Alipay without an AppId borrows the AppId of AlipayMoments; once both are empty the
        // share fails with a message containing "appId为空" and starts nothing.
        Host.configure("Alipay", null);
        Host.share(new Alipay(), Host.text("hello"));
        assertEquals("alipays://sendreq?appid=moments-app", Host.started().getStringExtra("alipay_message_content"));

        Host.configure("AlipayMoments", null);
        Host host = Host.share(new Alipay(), Host.text("hello"));
        assertEquals("onError", host.told);
        assertTrue(host.error.getMessage().contains("appId为空"));
        assertNull(Host.started());
    }

    @Test
    public void authorizeIsNotSupported() {
        // Neither platform can authorize: both report onError with AuthorizeFailed's message.
        for (Platform platform : new Platform[] {new Alipay(), new AlipayMoments()}) {
            Host host = new Host();
            platform.setPlatformActionListener(host);
            platform.authorize();
            assertEquals("onError", host.told);
            assertTrue(host.error.getMessage().startsWith(OdinErrorCode.AuthorizeFailed.getMessage()));
        }
    }

    private static Bundle sent(Platform.ShareParams params) {
        Host host = Host.share(new Alipay(), params);
        // Passes the error's text as the assertion message, so that a share which fails shows why.
        assertNull(String.valueOf(host.error), host.told);
        return Host.started().getExtras();
    }

    private static void assertThumb(byte[] thumb) {
        assertNotNull(thumb);
        // The bound is 32 * 1024 = 32768 bytes.
        assertTrue(thumb.length <= 32 * 1024);
    }
}
