/*
 * Groups five string fields, m and s0 to s3. toString prints m, s0 and s1.
 */
package com.quavatro.cyvozo.business.room.link.msg;

public class Pladr {
	public String m;
	public String s0;
	public String s1;
	public String s2;
	public String s3;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Pladr{");
		sb.append("m='").append(m).append('\'');
		sb.append(", s0='").append(s0).append('\'');
		sb.append(", s1='").append(s1).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
