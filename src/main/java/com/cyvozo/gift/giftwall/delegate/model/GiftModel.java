package com.cyvozo.gift.giftwall.delegate.model;

import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;

import java.io.Serializable;

/**
 * One gift of the gift wall as the server lists it (gift list, bag, level and wall pushes), plus
 * the wall's own selection and cell size.
 */
public class GiftModel implements Serializable, Cloneable {
    public int id;
    public String name;
    /**
     * 4: a link cell whose click posts extra.event instead of sending.
     */
    public int type;
    public int gold;
    public String image;
    public int res_id;
    public int bundle;
    public int bundle_effect_id;
    public int channel;
    public String ec;
    /**
     * 1: dynamic gift, 2: gift with levels.
     */
    public int dyna;
    public String h5_banner_url;
    public BagItem bag_item;
    public LevelInfo level_info = new LevelInfo();
    public Extra extra;
    public SubRes sub_res = new SubRes();

    public transient boolean isSelected;
    public transient double widthRate;
    public transient double heightRate;

    /**
     * A bag entry: tp 1 counted items (num left), tp 2 other items.
     */
    public static class BagItem implements Serializable {
        public int tp;
        public int num;
    }

    public static class LevelInfo implements Serializable {
        public int level = 1;
        public int levelLimit;
        public int currentExp;
        public int nextExp;
    }

    public static class Extra implements Serializable {
        public GiftWallLinkInfo event;
    }

    public static class SubRes implements Serializable {
        public int bundle;
        public int bundle_effect_id;
        public int channel;
    }

    /**
     * Copies the model with its own level info, so a wall cell's copy can change apart from the
     * list it came from.
     */
    @Override
    public GiftModel clone() {
        try {
            GiftModel copy = (GiftModel) super.clone();
            if (level_info != null) {
                copy.level_info = new LevelInfo();
                copy.level_info.level = level_info.level;
                copy.level_info.levelLimit = level_info.levelLimit;
                copy.level_info.currentExp = level_info.currentExp;
                copy.level_info.nextExp = level_info.nextExp;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
