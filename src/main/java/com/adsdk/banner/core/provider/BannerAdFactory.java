package com.adsdk.banner.core.provider;

/**
 * AdManager 持有的广告条工厂；AdManager 直接构造各家广告条，这里没有被调用的成员
 */
public final class BannerAdFactory {
}
