package com.quavatro.cyvozo.user.account;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The account answer: gold (diamonds), silver (coins), points and cash of the logged-in user.
 */
public class UserAccountResultModel extends BaseModel {
    public AccountModel account;

    public static class AccountModel extends BaseModel {
        public double gold;
        public double silver;
        public int point;
        public double cash_money;
    }
}
