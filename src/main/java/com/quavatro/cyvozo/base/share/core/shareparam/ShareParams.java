/*
 * Base holder for what every share target reads. Title, content and target URL are fixed at
 * construction. The image is optional and stays null until setImage is called. Subclasses only
 * pick the concrete type, and toString prints that class's simple name with all four values.
 */
package com.quavatro.cyvozo.base.share.core.shareparam;

/**
 * 分享参数：标题、内容、链接和图片
 */
public abstract class ShareParams {
    private final String title;
    private final String content;
    private final String targetUrl;
    /**
     * Mutable and may be null; the share targets pass it to loadImage as it is.
     */
    private ShareImage image;

    protected ShareParams(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", content=" + content + ", targetUrl=" + targetUrl
                + ", image=" + image + "}";
    }
}
