/*
 * Shows the red side's panel in the PK window and tracks the viewer's follow relation to the
 * presenter model's second user. A panel click, after a double-click check, fetches that relation
 * through RoomPkNetManager. Failed or empty replies are filtered out. Otherwise the relation and
 * following flag are stored on that PKUserInfo and a RoomUser event is posted. Each request is
 * held in subscriptions until clearSubscriptions. setRelation drives the follow button, and a
 * button click reads the stored relation to call followRed or unfollowRed. Unlike the blue view,
 * hideViews and setRelation return early on a missing presenter or a null relation.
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

public class RoomPkWindowRedDetailView extends RelativeLayout implements PkWindowListener {
    private TextView titleText;
    private TextView followButton;
    /**
     * Package-visible for the nested listeners. It stays null until setPresenter, and every click
     * handler and hideViews check it.
     */
    PkWindowPresenter presenter;
    /**
     * Collects relation requests from panel clicks so clearSubscriptions can cancel them; clear
     * leaves it reusable.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Last non-null value given to setRelation. FollowClickListener chooses its action from it.
     */
    String relation;

    public RoomPkWindowRedDetailView(Context context) {
        super(context);
        initViews();
    }

    public RoomPkWindowRedDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomPkWindowRedDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // inflate with attachToRoot true returns this layout, so the panel listener covers the
        // whole red detail view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fa, this, true);
        view.setOnClickListener(new PanelClickListener(this));
        titleText = (TextView) view.findViewById(R.id.um);
        followButton = (TextView) view.findViewById(R.id.y4);

        followButton.setOnClickListener(new FollowClickListener(this));

    }

    public void setPresenter(PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    public void hideViews() {
        // Does nothing without a presenter, so setPresenter must come first, as
        // RoomPkWindowControlLayout.showRedPanel does.
        if (presenter == null) return;
        titleText.setVisibility(GONE);
        followButton.setVisibility(GONE);
    }

    @Override
    public void setRelation(String relation) {
        // A null relation is ignored and leaves the previous value and button state in place.
        if (relation == null) return;
        this.relation = relation;
        if (followButton == null) return;
        // Matches the literal text "null". The button is shown and relabelled when the user can
        // follow, otherwise hidden.
        switch (relation) {

            // Example: "null" or "befollow" shows the button with the follow label, while
            // "following" or "mutual" hides it.
            case "null":
            case "befollow":
                followButton.setVisibility(VISIBLE);
                followButton.setText("关注");
                break;
            case "following":
            case "mutual":
                followButton.setVisibility(GONE);
                followButton.setText("已关注");
                break;
            default:
                followButton.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Click listener for the whole red panel. onClick goes through RoomVisitorAspect, and
     * handleClick does the work.
     */
    static class PanelClickListener implements View.OnClickListener {
       /**
        * Static join point part for onClick, built once in the static block and reused for each
        * click.
        */
       private static JoinPoint.StaticPart ajc$tjp_0;
       final RoomPkWindowRedDetailView detailView;
   
       static {
          ajc$preClinit();
       }

       private static void ajc$preClinit() {
          Factory factory = new Factory("RoomPkWindowRedDetailView.java", PanelClickListener.class);
          ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowRedDetailView$PanelClickListener", "android.view.View", "v", "", "void"), 63);
       }
   
       PanelClickListener(RoomPkWindowRedDetailView view) {
          this.detailView = view;
       }

       // Refreshes the relation to the red side user unless it is the current user
       static final void handleClick(PanelClickListener listener, View view, JoinPoint joinPoint) {
          // Goes ahead only for a click that is not a quick repeat and only when the presenter,
          // its model and the model's second user are all present.
          if (!ClickUtils.isFastDoubleClick(view) && listener.detailView.presenter != null && listener.detailView.presenter.getModel() != null
                  && listener.detailView.presenter.getModel().getSecond() != null) {
             PKUserInfo info = listener.detailView.presenter.getModel().getSecond();
             // Skips the request when the second user's id equals the signed-in user's uid.
             if (info.id != UserManager.getInstance().getUid()) {
                // HasRelationDataFunc filters out unusable replies before UpdateRelationAction
                // changes the user. The empty onNext only starts the chain.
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
                // Tracked so clearSubscriptions can cancel it. Each qualifying click adds one
                // more.
                listener.detailView.subscriptions.add(subscription);
             }
          }
       }

       @Override
       public void onClick(View view) {
          JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
          RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
          Object[] args = new Object[]{this, view, joinPoint};
          // The closure stores listener, view and join point in the order handleClick expects
          // them.
          aspect.aroundClick(new RoomPkRedDetail1AroundClosure(args).linkClosureAndJoinPoint(69648));
       }
    }

    /**
     * Applies a reply that passed the filter, so response.getData is non-null here.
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
          // Writes into the PKUserInfo held by the model, so the fetched relation is visible
          // through the presenter afterwards.
          this.info.relation = entity.relation;
          PKUserInfo user = this.info;
          boolean following;
          // Following is true only for "following" or "mutual". "befollow", "null" or a null
          // relation give false.
          if(this.info.relation != null && (TextUtils.equals("following", this.info.relation) || TextUtils.equals("mutual", this.info.relation))) {
             following = true;
          } else {
             following = false;
          }

          user.isFollowing = following;
          // Posts the changed user on the default EventBus as a RoomUser with both flags true.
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
        * Accepts a reply only when it is non-null, successful and carries data.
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
     * Follow-button listener. Its click also passes through RoomVisitorAspect before handleClick.
     */
    static class FollowClickListener implements View.OnClickListener {
       private static JoinPoint.StaticPart ajc$tjp_0;
       final RoomPkWindowRedDetailView detailView;
   
       static {
          ajc$preClinit();
       }

       private static void ajc$preClinit() {
          Factory factory = new Factory("RoomPkWindowRedDetailView.java", FollowClickListener.class);
          ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowRedDetailView$FollowClickListener", "android.view.View", "v", "", "void"), 101);
       }
   
       FollowClickListener(RoomPkWindowRedDetailView view) {
          this.detailView = view;
       }

       static final void handleClick(FollowClickListener listener, View view, JoinPoint joinPoint) {
          // Requires a presenter and a click that ClickUtils.canClick allows.
          if (listener.detailView.presenter != null && ClickUtils.canClick(view)) {
             // "following" or "mutual" calls unfollowRed, and "null" or "befollow" calls
             // followRed. Any other value, or none yet, does nothing.
             if (!"following".equals(listener.detailView.relation) && !"mutual".equals(listener.detailView.relation)) {
                if ("null".equals(listener.detailView.relation) || "befollow".equals(listener.detailView.relation)) {
                   //not followed yet
                   listener.detailView.presenter.followRed();
                }
             } else {
                //already followed
                listener.detailView.presenter.unfollowRed();
             }
          }
       }

       @Override
       public void onClick(View view) {
          JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
          RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
          Object[] args = new Object[]{this, view, joinPoint};
          // Same route as the panel click: a closure holding listener, view and join point is
          // passed to aroundClick.
          aspect.aroundClick(new RoomPkRedDetail2AroundClosure(args).linkClosureAndJoinPoint(69648));
       }
    }
}
