/*
 * Base RecyclerView holder for public chat messages. Subclasses supply initViews, which the
 * constructor calls, and override bindMessage, which bindData calls after the base bind. Shared
 * helpers pick a text color from a user's gender and check whether a user is the signed-in user.
 * onClick does no work itself: it wraps the call in a closure and hands it to RoomVisitorAspect,
 * and the click body lives in onClickAdvice.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class MsgBaseViewHolder extends BaseRecycleViewHolder<PublicMessage> implements View.OnClickListener {
    /**
     * Static join point for onClick(View). It is built once when the class loads and reused on
     * every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Field initializers run after super(itemView) but before the rest of the constructor body, so
     * both colors are already set when initViews runs.
     */
    protected int colorGenderOne = resolveColor(R.color.gr);
    protected int colorGenderZero = resolveColor(R.color.gs);

    static {
        ajc$preClinit();
    }

    protected abstract void initViews();

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsgBaseViewHolder.java", MsgBaseViewHolder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.mechanism.chatter.MsgBaseViewHolder", "android.view.View", "view", "", "void"), 36);
    }

    public MsgBaseViewHolder(View itemView) {
        super(itemView);
        // Runs inside the base constructor, so a subclass's initViews executes before that
        // subclass's own field initializers. Any value it stores in a field that has an
        // initializer is overwritten afterwards.
        initViews();
    }

    // Click handling is routed through the visitor aspect.
    @Override
    public void onClick(View v) {
        RoomVisitorAspect.aspectOf().aroundClick(new MsgBaseViewHolderClickClosure(new Object[]{this, v, Factory.makeJP(ajc$tjp_0, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAdvice(MsgBaseViewHolder msgBaseViewHolder, View v, JoinPoint joinPoint) {
    }

    @ColorInt
    protected static int resolveColor(@ColorRes int id) {
        return ContextCompat.getColor(ResourceUtils.getAppContext(), id);
    }

    @ColorInt
    protected int getGenderColor(UserModel model) {
        // Stays 0, a fully transparent color, when the model is null or its gender is neither 0
        // nor 1.
        int color = 0;
        if (model != null) {
            if (model.gender == 0) {
                color = this.colorGenderZero;
            } else if (model.gender == 1) {
                color = this.colorGenderOne;
            }
        }
        return color;
    }

    protected boolean isSelf(UserModel model) {
        // A null model is never treated as the current user. Otherwise the model's id is compared
        // with the uid held by UserManager.
        return model != null && model.id == UserManager.getInstance().getUid();
    }

    @Override
    public void bindData(PublicMessage message, int position) {
        super.bindData(message, position);
        bindMessage(message, position);
    }

    public void bindMessage(PublicMessage message, int position) {
    }
}
