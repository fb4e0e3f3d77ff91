package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One side of a PK: the user, its uid in the PK, its income so far, the income last added, and
 * whether it is the side of this room.
 */
public class PKUserInfo extends UserModel implements ProguardKeep {
    private int uid;
    private long income;
    private long incomeAdd;
    public boolean isMineSide;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public void setIncomeAdd(long incomeAdd) {
        this.incomeAdd = incomeAdd;
    }
}
