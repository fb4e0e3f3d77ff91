package com.quavatro.cyvozo.business.push;

import com.quavatro.cyvozo.business.room.sdkstream.entry.SDKStreamResult;

import java.util.List;

/**
 * 推送消息实体: 由用户长连接的推送 json 解析而来, 以 taskid 去重后按 type (msg/sdk/diagnosis/popup) 分发
 */
public class PushModel {
    public String msgid;
    public long timestamp;
    public int sys;
    public String abs;
    public String taskid;
    public String type;
    public boolean needack;
    public String badge;
    public String cmd;
    public String client_config;
    public List<SDKStreamResult> info;
}
