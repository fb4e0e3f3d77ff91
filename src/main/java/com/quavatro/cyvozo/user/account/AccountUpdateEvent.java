package com.quavatro.cyvozo.user.account;

/**
 * The account amounts a sent gift's answer reports; subscribers of BalanceChangeEvent get it too.
 */
public class AccountUpdateEvent extends BalanceChangeEvent {

    public AccountUpdateEvent(String coin, String level, int nextLevelGap) {
        super(coin, level, nextLevelGap);
    }
}
