/*
 * Shows the blue side's panel in the PK window and tracks the viewer's follow relation to the
 * presenter model's first user. A panel click, after a double-click check, asks RoomPkNetManager
 * for that relation. Failed or empty replies are dropped. Otherwise the relation and following
 * flag are written into that PKUserInfo and a RoomUser event is posted. The request stays in
 * subscriptions until clearSubscriptions. setRelation controls how the follow button looks, and a
 * button click reads the same stored relation to choose followBlue or unfollowBlue. No click does
 * anything until setPresenter has supplied a presenter.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.roompk.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract.PkWindowListener;
import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract.PkWindowPresenter;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class RoomPkWindowBlueDetailView extends RelativeLayout implements PkWindowListener {
    private TextView titleText;
    private TextView followButton;

    /**
     * Package-visible so the nested listeners can reach it. It is null until setPresenter runs,
     * and both click handlers check for that.
     */
    PkWindowPresenter presenter;
    /**
     * Holds the relation requests started by panel clicks so clearSubscriptions can cancel them.
     * CompositeSubscription.clear leaves it usable for later clicks.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Last value given to setRelation. FollowClickListener picks follow or unfollow from it, so it
     * does nothing while this is still null.
     */
    String relation;

    public RoomPkWindowBlueDetailView(Context context) {
        super(context);
        initViews();
    }

    public RoomPkWindowBlueDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomPkWindowBlueDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this layout itself, so the panel listener covers
        // the whole detail view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f8, this, true);
        view.setOnClickListener(new PanelClickListener(this));
        titleText = (TextView) view.findViewById(R.id.um);
        followButton = (TextView) view.findViewById(R.id.y4);

        followButton.setOnClickListener(new FollowClickListener(this));
    }

    public void setPresenter(PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Hides both title and button with no checks. A later setRelation can show the button again;
     * nothing in this class shows the title.
     */
    public void hideViews() {
        titleText.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void setRelation(String relation) {
        // Stored before the button update so a follow click acts on the same value the button
        // reflects. For example, "befollow" shows the button with the follow label, while "mutual"
        // hides it.
        this.relation = relation;

        if (followButton != null) {
            // Matches the literal text "null", not a null reference. This method shows the button
            // only when the viewer can follow; otherwise it hides it.
            switch (relation) {
                case "null":
                case "befollow":
                    followButton.setText("关注");
                    followButton.setVisibility(View.VISIBLE);
                    break;
                case "following":
                case "mutual":
                    followButton.setText("已关注");
                    followButton.setVisibility(View.GONE);
                    break;
                default:
                    followButton.setVisibility(View.GONE);
                    break;

            }
        }

    }

    /**
     * Click listener for the whole blue panel. onClick routes through RoomVisitorAspect, and the
     * real work is in handleClick.
     */
    static class PanelClickListener implements View.OnClickListener {
       /**
        * Static join point part describing onClick. It is built once in the static block and
        * reused to make each click's join point.
        */
       private static JoinPoint.StaticPart ajc$tjp_0;
       final RoomPkWindowBlueDetailView detailView;
   
       static {
          ajc$preClinit();
       }

       private static void ajc$preClinit() {
          Factory factory = new Factory("RoomPkWindowBlueDetailView.java", PanelClickListener.class);
          ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowBlueDetailView$PanelClickListener", "android.view.View", "v", "", "void"), 63);
       }
   
       PanelClickListener(RoomPkWindowBlueDetailView view) {
          this.detailView = view;
       }

       // Refreshes the relation to the blue side user unless it is the current user
       static final void handleClick(PanelClickListener listener, View view, JoinPoint joinPoint) {
          // Continues only if the click is not a quick repeat and the presenter, its model and the
          // model's first user all exist. Otherwise the click is ignored.
          if (!ClickUtils.isFastDoubleClick(view) && listener.detailView.presenter != null && listener.detailView.presenter.getModel() != null
                  && listener.detailView.presenter.getModel().getFirst() != null) {
             PKUserInfo info = listener.detailView.presenter.getModel().getFirst();
             // No request is made when the first user's id equals the signed-in user's uid.
             if (info.id != UserManager.getInstance().getUid()) {
                // The filter drops replies that HasRelationDataFunc rejects, doOnNext applies the
                // update, and the empty onNext just lets the chain run.
                Subscription subscription = RoomPkNetManager.fetchUserRelations(info.getUid())
                        .filter(new HasRelationDataFunc(listener))
                        .doOnNext(new UpdateRelationAction(listener, info)).subscribe(new Action1<Object>() {
                           @Override
                           public void call(Object result) {
                           }
                        }, new Action1<Throwable>() {
                           @Override
                           public void call(Throwable throwable) {
                              // A failed relation request leaves the panel as it is.
                           }
                        });
                // Kept so clearSubscriptions can cancel a request still in flight. Every
                // qualifying click adds another entry.
                listener.detailView.subscriptions.add(subscription);
             }
          }
       }

       @Override
       public void onClick(View view) {
          // The join point has this listener as both this and target, with the clicked view as its
          // argument.
          JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
          RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
          Object[] args = new Object[]{this, view, joinPoint};
          // The closure holds listener, view and join point in the same order that handleClick
          // takes them.
          aspect.aroundClick(new RoomPkBlueDetail1AroundClosure(args).linkClosureAndJoinPoint(69648));
       }
    }

    /**
     * Runs only for replies that passed HasRelationDataFunc, so getData is non-null when
     * updateRelation reads it.
     */
    static class UpdateRelationAction implements Action1 {
       final PanelClickListener listener;
       final PKUserInfo info;
   
       UpdateRelationAction(PanelClickListener listener, PKUserInfo info) {
          this.listener = listener;
          this.info = info;
       }

       @Override
       public void call(Object response) {
          this.updateRelation((HttpResponse2) response);
       }

       public void updateRelation(HttpResponse2<UserRelationEntity> response) {
          UserRelationEntity entity = response.getData();
          // Overwrites the relation on the shared PKUserInfo from the model, so later reads of the
          // model see the fetched value.
          this.info.relation = entity.relation;
          PKUserInfo user = this.info;
          boolean following;
          // The following flag is true only for "following" or "mutual". For example, "befollow",
          // "null" or a null relation all give false.
          if(this.info.relation != null && (TextUtils.equals("following", this.info.relation) || TextUtils.equals("mutual", this.info.relation))) {
             following = true;
          } else {
             following = false;
          }

          user.isFollowing = following;
          // Publishes the updated user on the default EventBus as a RoomUser event, with both
          // flags set to true.
          EventBus.getDefault().post(new RoomUser(this.info, true, true));
       }
    }

    static class HasRelationDataFunc implements Func1 {
       final PanelClickListener listener;
   
       HasRelationDataFunc(PanelClickListener listener) {
          this.listener = listener;
       }

       @Override
       public Object call(Object response) {
          return this.hasRelationData((HttpResponse2) response);
       }

       /**
        * True only for a non-null, successful reply that carries data. This is what lets
        * updateRelation dereference getData without a check.
        */
       public Boolean hasRelationData(HttpResponse2<UserRelationEntity> response) {
          Boolean result;
          if(response != null && response.isSuccess() && response.getData() != null) {
             result = Boolean.valueOf(true);
          } else {
             result = Boolean.valueOf(false);
          }

          return result;
       }
    }

    /**
     * Click listener for the follow button. Like the panel listener, it goes through
     * RoomVisitorAspect before reaching handleClick.
     */
    static class FollowClickListener implements View.OnClickListener {
       private static JoinPoint.StaticPart ajc$tjp_0;
       final RoomPkWindowBlueDetailView detailView;
   
       static {
          ajc$preClinit();
       }

       private static void ajc$preClinit() {
          Factory factory = new Factory("RoomPkWindowBlueDetailView.java", FollowClickListener.class);
          ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowBlueDetailView$FollowClickListener", "android.view.View", "v", "", "void"), 103);
       }
   
       FollowClickListener(RoomPkWindowBlueDetailView view) {
          this.detailView = view;
       }

       static final void handleClick(FollowClickListener listener, View view, JoinPoint joinPoint) {
          // Needs a presenter and needs ClickUtils.canClick to accept this view.
          if (listener.detailView.presenter != null && ClickUtils.canClick(view)) {
             // "following" or "mutual" calls unfollowBlue, and "null" or "befollow" calls
             // followBlue. Any other value, including a relation never set, does nothing.
             if (!"following".equals(listener.detailView.relation) && !"mutual".equals(listener.detailView.relation)) {
                if ("null".equals(listener.detailView.relation) || "befollow".equals(listener.detailView.relation)) {
                   //关注
                   listener.detailView.presenter.followBlue();
                }
             } else {
                //取消关注
                listener.detailView.presenter.unfollowBlue();
             }
          }
       }

       @Override
       public void onClick(View view) {
          JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
          RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
          Object[] args = new Object[]{this, view, joinPoint};
          // Same path as the panel listener: listener, view and join point go into a closure
          // handed to aroundClick.
          aspect.aroundClick(new RoomPkBlueDetail2AroundClosure(args).linkClosureAndJoinPoint(69648));
       }
    }
}
