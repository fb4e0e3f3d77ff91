/*
 * A home page response extending BaseModel. It carries followed-user data, a list of lives, two
 * expiry values, and the limit, is_new and delete-reason settings. The copy constructor carries
 * over only recommend_title, the two limits and del_reason_list, leaving data, lives, the expiry
 * times and is_new at their defaults.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.business.room.entity.FollowUserInfo;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页返回的实体
 */

public class HomePageResultModel extends BaseModel {

    public int expire_time;
    public int live_expire_time;
    public ArrayList<FollowUserInfo> data;
    public ArrayList<LiveModel> lives;

    public String recommend_title = "\u5173\u6ce8\u7684\u4eba\u7684\u76f4\u64ad\u4e0d\u591f\uff0c\u4f60\u53ef\u80fd\u559c\u6b22";

    public int down_limt = 4;
    public int up_limit = 20;
    public int is_new = 0;

    public List<String> del_reason_list;

    public HomePageResultModel() {
    }

    /**
     * A null source leaves every field initializer in place. del_reason_list is shared by
     * reference, not copied.
     */
    public HomePageResultModel(HomePageResultModel resultModel) {
        if (resultModel != null) {
            this.recommend_title = resultModel.recommend_title;
            this.down_limt = resultModel.down_limt;
            this.up_limit = resultModel.up_limit;
            this.del_reason_list = resultModel.del_reason_list;
        }
    }

    @Override
    public String toString() {
        // Logs only the expiry times and lives; data and the settings are left out.
        return "HomePageResultModel{" +
                "expire_time=" + expire_time +
                ", live_expire_time=" + live_expire_time +
                ", lives=" + lives +
                '}';
    }
}
