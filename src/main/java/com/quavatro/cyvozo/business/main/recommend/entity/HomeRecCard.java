/*
 * Holds one card of the home recommendation list: its page, list position, server cover and card
 * data, and an animation flag. Equality compares live info only when the cover style is 1 or 2 and
 * live info is present. In every other case it falls back to Object identity.
 */
package com.quavatro.cyvozo.business.main.recommend.entity;

import java.io.Serializable;

/**
 * 首页推荐卡片
 */
public class HomeRecCard implements Serializable {
    /**
     * 卡片在第几页
     */
    public int page = 1;
    /**
     * 在列表中的位置
     */
    public int position;
    /**
     * 后端返回的样式数据
     */
    public CoverModel cover;
    /**
     * 卡片数据
     */
    public CardData data;
    /**
     * 是否需要动画
     */
    public boolean needAnim;

    @Override
    public boolean equals(Object o) {
        if (!(this == o)) {
            if (!(o instanceof HomeRecCard)) {
                return false;
            }
            // 样式1和2按直播信息判定
            if (cover != null && (cover.style == 1
                    || cover.style == 2)

                    && data != null && data.live_info != null) {
                HomeRecCard compare = (HomeRecCard) o;
                // Returns false when the other card has no data or live info, even though this
                // card has both.
                return compare.data != null && compare.data.live_info != null && this.data.live_info.equals(compare.data.live_info);
            } else {
                return super.equals(o);
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashes by live info whenever it exists, whatever the cover style, and by identity
        // otherwise.
        return (this.data != null && this.data.live_info != null) ? this.data.live_info.hashCode() : super.hashCode();
    }
}
