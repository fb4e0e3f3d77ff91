/*
 * Contract the link presenter uses to drive a gift-target view: inject the presenter, then show
 * either a single user or a list of link targets. isGiftListLoaded reports whether list mode was
 * entered.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presenter.LinkPresenterHelper;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public interface SendGiftView {
    void setPresenter(LinkPresenterHelper presenter);

    void showSingleUser(LiveLinkModel linkModel);

    boolean isGiftListLoaded();

    void showGiftList(ReqExtraParam extraParam, LiveModel live, List<LiveLinkModel> models);
}
