/*
 * Full-screen pager for browsing media items, either in picking mode (source "from_choice") or in
 * a plain preview mode with page counters. setParam must run first: it stores the host activity
 * and source, loads the adapter and seeds the selection. Page changes update currentIndex.
 * toggleSelection, collectSelected and notifyActivitySelection keep selectedItems in order and
 * report the current item's badge number to the activity. The confirm methods return selectedItems
 * to the activity with result code 100 or 101 and finish it.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.imchat.manager.IssueMediaManager;
import com.quavatro.cyvozo.business.room.ui.activity.CommonShowActivity;
import com.quavatro.cyvozo.business.room.ui.adapter.CommonImageShowAdapter;
import com.quavatro.cyvozo.business.room.ui.adapter.ImageBannerBasePagerAdapter;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.business.room.ui.listener.ImageActionListener;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.user.account.ui.view.UserInkeViewPager;

import java.util.ArrayList;

public class CommonImageShowView extends CustomBaseViewRelative implements ViewPager.OnPageChangeListener, ImageActionListener,
        ImageBannerBasePagerAdapter.OnImageItemClickListener {
    private UserInkeViewPager viewPager;
    private CommonImageShowAdapter adapter;
    /**
     * Follows onPageSelected; each per-item method reads the adapter item at this index.
     */
    private int currentIndex = 0;
    /**
     * In picking mode this holds param.maxCount and counts toward the nine-item limit together
     * with selectedItems.
     */
    private int preselectedCount = 0;
    /**
     * Selection order matters: an item's position here plus one is the number shown for it.
     */
    private ArrayList<IssueMediaItem> selectedItems = new ArrayList<>();

    private TextView topIndexText;
    private TextView bottomIndexText;
    private CommonShowActivity activity;
    private String source;

    public CommonImageShowView(Context context) {
        super(context);
    }

    public CommonImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bo;
    }

    @Override
    public void initView() {
        this.topIndexText = ((TextView) this.findViewById(R.id.ih));
        this.bottomIndexText = ((TextView) this.findViewById(R.id.ii));
        this.viewPager = ((UserInkeViewPager) this.findViewById(R.id.ig));
        this.adapter = new CommonImageShowAdapter(this.getContext(), ResourceUtils.getDisplayMetrics().widthPixels, ResourceUtils.getDisplayMetrics().heightPixels);
        this.adapter.setOnItemClickListener(this);
        this.adapter.setActionListener(this);
        this.viewPager.setImageCallbak(this);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setOffscreenPageLimit(2);
    }

    public void setParam(CommonShowActivity activity, CommonShowParam param) {
        this.activity = activity;
        this.source = param.from;
        this.topIndexText.setVisibility(GONE);
        this.bottomIndexText.setVisibility(GONE);
        // Picking mode loads items from IssueMediaManager instead of the param and keeps the
        // counters hidden; data is set before setCurrentItem so the pager has pages to move to.
        if (param.from.equals("from_choice")) {
            this.preselectedCount = param.maxCount;
            this.adapter.setData(IssueMediaManager.getInstance().getMediaItems(false));
            this.viewPager.setCurrentItem(param.position);
            this.selectedItems.addAll(param.selectedItems);
            this.notifyActivitySelection();
        } else {
            this.adapter.setData(param.mediaItems);
            this.viewPager.setCurrentItem(param.position);
            // Counters are 1-based: position 2 in a list of 5 shows "3/5".
            this.topIndexText.setText(param.position + 1 + "/" + this.adapter.getItems().size());
            this.bottomIndexText.setText(param.position + 1 + "/" + this.adapter.getItems().size());
        }
    }

    public IssueMediaItem getItem() {
        return this.adapter.getItems().get(this.currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Appends each selected adapter item not yet in the list, so a newly ticked item lands at the
     * end and earlier picks keep their numbers.
     */
    private void collectSelected() {
        for (int i = 0; i < this.adapter.getItems().size(); ++i) {
            IssueMediaItem item = this.adapter.getItems().get(i);
            if (item.isSelected && !this.selectedItems.contains(item)) {
                this.selectedItems.add(item);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        // The modulo wraps the position into the list, so position 7 over 5 items shows "3/5"; the
        // list must not be empty here.
        this.topIndexText.setText(this.currentIndex % this.adapter.getItems().size() + 1 + "/" + this.adapter.getItems().size());
        this.bottomIndexText.setText(this.currentIndex % this.adapter.getItems().size() + 1 + "/" + this.adapter.getItems().size());
        this.notifyActivitySelection();
        if (this.adapter.getCachedView(position - 1) != null) {
        }

        if (this.adapter.getCachedView(position + 1) != null) {
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A selected item is removed and then unticked. An unselected item is ticked only if neither
     * selectedItems alone nor preselectedCount plus selectedItems equals 9; for example 3
     * preselected and 6 picked make 9, so a toast is shown and nothing changes.
     */
    public void toggleSelection() {
        if (this.adapter.getItems().get(this.currentIndex).isSelected) {
            this.selectedItems.remove(this.adapter.getItems().get(this.currentIndex));
        } else if (this.selectedItems.size() != 9 && this.preselectedCount + this.selectedItems.size() != 9) {
            // nothing to do
        } else {
            ToastHelper.show("\u6700\u591a\u9009\u62e99\u5f20\u56fe\u7247");
            return;
        }

        this.adapter.getItems().get(this.currentIndex).isSelected = !this.adapter.getItems().get(this
                .currentIndex).isSelected;
        this.collectSelected();
        this.notifyActivitySelection();
    }

    /**
     * Skipped for an empty list. The number sent is the current item's index in selectedItems plus
     * one, so with [A, B] selected, B reports 2; an unselected item reports 0, from the empty-list
     * branch or from indexOf returning -1.
     */
    private void notifyActivitySelection() {
        if (this.adapter.getItems().size() != 0) {
            // Type 2 is the case reported as video.
            boolean isVideo = this.adapter.getItems().get(this.currentIndex).type == 2;
            if (this.selectedItems.size() == 0) {
                this.activity.updateSelection(isVideo, this.adapter.getItems().get(this.currentIndex)
                        .isSelected, 0, this.selectedItems.size());
            } else {
                this.activity.updateSelection(isVideo, this.adapter.getItems().get(this.currentIndex)
                        .isSelected, this.selectedItems.indexOf(this.adapter.getItems().get(this.currentIndex)) +
                        1, this.selectedItems.size());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    public void confirmSelection() {
        Intent intent = new Intent();
        CommonShowParam param = new CommonShowParam();
        param.selectedItems = this.selectedItems;
        intent.putExtra("select_data", param);
        this.activity.setResult(100, intent);
        this.activity.finish();
    }

    /**
     * For a type 2 item with nothing selected and no preselected count, the result holds only the
     * current item; otherwise it holds selectedItems. For other types, an empty selection returns
     * without setting a result or finishing.
     */
    public void confirmPreviewSelection() {
        Intent intent = new Intent();
        CommonShowParam param = new CommonShowParam();
        if (this.getItem().type == 2) {
            if (this.selectedItems.size() == 0) {
                if (this.preselectedCount == 0) {
                    this.getItem();
                    ArrayList<IssueMediaItem> list = new ArrayList<>();
                    list.add(this.getItem());
                    param.selectedItems = list;
                } else {
                    param.selectedItems = this.selectedItems;
                }
            } else {
                param.selectedItems = this.selectedItems;
            }
        } else {
            if (this.selectedItems.size() == 0) {
                return;
            }

            param.selectedItems = this.selectedItems;
        }

        intent.putExtra("select_data", param);
        this.activity.setResult(101, intent);
        this.activity.finish();
    }

    public String getUrl() {
        return null;
    }

    /**
     * Toolbar visibility follows editMode; the top counter shows only in edit mode outside picking
     * mode. Relies on setParam having set activity and source.
     */
    @Override
    public void setEditMode(boolean editMode) {
        this.activity.setToolbarVisible(editMode);
        if (editMode) {
            if (this.source.equals("from_choice")) {
                this.topIndexText.setVisibility(GONE);
            } else {
                this.topIndexText.setVisibility(VISIBLE);
            }
        } else {
            this.topIndexText.setVisibility(GONE);
        }

    }

    @Override
    public void goBack() {
        this.activity.showSaveDialog();
    }

    @Override
    public void closeActivity() {
       this.activity.finish();
    }
}
