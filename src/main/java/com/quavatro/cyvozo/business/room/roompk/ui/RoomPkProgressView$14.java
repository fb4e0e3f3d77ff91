package com.quavatro.cyvozo.business.room.roompk.ui;

import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.IntroduceDialog;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener of the bet entry's introduce view: shows the PK doc text in an IntroduceDialog.
 */
class RoomPkProgressView$14 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final RoomPkProgressView this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RoomPkProgressView.java", RoomPkProgressView$14.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkProgressView$14", "android.view.View", "v", "", "void"), 0);
    }

    RoomPkProgressView$14(RoomPkProgressView view) {
        this.this$0 = view;
    }

    static final void handleClick(RoomPkProgressView$14 listener, View view, JoinPoint joinPoint) {
        if (ClickUtils.isFastDoubleClick(view) || listener.this$0.presenter == null) {
            return;
        }
        String doc = listener.this$0.presenter.getDocText();
        if (TextUtils.isEmpty(doc)) {
            return;
        }
        IntroduceDialog dialog = new IntroduceDialog(listener.this$0.getContext());
        dialog.addItem(doc);
        dialog.showIfAllowed();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        Object[] args = new Object[]{this, view, joinPoint};
        RoomVisitorAspect.getInstance().aroundClick(new RoomPkProgressItemClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
