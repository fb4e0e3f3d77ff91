/*
 * Builds and edits the row list of a follow tab from two network requests. refresh starts
 * requestLiveFiltered, whose lives become type-8 rows via recommendFollows, and requestLive, whose
 * lives become at most maxRecommend type-9 rows via followLives, with the remainder held in
 * recommendReside. Each successful callback calls refreshData, which clears items and rebuilds it
 * in a fixed order: collectLives for the type-8 section, then addRecommendsTitles, which inserts
 * recommendations and a type-12 title. deleteRecommendLive records a disliked uid in followUids,
 * which later requests and rebuilds exclude, and swaps in a reserved recommendation.
 */
package com.quavatro.cyvozo.business.main.presenter;

import de.greenrobot.event.EventBus;
import android.text.TextUtils;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.main.model.HomeFollowModelImpl;
import com.quavatro.cyvozo.business.main.model.HomePageDataSource;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.main.ui.contract.FollowTabView;
import com.quavatro.cyvozo.business.main.viewdata.HomeMarkEvent;
import com.quavatro.cyvozo.business.main.viewdata.RecommendItem;
import com.quavatro.cyvozo.business.room.entity.FollowUserInfo;
import com.quavatro.cyvozo.business.room.entity.live.HallItemModel;
import com.quavatro.cyvozo.business.room.entity.live.HomePageResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFollowChange;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFollowDislikeSelect;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class HomeFollowPresenter {
    private static final String TAG = HomeFollowPresenter.class.getSimpleName();
    /**
     * The caller's list, mutated in place by every rebuild and deletion. view.updateList is called
     * after these changes.
     */
    private List<RecycleItem> items = null;
    /**
     * Filtered result of the last successful requestLive. addRecommendsTitles turns it into type-9
     * rows.
     */
    private ArrayList<FollowUserInfo> followLives = new ArrayList<>();
    /**
     * Creator uids marked through deleteRecommendLive, kept free of duplicates by addFollowUid.
     * requestRecommend sends them, and addRecommendsTitles skips their lives. clearAll does not
     * empty this list.
     */
    private List<Integer> followUids = new ArrayList();
    /**
     * Stays null until requestLive first succeeds, and addRecommendsTitles adds nothing while it
     * is null.
     */
    private HomePageResultModel homePageResult;
    private FollowTabView view;
    private HomePageDataSource dataModel = new HomeFollowModelImpl();
    /**
     * Filtered result of requestLiveFiltered after removeOfflineFollows. collectLives renders it
     * as type-8 rows.
     */
    private ArrayList<FollowUserInfo> recommendFollows = new ArrayList<>();
    /**
     * Recommendations currently placed in items, at most maxRecommend after a rebuild.
     * deleteRecommendLive removes one and adds a reserve, so the count stays the same.
     */
    private List<LiveModel> recommendLives = new ArrayList();
    /**
     * Recommendations beyond maxRecommend, taken from the front as replacements.
     */
    private List<LiveModel> recommendReside = new ArrayList();
    private List<Integer> recommendUids = new ArrayList();
    private int maxRecommend = 3;
    /**
     * Index at which recommendations and their title are inserted. addRecommendsTitles recomputes
     * it as the smaller of 8 and the current item count.
     */
    private int recommendTopItemNum = 8;
    private int followLiveCount = 0;

    public HomeFollowPresenter(FollowTabView view2, ArrayList<RecycleItem> items2) {
        this.view = view2;
        this.items = items2;
    }

    /**
     * The two requests run independently and each callback rebuilds the list on its own. The list
     * can therefore be rebuilt twice, and the first rebuild may show only one section.
     */
    public void refresh() {
        requestRecommend();
        loadFollowData(false);
    }

    /**
     * Records the creator uids of the first maxRecommend shown recommendations, which the
     * following requestLive call sends. With needTrack set, they are also reported as a change
     * event. Every recommended live must have a non-null creator here.
     */
    public void loadFollowData(boolean needTrack) {
        this.recommendUids.clear();
        if (!CollectionUtils.isEmpty(this.recommendLives)) {
            List<TrackHallFollowChange.Info> tempInfos = new ArrayList<>();
            // Example: with four recommended lives and maxRecommend 3, only the first three
            // creator uids are sent and tracked.
            for (int i = 0; i < this.recommendLives.size() && i < this.maxRecommend; i++) {
                Integer uid = Integer.valueOf(this.recommendLives.get(i).creator.id);
                this.recommendUids.add(uid);
                TrackHallFollowChange.Info tmp = new TrackHallFollowChange.Info();
                tmp.live_id = this.recommendLives.get(i).id;
                tmp.live_uid = String.valueOf(uid);
                tempInfos.add(tmp);
            }
            if (needTrack) {
                sendFollowChange(tempInfos);
            }
        }
        // Runs even when no recommendation is shown, in which case null ids are sent.
        requestRecommendLives(needTrack);
    }

    private void sendFollowChange(List<TrackHallFollowChange.Info> infos) {
        TrackHallFollowChange change = new TrackHallFollowChange();
        change.infos = infos;
        Trackers.sendTrackData(change);
    }

    public int getRecommendTopItemNum() {
        return this.recommendTopItemNum;
    }

    /**
     * Acts only when item, a non-zero uid, a non-empty items list and item.item are all present.
     * Otherwise it returns without any effect.
     */
    public synchronized void deleteRecommendLive(RecommendItem item, String dislike) {
        int recommendTitleIndex;
        int recommendTitleIndex2;
        Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive exe1 uid = " + item.uid + "position = " + item.position);
        if (item != null) {
            if (item.uid != 0) {
                if (!CollectionUtils.isEmpty(this.items)) {
                    if (item.item != null) {
                        RecycleItem cur = item.item;
                        int recommendTitleIndex3 = -1;
                        int i = 0;
                        // Finds the index of the last type-9 row, where -1 means there is none.
                        // The replacement is inserted right after this row.
                        while (i < this.items.size()) {
                            RecycleItem recycleItem = this.items.get(i);
                            if (recycleItem.getViewType() == 9) {
                                recommendTitleIndex2 = i;
                            } else {
                                recommendTitleIndex2 = recommendTitleIndex3;
                            }
                            i++;
                            recommendTitleIndex3 = recommendTitleIndex2;
                        }
                        int recommendTitleIndex4 = recommendTitleIndex3;
                        LiveModel removeLive2 = null;
                        // The uid is recorded and the dislike is sent before any local check, so
                        // both effects happen even on the early returns below.
                        addFollowUid(item.uid);
                        LiveNetManager.deleteRecommendLive(item.uid, item.token, dislike).subscribe(new DefaultSubscriber("HomeFollowPresenter deleteRecommendLive()"));
                        // Without reserved lives there is no swap and removeLive2 stays null, so
                        // only the title check runs.
                        if (this.recommendReside != null && this.recommendReside.size() > 0 && item.position <= this.items.size()) {
                            Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive exe2");
                            Object objClick = cur.getData();
                            if (cur.getViewType() == 9 && (objClick instanceof HallItemModel)) {
                                removeLive2 = ((HallItemModel) objClick).live;
                                Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive exe3  delete uid =====" + removeLive2.creator.id);
                                if (removeLive2 != null && this.recommendLives.contains(removeLive2)) {
                                    // With no type-9 row in items, nothing local changes.
                                    if (recommendTitleIndex4 == -1) {
                                        Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive exe4");
                                        return;
                                    }
                                    Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive exe5");
                                    boolean b = this.recommendLives.remove(removeLive2);
                                    Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive  mRecommend remove  ID = " + removeLive2.creator.id + " result = " + b);
                                    // Replace the removed recommendation with the first reserved one
                                    LiveModel removeReserveLive = this.recommendReside.remove(0);
                                    RecycleItem replaceItem = new RecycleItem(9, new HallItemModel(removeReserveLive));
                                    Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive  mRecommendReside remove one   mRecommendReside.size = " + this.recommendReside.size());
                                    // Example: items [15, 14, 8, 12, 9, 9, 9], reserves [R1, R2]
                                    // and a dislike on a type-9 row. The last type-9 index is 6,
                                    // R1 is inserted at 7, reserves shrink to [R2], and
                                    // recommendLives stays at three.
                                    if (recommendTitleIndex4 + 1 <= this.items.size()) {
                                        this.recommendLives.add(removeReserveLive);
                                        Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive  mRecommend add  ID = " + removeReserveLive.creator.id);
                                        this.items.add(recommendTitleIndex4 + 1, replaceItem);
                                        this.view.updateList(false);
                                        sendDislikeSelect(dislike);
                                        // The count is taken after the swap, and the live reported
                                        // is the replacement, not the removed one.
                                        sendDislikePv(dislike, this.recommendLives.size(), removeReserveLive);
                                        return;
                                    }
                                    return;
                                }
                            }
                        } else {
                            removeLive2 = null;
                        }
                        // Reached when no swap happened. Removing a live that is not in
                        // recommendLives has no effect.
                        if (removeLive2 != null) {
                            Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive  mRecommend remove result = " + this.recommendLives.remove(removeLive2));
                        }
                        // Drop the recommend title when no recommended item is left
                        int num = 0;
                        int recommendTitleIndex5 = -1;
                        int i2 = 0;
                        // Records the last type-12 index and whether any type-9 row remains.
                        while (i2 < this.items.size()) {
                            RecycleItem recycleItem2 = this.items.get(i2);
                            if (recycleItem2.getViewType() == 12) {
                                recommendTitleIndex = i2;
                            } else {
                                recommendTitleIndex = recommendTitleIndex5;
                            }
                            if (recycleItem2.getViewType() == 9) {
                                num = 1;
                            }
                            i2++;
                            recommendTitleIndex5 = recommendTitleIndex;
                        }
                        if (recommendTitleIndex5 != -1 && recommendTitleIndex5 < this.items.size() && num == 0) {
                            this.items.remove(recommendTitleIndex5);
                            this.view.updateList(false);
                            Logger.log(true, "HomeFollowPagePresenter", "deleteRecommendLive  mData remove recommend Title ");
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Missing live or creator fields are reported as empty strings.
     */
    private void sendDislikePv(String dislike, int recommendCount, LiveModel live) {
        String liveId = "";
        String liveUid = "";
        String token = "";
        if (live != null) {
            liveId = live.id;
            token = live.token;
            if (live.creator != null) {
                liveUid = String.valueOf(live.creator.id);
            }
        }
        IKLogManager.ins().sendFollowDislikePv(dislike, liveId, liveUid, String.valueOf(recommendCount), token);
    }

    private void sendDislikeSelect(String dislike) {
        TrackHallFollowDislikeSelect dislikeSelect = new TrackHallFollowDislikeSelect();
        dislikeSelect.dislike = dislike;
        Trackers.getTracker().track(dislikeSelect);
    }

    /**
     * With followLives emptied, the rebuild leaves items as [15, 11] whether or not homePageResult
     * is set. followUids and homePageResult are kept.
     */
    public void clearAll() {
        this.recommendFollows.clear();
        this.followLives.clear();
        this.items.clear();
        this.recommendLives.clear();
        this.recommendReside.clear();
        refreshData(false);
    }

    private void requestRecommend() {
        // Null is sent when no uid has been marked.
        Integer[] ids = null;
        if (this.followUids.size() > 0) {
            ids = new Integer[this.followUids.size()];
            this.followUids.toArray(ids);
        }
        this.dataModel.requestLiveFiltered(true, ids, new HttpCallback<HomePageResultModel>() {
            @Override
            public void onResult(HomePageResultModel result, int error) {
                // Refreshing stops on every result. An error or a null result leaves the previous
                // rows untouched.
                HomeFollowPresenter.this.view.stopRefresh();
                if (error == 0 && result != null) {
                    handleResult(result);
                }
            }

            private void handleResult(HomePageResultModel result) {
                // An empty response, or one with no normal lives, clears this section and
                // rebuilds, which shows a type-11 row instead of type-8 rows.
                if (result == null || CollectionUtils.isEmpty(result.data)) {
                    HomeFollowPresenter.this.recommendFollows.clear();
                    HomeFollowPresenter.this.refreshData(false);
                    return;
                }
                ArrayList<FollowUserInfo> temp = HomeFollowPresenter.this.filterLiveUsers(result.data);
                if (CollectionUtils.isEmpty(temp)) {
                    HomeFollowPresenter.this.recommendFollows.clear();
                    HomeFollowPresenter.this.refreshData(false);
                    return;
                }
                HomeFollowPresenter.this.recommendFollows = temp;
                HomeFollowPresenter.this.removeOfflineFollows();
                HomeFollowPresenter.this.refreshData(false);
            }

            public void onFailure() {
            }
        });
    }

    private void removeOfflineFollows() {
        if (this.recommendFollows != null && this.recommendFollows.size() > 0) {
            // Walks backwards so removals do not shift entries not yet visited. It keeps only
            // entries for which isInvalidLive returns true, the same condition collectLives
            // requires.
            for (int i = this.recommendFollows.size() - 1; i >= 0; i--) {
                FollowUserInfo info = this.recommendFollows.get(i);
                if (!isInvalidLive(info.live)) {
                    this.recommendFollows.remove(info);
                }
            }
        }
    }

    private void requestRecommendLives(final boolean trackShortCard) {
        Integer[] ids = null;
        if (this.recommendUids.size() > 0) {
            ids = new Integer[this.recommendUids.size()];
            this.recommendUids.toArray(ids);
        }
        this.dataModel.requestLive(ids, new HttpCallback<HomePageResultModel>() {
            @Override
            public void onResult(HomePageResultModel result, int error) {
                HomeFollowPresenter.this.view.stopRefresh();
                // Each failure shows a toast and keeps the previous followLives and
                // homePageResult.
                if (result == null || error != 0) {
                    ToastHelper.show("数据请求失败，请稍后再试～");
                } else if (CollectionUtils.isEmpty(result.data)) {
                    ToastHelper.show("您刷得太快啦，先休息一下吧～");
                } else {
                    ArrayList<FollowUserInfo> temp = HomeFollowPresenter.this.filterLiveUsers(result.data);
                    if (CollectionUtils.isEmpty(temp)) {
                        ToastHelper.show("您刷得太快啦，先休息一下吧～");
                        return;
                    }
                    // Setting homePageResult here is what lets addRecommendsTitles insert rows
                    // from now on.
                    HomeFollowPresenter.this.followLives = temp;
                    HomeFollowPresenter.this.homePageResult = new HomePageResultModel(result);
                    Logger.log(true, "HomeFollowPagePresenter", "requestRecommedLive success mRecommendLives.size = " + HomeFollowPresenter.this.followLives.size());
                    HomeFollowPresenter.this.refreshData(trackShortCard);
                }
            }

            public void onFailure() {
            }
        });
    }

    /**
     * Always returns a new list, empty for null or empty input. Null entries and lives rejected by
     * isNormalLive are dropped, and order is preserved.
     */
    private ArrayList<FollowUserInfo> filterLiveUsers(ArrayList<FollowUserInfo> list) {
        ArrayList<FollowUserInfo> temp = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                FollowUserInfo info = list.get(i);
                if (info != null && LiveModelPredicates.isNormalLive(info.live)) {
                    temp.add(info);
                }
            }
        }
        return temp;
    }

    /**
     * Order matters: collectLives must fill the follow section first, because addRecommendsTitles
     * derives its insertion index from the item count that collectLives leaves.
     */
    private synchronized void refreshData(boolean trackShortCard) {
        this.items.clear();
        this.recommendReside.clear();
        this.recommendLives.clear();
        Logger.log(true, "HomeFollowPagePresenter", "refreshData  mFollowLives.size = " + this.recommendFollows.size() + "; mRecommendLives.size = " + this.followLives.size());
        collectLives(this.recommendFollows);
        addRecommendsTitles(this.followLives);
        this.view.updateList(trackShortCard);
    }

    private void collectLives(ArrayList<FollowUserInfo> liveMeta) {
        // Every rebuild starts with a type-15 row at index 0.
        this.items.add(new RecycleItem(15, null));
        this.followLiveCount = 0;
        if (CollectionUtils.isEmpty(liveMeta)) {
            this.items.add(new RecycleItem(11, ""));
            return;
        }
        for (FollowUserInfo user : liveMeta) {
            if (user != null && TextUtils.equals(user.type, "live")) {
                LiveModel liveModel = user.live;
                // A row needs type "live", a creator with a non-zero id, and isInvalidLive
                // returning true.
                if (liveModel != null && liveModel.creator != null && liveModel.creator.id != 0 && isInvalidLive(liveModel)) {
                    this.items.add(new RecycleItem(8, new HallItemModel(liveModel)));
                    Logger.log(true, "HomeFollowPagePresenter", "collectLives  addItem type  = ITEM_LIVE");
                    this.followLiveCount++;
                }
            }
        }
        if (this.followLiveCount == 0) {
            this.items.add(new RecycleItem(11, ""));
            Logger.log(true, "HomeFollowPagePresenter", "collectLives  addItem type  = ITEM_NO_LIVE");
        } else {
            // Example: three qualifying lives give [15, 8, 8, 8], and the type-14 row goes in at
            // index 1 to make [15, 14, 8, 8, 8]. HomeMarkEvent is posted on the EventBus only in
            // this branch.
            this.items.add(1, new RecycleItem(14, null));
            EventBus.getDefault().post(new HomeMarkEvent());
        }
        Logger.log(true, "HomeFollowPagePresenter", "collectLives  recommendTopItemNum = " + this.recommendTopItemNum + "; mData.size = " + this.items.size());
    }

    /**
     * Does nothing until a requestLive result has arrived. For example, with items [15, 14, 8, 8,
     * 8] the start index is 5, and three recommendations land at 5, 6 and 7. The title then goes
     * in at 5, pushing them to 6 through 8.
     */
    private void addRecommendsTitles(ArrayList<FollowUserInfo> recommends) {
        if (this.homePageResult != null) {
            // Example: ten follow rows give 12 items, so the index stays 8 and recommendations
            // land inside the follow section rather than after it.
            this.recommendTopItemNum = 8;
            if (this.items.size() < this.recommendTopItemNum) {
                this.recommendTopItemNum = this.items.size();
            }
            int startIndex = this.recommendTopItemNum;
            for (FollowUserInfo info : recommends) {
                if (info != null && TextUtils.equals(info.type, "live")) {
                    LiveModel live = info.live;
                    // Unlike collectLives, this branch requires isInvalidLive to be false.
                    if (live != null && live.creator != null && live.creator.id != 0 && !isInvalidLive(live)) {
                        boolean isFollow = false;
                        if (!CollectionUtils.isEmpty(this.followUids)) {
                            int followUIdsSize = this.followUids.size();
                            int j = 0;
                            while (true) {
                                if (j >= followUIdsSize) {
                                    break;
                                }
                                Integer followUid = this.followUids.get(j);
                                if (followUid != null && live.creator.id == followUid.intValue()) {
                                    isFollow = true;
                                    break;
                                }
                                j++;
                            }
                        }
                        // Lives of marked uids are skipped entirely and never reach the reserve.
                        if (!isFollow) {
                            RecycleItem recommendItem = new RecycleItem(9, new HallItemModel(live, 6));
                            // Once maxRecommend lives are placed, or the index has run past the
                            // end of the list, further lives go to the reserve.
                            if (this.recommendLives.size() >= this.maxRecommend || startIndex > this.items.size()) {
                                this.recommendReside.add(live);
                            } else {
                                this.recommendLives.add(live);
                                this.items.add(startIndex, recommendItem);
                                startIndex++;
                            }
                        }
                    }
                }
            }
            Logger.log(true, "HomeFollowPagePresenter", "addRecommendsTitles  mRecommendReside.size " + this.recommendReside.size() + "; mRecommend.size =  " + this.recommendLives.size());
            // The title is added only when at least one recommendation was inserted, that is, when
            // startIndex moved.
            if (startIndex > this.recommendTopItemNum && this.recommendTopItemNum <= this.items.size()) {
                this.items.add(this.recommendTopItemNum, new RecycleItem(12, new HallItemModel(ResourceUtils.getString(R.string.im), 4)));
                Logger.log(true, "HomeFollowPagePresenter", "addRecommendsTitles  recommendTopItemNum type =  TYPE_RECOMMEND_TITLE at index = " + this.recommendTopItemNum);
            }
        }
    }

    private boolean isInvalidLive(LiveModel model) {
        // True for a null model, an empty token, or a token equal to "100" ignoring case.
        return model == null || TextUtils.isEmpty(model.token) || "100".equalsIgnoreCase(model.token);
    }

    /**
     * The linear scan keeps the list free of duplicates, and null entries never match.
     */
    private void addFollowUid(int uid) {
        int size = this.followUids.size();
        if (size == 0) {
            this.followUids.add(Integer.valueOf(uid));
            return;
        }
        boolean has = false;
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            Integer id = this.followUids.get(i);
            if (id != null && id.intValue() == uid) {
                has = true;
                break;
            }
            i++;
        }
        if (!has) {
            this.followUids.add(Integer.valueOf(uid));
        }
    }

    /**
     * Delegates to the data model.
     */
    public InKeH5DialogParams buildOperationParams(OperationDetailModel detailModel) {
        return this.dataModel.buildDialogParams(detailModel);
    }
}
