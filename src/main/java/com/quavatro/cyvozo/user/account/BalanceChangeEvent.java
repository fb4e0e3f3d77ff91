package com.quavatro.cyvozo.user.account;

/**
 * The balance after a change: coin and level are the two amounts the gift wall's bottom bar
 * shows; a negative nextLevelGap shows the amounts only.
 */
public class BalanceChangeEvent {
    public String coin;
    public String level;
    public int nextLevelGap;

    public BalanceChangeEvent(String coin, String level, int nextLevelGap) {
        this.coin = coin;
        this.level = level;
        this.nextLevelGap = nextLevelGap;
    }
}
