/*
 * Keeps the state for "tab" popups. It holds a pending list rebuilt on every fetch, a shown list
 * saved to preferences as JSON under "OPERATION_TAB", and a per-tab flag for tabs that already
 * showed a popup. updatePopups reconciles each fetch against the shown list. popNextPopup then
 * scans the pending list, takes the first popup that passes shouldShowPopup, records it as shown
 * and saves the list. A tab must be registered through registerTabKeys before any popup can
 * qualify for it.
 */
package com.quavatro.cyvozo.business.main.operationPop;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationPopModel;
import com.quavatro.cyvozo.business.main.operationPop.entity.PriorityComparator;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.tabsdk.TabCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * popup 数据管理器
 */
public class OperationPopupManager {

    private static final String TAG = OperationPopupManager.class.getSimpleName();
    private static volatile OperationPopupManager instance;
    /**
     * Initial value and lower bound of the polling interval, which the service reads as seconds.
     */
    private final long DEFAULT_POLLING_TIME = 10;
    private Map<String, List<OperationDetailModel>> pendingPopups = new HashMap<>(); // 待弹出的窗口列表
    private Map<String, List<OperationDetailModel>> shownPopups = new HashMap<>(); // 已经弹出的窗口
    /**
     * Maps a tab key to whether a popup was already shown on it. registerTabKeys adds keys as
     * false and popNextPopup flips them to true; nothing here sets one back to false.
     */
    private Map<String,Boolean>tabShown=new HashMap<>();//保存tab的状态
    private long pollingTime = DEFAULT_POLLING_TIME;
    /**
     * Used only by shouldShowPopup, to judge popups whose tab_key is "all".
     */
    private String currentTabKey = "";
    private final String ALL_TAB_KEY = "all";
    public void setCurrentTabKey(String tabKey) {
        currentTabKey = tabKey;
    }

    public OperationPopupManager(){}

    /**
     * Double-checked locking on the volatile field creates the shared instance once. The
     * constructor is public, so only this method hands out the shared one.
     */
    public static OperationPopupManager getInstance() {
        if (instance == null){
            synchronized (OperationPopupManager.class){
                if (instance == null){
                    instance = new OperationPopupManager();
                }
            }
        }
        return instance;
    }

    public long getPollingTime() {
        return pollingTime;
    }

    /**
     * Any value under 10, including zero or negative, is clamped: 3 becomes 10, while 30 stays 30.
     */
    public void setPollingTime(long pollingTime) {
        if (pollingTime < DEFAULT_POLLING_TIME) {
            pollingTime = DEFAULT_POLLING_TIME;
        }
        this.pollingTime = pollingTime;
    }

    /**
     * Reads storage only while the in-memory map is empty, so a restored list never overwrites
     * live state. An empty or missing JSON string leaves the map empty, and the next call tries
     * again.
     */
    public synchronized void loadTabCache(){
        if (shownPopups.isEmpty()){
            String json = PreferenceStore.getInstance().getString("OPERATION_TAB", "");
            if (!TextUtils.isEmpty(json)){
                List<OperationDetailModel> cache = JsonUtils.fromJsonList(json, OperationDetailModel.class);
                shownPopups.put("tab", cache);
            }
        }
    }

    /**
     * Persists only the "tab" shown list and writes nothing when it is absent. commit follows
     * putString so the value is written out.
     */
    public synchronized void saveTabCache(){
        List<OperationDetailModel> cache = shownPopups.get("tab");
        if (cache != null){
            String json = JsonUtils.toJson(cache);
            PreferenceStore.getInstance().putString("OPERATION_TAB", json);
            PreferenceStore.getInstance().commit();
        }
    }

