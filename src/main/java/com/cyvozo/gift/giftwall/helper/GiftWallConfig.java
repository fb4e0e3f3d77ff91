package com.cyvozo.gift.giftwall.helper;

/**
 * Sizes and looks of the gift wall's pages: the pager size, one cell's size, the colours and the
 * page indicator and placeholder pictures.
 */
public class GiftWallConfig {
    public int width;
    public int height;
    public int itemWidth;
    public int itemHeight;
    public int backgroundColor;
    /** No caller sets the lines between the cells: they are not drawn. */
    public int dividerColorRes = android.R.color.transparent;
    /** No caller sets the page indicator: a plain dot shows the page. */
    public int indicatorRes = android.R.drawable.presence_online;
    public int placeholderRes;
    /** Heights kept free for the bars laid over the slider, and the space around the cells. */
    public int topHeight;
    public int bottomHeight;
    public int gap;
}
