/*
 * Carries the dialog, the clicked view and the join point, in the order onClick packs them, and
 * passes them to the dialog's handleClick when run is called.
 */
package com.quavatro.cyvozo.business.room.roomPKRankListmvp.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RankingListDialogClickClosure extends AroundClosure {
    public RankingListDialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        RankingListDialog.handleClick((RankingListDialog)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
        return null;
    }
}
