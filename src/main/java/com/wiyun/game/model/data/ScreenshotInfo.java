package com.wiyun.game.model.data;

import java.io.Serializable;

/**
 * A screenshot shown by FullImageGallery; it travels in the "screenshots" extra.
 */
public class ScreenshotInfo implements Serializable {
    private String url;

    public ScreenshotInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
