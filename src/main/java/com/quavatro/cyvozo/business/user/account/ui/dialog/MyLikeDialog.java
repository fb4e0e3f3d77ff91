/*
 * Lets the user edit one category of liked tags as a vertical list of selectable rows, then saves
 * the selected rows to the server. Rows come from two sources: the model's current contents, shown
 * selected, and original tags not already present, shown unselected. Only rows whose text is not
 * an original tag get a long-press delete. Text typed into the input area becomes a new row at the
 * top, and a tap that would push the selected count past five is reverted. The title-bar back, a
 * click on the fx view and the back key each call saveLikes. saveLikes rebuilds the model's
 * contents from the selected rows, sends them as JSON and reports success through OnSaveListener.
 */
package com.quavatro.cyvozo.business.user.account.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.user.account.ui.view.MyLikeItemView;
import com.quavatro.cyvozo.business.user.mineliked.MineLikedNetManager;
import com.quavatro.cyvozo.business.user.mineliked.model.LikeItemModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedModel;
import com.quavatro.cyvozo.common.util.KeyboardUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLikeDialog extends CommonDialog implements View.OnClickListener {

    private Context context;
    private GlobalTitleBar titleBar;
    private LinearLayout tagContainer;
    private RelativeLayout addButton;
    private RelativeLayout inputContainer;
    private EditText inputField;
    private Button submitButton;
    private LikedModel likedModel;
    /**
     * Entries added through the input box are recorded here at index 0 and removed when their row
     * is deleted. saveLikes builds its payload from the row views, not from this list.
     */
    List<LikeItemModel> likeItems = new ArrayList<LikeItemModel>();

    public OnSaveListener saveListener;
    /**
     * These tags decide which rows are protected from deletion and which saved items get
     * content_type 1.
     */
    List<String> originalTags;

    public interface OnSaveListener {
        public void onSaveSuccess();
    }

    public MyLikeDialog(Context context, List<String> originalTags, LikedModel model, OnSaveListener listener) {
        super(context, R.style.eh);
        this.context = context;
        this.likedModel = model;
        this.originalTags = originalTags;
        saveListener = listener;
        initViews(originalTags, likedModel);
    }

    private void initViews(List<String> originalTags, LikedModel likedModel) {
        this.setContentView(R.layout.gr);
        titleBar = (GlobalTitleBar) this.findViewById(R.id.dr);
        // The title reads likedModel.getTitle(), so the model must be non-null when the dialog is
        // built. saveLikes also relies on this.
        titleBar.setTitle(ResourceUtils.getAppContext().getString(R.string.oh) + likedModel.getTitle());
        titleBar.setStyle(0);
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                saveLikes();
                dismiss();
            }
        });
        tagContainer = (LinearLayout) findViewById(R.id.a27);
        addButton = (RelativeLayout) findViewById(R.id.a26);
        addButton.setOnClickListener(this);
        inputContainer = (RelativeLayout) findViewById(R.id.a23);
        inputField = (EditText) findViewById(R.id.a24);
        submitButton = (Button) findViewById(R.id.a25);
        submitButton.setOnClickListener(this);
        populateItems(originalTags, likedModel);
    }

    private void toggleItem(MyLikeItemView target) {
        if (target.isSelected()) {
            target.setSelected(false);
        } else {
            target.setSelected(true);
        }
    }

    /**
     * Counts the child views currently in the selected state.
     */
    private int countSelected(LinearLayout container) {
        int count = 0;
        int size = container.getChildCount();
        for (int i = 0; i < size; i++) {
            final View subView = container.getChildAt(i);
            if (subView.isSelected()) {
                count++;
            }
        }
        return count;
    }

    private View findLastSelected(LinearLayout container) {
        // Scans from the last child down to index 1 and returns the first selected view it meets,
        // or null when none of those is selected.
        for (int i = container.getChildCount() - 1; i > 0; i--) {
            final View subView = container.getChildAt(i);
            if (subView.isSelected()) {
                return subView;
            }
        }
        return null;
    }

    private boolean containsLikeItem(String content, List<LikeItemModel> csList) {
        boolean res = false;
        try {
            // A null list means no match. Any Throwable during the scan is logged, and the method
            // then returns false.
            if (csList == null) {
                res = false;
            } else {
                int listSize = csList.size();
                for (int i = 0; i < listSize; i++) {
                    if (TextUtils.equals(csList.get(i).getContent(), content)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e, "", new Object[0]);
        }
        return res;
    }

    private boolean containsTag(String content, List<String> csList) {
        boolean res = false;
        try {
            // Follows the same rules as containsLikeItem but compares plain strings with
            // TextUtils.equals, which treats two nulls as equal.
            if (csList == null) {
                res = false;
            } else {
                int listSize = csList.size();
                for (int i = 0; i < listSize; i++) {
                    if (TextUtils.equals(csList.get(i), content)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e, "", new Object[0]);
        }
        return res;
    }

    /**
     * Model contents are added first, all selected, with a long-press delete only when the text is
     * not an original tag. Original tags follow, unselected and without a long-press, skipping any
     * already shown. For example, contents [a, b] and originalTags [b, c] give three rows: a
     * (selected, deletable), b (selected, protected) and c (unselected).
     */
    private void populateItems(List<String> originalTags, LikedModel likedModel) {
        if (likedModel != null) {
            int size1 = likedModel.getContents().size();
            List<LikeItemModel> items = likedModel.getContents();
            for (int i = 0; i < size1; i++) {
                MyLikeItemView item = new MyLikeItemView(getContext(), items.get(i).getContent(), true);
                item.setSelected(true);
                tagContainer.addView(item);
                bindClick(item);
                // 排除原始内容长按删除
                if (containsTag(items.get(i).getContent(), originalTags) == false) {
                    bindLongClick(item);
                }
            }
        }
        if (originalTags != null) {
            int size2 = originalTags.size();
            // With no model, items stays null and containsLikeItem returns false, so every
            // original tag gets a row.
            List<LikeItemModel> items = null;
            if (likedModel != null) {
                items = likedModel.getContents();
            }
            for (int i = 0; i < size2; i++) {

                if (containsLikeItem(originalTags.get(i), items) == false) {
                    MyLikeItemView item = new MyLikeItemView(getContext(), originalTags.get(i), true);
                    item.setSelected(false);
                    tagContainer.addView(item);
                    bindClick(item);
                }
            }
        }
        refreshLastItem();
    }

    /**
     * 刷新最后一个likeItem样式，最后一个的divider需要隐藏
     */
    private void refreshLastItem() {
        // Called after rows are added or removed, so that whichever row is now last has its
        // divider hidden. An empty container is left alone.
        int count = tagContainer.getChildCount();
        if (count > 0) {
            ((MyLikeItemView) tagContainer.getChildAt(count - 1)).hideDivider();
        }
    }

    private void bindClick(final MyLikeItemView view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(view);

                    // The row is toggled first and then undone, with a toast, when the toggle
                    // pushed the count past five. For example, with seven rows of which five are
                    // selected, tapping an unselected row makes six selected, so that row is
                    // unselected again. With five or fewer rows this check never fires.
                    if (tagContainer.getChildCount() > 5 && countSelected(tagContainer) > 5) {
                        view.setSelected(false);
                        ToastHelper.show(ResourceUtils.getAppContext().getString(R.string.hm));
                    }
                }
            });
        }
    }

    private void bindLongClick(final MyLikeItemView view) {
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogHelper.showAlertDialogDefault(context, "确定删除?", "删除这个条目", "确定", "取消", new InkeAlertDialog.OnBtnClickListener() {
                        @Override
                        public void onPositiveClick(InkeAlertDialog dialog) {
                            // Removes the first likeItems entry with the same text, if there is
                            // one, then removes the row itself. The last divider is hidden again
                            // in case the removed row was last.
                            String target = view.getTitle();
                            for (int i = 0; i < likeItems.size(); i++) {
                                if (TextUtils.equals(target, likeItems.get(i).getContent())) {
                                    likeItems.remove(i);
                                    break;
                                }
                            }
                            tagContainer.removeView(view);
                            refreshLastItem();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(InkeAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    // Returning true consumes the long press, so lifting the finger does not also
                    // run the click listener on this row.
                    return true;
                }
            });
        }
    }

    @Override
    protected void initDialogAttrs(Context context) {
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = DensityUtils.getScreenHeight(ResourceUtils.getContext()) - StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(getWindow().getAttributes());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.a26:
            // A second tap while the input area is already visible is ignored, so text already
            // typed is not cleared.
            if (inputContainer != null && inputContainer.getVisibility() == View.VISIBLE) {
                break;
            }
            inputContainer.setVisibility(View.VISIBLE);
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            inputField.setText("");//重新弹出时，清掉以前的
            KeyboardUtils.showSoftInput(context, inputField);
            break;

        case R.id.a25:
            String content = inputField.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                ToastHelper.show("内容不能为空！");
                break;
            }
            LikeItemModel item = new LikeItemModel();
            item.setContent(content);
            final MyLikeItemView itemView = new MyLikeItemView(getContext(), item.getContent(), true);
            // When five or more rows are already selected, the selected row nearest the end, as
            // found by findLastSelected, is unselected before the new row is inserted at the top.
            if (countSelected(tagContainer) >= 5) {
                View view = findLastSelected(tagContainer);
                if (view != null) {
                    view.setSelected(false);
                }
            }
            tagContainer.addView(itemView, 0);
            // This is needed when the container was empty, because the new top row is then also
            // the last row.
            refreshLastItem();
            bindClick(itemView);
            bindLongClick(itemView);
            likeItems.add(0, item);

            // The dialog's context must be an Activity here, or this cast throws
            // ClassCastException. After each accepted entry the keyboard is hidden and the input
            // area is closed.
            KeyboardUtils.hideSoftInput((Activity) context, v.getWindowToken());
            inputContainer.setVisibility(View.GONE);
            break;
        case R.id.fx:
            saveLikes();
            dismiss();
            break;
        }
    }

    private void saveLikes() {
        // Every child is cast to MyLikeItemView, so the container must hold only rows. With no
        // rows, the model's contents become an empty list and an empty JSON array is sent.
        int count = tagContainer.getChildCount();
        JSONArray jarray = new JSONArray();
        if (count <= 0) {
            likedModel.setContents(new ArrayList<LikeItemModel>());
        } else {
            ArrayList<LikeItemModel> selected = new ArrayList<LikeItemModel>();
            for (int i = 0; i < count; i++) {
                MyLikeItemView item = (MyLikeItemView) tagContainer.getChildAt(i);
                if (item.isSelected()) {
                    LikeItemModel itemModel = new LikeItemModel();
                    itemModel.setContent(item.getTitle());
                    // Text found in originalTags is marked with content_type 1, and other items
                    // keep LikeItemModel's default. For example, a selected original tag "a"
                    // becomes {"content":"a","content_type":1}.
                    if (originalTags != null && originalTags.contains(item.getTitle())) {
                        itemModel.setContent_type(1);
                    }
                    selected.add(itemModel);

                    // If one row throws a JSONException, the exception is printed and that row is
                    // left out of the payload. The row is still added to the model's list.
                    try {
                        JSONObject jb = new JSONObject();
                        jb.put("content", itemModel.getContent());
                        jb.put("content_type", itemModel.getContent_type());
                        jarray.put(jb);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            likedModel.setContents(selected);
        }
        // The request sends the model's title and the JSON array text. On success saveListener is
        // called if it is set, and any failure shows the generic error toast. Each exit path wired
        // in this class sends one request.
        MineLikedNetManager.updateMineLikedTags(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleSaveResult((HttpResponse2<BaseModel>) response);
            }

            public void handleSaveResult(HttpResponse2<BaseModel> response) {
                if (saveListener != null) {
                    saveListener.onSaveSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastHelper.show(ResourceUtils.getString(R.string.i6));
            }
        }, likedModel.getTitle(), jarray.toString()).subscribe(new DefaultSubscriber("MyLikeDialog updateMyLikeInfo()"));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first and closes the dialog when it is cancelable. saveLikes
        // runs afterwards, reading the row views that this dialog still holds.
        super.onBackPressed();
        saveLikes();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
