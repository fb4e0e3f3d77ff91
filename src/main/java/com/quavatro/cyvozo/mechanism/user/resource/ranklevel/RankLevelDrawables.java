/*
 * Maps a rank level to a bundled drawable resource through a fixed table whose position is the
 * level minus one.
 */
package com.quavatro.cyvozo.mechanism.user.resource.ranklevel;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;

import com.cyvozo.lite.R;

public class RankLevelDrawables {

    /**
     * Holds 128 entries, one per level from 1 to 128. Order matters: the entry at index i is shown
     * for level i + 1, so inserting or reordering shifts every later level.
     */
    private static final int[] LEVEL_DRAWABLES = new int[]{
            R.drawable.oh,R.drawable.pk,R.drawable.pv,R.drawable.q6,R.drawable.qg,R.drawable.qr,R.drawable.r2,R.drawable.rc,R.drawable.rn ,R.drawable.oi
            ,R.drawable.ot,R.drawable.p4,R.drawable.pd,R.drawable.pe,R.drawable.pf,R.drawable.pg
            ,R.drawable.ph,R.drawable.pi,R.drawable.pj,R.drawable.pl,R.drawable.pm,R.drawable.pn,R.drawable.po,R.drawable.pp
            ,R.drawable.pq,R.drawable.pr,R.drawable.ps,R.drawable.pt,R.drawable.pu,R.drawable.pw,R.drawable.px,R.drawable.py,R.drawable.pz,R.drawable.q0,R.drawable.q1
            ,R.drawable.q2,R.drawable.q3,R.drawable.q4,R.drawable.q5,R.drawable.q7,R.drawable.q8,R.drawable.q9,R.drawable.q_,R.drawable.qa,R.drawable.qb,R.drawable.qc,R.drawable.qd
            ,R.drawable.qe,R.drawable.qf,R.drawable.qh,R.drawable.qi,R.drawable.qj,R.drawable.qk  ,R.drawable.ql,R.drawable.qm,R.drawable.qn,R.drawable.qo,R.drawable.qp,R.drawable.qq,R.drawable.qs
            ,R.drawable.qt,R.drawable.qu,R.drawable.qv,R.drawable.qw,R.drawable.qx,R.drawable.qy,R.drawable.qz,R.drawable.r0,R.drawable.r1,R.drawable.r3,R.drawable.r4,R.drawable.r5,R.drawable.r6,R.drawable.r7
            ,R.drawable.r8,R.drawable.r9,R.drawable.r_,R.drawable.ra,R.drawable.rb,R.drawable.rd,R.drawable.re,R.drawable.rf,R.drawable.rg,R.drawable.rh,R.drawable.ri,R.drawable.rj,R.drawable.rk,R.drawable.rl
            ,R.drawable.rm,R.drawable.ro,R.drawable.rp,R.drawable.rq,R.drawable.rr,R.drawable.rs,R.drawable.rt,R.drawable.ru,R.drawable.rv,R.drawable.rw,R.drawable.rx
            ,R.drawable.oj,R.drawable.ok,R.drawable.ol,R.drawable.om,R.drawable.on,R.drawable.oo,R.drawable.op,R.drawable.oq,R.drawable.or,R.drawable.os,R.drawable.ou,R.drawable.ov
            ,R.drawable.ow,R.drawable.ox,R.drawable.oy,R.drawable.oz,R.drawable.p0,R.drawable.p1,R.drawable.p2,R.drawable.p3,R.drawable.p5,R.drawable.p6,R.drawable.p7,R.drawable.p8,R.drawable.p9
            ,R.drawable.p_,R.drawable.pa,R.drawable.pb,R.drawable.pc
    };


    @DrawableRes
    public int getDrawable(@IntRange(from = 1, to = 128)int level){
        // Clamps zero and negative levels to 1. For example, level -3 becomes 1 and gets index 0.
        level = Math.max(level,1);
        // Any level above the table length returns 0 instead of throwing. For example, level 5
        // reads index 4, and level 129 with 128 entries returns 0.
        return LEVEL_DRAWABLES.length >= level ? LEVEL_DRAWABLES[level - 1] : 0;
    }

}
