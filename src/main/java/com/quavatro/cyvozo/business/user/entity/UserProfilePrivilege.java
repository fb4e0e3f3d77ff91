package com.quavatro.cyvozo.business.user.entity;

/**
 * The batch privilege answer as the room asks for it; same shape as UserPriDataResultModel.
 */
public class UserProfilePrivilege extends UserPriDataResultModel {
}
