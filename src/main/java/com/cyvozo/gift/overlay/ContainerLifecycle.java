package com.cyvozo.gift.overlay;

/**
 * 容器生命周期专用
 */
public interface ContainerLifecycle extends GiftLifecycle {
}
