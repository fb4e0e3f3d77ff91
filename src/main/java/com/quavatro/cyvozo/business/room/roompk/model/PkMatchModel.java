/*
 * Keeps the two PK participants for the progress bar, along with their running incomes and a
 * cached bet document text, and computes the first side's share of the income. setUsers loads the
 * pair when the PK starts. applyRewards then folds each reward push into the same user objects,
 * storing the new totals and the increase since the previous push.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.RoomPkContract;
import com.quavatro.cyvozo.business.room.roompk.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetDocEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

public class PkMatchModel implements RoomPkContract.PkStateProvider {
    private PKUserInfo first;
    private PKUserInfo second;
    /**
     * Bet document text stored by setText; it stays null until set.
     */
    private String text = null;

    private LiveModel liveModel;
    private boolean selfMode;

    public PkMatchModel(LiveModel liveModel, boolean isSelf) {
        this.liveModel = liveModel;
        this.selfMode = isSelf;
    }

    @Override
    public PKUserInfo getFirst() {
        return first;
    }

    @Override
    public PKUserInfo getSecond() {
        return second;
    }

    /**
     * Returns the first side's share of the combined income. It is 0.5 when either user is missing
     * or both incomes are 0. Example: incomes of 300 and 100 give 300 / 400 = 0.75.
     */
    @Override
    public double getIncomeRatio() {
        double mRatio = 0.5f;
        if (null != first && null != second) {
            final long income = first.getIncome() + second.getIncome();
            if (income != 0) {
                mRatio = (double) first.getIncome() / (double) income;
            }
        }
        return mRatio;
    }

    /**
     * A null on either side is ignored. In self mode the sides are matched to the signed-in user
     * and both incomes start from 0. Otherwise the sides are matched to the room creator, when one
     * is known.
     */
    @Override
    public void setUsers(PKUserInfo blue, PKUserInfo red) {
        if (null == blue || null == red) {
            return;
        }
        this.first = blue;
        this.second = red;

        if (selfMode) {
            this.first.isMineSide = blue.getUid() == UserManager.getInstance().getUid();
            this.second.isMineSide = red.getUid() == UserManager.getInstance().getUid();
            this.first.setIncome(0);
            this.second.setIncome(0);
        } else if (null != liveModel && null != liveModel.creator) {
            this.first.isMineSide = blue.getUid() == liveModel.creator.id;
            this.second.isMineSide = red.getUid() == liveModel.creator.id;
        }
    }

    /**
     * The first entry is treated as the primary reward. With one entry, the missing side's reward
     * is rebuilt from that side's current income and uid, so its increase comes out as 0. With two
     * or more entries, the second entry is used when it is non-null; otherwise an empty PKReward
     * is used.
     */
    @Override
    public void applyRewards(List<PKReward> rewards) {
        if (rewards == null || rewards.size() < 1) {
            return;
        }
        PKReward myselfPkReward = rewards.get(0);
        if (myselfPkReward == null) {
            return;
        }

        PKReward otherPkReward = new PKReward();
        if (rewards.size() == 1) {
            if (null != first && null != second) {
                if (myselfPkReward.getUid() == first.getUid()) {
                    final long addIncome = myselfPkReward.getNum() - first.getIncome();
                    first.setIncomeAdd(addIncome);
                    second.setIncomeAdd(0);

                    otherPkReward.setNum(second.getIncome());
                    otherPkReward.setUid(second.getUid());
                } else {
                    final long addIncome = myselfPkReward.getNum() - second.getIncome();
                    second.setIncomeAdd(addIncome);
                    first.setIncomeAdd(0);

                    otherPkReward.setNum(first.getIncome());
                    otherPkReward.setUid(first.getUid());
                }
            }
        } else if (rewards.size() >= 2) {
            if (rewards.get(1) != null) {
                otherPkReward = rewards.get(1);
            }
        }

        // Rewards are placed by uid: the primary reward goes to first only when its uid matches
        // first, and otherwise it goes to second.
        if (null != first && null != second) {
            if (first.getUid() == myselfPkReward.getUid()) {
                applyIncome(myselfPkReward, otherPkReward);
            } else {
                applyIncome(otherPkReward, myselfPkReward);
            }
        }
    }

    @Override
    public Observable<HttpResponse2<PKBetDocEntity>> loadBetDoc() {
        return RoomPkNetManager.fetchPkBetDoc(liveModel.creator.id, UserManager.getInstance().getUid());
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public boolean isSelfMode() {
        return selfMode;
    }


    /**
     * Writes the totals and increases for both sides. The increases must be computed before the
     * incomes are overwritten. Example: with a first income of 100 and a reward of 150, the income
     * becomes 150 and the increase 50. The uids are also taken from the rewards.
     */
    private void applyIncome(PKReward blueReward, PKReward redReward) {
        final long blueAddIncome = blueReward.getNum() - first.getIncome();
        final long redAddIncome = redReward.getNum() - second.getIncome();

        first.setIncome(blueReward.getNum());
        first.setUid(blueReward.getUid());
        first.setIncomeAdd(blueAddIncome);
        second.setIncome(redReward.getNum());
        second.setUid(redReward.getUid());
        second.setIncomeAdd(redAddIncome);
    }


}
