/*
 * Forwards a click on a banner page to the owning pager adapter's item listener, passing the
 * page's wrapped position. The click does not call the listener directly: onClick wraps the call
 * in a join point and closure and hands them to RoomVisitorAspect.aroundClick, and onClickAdvice
 * does the forwarding. The static join-point part is built once at class load and reused for every
 * click.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BannerItemClickListener implements View.OnClickListener {

    /**
     * Built once by ajc$preClinit in the static block; every onClick reuses it when creating its
     * join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    final ImageBannerBasePagerAdapter adapter;
    /**
     * Wrapped index into the adapter's items, not the raw pager position.
     */
    final int position;

    BannerItemClickListener(ImageBannerBasePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Reads the adapter's listener at click time, so a listener cleared after the page was created
     * is simply skipped.
     */
    static final void onClickAdvice(BannerItemClickListener listener, View v, JoinPoint joinPoint) {
        if (listener.adapter.onItemClickListener != null) {
            listener.adapter.onItemClickListener.onItemClick(v, listener.position);
        }
    }

    @Override
    public void onClick(View v) {
        // the click is routed through the visitor aspect, which then runs onClickAdvice
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        RoomVisitorAspect aspectOf = RoomVisitorAspect.getInstance();
        Object[] objArr = new Object[]{this, v, makeJP};
        aspectOf.aroundClick(new ImageBannerClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ImageBannerBasePagerAdapter.java", BannerItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.adapter.ImageBannerBasePagerAdapter$1", "android.view.View", "v", "", "void"), 71);
    }

}
