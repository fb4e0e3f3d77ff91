package com.quavatro.cyvozo.business.room.roompk.ui;

import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Func1;

/**
 * Lets a relation response through only when it is non-null, successful and has an entity, so the
 * next step can dereference it without checks.
 */
class RoomPkWindowRedDetailView$1$2 implements Func1 {
   final RoomPkWindowRedDetailView$1 this$1;
   
   RoomPkWindowRedDetailView$1$2(RoomPkWindowRedDetailView$1 listener) {
      this.this$1 = listener;
   }

   @Override
   public Object call(Object response) {
      return this.hasRelationData((HttpResponse2) response);
   }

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
