/*
 * Event carrying an image file path, posted on EventBus when sending is confirmed.
 */
package com.quavatro.cyvozo.common.widget.dialog.crop;

public class StringDataEvent {

	public String path;
	
	public StringDataEvent(String path) {
		this.path = path;
	}
}
