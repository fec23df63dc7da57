/*
 * Turns ShareParams into the extras Bundle that AlipayClient.sendRequest attaches to the Alipay
 * Intent. buildBundle dispatches on the share type. Text (1) and image (2) have their own
 * builders, while types 7, 8 and 9 all become web page objects linked to the page, music or video
 * URL. Every builder writes the same alipay_object_* keys, an identifier, a transaction id made of
 * a type prefix plus the current time in milliseconds, and the scene passed down from the
 * platform. Missing content or an unsupported type throws a Throwable whose message starts with an
 * OdinErrorCode message.
 */
package cn.landenia.alipay.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.landenia.core.OdinErrorCode;
import cn.landenia.core.Platform;
import cn.landenia.core.SimpleShareContent;

import java.io.File;

class ShareBundleBuilder {
    static Bundle buildBundle(Platform.ShareParams shareParams, int scene) throws Throwable {
        // 根据不同的分享类别，构造分享数据
        switch (shareParams.getShareType()) {
            case 1:
                // 文本类型
                return buildTextBundle(shareParams, scene);
            case 2:
                // 图片类型
                return buildImageBundle(shareParams, scene);
            case 7:
                // 页面类型
                String webpageUrl = shareParams.getUrl();
                return buildWebpageBundle(shareParams, webpageUrl, scene);
            case 8:
                // 音频类型
                String audioUrl = shareParams.getMusicUrl();
                // Only a non-empty URL is checked. An empty audio URL goes on to
                // buildWebpageBundle, which throws only when the title, text, image sources and
                // URL are all empty.
                if(!TextUtils.isEmpty(audioUrl)&&!audioUrl.startsWith("http")&&!audioUrl.startsWith("https")){
                    throw new Throwable(OdinErrorCode.ShareDataTypeIllegal.getMessage()+"支付宝只支持分享网络音频");
                }
                return buildWebpageBundle(shareParams, audioUrl, scene);
            case 9:
                // 视频类型
                String videoUrl = shareParams.getVideoUrl();
                // The video URL gets the same check: a non-empty value that does not start with
                // "http" is rejected.
                if(!TextUtils.isEmpty(videoUrl)&&!videoUrl.startsWith("http")&&!videoUrl.startsWith("https")){
                    throw new Throwable(OdinErrorCode.ShareDataTypeIllegal.getMessage()+"支付宝只支持分享网络视频");
                }
                return buildWebpageBundle(shareParams, shareParams.getVideoUrl(), scene);
        }
        // Any other share type value ends here.
        throw new Throwable(OdinErrorCode.ShareDataTypeIllegal.getMessage() + "支付宝只支持分享文本、图片、网络音频和视频");
    }

    /**
     * 构造文本Bundle
     */
    private static Bundle buildTextBundle(Platform.ShareParams shareParams, int scene) throws Throwable {
        String text = shareParams.getText();
        if (TextUtils.isEmpty(text)) {
            throw new Throwable(OdinErrorCode.ShareDataNull.getMessage());
        }

        // Example: a 10300-character text keeps its first 10240 characters plus "...", so 10243
        // characters are sent.
        if (text.length() > 10240) { // 10K
            text = text.substring(0, 10240) + "...";
        }

        Bundle bundle = new Bundle();

        // The title, description and thumbnail keys are written as null so that every object type
        // carries the same key set.
        bundle.putInt("alipay_object_sdkVer", 0);
        bundle.putString("alipay_object_title", null);
        bundle.putString("alipay_object_description", null);
        bundle.putByteArray("alipay_object_thumb_data", null);
        bundle.putString("alipay_object_thumb_url", null);
        bundle.putString("alipay_object_identifier", "APTextObject");
        bundle.putString("alipay_textobject_text", text);
        // The same key is read back from the reply into BaseResponse.transaction.
        bundle.putString("alipay_basereq_transaction", "text" + System.currentTimeMillis());
        bundle.putInt("alipay_sendmessag_req_scene", scene);

        return bundle;
    }