    /**
     * New keys start as not-yet-shown. Keys already present keep their flag, so registering again
     * never re-enables a tab that has shown its popup. A null list is ignored.
     */
    public void registerTabKeys(List<TabCategory> tabKeys){
        if (tabKeys != null) {
            for (int i = 0; i < tabKeys.size(); i++) {
                if (!tabShown.containsKey(tabKeys.get(i).getTab_key())){
                    tabShown.put(tabKeys.get(i).getTab_key(), false);
                }
            }
        }
    }
    public synchronized void updatePopups(OperationPopModel data) {
        if (data == null){
            return ;
        }
        // Runs before the type switch, so every response type updates the interval, including
        // "room" and unmatched types.
        setPollingTime(data.polling_time);

        switch (data.type){
            case "tab":
                //每次更新获得全新的pending popup
                List<OperationDetailModel> pendingList = data.popups;
                //每次更新继承已经取出过的以待出现的popup
                List<OperationDetailModel> shownList = shownPopups.get("tab");
                if (shownList == null) {
                    shownList = new ArrayList<>();
                }

                // Both the intersection and the removed set are computed from the unmodified
                // lists. If pending were trimmed first, shown minus pending would also contain the
                // shared items and empty the shown list. Membership depends on
                // OperationDetailModel equality. The new pending list is the fetched list itself,
                // changed in place.
                List<OperationDetailModel> newAddIntersection = new ArrayList<>();
                // 先取同时出现在已出现列表和待出现列表中的popup
                newAddIntersection.addAll(pendingList);
                newAddIntersection.retainAll(shownList);

                List<OperationDetailModel> removeOperation = new ArrayList<>();
                // 已经出现过的元素，在本次数据拉取中已经没有
                removeOperation.addAll(shownList);
                removeOperation.removeAll(pendingList);

                // 把交集从待出现列表中全部删除
                pendingList.removeAll(newAddIntersection);/*pending{1,2,3} intersection{2,3} after{1}*/
                // 已经出现过的元素，在本次数据拉取中已经没有(removed)，那么全部删除
                shownList.removeAll(removeOperation);/*shown{2,3,4} removed{4} after{2,3}*/

                // Both lists share one ordering, so popNextPopup's front-to-back scan picks popups
                // in PriorityComparator order.
                PriorityComparator comparator = new PriorityComparator();
                Collections.sort(pendingList, comparator);
                Collections.sort(shownList, comparator);

                pendingPopups.put("tab", pendingList);
                shownPopups.put("tab", shownList);
                break;
            // For "room" only the polling interval changes; no popup lists are touched.
            case "room":
                break;

        }
    }
    /**
     * Returns the live list, or null before the first "tab" update.
     */
    public List<OperationDetailModel> getTabPopups() {
        return pendingPopups.get("tab");
    }

    /**
     * 通过tabKey来对应要展示的弹窗，并且绑定为一对一的关系
     * @param tabKey 当前页面的的key
     * @return 对应的model
     */
    public synchronized OperationDetailModel popNextPopup(String tabKey){
        // Returns the first pending popup that passes shouldShowPopup, or null. The chosen popup
        // stays in the pending list; isAlreadyShown excludes it from then on. Because the tab's
        // flag becomes true, later calls for the same tab return null.
        List<OperationDetailModel> pendingPopups=getTabPopups();
        if (pendingPopups != null) {
            for (int i = 0; i < pendingPopups.size(); i++) {
                OperationDetailModel model = pendingPopups.get(i);
                if (shouldShowPopup(model,tabKey)) {
                    // The passed tabKey is flagged even when an "all" popup qualified through
                    // currentTabKey.
                    tabShown.put(tabKey,true);//改变展示的钥匙
                    List<OperationDetailModel> showingList = shownPopups.get("tab");
                    if (showingList == null) {
                        showingList = new ArrayList<>();
                    }
                    if (!showingList.contains(model)) {
                        showingList.add(model);
                    }
                    shownPopups.put("tab", showingList);
                    saveTabCache();

                    return model;
                }
            }
        }
        return null;
    }

    /**
     * && binds tighter than ||, giving two branches. A tab popup needs tab_key equal to tabKey. An
     * "all" popup checks registration and the shown flag against currentTabKey instead. Both
     * branches require the current time within begin and end inclusive (begin 100, end 200, now
     * 200 passes), a switch of "1", and no earlier showing. containsKey runs before get, so an
     * unregistered key fails without unboxing a null.
     */
    public boolean shouldShowPopup(OperationDetailModel model, String tabKey) {
        // Epoch seconds, compared directly with the model's begin and end times, so those must use
        // the same unit.
        long currentTime = System.currentTimeMillis() / 1000;
        String switchOn = "1";
        // 指定tab的弹窗按传入的tabKey判断
        return !ALL_TAB_KEY.equals(model.getTab_key())&&tabKey.equals(model.getTab_key()) && currentTime >= model.getBegin_time() && currentTime <= model.getEnd_time() && model.getPopup_switch().equals(switchOn) && tabShown.containsKey(tabKey) && !tabShown.get(tabKey) &&!isAlreadyShown(model)
                // 全部tab的弹窗按当前tab判断
                ||ALL_TAB_KEY.equals(model.getTab_key())&&(currentTime >= model.getBegin_time() && currentTime <= model.getEnd_time() && model.getPopup_switch().equals(switchOn) && tabShown.containsKey(currentTabKey) && !tabShown.get(currentTabKey) &&!isAlreadyShown(model));
    }

    /**
     * Checks only the "tab" shown list.
     */
    private boolean isAlreadyShown(OperationDetailModel model) {
        return model != null && shownPopups!=null && shownPopups.get("tab") != null && shownPopups.get("tab").contains(model);
    }
}
