/*
 * Supplies tag items and their views to a FlowLayout: subclasses build each view in getView, while
 * the adapter holds the data list, a set of selected positions and an optional change listener.
 */
package com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
	
	private List<T> dataList;
	/**
	 * Package callers get this same set from getSelectedPositions and may change it in place.
	 */
	private HashSet<Integer> selectedPositions = new HashSet<Integer>();
	private OnDataChangedListener onDataChangedListener;

	public TagAdapter(List<T> data) {
		dataList = data;
	}

	void setOnDataChangedListener(OnDataChangedListener listener){
		onDataChangedListener = listener;
	}

	HashSet<Integer> getSelectedPositions(){
		return selectedPositions;
	}

	// 得到个数
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	// 得到项
	public T getItem(int position) {
		return dataList.get(position);
	}

	// 获得某个位置的View
	public abstract View getView(FlowLayout parent, int position, T t);

	// 设置某个位置的View是否选中
	// return true 表示选中到,false----未选中
	public boolean setSelected(int position, T t) {
		return false;
	}

	interface OnDataChangedListener {
	}

}
