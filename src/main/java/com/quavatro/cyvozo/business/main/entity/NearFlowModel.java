/*
 * Wraps one entry of the nearby flow, tagged by flow_type, and converts it to a concrete model on
 * demand.
 */
package com.quavatro.cyvozo.business.main.entity;

import com.quavatro.cyvozo.base.utils.text.StringUtils;

public class NearFlowModel {
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_PEOPLE = "people";
    public static final String TYPE_FEED = "feeds";
    private static final String TAG = NearFlowModel.class.getSimpleName();
    public String flow_type;
    public NearFlowInfoModel info;
    public int point;

    /**
     * Returns info.toLiveModel() for "live" and info.toFeedUserInfoModel() for "feeds". For
     * "people", any other type, an empty type or a null info it returns this wrapper itself, so
     * callers must check the runtime type.
     */
    public Object toObject() {
    	if(!StringUtils.isEmpty(flow_type) && info != null ){
    		if(flow_type.equals(TYPE_LIVE)){
    			return info.toLiveModel();
    		}else if(flow_type.equals(TYPE_FEED)){
    			return info.toFeedUserInfoModel();
    		}
    		return this;
    	}
        return this;
    }
}
