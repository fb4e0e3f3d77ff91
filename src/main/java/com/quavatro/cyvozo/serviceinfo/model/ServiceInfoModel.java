package com.quavatro.cyvozo.serviceinfo.model;

import java.util.ArrayList;

/**
 * The app server configuration: the URL of each service key, the switches, the log group id and
 * the md5 that tells one configuration from another.
 */
public class ServiceInfoModel {
    public String md5 = "";
    public String logId = "";
    public ArrayList<ServerUrlModel> servers = new ArrayList<>();
    public ArrayList<SwitchModel> switchs = new ArrayList<>();
}
