/*
 * Adds nothing to BaseGiftExtraModel; SVGAResourceModel uses it as its extra type.
 */
package com.cyvozo.gift.spine.model;

public class SpineExtraModel extends BaseGiftExtraModel {
}
