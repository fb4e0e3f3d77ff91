/*
 * Holds the listener, view and join point captured at a click, so AspectJ around advice can later
 * call CellItemClickListener.onClickAdvice with them; run ignores its arguments and returns null.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CellHolderClickClosure extends AroundClosure {
    public CellHolderClickClosure(Object[] state) {
        this.state = state;
    }

    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] state = this.state;
        CellItemClickListener.onClickAdvice(((CellItemClickListener) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
