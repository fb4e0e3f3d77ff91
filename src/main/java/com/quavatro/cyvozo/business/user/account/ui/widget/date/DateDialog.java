/*
 * Shows a full-screen, bottom-anchored dialog where the user picks a birthday on a DateWheelView,
 * sees the derived age and sign label, and has the new date written to the profile. The wheel
 * reports each change as a BirthdayChangeEvent on EventBus. The dialog registers in initView and
 * unregisters when detached from its window. It keeps the latest birthday string and restarts a
 * three-minute auto-save timer on every change. Saving happens on the sub-title click, on dismiss
 * and when the timer fires, and is skipped while the picked string equals the stored user.birth.
 */
package com.quavatro.cyvozo.business.user.account.ui.widget.date;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class DateDialog extends CommonDialog {

    private Context context;
    private UserModel user;
    private DateWheelView wheelView;
    private GlobalTitleBar titleBar;
    private TextView ageText;
    private TextView constellationText;
    private Subscription autoSaveSubscription;
    /**
     * Bound to the main looper so that the delayed auto-save task, which may run on another
     * thread, hands the save back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Latest birthday from the wheel's events; it stays null until the first event arrives, and
     * while it is null saveBirthday sends nothing.
     */
    private String birthday;

    public DateDialog(Context context, UserModel user) {
        super(context, R.style.it);
        this.context = context;
        this.user = user;
        // A missing user is replaced by an empty model, so later reads of user.birth never
        // dereference null.
        if (this.user == null) {
            this.user = new UserModel();
        }
        initView();
    }

    private void initView() {
        setContentView(R.layout.a_);
        // The content view is inflated before this registration, so the event the wheel posts
        // while building itself is not received here. This registration pairs with the unregister
        // in onDetachedFromWindow.
        EventBus.getDefault().register(this);

        titleBar = (GlobalTitleBar) findViewById(R.id.dr);
        titleBar.setTitle("");
        titleBar.setStyle(2);
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }
        });

        titleBar.setSubTitle("");
        titleBar.setOnSubTitleClick(new GlobalTitleBar.OnSubTitleClickListener() {
            @Override
            public void onSubTitleClick() {
                saveBirthday();
                dismiss();
            }
        });

        ageText = (TextView) findViewById(R.id.du);
        constellationText = (TextView) findViewById(R.id.ds);
        wheelView = (DateWheelView) findViewById(R.id.dx);

        setupWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sizes the window to the full display, anchors it at the bottom, then seeds the wheel from
     * the stored birthday; it must run after wheelView has been looked up.
     */
    protected void setupWindow() {
        super.initDialogAttrs(context);

        Point point = new Point();
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();

        d.getSize(point);
        p.height = point.y;
        p.width = point.x;

        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);

        Calendar calendar = BirthdayUtils.parseBirthday(TextUtils.isEmpty(user.birth) ? "" : user.birth);
        // parseBirthday returns null for an empty or malformed birthday
        if (calendar != null) {
            // Calendar.MONTH is 0-based, so 1 is added to match setDate's 1-based month; a stored
            // 1990-07-15 becomes setDate(1990, 7, 15).
            wheelView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * EventBus delivers each BirthdayChangeEvent here on the main thread. An event with a
     * non-empty birthday cancels any pending auto-save and starts a new one, so the timed save
     * fires three minutes after the last change.
     */
    public void onEventMainThread(DateWheelView.BirthdayChangeEvent event) {
        if (event != null) {
            int age = event.getAge();
            String constellation = event.getConstellation();
            birthday = event.getBirthday();

            if (ageText != null) {
                ageText.setText(String.valueOf(age));
            }

            if (constellationText != null) {
                constellationText.setText(constellation);
            }

            if (!TextUtils.isEmpty(birthday)) {
                cancelAutoSave();
                scheduleAutoSave();
            }
        }
    }


    @Override
    public void dismiss() {
        // The timer is cancelled before the direct save, so a pending timed save cannot repeat the
        // request after the dialog has closed.
        super.dismiss();
        cancelAutoSave();
        saveBirthday();
    }

    /**
     * 保存生日
     */
    private void saveBirthday() {
        // Sends only once an event has supplied a birthday that differs from user.birth. Only the
        // eighth argument carries a value, and the returned observable is subscribed without
        // handling its result or errors.
        if (user != null && birthday != null && !birthday.equals(user.birth)) {
            UserInfoCtrl.updateUserProfile(null, -1, null, -1, null, null, null, birthday, null, null).subscribe();
        }
    }

    /**
     * Does nothing while a timer is already pending; the delay is 3 * 60 * 1000 = 180000 ms.
     */
    public void scheduleAutoSave() {
        if (autoSaveSubscription == null) {
            autoSaveSubscription = RxExecutors.Computation.delay(new AutoSaveTask(), 3 * 60 * 1000, TimeUnit.MILLISECONDS);
        }
    }

    public void cancelAutoSave() {
        // Clearing the reference after unsubscribing lets scheduleAutoSave start a fresh timer.
        if (autoSaveSubscription != null) {
            autoSaveSubscription.unsubscribe();
            autoSaveSubscription = null;
        }
    }

    /**
     * Posts to mainHandler so that saveBirthday reads birthday and user on the main thread, the
     * same thread where the event handler writes them.
     */
    private class AutoSaveTask implements Runnable {

        @Override
        public void run() {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveBirthday();
                }
            });

        }
    }
}
