/*
 * Extends BaseModel and is tagged ProguardKeep. It carries the link id, the sender, the joining
 * user, the slot and the address.
 */
package com.quavatro.cyvozo.business.room.link.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * 主播同意上麦
 */
public class StartMicMessage extends BaseModel implements ProguardKeep {

	public String lk_id;
	public String tp;//sender
	public UserModel u;
	public int slt;
	public String adr;
}
