package com.quavatro.cyvozo.common.widget.base;

/**
 * PageManager calls this on its page. CyvoZoBaseView marks itself shown on onUpdate.
 */
public interface ViewCallback {

	public void onUpdate();

}
