/*
 * Shows the signed-in user's profile for editing and sends each change to the presenter's model:
 * avatar, user id, nickname, gender, birthday, hometown, profession, description and liked tags.
 * onPrepare inflates the layout, creates the two presenters and binds the rows, then initLikedData
 * registers EventCenter listeners, renders the cached user through setData and starts refresh
 * requests. Taps on rows open dialogs whose confirm handlers call update methods on
 * userPresenter's model, and the screen is redrawn through callbacks such as setData,
 * setNickStatus and setSwitchInfo or through EventCenter messages. Every Rx subscription goes into
 * one CompositeSubscription that onDestroy cancels, while onDetachedFromWindow unregisters the
 * listeners and clears the static isActive flag that setup raised.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.user.account.presenter.NickNamePresenter;
import com.quavatro.cyvozo.business.user.account.presenter.EditHomePagePresenter;
import com.quavatro.cyvozo.business.user.account.ui.audit.AvatarEditorView;
import com.quavatro.cyvozo.business.user.account.ui.dialog.EditGenderDialog;
import com.quavatro.cyvozo.business.user.account.ui.dialog.MyLikeDialog;
import com.quavatro.cyvozo.business.user.account.ui.dialog.UserPortraitGetDialog;
import com.quavatro.cyvozo.business.user.account.ui.portrait.PortraitUploader;
import com.quavatro.cyvozo.business.user.account.ui.view.NickNameView;
import com.quavatro.cyvozo.business.user.account.ui.widget.city.AbsDistrictReadTask;
import com.quavatro.cyvozo.business.user.account.ui.widget.city.ChinaModel;
import com.quavatro.cyvozo.business.user.account.ui.widget.city.DistrictDialog;
import com.quavatro.cyvozo.business.user.account.ui.widget.date.BirthdayUtils;
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateDialog;
import com.quavatro.cyvozo.business.user.entity.NickNameStatusModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout.LikedAllControlLayout;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InputDialog;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.http.UploadHelper;
import com.quavatro.cyvozo.mechanism.http.upload.UploadProgressListener;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.switchinfo.SwitchInfoNetManager;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchLinkModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class EditHomePageView extends CyvoZoBaseView implements View.OnClickListener, UserAccountView, NickNameView {
    private static final String TAG = EditHomePageView.class.getSimpleName();

    /**
     * 编辑页面是否活跃
     */
    public static boolean isActive = false;

    /**
     * Created in initLikedData before registerListeners runs, so avatarUploadListener always finds
     * it set when an upload event arrives after setup.
     */
    private PortraitUploader portraitUploader;
    private GlobalTitleBar titleBar;

    private AvatarEditorView avatarEditor;
    private View userIdRow;
    private TextView userIdText;
    private View nickRow;
    private TextView nickText;
    private View nickExtraRow;
    private View nickExtraIcon;
    private View genderRow;
    private TextView genderText;
    private View descriptionRow;
    private TextView descriptionText;
    private View descriptionExtraView;
    private View linkRow;
    private View districtRow;
    private TextView homeText;
    private View professionRow;
    private TextView professionText;
    private LikedAllControlLayout likedLayout;
    private View birthdayRow;
    private TextView birthdayText;
    private View likedTagsRow;
    private TextView likedTagsText;
    private LinearLayout likedContainer;

    /**
     * Stays null until setData receives a non-null model. Most click handlers check it so that
     * taps made before the first data arrives are ignored.
     */
    private UserModel currentUser = null;

    private EditHomePagePresenter userPresenter;
    private NickNamePresenter statusPresenter;
    /**
     * A new dialog is made on every hometown tap; DistrictLoadTask reads this field when loading
     * finishes to fill in the current selection.
     */
    private DistrictDialog districtDialog;
    /**
     * The last value passed to setNickStatus, possibly null. It decides whether a nickname change
     * must first go through confirmNickChange.
     */
    private NickNameStatusModel nickStatus;
    /**
     * Collects every request started by this view so onDestroy can cancel them in one call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public EditHomePageView(Context context) {
        super(context);
    }

    /**
     * 刷新用户信息
     */
    private MessageListener userUpdateListener = new MessageListener() {
        @Override
        public void onMessage(int code, int type, int arg, Object data) {
            // Because of the short-circuit &&, the one-time preference flag is consumed only for
            // type 1 messages; other types never reach isFirstEditUserInfo.
            if (type == 1 && isFirstEditUserInfo()) {
                ToastHelper.show(ResourceUtils.getString(R.string.m9));
            }
            // Re-renders from UserManager's current user whatever the message type, so any update
            // message refreshes every row.
            setData(UserManager.getInstance().getUser());
        }
    };
    /**
     * 上传用户头像
     */
    private MessageListener avatarUploadListener = new MessageListener() {
        @Override
        public void onMessage(int code, int type, int arg, Object data) {
            // The event payload is expected to be a local file path string; the cast fails on any
            // other payload type.
            String path = (String) data;
            File file = new File(path);
            if (!file.exists()) {
                ToastHelper.show(ResourceUtils.getString(R.string.nf));
                return;
            }
            // Progress is ignored; the listener only satisfies UploadHelper's signature.
            UploadProgressListener listener = new UploadProgressListener() {
                @Override
                public void onProgress(int progress) {
                }
            };
            portraitUploader.setFilePath(path);
            // The uploader is aimed at the avatar slot currently selected in the editor, so the
            // same listener serves every slot.
            portraitUploader.setUploadTarget(avatarEditor.getCurrent(), getViewParam().title);
            UploadHelper.upload(path, portraitUploader, listener);
        }
    };

    /**
     * 验证结果，成功后刷新头像
     */
    private MessageListener verifyListener = new MessageListener() {
        @Override
        public void onMessage(int code, int type, int arg, Object data) {
            // Type 0 is handled as success and refreshes the avatars; any other type shows the
            // failure toast instead.
            if (type == 0) {
                if (isFirstEditUserInfo()) {
                    ToastHelper.show(ResourceUtils.getString(R.string.m9));
                }
                UserModel ownUser = UserManager.getInstance().getUser();
                if (ownUser != null) {
                    // Rebinds the avatar editor from verify_extra; the second argument is used by
                    // setPortrait only when verify_extra is null or has no albums.
                    setPortrait(ownUser.verify_extra, getViewParam().title);
                }
            } else {
                ToastHelper.show(ResourceUtils.getString(R.string.nq));
            }
        }
    };

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Must come before every findViewById below, because the rows only exist once this layout
        // is inflated.
        this.setContentView(R.layout.d1);
        statusPresenter = new NickNamePresenter(this);
        // Both presenters have to exist before initLikedData, which calls userPresenter.getModel()
        // right away.
        userPresenter = new EditHomePagePresenter(this);
        titleBar = (GlobalTitleBar) findViewById(R.id.dr);
        titleBar.setTitle(ResourceUtils.getString(R.string.mn));
        titleBar.setStyle(0);
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                ((CyvoZoBaseActivity) getContext()).onBackPressed();
            }
        });

        avatarEditor = (AvatarEditorView) findViewById(R.id.oe);

        userIdRow = findViewById(R.id.ok);
        userIdRow.setOnClickListener(this);
        userIdText = (TextView) findViewById(R.id.om);

        nickRow = findViewById(R.id.of);
        nickRow.setOnClickListener(this);
        nickText = (TextView) findViewById(R.id.oh);

        nickExtraRow = findViewById(R.id.oj);
        nickExtraIcon = findViewById(R.id.oi);

        genderRow = findViewById(R.id.on);
        genderText = (TextView) findViewById(R.id.op);
        genderRow.setOnClickListener(this);
        descriptionRow = findViewById(R.id.p2);
        descriptionRow.setOnClickListener(this);
        descriptionText = (TextView) findViewById(R.id.p4);
        descriptionExtraView = findViewById(R.id.p5);
        linkRow = findViewById(R.id.p6);

        districtRow = findViewById(R.id.ot);
        districtRow.setOnClickListener(this);
        homeText = (TextView) findViewById(R.id.ov);
        professionRow = findViewById(R.id.ow);
        professionRow.setOnClickListener(this);
        professionText = (TextView) findViewById(R.id.oy);

        likedLayout = (LikedAllControlLayout) findViewById(R.id.p8);

        birthdayRow = findViewById(R.id.oq);
        birthdayRow.setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.os);

        likedTagsRow = findViewById(R.id.oz);
        likedTagsRow.setOnClickListener(this);
        likedTagsText = (TextView) findViewById(R.id.p1);

        likedContainer = (LinearLayout) findViewById(R.id.p7);

        // Runs last because it touches likedContainer, likedLayout and, through setData, every row
        // bound above.
        initLikedData();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Starts a new request on each resume and adds it to the composite, so several can be
        // pending until onDestroy cancels them all.
        Subscription subscription =
                userPresenter
                        .getModel()
                        .schoolSwitchRequest()
                        .subscribe(new DefaultSubscriber("EditHomePageView schoolSwitchRequest()"));
        subscriptions.add(subscription);
    }

    @Override
    public void setLikedList(boolean isShow, List<LikedModel> liekdList) {
        // likedLayout is null until onPrepare binds it, so calls that arrive earlier are dropped.
        if (null != likedLayout) {
            likedLayout.setLikedList(isShow, liekdList);
        }
    }

    private void initLikedData() {
        likedContainer.setVisibility(View.VISIBLE);

        // Draws the model's cached liked categories at once, before the fresh tag request below
        // completes.
        setLikedList(true, userPresenter.getModel().getLikedModels());

        Subscription subscription =
                userPresenter
                        .getModel()
                        .getLikedTags()
                        .subscribe(new DefaultSubscriber("EditHomePageView getLikedTags()"));
        subscriptions.add(subscription);

        // Tapping a liked category asks the model for that category's default tags; a null item is
        // ignored.
        likedLayout.setOnItemLikedClickListener(new LikedAllControlLayout.OnItemLikedClickListener() {
            @Override
            public void onItemLiked(int position, LikedModel likedModel) {
                if (null != likedModel) {
                    Subscription subscription =
                            userPresenter
                                    .getModel()
                                    .getDefaultLikedTags(likedModel)
                                    .subscribe(new DefaultSubscriber("EditHomePageView getDefaultLikedTags()"));
                    subscriptions.add(subscription);
                }
            }
        });

        portraitUploader = new PortraitUploader(getContext(), false);
        // The flag is raised and the listeners registered before setData and the user info
        // request, so an update message arriving in between is not lost.
        isActive = true;

        registerListeners();

        setData(UserManager.getInstance().getUser());

        // Asks the server for fresh user info after the cached copy has been drawn.
        Subscription userInfoSubscription =
                userPresenter
                        .getModel()
                        .getUserInfo()
                        .subscribe(new DefaultSubscriber("EditHomePageView getUserInfo()"));
        subscriptions.add(userInfoSubscription);
    }

    @Override
    public void setLikedInfo(List<String> list, LikedModel likedModel) {
        // Both branches open the same dialog and differ only in whether the tag list is passed.
        // After a successful save the liked layout is reloaded from the model.
        if (null != list) {
            new MyLikeDialog(getContext(), list, likedModel, new MyLikeDialog.OnSaveListener() {
                @Override
                public void onSaveSuccess() {
                    likedLayout.setLikedList(true, userPresenter.getModel().getLikedModels());
                }
            }).show();
        } else {
            new MyLikeDialog(getContext(), null, likedModel, new MyLikeDialog.OnSaveListener() {
                @Override
                public void onSaveSuccess() {
                    likedLayout.setLikedList(true, userPresenter.getModel().getLikedModels());
                }
            }).show();
        }
    }

    @Override
    public void setSwitchInfo(boolean ret, final SwitchInfoModel info) {
        // A null info hides the link row; otherwise ret alone decides its visibility.
        if (info == null) {
            linkRow.setVisibility(View.GONE);
            return;
        }
        if (ret) {
            linkRow.setVisibility(View.VISIBLE);
            linkRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks open the info's link_url in the in-app web page, and an empty URL
                    // does nothing.
                    String url = info.link_url;
                    if (!TextUtils.isEmpty(url)) {
                        WebKitParam param = new WebKitParam(url);
                        InKeWebActivity.openLink(getContext(), param);
                    }
                }
            });
        } else {
            linkRow.setVisibility(View.GONE);
        }
    }

    /**
     * Reads FIRST_EDIT_USER_INFO, which defaults to true. When it is still true, the method writes
     * false, commits and returns true, so only the first call ever made returns true and every
     * later call returns false. Calling it therefore has a side effect even when the result is
     * only checked.
     */
    public boolean isFirstEditUserInfo() {
        boolean isFirstEdit = true;
        if (PreferenceStore.getInstance().getBoolean("FIRST_EDIT_USER_INFO", true)) {
            PreferenceStore.getInstance().putBoolean("FIRST_EDIT_USER_INFO", false);
            PreferenceStore.getInstance().commit();
        } else {
            isFirstEdit = false;
        }
        return isFirstEdit;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In RxJava 1, once a CompositeSubscription is unsubscribed, any subscription added to it
        // later is unsubscribed immediately.
        if (null != subscriptions) {
            subscriptions.unsubscribe();
        }
    }

    private void setGender(int gender) {
        // Only gender values 0 and 1 are mapped; any other value leaves the previous text in
        // place.
        switch (gender) {
            case 0:
                genderText.setText(getResources().getString(R.string.oi));
                break;
            case 1:
                genderText.setText(getResources().getString(R.string.oj));
                break;
        }
    }

    private void setNickWithExtra(String nick, UserModel.UserAuthExtra extra) {

        // A non-empty nick_extra takes precedence over the plain nick and turns on the extra row
        // and icon; otherwise both are hidden again.
        if (extra != null && !TextUtils.isEmpty(extra.nick_extra)) {
            nickText.setText(extra.nick_extra);
            nickExtraIcon.setVisibility(View.VISIBLE);
            nickExtraRow.setVisibility(VISIBLE);
        } else {
            nickText.setText(nick);
            nickExtraIcon.setVisibility(View.GONE);
            nickExtraRow.setVisibility(GONE);
        }
    }

    private void setUserID(UserModel data) {
        // show_uid is preferred only when it is non-empty and differs from the numeric id. For
        // example, id 123 with show_uid "123" shows 123 from the id, while show_uid "vip88" shows
        // "vip88".
        if (!TextUtils.isEmpty(data.show_uid) && !data.show_uid.equals("" + data.id)) {
            userIdText.setText(data.show_uid);
        } else if (!TextUtils.isEmpty(String.valueOf(data.id))) {
            userIdText.setText(String.valueOf(data.id));
        }
    }

    private void setHome(String home) {
        // Hometown is stored with & between its parts, as splitByAmpersand in DistrictLoadTask
        // expects; removing it turns "A&B" into "AB" for display.
        home = home.replace("&", "");
        homeText.setText(home);
    }

    @Override
    public void setNativePlace(String place) {
        // Strips the same & separators and writes the result into the liked-tags row, whose text
        // later prefills the tags input dialog.
        place = place.replace("&", "");
        likedTagsText.setText(place);
    }

    private void setProfession(String profession) {
        professionText.setText(profession);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are unregistered here rather than in onDestroy, so a detached view stops
        // reacting to user, avatar and verify events.
        unregisterListeners();
        isActive = false;
    }

    @Override
    public void onClick(View v) {
        // A second tap that follows too quickly is dropped, so one tap cannot open two dialogs.
        if (ClickUtils.isFastDoubleClick(this)) {
            return;
        }
        switch (v.getId()) {
            case R.id.fx:
                ((CyvoZoBaseActivity) getContext()).onBackPressed();
                break;
            case R.id.od:
                if (currentUser != null) {
                    new UserPortraitGetDialog(getContext()).show();
                }
                break;
            case R.id.of:
                if (currentUser != null) {
                    showNickEditDialog();
                }
                break;
            case R.id.ok:
                if (currentUser != null) {
                    ViewHelper.copyToClipboard(getContext(), String.valueOf(currentUser.id));
                }
                break;
            case R.id.on:
                if (currentUser != null) {
                    // The key is the uid followed by "update_gender", so the one-change limit is
                    // kept for each account on the device. Once it is true, a toast is shown
                    // instead of the dialog.
                    if (PreferenceStore.getInstance().getBoolean(UserManager
                            .getInstance().getUid() + "update_gender", false)) {
                        ToastHelper.show("您已经变更过一次性别");
                    } else {
                        new EditGenderDialog(getContext(), currentUser.gender).show();
                    }
                }
                break;
            case R.id.oq:
                if (currentUser != null) {
                    new DateDialog(getContext(), currentUser).show();
                }
                break;
            case R.id.ot:
                // Unlike the other rows this does not check currentUser. The dialog is shown at
                // once while DistrictLoadTask loads the district data and fills in the selection
                // when it finishes.
                districtDialog = new DistrictDialog(getContext(), new DistrictDialog.OnDistrictSelectListener() {
                });
                new DistrictLoadTask(getContext()).executeTask();
                districtDialog.show();
                break;
            case R.id.ow:
                showProfessionDialog();
                break;
            case R.id.oz:
                if (currentUser != null) {
                    InputDialog inputDialog = new InputDialog(getContext());
                    inputDialog.setTitleText(ResourceUtils.getResources().getString(R.string.hh));

                    // Limits the tags input to 100 characters with at least 5 visible lines.
                    inputDialog.setMaxLength(100);
                    inputDialog.setMinInputLines(5);

                    // Prefills the dialog with the row's current text, which is the stripped value
                    // written by setNativePlace.
                    inputDialog.setInputText(likedTagsText.getText().toString());

                    inputDialog.setHintText(ResourceUtils.getResources().getString(R.string.hk));

                    inputDialog.setOnEditListener(new InputDialog.OnEditListener() {
                        @Override
                        public void onEditConfirm(String result, Dialog dialog, int style) {
                            // The dialog closes before the request starts, so a failed update
                            // leaves no open dialog to retry from.
                            ViewHelper.dismissSafely(dialog);
                            Subscription subscription = userPresenter
                                    .getModel()
                                    .updateLikedTags(result)
                                    .subscribe(new DefaultSubscriber("EditHomePageView updateLikedTags()"));
                            subscriptions.add(subscription);
                        }
                    });
                    inputDialog.show();
                }
                break;
            case R.id.p2:
                if (currentUser != null) {
                    // This is the last case, so the missing break has no effect.
                    showDescriptionDialog();
                }
        }
    }

    @Override
    public void setNickName(String msg) {
        DialogHelper.showMessage(getContext(), msg);
    }

    @Override
    public void getNickStatus() {
        // Delegates to the nickname presenter; the result comes back through setNickStatus.
        statusPresenter.loadNickNameStatus();
    }

    private void showProfessionDialog() {
        InputDialog.OnEditListener editListener = new InputDialog.OnEditListener() {
            @Override
            public void onEditConfirm(String result, Dialog dialog, int style) {
                // Width above 16 or below 1 shows a message and keeps the dialog open. An
                // unchanged profession also keeps it open and sends nothing; only a new, valid
                // value closes it and updates the model.
                int length = ViewHelper.getDisplayWidth(result);
                if (length > 16) {
                    DialogHelper.showMessage(getContext(), ResourceUtils.getString(R.string.ig));
                } else if (length < 1) {
                    DialogHelper.showMessage(getContext(), "职业不能为空");
                } else if (null != currentUser
                        && !result.equals(currentUser.profession)) {
                    ViewHelper.dismissSafely(dialog);
                    userPresenter.getModel().updateUserProfession(result);
                }
            }
        };
        // The 16 passed here matches the width limit checked in the listener, and the prefill is
        // the row's current trimmed text.
        DialogHelper.showInputDialog(getContext(), ResourceUtils.getString(R.string.nr), 16,
                professionText.getText().toString().trim(),
                ResourceUtils.getString(R.string.ig), 1, editListener);
    }

    /**
     * Besides showing the extra marker, this makes the nickname row stop responding to taps.
     */
    private void showNickExtra() {
        nickExtraRow.setVisibility(VISIBLE);
        nickExtraIcon.setVisibility(VISIBLE);
        nickRow.setClickable(false);
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setNickStatus(NickNameStatusModel model) {
        // The extra marker appears only for status_code 2 with status_desc "0". The model is
        // stored in every case, even when it is null.
        if (model != null && model.data != null
                && model.data.status_code == 2
                && model.data.status_desc.equals("0")) {
            showNickExtra();
        }
        nickStatus = model;
    }

    /**
     * With remaining changes (residue > 0), a two-button dialog shows desc and only the right
     * button continues to updateNickName. With none left, a one-button dialog just closes and the
     * nickname stays as it is. Nothing happens if nickStatus or its data is null.
     */
    private void confirmNickChange(final String result, final Dialog dialog, final int style) {
        if (null != nickStatus && null != nickStatus.data) {
            if (nickStatus.data.residue > 0) {
                DialogHelper.showTwoButtonDialogNoTitle(getContext(), nickStatus.data.desc,
                        getContext().getString(R.string.ei),
                        getContext().getString(R.string.dt),
                        new InkeDialogTwoButton.TwoButtonClickListener() {
                            @Override
                            public void onLeftBtnClicked(InkeDialogTwoButton tb) {
                                tb.dismiss();
                            }

                            @Override
                            public void onRightBtnClicked(InkeDialogTwoButton tb) {
                                tb.dismiss();
                                updateNickName(result, dialog, style);
                            }
                        });
            } else {
                DialogHelper.showOneButtonDialogNoTitle(getContext(), nickStatus.data.desc,
                        getContext().getString(R.string.fu),
                        new InkeDialogOneButton.OneButtonConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Splits on the literal delimiter rather than a regex and keeps empty pieces, including a
     * trailing one. For example, "A&B" gives ["A","B"], "A&" gives ["A",""] and "A" gives ["A"]; a
     * null argument returns null.
     */
    private static String[] splitByAmpersand(String input, String delimiter) {
        if (input == null || delimiter == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        int pos = input.indexOf(delimiter);
        while (pos != -1) {
            String before = input.substring(0, pos);
            list.add(before);
            input = input.substring(pos + delimiter.length());
            pos = input.indexOf(delimiter);
        }
        list.add(input);
        return list.toArray(new String[0]);
    }

    private void showNickEditDialog() {
        InputDialog.OnEditListener editListener = new InputDialog.OnEditListener() {
            @Override
            public void onEditConfirm(String result, Dialog dialog, int style) {
                // A nickname that equals the current one after trimming returns at once and leaves
                // the dialog open without a request.
                if (UserManager.getInstance().getUser() != null &&
                        !StringUtils.isEmpty(result) &&
                        TextUtils.equals(UserManager.getInstance().getUser().nick, result.trim())) {
                    return;
                }

                // Status code 2 with a description sends the change through the confirmation
                // dialog; every other state updates directly.
                if (null != nickStatus
                        && null != nickStatus.data
                        && 2 == (nickStatus.data.status_code)
                        && null != nickStatus.data.desc) {
                    confirmNickChange(result, dialog, style);
                } else {
                    updateNickName(result, dialog, style);
                }
            }
        };

        // The nickname dialog is shown only from doOnNext, after the switch info response arrives.
        // If the request ends in an error instead, onNext is never called and no dialog appears.
        Subscription subscription = SwitchInfoNetManager
                .requestSwitchInfo()
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSwitchResult((HttpResponse) o);
                    }

                    public void handleSwitchResult(HttpResponse<SwitchResultModel> result) {
                        SwitchInfoModel schoolSwitch = null;
                        boolean isValid = false;
                        // The response counts as usable only when it succeeded, the data, info and
                        // link_list are all present and currentUser is set.
                        if (result.isSuccess()
                                && null != result.getData()
                                && null != result.getData().info
                                && null != result.getData().info.link_list
                                && null != currentUser) {
                            isValid = true;
                        }

                        if (!isValid) {
                            // Without usable switch info, the same dialog opens with an empty
                            // extra text.
                            DialogHelper.showInputDialogWithFlag(getContext(),
                                    (ResourceUtils.getString(R.string.np)),
                                    16,
                                    nickText.getText().toString().trim(),
                                    "",
                                    2,
                                    true,
                                    editListener);
                        } else {
                            schoolSwitch = result.getData().info;
                            SwitchLinkModel linkModel = schoolSwitch.link_list;
                            // content1 is shown only when the user's level is below chat_times1
                            // and is_valid is "1". For example, level 3 with chat_times1 5 shows
                            // it, while level 5 does not.
                            isValid = (currentUser.level < linkModel.chat_times1 &&
                                    "1".equals(schoolSwitch.is_valid));
                            DialogHelper.showInputDialogWithFlag(getContext(), ResourceUtils.getString(R.string.np),
                                    16,
                                    nickText.getText().toString().trim(),
                                    isValid ? linkModel.content1 : "",
                                    2,
                                    true,
                                    editListener);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("EditHomePageView changeNickname"));
        subscriptions.add(subscription);
    }

    private void updateNickName(String modifyText, Dialog dialog, int style) {
        // Uses the same width limits as the profession dialog: above 16 or below 1 shows a message
        // and keeps the dialog open. An unchanged nickname is ignored silently.
        int length = ViewHelper.getDisplayWidth(modifyText);
        if (length > 16) {
            DialogHelper.showMessage(getContext(), ResourceUtils.getString(R.string.nb));
        } else if (length < 1) {
            DialogHelper.showMessage(getContext(), "昵称不能为空");
        } else {
            if (null != currentUser
                    && !modifyText.equals(currentUser.nick)) {
                ViewHelper.dismissSafely(dialog);
                userPresenter.getModel().updateUserNickName(modifyText);
            }
        }
    }

    @Override
    public void setData(UserModel model) {
        if (null != model) {
            // A null model is ignored and the screen keeps the last user it showed.
            currentUser = model;
            setPortrait(currentUser.verify_extra, model.portrait);
            setNickWithExtra(model.nick, currentUser.verify_extra);
            setGender(model.gender);
            setDescription(model.description, currentUser.verify_extra);
            setUserID(model);
            try {
                // The birthday is parsed as yyyy-MM-dd, for example "1990-05-01". The row shows
                // the constellation computed from that date, not the date itself. A ParseException
                // is printed and leaves the previous text in place.
                final String bird = currentUser.birth;
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = new GregorianCalendar();
                Date birtyday = simpleDate.parse(bird);
                calendar.setTime(birtyday);
                birthdayText.setText(BirthdayUtils.getConstellation(calendar));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An empty profession or hometown is replaced by a placeholder string. The hometown
            // placeholder also passes through setHome's & removal.
            String professional = TextUtils.isEmpty(model.profession) ? getResources().getString(R.string.e2) : model.profession;
            setProfession(professional);
            String home = TextUtils.isEmpty(model.hometown) ? getResources().getString(R.string.gl) : model.hometown;
            setHome(home);
            // The nickname status is loaded only when rank_veri is 1 or 2 or inke_verify is 1.
            if (1 == model.rank_veri || 2 == model.rank_veri || 1 == model.inke_verify) {
                statusPresenter.loadNickNameStatus();
            }
        }
    }

    public void setDescription(String desc, UserModel.UserAuthExtra authModel) {

        // A non-empty desc_extra hides the plain description and shows the extra view instead; the
        // plain text is not updated in that case.
        if (authModel != null && !TextUtils.isEmpty(authModel.desc_extra)) {
            descriptionText.setVisibility(View.GONE);
            descriptionExtraView.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionExtraView.setVisibility(View.GONE);
            String descTitle;
            // Descriptions of 16 or more characters are cut to their first 15 followed by "...". A
            // 20-character text shows 15 characters plus "...", while a 15-character text is shown
            // whole.
            if (desc != null && desc.length() >= 16) {
                descTitle = desc.substring(0, 15) + "...";
                descriptionText.setText(descTitle);
            } else if (TextUtils.isEmpty(desc)) {
                descriptionText.setText(ResourceUtils.getResources().getString(R.string.hl));
            } else {
                descriptionText.setText(desc);
            }
        }
    }

    private void setPortrait(UserModel.UserAuthExtra extra, String portrait) {
        // Without verify_extra, a stand-alone extra is built with show false and empty tips. Its
        // album list holds one approved (status 1) portrait entry, or nothing when portrait is
        // empty.
        if (extra == null) {
            extra = new UserModel.UserAuthExtra();
            extra.show = false;
            extra.tips = "";
            List<UserModel.UserAuthExtra.PortraitAlbum> portraitAlbums = new ArrayList<>();
            if (!StringUtils.isEmpty(portrait)) {
                UserModel.UserAuthExtra.PortraitAlbum album = new UserModel.UserAuthExtra.PortraitAlbum();
                album.type = "portrait";
                album.img = portrait;
                album.status = 1;
                portraitAlbums.add(album);
            }
            extra.portrait_album = portraitAlbums;
            avatarEditor.bindAvatars(extra, portrait);
        } else {
            // When the existing extra has no albums, one portrait album is added, using "default"
            // if portrait is empty. This changes the passed object, which is usually
            // currentUser.verify_extra, so the added album stays in the model.
            if (extra.portrait_album == null || extra.portrait_album.size() == 0) {
                if (extra.portrait_album == null) {
                    extra.portrait_album = new ArrayList<>();
                }
                UserModel.UserAuthExtra.PortraitAlbum album = new UserModel.UserAuthExtra.PortraitAlbum();
                album.type = "portrait";
                if (StringUtils.isEmpty(portrait)) {
                    album.img = "default";
                } else {
                    album.img = portrait;
                }
                album.status = 1;
                extra.portrait_album.add(album);
            }
            avatarEditor.bindAvatars(extra, portrait);
        }
    }

    private void registerListeners() {
        // Each code and listener pair here must match the pairs in unregisterListeners, or a
        // detached view would keep receiving events.
        EventCenter.getInstance().register(50103, userUpdateListener);
        EventCenter.getInstance().register(2070, avatarUploadListener);
        EventCenter.getInstance().register(1011, verifyListener);
    }

    private void unregisterListeners() {
        EventCenter.getInstance().unregister(50103, userUpdateListener);
        EventCenter.getInstance().unregister(2070, avatarUploadListener);
        EventCenter.getInstance().unregister(1011, verifyListener);
    }

    private void showDescriptionDialog() {
        InputDialog.OnEditListener editListener = new InputDialog.OnEditListener() {
            @Override
            public void onEditConfirm(String result, Dialog dialog, int style) {
                ViewHelper.dismissSafely(dialog);
                String desc = result;
                // Dereferences currentUser without a check; the dialog is opened only after
                // onClick has checked that it is not null. An unchanged text is closed without a
                // request.
                if (!desc.equals(currentUser.description)) {
                    userPresenter.getModel().updateUserDescription(result);
                }
            }
        };

        String desc = currentUser.description;
        // A non-empty desc_extra is used as the prefill instead of the plain description, matching
        // what setDescription treats as the text on display.
        if (null != currentUser.verify_extra &&
                !StringUtils.isEmpty(currentUser.verify_extra.desc_extra)) {
            desc = currentUser.verify_extra.desc_extra;
        }
        DialogHelper.showInputDialog(getContext(),
                ResourceUtils.getString(R.string.ns),
                100,
                desc,
                "",
                5,
                editListener);
    }

    /**
     * Loads the district data through the base task; once it arrives, the open district dialog is
     * preselected to the user's stored hometown.
     */
    private class DistrictLoadTask extends AbsDistrictReadTask {

        DistrictLoadTask(Context context) {
            super(context);
        }

        @Override
        protected void onDistrictLoaded(ChinaModel chinaModel) {
            super.onDistrictLoaded(chinaModel);
            // The result is dropped if no dialog exists or it was closed before loading finished.
            if (chinaModel != null
                    && districtDialog != null
                    && districtDialog.isShowing()) {
                String homeStr = "";
                UserModel model = UserManager.getInstance().getUser();
                if (model != null) {
                    homeStr = model.hometown;
                }
                if (TextUtils.isEmpty(homeStr)) {
                    districtDialog.setSelection(chinaModel, "", "");
                } else {
                    // The hometown splits into its first and second parts. "A&B" selects A and B,
                    // while "A" selects A with an empty second part; any parts after the second
                    // are ignored.
                    String[] homes = EditHomePageView.splitByAmpersand(homeStr, "&");
                    if (homes.length <= 0) {
                        districtDialog.setSelection(chinaModel, homes[0], "");
                    } else if (homes.length <= 1) {
                        districtDialog.setSelection(chinaModel, homes[0], "");
                    } else {
                        districtDialog.setSelection(chinaModel, homes[0], homes[1]);
                    }
                }
            }
        }
    }
}
