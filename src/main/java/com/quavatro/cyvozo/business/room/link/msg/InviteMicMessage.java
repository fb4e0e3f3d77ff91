/*
 * Data for an invitation: sender, receiving user id, address, slot, Pladr, link type and version.
 * linkDisSlot stays -1 until it is set. toString prints five of these fields.
 */
package com.quavatro.cyvozo.business.room.link.msg;

/**
 * 主播邀请
 */
public class InviteMicMessage {

    public String tp;//sender
    public int to;//接受者的user id
    public String adr;
    public int slt;
    public Pladr pladr;
	public int link_type;
    public long version; // 版本号
    public int linkDisSlot = -1;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InviteMicMessage{");
        sb.append("tp='").append(tp).append('\'');
        sb.append(", to=").append(to);
        sb.append(", adr='").append(adr).append('\'');
        sb.append(", slt=").append(slt);
        sb.append(", pladr=").append(pladr);
        sb.append('}');
        return sb.toString();
    }
}