    /**
     * 构造图片Bundle
     */
    private static Bundle buildImageBundle(Platform.ShareParams shareParams, int scene) throws Throwable {
        String imageUrl = shareParams.getImageUrl();
        String imagePath = shareParams.getImagePath();
        Bitmap imageData = shareParams.getImageData();
        // Any one of URL, path or bitmap is enough to pass. A recycled bitmap passes this check
        // but then adds nothing to the bundle.
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath) && imageData == null) {
            throw new Throwable(OdinErrorCode.ShareDataNull.getMessage());
        }

        byte[] thumb = null, imageBytes = null;
        Bundle bundle = new Bundle();
        // Only the first source present is used, in the order URL, path, bitmap. For a path or a
        // bitmap, a thumbnail is made with 32 * 1024 passed as the limit, and for a bitmap the
        // thumbnail bytes are also sent as the image data.
        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("alipay_imageobject_imageUrl", imageUrl);
        } else if(!TextUtils.isEmpty(imagePath)){
            bundle.putString("alipay_imageobject_imagePath", imagePath);
            thumb = SimpleShareContent.imagePathToThumb(imagePath, 32 * 1024);
        } else if(imageData != null&&!imageData.isRecycled()){
            thumb = SimpleShareContent.imageDataToThumb(imageData, 32 * 1024);
            imageBytes=thumb;
        }
        bundle.putInt("alipay_object_sdkVer", 0);
        bundle.putString("alipay_object_title", null);
        bundle.putString("alipay_object_description", null);
        bundle.putByteArray("alipay_object_thumb_data", thumb);
        bundle.putString("alipay_object_thumb_url", null);
        bundle.putString("alipay_object_identifier", "APImageObject");
        bundle.putByteArray("alipay_imageobject_imageData", imageBytes);
        bundle.putString("alipay_basereq_transaction", "image" + System.currentTimeMillis());
        bundle.putInt("alipay_sendmessag_req_scene", scene);

        // The caller's bitmap is recycled even when a URL or path took priority, so it cannot be
        // drawn again after sharing.
        if(imageData != null&&!imageData.isRecycled()){
            imageData.recycle();
        }
        return bundle;
    }

    /**
     * 构造页面Bundle
     */
    private static Bundle buildWebpageBundle(Platform.ShareParams shareParams, String webpageUrl, int scene) throws Throwable {
        String text = shareParams.getText();
        String title=shareParams.getTitle();
        String imageUrl = shareParams.getImageUrl();
        String imagePath = shareParams.getImagePath();
        Bitmap imageData = shareParams.getImageData();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(imageUrl) &&  TextUtils.isEmpty(imagePath) && imageData == null && TextUtils.isEmpty(webpageUrl)) {
            throw new Throwable(OdinErrorCode.ShareDataNull.getMessage());
        }

        // Example: a 600-character title becomes its first 512 characters plus "..." (515 in all).
        // A description over 1024 characters is cut the same way.
        if (title != null && title.length() > 512) {
            title = title.substring(0, 512) + "...";
        }

        if (text != null && text.length() > 1024) {
            text = text.substring(0, 1024) + "...";
        }

        byte[] thumb = null;
        String url=null;
        Bundle bundle = new Bundle();

        // An image URL is sent as thumb_url. Otherwise a thumbnail is made from the local file, if
        // it exists, or from the bitmap, so a path to a missing file falls through to the bitmap.
        if (!TextUtils.isEmpty(imageUrl)) {
            url=imageUrl;
        } else if(!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()){
            thumb = SimpleShareContent.imagePathToThumb(imagePath, 32 * 1024);
        }else if(imageData != null&&!imageData.isRecycled()){
            thumb = SimpleShareContent.imageDataToThumb(imageData, 32 * 1024);
        }
        bundle.putInt("alipay_object_sdkVer", 0);
        bundle.putString("alipay_object_title", title);
        bundle.putString("alipay_object_description", text);
        bundle.putByteArray("alipay_object_thumb_data", thumb);
        bundle.putString("alipay_object_thumb_url", url);
        bundle.putString("alipay_object_identifier", "APWebPageObject");
        bundle.putString("alipay_webpageobject_webpageUrl", webpageUrl);
        bundle.putString("alipay_basereq_transaction", "webpage" + System.currentTimeMillis());
        bundle.putInt("alipay_sendmessag_req_scene", scene);

        // The bitmap is recycled here too, whichever image source was used.
        if(imageData != null&&!imageData.isRecycled()){
            imageData.recycle();
        }
        return bundle;
    }
}
