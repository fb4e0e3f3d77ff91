/*
 * Holds the current room model and the occupied link slots in two views: a SparseArray keyed by
 * slot number and a list sorted with LiveLinkModelComparable. setLiveData, onLinkModelChanged,
 * removeModel and clear each update both views when they change the slots. Each then passes the
 * resulting list size to LinkStateManager.setSlotIndex. The getters return the internal
 * collections themselves, so callers see later changes.
 */
package com.quavatro.cyvozo.business.room.link.model;

import android.util.SparseArray;

import com.quavatro.cyvozo.business.room.link.LinkContract;
import com.quavatro.cyvozo.business.room.link.LinkStateManager;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.msg.StartMicMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveLinkModelComparable;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkModelManager implements LinkContract.LinkDataSource {
    private List<LiveLinkModel> linkModels = new ArrayList<>();
    private SparseArray<LiveLinkModel> slotModels = new SparseArray<>();

    private LiveModel liveModel;

    public LinkModelManager() {

    }

    @Override
    public List<LiveLinkModel> getLinkModels() {
        return linkModels;
    }

    @Override
    public SparseArray<LiveLinkModel> getSlotModels() {
        return slotModels;
    }

    @Override
    public LiveLinkModel newEmptyModel() {
        LiveLinkModel model = new LiveLinkModel();
        // Defaults are slot -1 and an empty link id; the user is set to the room creator only when
        // setLiveData has stored a room model.
        model.slot = -1;
        model.link_id = "";
        if (liveModel != null) {
            model.user = liveModel.creator;
        }
        return model;
    }

    @Override
    public void setLiveData(LiveModel liveModel, List<LiveLinkModel> linkModels) {
        this.liveModel = liveModel;
        // A null list only replaces the room model and leaves existing slots untouched.
        if (linkModels != null) {
            if (slotModels == null) {
                slotModels = new SparseArray<>();
            }

            if (this.linkModels == null) {
                this.linkModels = new ArrayList<>();
            }

            this.linkModels.clear();
            this.slotModels.clear();
            this.linkModels.addAll(linkModels);
            Collections.sort(this.linkModels, new LiveLinkModelComparable());
            // The map is filled from the caller's list, so if two entries share a slot number the
            // later one holds that key while the sorted list keeps both.
            for (int i = 0; i < linkModels.size(); i++) {
                LiveLinkModel liveLinkModel = linkModels.get(i);
                if (liveLinkModel != null) {
                    slotModels.put(liveLinkModel.slot, liveLinkModel);
                }
            }
            LinkStateManager.getInstance().setSlotIndex(this.linkModels.size());
        }
    }

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

    /**
     * 更新用户上麦
     *
     * @param model
     */
    @Override
    public void onLinkModelChanged(LiveLinkModel model) {
        if (model != null) {
            if (slotModels == null) {
                slotModels = new SparseArray<>();
            }

            if (linkModels == null) {
                linkModels = new ArrayList<>();
            }

            // Putting by slot replaces any model already in that slot, so a model for an occupied
            // slot displaces the old one instead of adding a second entry.
            slotModels.put(model.slot, model);
            // The list is rebuilt from the map and not patched, so it ends with one model per
            // slot. For example, map {0:A, 2:B} plus C in slot 2 gives map {0:A, 2:C}, then list
            // [A, C] after sorting, and setSlotIndex(2).
            linkModels.clear();
            for (int i = 0; i < slotModels.size(); i++) {
                linkModels.add(slotModels.valueAt(i));
            }
            Collections.sort(linkModels, new LiveLinkModelComparable());
            LinkStateManager.getInstance().setSlotIndex(linkModels.size());
        }
    }

    @Override
    public LiveLinkModel removeModel(int slot) {
        LiveLinkModel target = null;
        if (slotModels != null) {
            target = slotModels.get(slot);
            // The list entry is removed by matching the mapped object, and the slot index is
            // reported only when that slot held a model.
            if (linkModels != null && target != null) {
                linkModels.remove(target);
                Collections.sort(linkModels, new LiveLinkModelComparable());
                LinkStateManager.getInstance().setSlotIndex(linkModels.size());
            }
            // The key is removed even when the list step was skipped; the result is the removed
            // model, or null for an empty slot.
            slotModels.remove(slot);
        }
        return target;
    }

    @Override
    public LiveLinkModel getModel(int slot) {
        if (slotModels != null) {
            return slotModels.get(slot);
        } else {
            return null;
        }
    }

    @Override
    public void clear() {
        if (linkModels != null) {
            linkModels.clear();
        }
        if (slotModels != null) {
            slotModels.clear();
        }
        // Reports 0 every time, even when both collections were null.
        LinkStateManager.getInstance().setSlotIndex(0);
    }

    @Override
    public void onStartMic(StartMicMessage startMic) {
        // Copies user, slot, address and link id from the socket message and merges them through
        // onLinkModelChanged; startMic must be non-null.
        LiveLinkModel liveLinkModel = new LiveLinkModel();
        liveLinkModel.user = startMic.u;
        liveLinkModel.slot = startMic.slt;
        liveLinkModel.addr = startMic.adr;
        liveLinkModel.link_id = startMic.lk_id;
        onLinkModelChanged(liveLinkModel);
    }
}
