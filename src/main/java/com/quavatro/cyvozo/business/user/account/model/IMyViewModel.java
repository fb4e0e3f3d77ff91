package com.quavatro.cyvozo.business.user.account.model;

/**
 * The me page's data: the user's info and their account amounts, handed to the presenter's view.
 */
public interface IMyViewModel {
    void getUserInfo();

    void getUserStatisticInfo();

    void release();
}
