/*
 * Hosts a fans or follows list under a title bar and hands the list work to a FriendsView, which
 * gets the same view params and the prepare, shown and destroy calls. The view param type chooses
 * the title. On one's own fans list, when the config entry flag is on, a presenter fetches a link;
 * its arrival sets the bar's subtitle, and tapping the subtitle opens the link in a web page.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;

import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.follow.contract.FollowContract;
import com.quavatro.cyvozo.business.user.follow.presenter.FansEnterPresenter;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class UserListView extends CyvoZoBaseView implements FollowContract.FansEnterCallback {

    private GlobalTitleBar titleBar;
    private FriendsView friendsView;
    private FansEnterPresenter followPresenter;

    private String listType;
    private String linkUrl;
    private boolean isSelf = false;

    public UserListView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        setContentView(R.layout.fw);

        titleBar = (GlobalTitleBar) findViewById(R.id.dr);
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {

            @Override
            public void onBackClick() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });

        followPresenter = new FansEnterPresenter(this);
        listType = getViewParam().type;
        // data holds the profile's user id. Its text is parsed as an int and compared with the
        // logged-in uid, and parseInt throws if the text is not numeric.
        isSelf = (UserManager.getInstance().getUid() == Integer.parseInt(getViewParam().data.toString()));
        if (isSelf && listType.equals("type_fans")) {
            getHaveFansEnterPermission();
        }

        friendsView = (FriendsView) findViewById(R.id.a0h);
        friendsView.setViewParam(getViewParam());
        friendsView.onPrepare();
    }

    private void getHaveFansEnterPermission() {

        // The fans link is requested only when the business config enables the entry.
        if (BusinessConfigController.getInstance().entryEnabled) {

            followPresenter.loadFansEnter((Integer) getViewParam().data);
        }

    }

    @Override
    public void markShown() {
        super.markShown();
        friendsView.markShown();
    }

    @Override
    public void onShow() {
        super.onShow();

        // The type strings must match exactly; any other type leaves the title as it is.
        if (listType.equals("type_fans")) {
            titleBar.setTitle(ResourceUtils.getString(R.string.mr));
            titleBar.setStyle(2);
            titleBar.setOnSubTitleClick(new GlobalTitleBar.OnSubTitleClickListener() {
                @Override
                public void onSubTitleClick() {

                    // Taps do nothing until onFansEnterUrl stores a non-empty link.
                    if (!StringUtils.isEmpty(linkUrl)) {
                        WebKitParam webParam = new WebKitParam(ResourceUtils.getString(R.string.e5), linkUrl);
                        InKeWebActivity.openLink(getContext(), webParam);
                    }

                }
            });
        } else if (listType.equals("type_follows")) {
            titleBar.setTitle(ResourceUtils.getString(R.string.mw));
            titleBar.setStyle(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (friendsView != null) {
            friendsView.onDestroy();
        }
    }

    @Override
    public void onFansEnterUrl(String url) {
        // The subtitle appears only when a link arrives, so the tap target and its URL show up
        // together.
        titleBar.setSubTitle(ResourceUtils.getString(R.string.e5));
        linkUrl = url;
    }
}
