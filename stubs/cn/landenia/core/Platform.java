// Stand-in for the host share SDK: the base of a platform plug-in. The host makes the platform,
// gives it a listener and calls share or authorize; the config is loaded before each call.
package cn.landenia.core;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    protected PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public abstract String getName();

    public abstract int getVersion();

    public abstract int getPlatformId();

    public abstract boolean isClientValid();

    protected abstract void initDevInfo(String platform);

    protected abstract void doShare(ShareParams params);

    protected abstract void doAuthorize(int act, String[] permissions);

    protected abstract boolean checkAuthorize(int action, Object res);

    protected abstract void userInfor(String res);

    protected abstract HashMap<String, Object> getUserInfor(String res);

    /** This platform's config value. */
    public String getDevInfo(String key) {
        return getDevInfo(getName(), key);
    }

    /** Another platform's config value. */
    public String getDevInfo(String platform, String key) {
        return LandeNiaSDK.getDevInfo(platform, key);
    }

    public void share(ShareParams params) {
        initDevInfo(getName());
        doShare(params);
    }

    public void authorize() {
        initDevInfo(getName());
        doAuthorize(ACTION_AUTHORIZING, null);
    }

    public static class ShareParams {
        private int shareType;
        private String text, title, url, imageUrl, imagePath, musicUrl, videoUrl;
        private Bitmap imageData;

        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public Bitmap getImageData() { return imageData; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public String getMusicUrl() { return musicUrl; }
        public void setMusicUrl(String musicUrl) { this.musicUrl = musicUrl; }
        public String getVideoUrl() { return videoUrl; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    }
}
