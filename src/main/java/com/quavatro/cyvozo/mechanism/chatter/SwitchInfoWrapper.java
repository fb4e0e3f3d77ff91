/*
 * Pairs a SwitchInfoModel with a tip string. The constructor overwrites the empty-string default,
 * so tip is null if null is passed in.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;

public class SwitchInfoWrapper {
    public SwitchInfoModel switchInfo;
    public String tip = "";

    public SwitchInfoWrapper(SwitchInfoModel switchInfo, String tip) {
        this.switchInfo = switchInfo;
        this.tip = tip;
    }
}
