/*
 * Callbacks a user-account screen implements so that nickname status, profile data, liked entries,
 * native place, nickname and switch settings can be pushed into it.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import com.quavatro.cyvozo.business.user.mineliked.model.LikedModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;

import java.util.List;

public interface UserAccountView {
  void getNickStatus();

  void setData(UserModel userModel);

  void setLikedInfo(List<String> list, LikedModel likedModel);

  void setLikedList(boolean z, List<LikedModel> list);

  void setNativePlace(String str);

  void setNickName(String str);

  void setSwitchInfo(boolean z, SwitchInfoModel switchInfoModel);
}
