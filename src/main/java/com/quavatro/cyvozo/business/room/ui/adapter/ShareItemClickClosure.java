/*
 * Holds the view holder, view and join point captured in ShareItemViewHolder.onClick, so AspectJ
 * around advice can run handleItemClick with them; run ignores its arguments and returns null.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareItemClickClosure extends AroundClosure {
    public ShareItemClickClosure(Object[] state) {
        this.state = state;
    }

    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] state = this.state;
        ShareAdapter.ShareItemViewHolder.handleItemClick(((ShareAdapter.ShareItemViewHolder) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
