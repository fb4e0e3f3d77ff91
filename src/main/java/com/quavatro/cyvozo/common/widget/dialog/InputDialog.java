/*
 * Editor dialog with a title bar, a length-limited text field, a character counter, a hint and a
 * clear button. Callers configure it with setters: title, initial text, hint, maximum length and
 * minimum lines. The text watcher keeps the remaining count and the counter up to date. The title
 * bar's sub-title confirms by passing the trimmed text to an OnEditListener, and the back action
 * dismisses the dialog. EventBus registration lasts from show to dismiss, and a pause event in
 * that span hides the keyboard. The constructor context is cast to Activity for hiding the
 * keyboard, so it must be an Activity.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.event.UserInfoEditPauseEvent;
import com.quavatro.cyvozo.common.util.KeyboardUtils;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * 通用放大化编辑, 配置最大可输入字数, 配置初始的字等
 */
public class InputDialog extends Dialog implements TextWatcher, View.OnClickListener {
    /**
     * Static handler bound to the looper of the thread that loads the class. All instances share
     * it for the deferred dismiss and keyboard tasks.
     */
    private static Handler handler = new Handler();

    private Context context;

    private GlobalTitleBar titleBar;
    private EditText inputEdit;
    private TextView countView; // 文字计数
    private TextView hintView;
    private ImageView clearButton;
    private View rootView;  // 软键盘关闭
    private OnEditListener editListener;    // 编辑完毕监听

    /**
     * maxLength minus the current text length, updated on every edit. It is 0 until the first
     * edit, so confirming untouched text passes the over-limit check.
     */
    private int remaining;  // 剩余可输入字数
    /**
     * Zero until setMaxLength is called; the counter and the over-limit message both read it.
     */
    private int maxLength;  // 最大输入字数
    private int minLines = 1; // 最少的行数, 会随着行数的变化切换布局方式
    /**
     * Read only inside setMinInputLines, so it must be set before that call to take effect.
     */
    private boolean counterAlwaysVisible;

    public void setCounterAlwaysVisible(boolean counterAlwaysVisible) {
        this.counterAlwaysVisible = counterAlwaysVisible;
    }

    public InputDialog(Context context) {
        super(context, R.style.it);
        this.context = context;


        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.c2);

