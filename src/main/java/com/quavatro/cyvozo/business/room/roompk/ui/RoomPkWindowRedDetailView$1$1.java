package com.quavatro.cyvozo.business.room.roompk.ui;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * Writes a fetched relation into the captured red user, derives isFollowing from it, and passes a
 * new RoomUser to the default EventBus.
 */
class RoomPkWindowRedDetailView$1$1 implements Action1 {
   final RoomPkWindowRedDetailView$1 this$1;
   final PKUserInfo val$info;
   
   RoomPkWindowRedDetailView$1$1(RoomPkWindowRedDetailView$1 listener, PKUserInfo info) {
      this.this$1 = listener;
      this.val$info = info;
   }

   @Override
   public void call(Object response) {
      this.updateRelation((HttpResponse2) response);
   }

   public void updateRelation(HttpResponse2<UserRelationEntity> response) {
      // Reached only after the filter has confirmed that the response and its entity are non-null.
      UserRelationEntity entity = response.getData();
      this.val$info.relation = entity.relation;
      PKUserInfo user = this.val$info;
      boolean following;
      // Only "following" and "mutual" count as following. A null, "befollow" or any other value
      // gives false.
      if(this.val$info.relation != null && (TextUtils.equals("following", this.val$info.relation) || TextUtils.equals("mutual", this.val$info.relation))) {
         following = true;
      } else {
         following = false;
      }

      user.isFollowing = following;
      EventBus.getDefault().post(new RoomUser(this.val$info, true, true));
   }
}
