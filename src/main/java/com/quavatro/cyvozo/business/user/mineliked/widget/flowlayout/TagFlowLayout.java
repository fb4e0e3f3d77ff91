/*
 * Extends the wrapping row layout with adapter-driven tags that can be selected by tapping.
 * setAdapter wraps each adapter view in a TagView container and seeds the selected set from the
 * adapter. Touch handling records the last ACTION_UP so performClick can find which tag was
 * tapped, toggle it within maxSelectCount and notify the select and tag-click listeners. Selected
 * positions are saved to and restored from a Bundle as a pipe-separated string, and every child is
 * cast to TagView.
 */
package com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavatro.cyvozo.sdk.R;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
	
	private TagAdapter adapter;
	private boolean selectable = false;
	/**
	 * Zero or below means no limit; 1 makes a tap replace the current selection instead of being
	 * refused.
	 */
	private int maxSelectCount = -1;
	private OnSelectListener selectListener;
	private OnTagClickListener tagClickListener;
	/**
	 * Only when true does performClick look up the tapped tag; otherwise clicks get the default
	 * View handling.
	 */
	private boolean handleTagClick = false;
	/**
	 * Copy of the last ACTION_UP, read and cleared by the next performClick.
	 */
	private MotionEvent lastUpEvent;
	
	/**
	 * Positions are child indexes, which match adapter positions because populateTags adds one
	 * container per item in order.
	 */
	private Set<Integer> selectedPositions = new HashSet<Integer>();
	
	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TagFlowLayout);
		// Styleable indexes 0, 3 and 1 give selectable, handleTagClick and the limit; with null
		// attrs the defaults apply.
		selectable = array.getBoolean(0, false);
		handleTagClick = array.getBoolean(3, false);
		maxSelectCount = array.getInt(1, -1);
		array.recycle();

		// A clickable view is what makes View.onTouchEvent call performClick on a tap.
		if (selectable) {
			setClickable(true);
		}
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagFlowLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			// A container whose inner tag view is GONE is hidden too, so FlowLayout skips it when
			// measuring and laying out.
			TagView tagView = (TagView) getChildAt(i);
			if(tagView.getVisibility() == View.GONE){
				continue;
			}
			if(tagView.getTagView().getVisibility() == View.GONE){
				tagView.setVisibility(View.GONE);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.selectListener = onSelectListener;

		if (selectListener != null) {
			setClickable(true);
		}
	}
	
	public void setOnTagClickListener(OnTagClickListener tagClickListener) {
		this.tagClickListener = tagClickListener;

		if (tagClickListener != null) {
			setClickable(true);
		}
	}

	/**
	 * set adapter
	 * @param adapter
	 */
	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		this.adapter.setOnDataChangedListener(this);
		// The selection is cleared before populateTags so that only the new adapter's
		// preselections count.
		this.selectedPositions.clear();
		populateTags();
	}

	private void populateTags() {
		this.removeAllViews();
		TagAdapter adapter = this.adapter;
		// Positions the adapter reports as preselected; each is checked as its container is
		// created and all are merged into selectedPositions after the loop.
		HashSet preCheckedList = adapter.getSelectedPositions();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tagView = adapter.getView(this, i, adapter.getItem(i));
			TagView tagViewContainer = new TagView(getContext());

			// Makes the inner view's drawable state follow the TagView container, so setChecked on
			// the container shows on the tag.
			tagView.setDuplicateParentStateEnabled(true);
			tagViewContainer.addView(tagView);
			addView(tagViewContainer);

			//set check state at the first time
			if (preCheckedList.contains(i)) {
                tagViewContainer.setChecked(true);
			}

			// An item that the adapter marks through setSelected is checked as well, whether or
			// not it is in the preselected set.
			if (adapter.setSelected(i, adapter.getItem(i))) {
				this.selectedPositions.add(i);
				tagViewContainer.setChecked(true);
			}
		}

		this.selectedPositions.addAll(preCheckedList);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (handleTagClick && event.getAction() == MotionEvent.ACTION_UP) {
			// The event is copied because the system may recycle the original after dispatch;
			// performClick reads the copy once.
			lastUpEvent = MotionEvent.obtain(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		if (handleTagClick) {
			// A click with no recorded up event, such as one triggered in code, falls back to the
			// default behaviour.
			if (lastUpEvent == null) {
				return super.performClick();
			}
			int x = (int)lastUpEvent.getX();
			int y = (int)lastUpEvent.getY();
			// Cleared before use so that a later click without touch does not reuse old
			// coordinates.
			lastUpEvent = null;
			TagView targetView = findTagViewAt(x, y);
			int position = indexOfTagView(targetView);
			// A tap between tags hits nothing and is still reported as handled.
			if (targetView != null) {
				toggleSelection(targetView, position);
				if (tagClickListener != null) {
					// The tag-click listener's result becomes the return value, after the
					// selection has already been toggled.
					return tagClickListener.onTagClick(targetView.getTagView(), position, this);
				}
			}
			return true;
		}
		return super.performClick();
	}

	public void setMaxSelectCount(int count){
		// Lowering the limit below the current selection count clears every selection instead of
		// trimming it, and notifies with an empty set.
		if(this.selectedPositions.size() > count){
			for (int pos : this.selectedPositions) {
				TagView child = (TagView) getChildAt(pos);
				if (child != null) {
					child.setChecked(false);
				}
			}
			this.selectedPositions.clear();
			if (selectListener != null) {
				selectListener.onSelected(new HashSet<Integer>(selectedPositions));
			}
		}
		this.maxSelectCount = count;
	}

	public Set<Integer> getSelectedList(){
		// Returns a copy, so callers cannot change the internal set.
		return new HashSet<>(selectedPositions);
	}
	
	private void toggleSelection(TagView child, int position) {
		// When not selectable, a tap changes nothing and no select callback fires.
		if (!selectable) {
			return;
		}

		if (!child.isChecked()) {
			// Single-choice swap: with limit 1 and position 3 selected, tapping 5 unchecks 3 and
			// leaves {5}.
			if (maxSelectCount == 1 && this.selectedPositions.size() == 1) {
				Integer preChecked = this.selectedPositions.iterator().next();
				TagView preChild = (TagView) getChildAt(preChecked);
				preChild.setChecked(false);
				child.setChecked(true);

				this.selectedPositions.remove(preChecked);
				this.selectedPositions.add(position);
			} else {
				// At the limit an extra tap is ignored with no callback; for example limit 2 with
				// {0, 1} selected and a tap on 4 returns here.
				if (maxSelectCount > 0 && this.selectedPositions.size() >= maxSelectCount) {
					return;
				}
				child.setChecked(true);
				this.selectedPositions.add(position);
			}
		} else {
			child.setChecked(false);
			this.selectedPositions.remove(position);
		}

		if (selectListener != null) {
			// Listeners get a copy of the set after each change.
			selectListener.onSelected(new HashSet<Integer>(selectedPositions));
		}
	}

	public TagAdapter getAdapter(){
		return this.adapter;
	}

	public static interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	public static interface OnTagClickListener{
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private static final String KEY_CHOOSE_POS = "key_choose_pos";
	private static final String KEY_DEFAULT = "key_default";
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_DEFAULT, super.onSaveInstanceState());
		// Positions are joined with '|' and the trailing separator cut off, so {1, 4} is stored as
		// 1|4 in HashSet iteration order; with no selection nothing is restored later.
		String selectPos = "";
		if (selectedPositions.size() > 0) {
			for (int key : selectedPositions) {
				selectPos += key + "|";
			}
			selectPos = selectPos.substring(0, selectPos.length() - 1);
		}
		bundle.putString(KEY_CHOOSE_POS, selectPos);
		return bundle;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			String mSelectPos = bundle.getString(KEY_CHOOSE_POS);
			// Each position is added to the set and its child checked; a child not yet created is
			// skipped while its position still counts. A later setAdapter clears the set, so
			// restored positions only last if the adapter is already in place.
			if (!TextUtils.isEmpty(mSelectPos)) {
				String[] split = mSelectPos.split("\\|");
				for (String pos : split) {
					int index = Integer.parseInt(pos);
					selectedPositions.add(index);

					TagView tagView = (TagView) getChildAt(index);
					if (tagView != null) { 
						tagView.setChecked(true);
					}

				}
			}
			// View's own saved state sits in the nested parcelable, so it is handed to the
			// superclass unchanged.
			super.onRestoreInstanceState(bundle.getParcelable(KEY_DEFAULT));
		} else {
			super.onRestoreInstanceState(state);
		}

	}

	private int indexOfTagView(View view) {
		// Linear search by identity; returns -1 when the view is not a child, as when
		// findTagViewAt returns null.
		for (int i = 0, count = getChildCount(); i < count; i++) {
			if (getChildAt(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Checks visible containers in child order using their hit rectangles, which are in this
	 * view's coordinates, the same ones as the event's x and y.
	 */
	private TagView findTagViewAt(int x, int y) {
		TagView child;
		Rect frame = new Rect();
		for (int i = 0, count = getChildCount(); i < count; i++) {
			child = (TagView) getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				return child;
			}
		}
		return null;
	}
}