        rootView = this.findViewById(R.id.jg);
        titleBar = (GlobalTitleBar) this.findViewById(R.id.dr);
        titleBar.setStyle(2);
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {

                // The dismiss is posted rather than run inline, so it happens after the current
                // click handling returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 0);
            }
        });
        titleBar.setSubTitle(ResourceUtils.getString(R.string.eu));
        titleBar.setOnSubTitleClick(new GlobalTitleBar.OnSubTitleClickListener() {
            @Override
            public void onSubTitleClick() {
                // A negative remaining value means the text is longer than maxLength. For example,
                // maxLength 20 with 23 characters gives -3, which shows a message built around
                // maxLength instead of confirming.
                if (remaining < 0) {
                    DialogHelper.showOneButtonDialog(InputDialog.this.context, ResourceUtils.getString(R.string.mo) + maxLength + ResourceUtils.getString(R.string.mp));
                } else {
                    KeyboardUtils.hideSoftInput((Activity) context, rootView.getWindowToken());
                    // The listener gets the trimmed text, but remaining comes from the untrimmed
                    // length, so trailing spaces still count against the limit.
                    if (editListener != null && inputEdit.getText() != null) {
                        String inputText = inputEdit.getText().toString().trim();
                        editListener.onEditConfirm(inputText, InputDialog.this, remaining);
                    }
                }
            }
        });

        inputEdit = (EditText) this.findViewById(R.id.ji);
        inputEdit.addTextChangedListener(this);
        countView = (TextView) this.findViewById(R.id.jj);
        hintView = (TextView) this.findViewById(R.id.hp);
        clearButton = (ImageView) this.findViewById(R.id.jk);
        clearButton.setOnClickListener(this);

        // The window background is replaced with a solid color, guarded because getWindow can
        // return null.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.e9)));
        }

        // 延迟打开软键盘
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Posted from the constructor, so it runs 300 ms later whether or not the dialog
                // has been shown.
                KeyboardUtils.showSoftInput(getContext(), inputEdit);
            }
        }, 300);
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // Unregistering first stops pause events from reaching a dismissed dialog. hideKeyboard
        // uses rootView's window token, so it runs before super.dismiss.
        EventBus.getDefault().unregister(this);
        this.hideKeyboard();
        super.dismiss();
    }

    /**
     * EventBus delivers this on the main thread by its method name. The profile page pausing hides the
     * keyboard but leaves the dialog open.
     */
    public void onEventMainThread(UserInfoEditPauseEvent event) {
        if (event != null)
            this.hideKeyboard();

    }

    public void hideKeyboard() {
        if (rootView != null)
            KeyboardUtils.hideSoftInput((Activity) context, rootView.getWindowToken());
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    /**
     * 设置初始化输入的文字, selectAll 传 null 时全部选中
     */
    public void setInputText(String text, Object... selectAll) {
        // Null becomes an empty string, so the cursor position below is 0.
        if (text == null) {
            text = "";
        }

        inputEdit.setText(text);
        try {
            // Moves the cursor to the end of the text. If the length filter has cut a longer text,
            // this index is past the end and setSelection throws; the error is printed and
            // ignored.
            inputEdit.setSelection(text.length());  // 设置光标位置
        } catch (Exception e) {
            e.printStackTrace();    // 设置光标出错
        }
        // Only a bare null passed as the varargs argument selects all the text. Calling with no
        // extra arguments passes an empty array, which leaves the cursor at the end.
        if (selectAll == null) {
            inputEdit.setSelection(0, inputEdit.getText().length());
        }
    }

    public void setHintText(String hintText) {
        // INVISIBLE rather than GONE, so the hint keeps its space in the layout.
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.INVISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintText);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // The counter shows the bare maximum, e.g. "30", until the first edit switches it to the
        // "12/30" form.
        this.countView.setText(String.valueOf(this.maxLength));
        // Replaces any earlier filters on the field with this single length filter.
        this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    public void setMinInputLines(int lines) {
        this.minLines = lines;
        inputEdit.setMinLines(this.minLines);
        // With more than one line, the clear button is hidden and the counter shown. A single line
        // does the reverse unless the counter is set to always show.
        clearButton.setVisibility(minLines > 1 ? View.GONE : View.VISIBLE);
        if (counterAlwaysVisible) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(minLines > 1 ? View.VISIBLE : View.GONE);
        }
    }


    public void setOnEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // The fx and ge branches match the title bar's back and sub-title handlers. The
        // constructor registers only the clear button (jk) with this listener.
        if (i == R.id.fx) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            }, 0);

        } else if (i == R.id.ge) {
            if (remaining < 0) {
                DialogHelper.showOneButtonDialog(this.context, ResourceUtils.getString(R.string.mo) + maxLength + ResourceUtils.getString(R.string.mp));
            } else {
                KeyboardUtils.hideSoftInput((Activity) context, rootView.getWindowToken());
                if (editListener != null && inputEdit.getText() != null) {
                    String inputText = inputEdit.getText().toString().trim();
                    editListener.onEditConfirm(inputText, this, remaining);
                }
            }

        } else if (i == R.id.jk) {
            // Clearing fires afterTextChanged, which resets remaining and the counter and, in
            // single-line mode, hides the clear button.
            inputEdit.setText("");

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, maxLength 30 and 12 characters give a remaining value of 18 and a counter
        // of "12/30".
        remaining = maxLength - s.length();
        countView.setText(s.length() + "/" + maxLength);
        // Only single-line mode toggles the clear button, showing it while the field has text.
        if (this.minLines <= 1)
            clearButton.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
    }

    public interface OnEditListener {
        void onEditConfirm(String text, Dialog dialog, int remaining);
    }
}
