package com.drararo.advideo;

/**
 * 视频广告回调（游戏的 AdCallback 实现它）
 */
public interface VideoAdCallback {
}
