/*
 * Keeps a live room's mic links and serves the multi-live contract from them: a list sorted with
 * LiveLinkModelComparable plus a SparseArray keyed by slot, filled by onLinksLoaded and addLink
 * and emptied by refresh. Gift requests carry a ReqExtraParam that sendMicRequest writes and
 * clearLinks snapshots into a backup. getGiftExtraParam returns the current one and getGiftParam
 * returns the backup. getRankList and loadDetail send a one-item request for a link and turn the
 * reply into an Observable that emits nothing when inputs are missing or the reply is
 * unsuccessful.
 */
package com.quavatro.cyvozo.business.room.multilives.state;

import android.util.SparseArray;

import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesNetManager;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveLinkModelComparable;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRankDetail;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiInResult;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankInRequestItem;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankResult;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 正在直播中连麦列表
 */
public class LiveLinkStore implements MultiLivesContract.DataProvider {


    /**
     * Re-sorted after every insert or removal; getLinks returns this same list, so callers see
     * later changes.
     */
    private List<LiveLinkModel> linkList = new ArrayList<LiveLinkModel>();
    /**
     * One link per slot: with duplicate slots the later link wins here while the list keeps both.
     */
    private SparseArray<LiveLinkModel> slotLinks = new SparseArray<>();        //索引/slot-连麦
    private LiveModel liveModel;   //当前直播信息

    /**
     * 每次发礼物附带数据
     */
    private ReqExtraParam linkParam = new ReqExtraParam(0);

    /**
     * linkParam 的备份副本，由 clearLinks() 复制得到
     */
    private ReqExtraParam backupParam = new ReqExtraParam(0);

    @Override
    public ReqExtraParam getGiftParam() {
        // Returns the snapshot made by clearLinks, not the values last written by sendMicRequest;
        // before any clearLinks it is the initial ReqExtraParam(0).
        return backupParam;
    }

    @Override
    public void clearLinks() {
        //将当前参数复制到备份参数
        if (linkParam != null) {
            if (backupParam == null) {
                backupParam = new ReqExtraParam(0);
            }
            // Copying field by field keeps later sendMicRequest calls from altering the snapshot;
            // the link collections are left untouched.
            backupParam.isHost = linkParam.isHost;
            backupParam.rcv = linkParam.rcv;
            backupParam.link_id = linkParam.link_id;
            backupParam.link_num = linkParam.link_num;
        }
    }

    @Override
    public void sendMicRequest(boolean isHost, String link_id, long rcv, int link_num) {
        if(linkParam == null){
            linkParam = new ReqExtraParam(0);
        }

        // Updated in place, so any holder of the object from getGiftExtraParam sees the new
        // values.
        linkParam.link_num = link_num;
        linkParam.rcv = rcv;
        linkParam.link_id = link_id;
        linkParam.isHost = isHost;

    }

    @Override
    public ReqExtraParam getGiftExtraParam() {
        return linkParam;
    }


    @Override
    public List<LiveLinkModel> getLinks() {
        return linkList;
    }

    @Override
    public SparseArray<LiveLinkModel> getLinkMap() {
        return slotLinks;
    }

    @Override
    public LiveLinkModel getCurrentLink() {
        // A fresh host entry on each call; its link_id is empty, unlike the "-1" used by the gift
        // selection adapter, and user stays null until a live model is loaded.
        LiveLinkModel currentLink = new LiveLinkModel();
        currentLink.slot = -1;   //主播固定为-1
        currentLink.link_id = "";  //主播link_id为空
        if (liveModel != null) {
            currentLink.user = liveModel.creator;
        }

        return currentLink;
    }


    @Override
    public void onLinksLoaded(LiveModel live, List<LiveLinkModel> links) {
        liveModel = live;
        // A null list only updates liveModel and keeps the old links.
        if (links != null) {
            if (slotLinks == null)
                slotLinks = new SparseArray<>();
            if (linkList == null) {
                linkList = new ArrayList<>();
            }

            linkList.clear();
            slotLinks.clear();
            linkList.addAll(links);
            Collections.sort(linkList, new LiveLinkModelComparable());

            // The map is filled from the unsorted input, so for duplicate slots the later one in
            // input order wins; null models are skipped.
            for (int i = 0; i < links.size(); i++) {
                LiveLinkModel model = links.get(i);
                if (model != null) {
                   slotLinks.put(model.slot, model);
                }
            }
        }
    }

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

