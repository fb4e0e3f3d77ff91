package com.cyvozo.gift.giftwall.top.expbar;

/**
 * Room push "exp_up": the sender's level and experience after a send, for the gift wall's
 * experience bar.
 */
public class ExpModel {
    public int level;
    public int cur_level_exp;
    public int full_level_exp;
}
