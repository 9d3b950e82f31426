/*
 * Ad lifecycle callbacks, each with an empty default, so implementers override only what they
 * need.
 */
package com.jaltalor.adconfig;

/**
 * 广告生命周期监听
 */
public interface AdListener {

    default void onAdStart() { }

    default void onAdLoaded(AdEvent ad) { }

    default void onAdError(ResultCode resultCode, String msg) { }

    default void onAdEvent(AdEvent ad) { }
}