    @Override
    public void addLink(LiveLinkModel link) {
        if (link != null) {
            if (slotLinks == null)
                slotLinks = new SparseArray<>();
            if(linkList == null){
                linkList = new ArrayList<>();
            }
            // For an already used slot the map keeps only this link but the list gains a second
            // entry.
            slotLinks.put(link.slot, link);
            linkList.add(link);
            Collections.sort(linkList, new LiveLinkModelComparable());
        }
    }

    @Override
    public LiveLinkModel getLinkAt(int slot) {
        if (slotLinks == null) {
            return null;
        } else {
            // Takes the slot's link out of both collections and returns it; an unknown slot
            // returns null and leaves the list unchanged.
            LiveLinkModel link = slotLinks.get(slot);
            if (linkList != null && link != null) {
                linkList.remove(link);
                Collections.sort(linkList, new LiveLinkModelComparable());
            }
            slotLinks.remove(slot);
            return link;
        }
    }

    @Override
    public LiveLinkModel removeLinkAt(int slot) {
        if (slotLinks == null) {
            return null;
        } else {
            // Only reads the map; nothing is removed.
            return slotLinks.get(slot);
        }
    }

    @Override
    public boolean isBlocked(int[] blockedSlots, int slot) {

        // Linear scan; a null or empty array blocks nothing, e.g. blockedSlots {2,5} with slot 5
        // returns true.
        if (blockedSlots != null && blockedSlots.length > 0) {
            for (int i = 0; i < blockedSlots.length; i++) {
                if (blockedSlots[i] == slot) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }


    @Override
    public Observable<List<MultiRankDetail>> getRankList(LiveLinkModel link, int offset, int count) {
        // A missing live model, link or user yields an empty Observable that completes without
        // emitting.
        if (liveModel == null || link == null || link.user == null) {
            return Observable.empty();
        }

        List<RoomMultiRankInRequestItem> ranks = new ArrayList<>();
        RoomMultiRankInRequestItem item = new RoomMultiRankInRequestItem();
        item.setLiveid(liveModel.id);
        item.setLink_id(link.link_id);
        item.setLink_uid(link.user.id);
        item.setOffset(offset);
        item.setCount(count);
        ranks.add(item);

        return MultiLivesNetManager.requestRoomRank(ranks, null).filter(new Func1<HttpResponse2<RoomMultiRankResult>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<RoomMultiRankResult> resResult) {
                // Unsuccessful or empty replies are dropped rather than raised as errors, and the
                // map below depends on this check before calling getData().getRanks().
                if (resResult != null
                        && resResult.isSuccess()
                        && resResult.getData() != null
                        && resResult.getData().getRanks() != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }).map(new Func1<HttpResponse2<RoomMultiRankResult>, List<MultiRankDetail>>() {
            @Override
            public List<MultiRankDetail> call(HttpResponse2<RoomMultiRankResult> resResult) {
                return resResult.getData().getRanks();
            }
        });
    }

    @Override
    public Observable<MultiInDetail> loadDetail(LiveLinkModel link) {
        if (liveModel == null || link == null || link.user == null) {
            return Observable.empty();
        }


        List<RoomMultiRankInRequestItem> ins = new ArrayList<>();
        RoomMultiRankInRequestItem item = new RoomMultiRankInRequestItem();
        item.setLiveid(liveModel.id);
        item.setLink_id(link.link_id);
        item.setLink_uid(link.user.id);
        ins.add(item);

        return MultiLivesNetManager.requestRoomIn(ins, null).filter(new Func1<HttpResponse2<RoomMultiInResult>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<RoomMultiInResult> resResult) {
                // Requires at least one rtc_in entry because the map takes only the first.
                if (resResult != null
                        && resResult.isSuccess()
                        && resResult.getData() != null
                        && resResult.getData().getRtc_in() != null
                        && resResult.getData().getRtc_in().size() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }).map(new Func1<HttpResponse2<RoomMultiInResult>, MultiInDetail>() {
            @Override
            public MultiInDetail call(HttpResponse2<RoomMultiInResult> resResult) {
                return resResult.getData().getRtc_in().get(0);
            }
        });


    }

    @Override
    public void refresh() {
        // Empties both collections but keeps liveModel and both gift parameter objects.
        if (linkList != null) {
            linkList.clear();
        }
        if (slotLinks != null) {
            slotLinks.clear();
        }
    }


}
