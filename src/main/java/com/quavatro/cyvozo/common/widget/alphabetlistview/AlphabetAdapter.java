/*
 * Supplies alphabet section data to a list: subclasses give each row's label through getItemTitle,
 * and sectionTitles holds the section labels in order. Both section lookups match labels by string
 * equality, and getTitleState combines them so a list view knows whether to hide its pinned
 * header, keep it at the top, or let the next section push it up.
 */
package com.quavatro.cyvozo.common.widget.alphabetlistview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;

public abstract class AlphabetAdapter<T> extends ArrayListAdapter<T> implements AbsListView.OnScrollListener, SectionIndexer {
	public final static int TITLE_NONE = 0;
	public final static int TITLE_FIXED = 1;
	public final static int TITLE_PENDING = 2;

	public String[] sectionTitles;

	protected AlphabetAdapter() {
		super((Class) null);
	}

	/**
	 * Example with sections A, B and rows A, A, B: position 0 is FIXED; position 1 is PENDING,
	 * because section B starts at 2 and 1 equals 2 - 1; position 2 is FIXED, because no third
	 * section exists and the lookup gives -1.
	 */
	public int getTitleState(int position) {
		if (position < 0)
			return TITLE_NONE;

		if (getCount() == 0)
			return TITLE_NONE;

		int index = getSectionForPosition(position);
		if (index == -1 || index > sectionTitles.length)
			return TITLE_NONE;

		index = getPositionForSection(getSectionForPosition(position) + 1);
		if (index != -1 && position == index - 1) {
			return TITLE_PENDING;
		}
		return TITLE_FIXED;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans rows from the top and returns the first whose label equals the section's label, or
		// -1. sectionTitles must be assigned before any lookup.
		if (section < sectionTitles.length) {
			String text = sectionTitles[section];
			for (int i = 0; i < getCount(); i++) {
				String title = getItemTitle(i);
				if (text.equals(title)) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String title = getItemTitle(position);

		// A null or unmatched label gives -1; a label listed twice maps to its first index.
		for (int i = 0; i < sectionTitles.length; i++) {
			if (sectionTitles[i].equals(title)) {
				return i;
			}
		}

		return -1;
	}

	public void bindTitle(View titleView, int position) {
		String title = getItemTitle(position);
		((TextView) titleView).setText(title);
	}

	public abstract String getItemTitle(int position);

}
