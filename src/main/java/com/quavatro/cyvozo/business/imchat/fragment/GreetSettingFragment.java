/*
 * Runs the greeting settings screen: a remind switch, a row showing who may greet, and a button
 * that clears greeting messages. Each onResume reloads the user config through GreetPresenter when
 * the network is available, fills the range text and greetType, sets the switch and saves the
 * remind flag to PreferenceStore. Tapping the range row opens GreetSetSubFragment on top with the
 * current greetType and takes the chosen code back through its listener. Switch changes are saved
 * with saveGreetRemind, and clicks go through RoomVisitorAspect into onClickAdvice.
 */
package com.quavatro.cyvozo.business.imchat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.entity.UserConfigEntity;
import com.quavatro.cyvozo.business.imchat.greeting.ChatModelPresenter;
import com.quavatro.cyvozo.business.imchat.greeting.GreetPresenter;
import com.quavatro.cyvozo.business.imchat.manager.IMChatContactSyncer;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.imchat.util.NullChecks;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGreatClear;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * 问候设置界面
 */
public class GreetSettingFragment extends CyvoZoBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    GreetPresenter greetPresenter;
    /**
     * Range code 1, 2 or 3 from the last loaded config or from the sub screen; it stays 0 until
     * one of those arrives.
     */
    int greetType;

    private View rootView;
    private GlobalTitleBar titleBar;
    private ToggleButton remindSwitch;
    private TextView clearButton;
    private TextView greetRangeText;
    private RelativeLayout greetRangeItem;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is built once and later calls return the same tree, so initViews, which
            // also creates greetPresenter, runs only on the first call.
            rootView = inflater.inflate(R.layout.ae, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen is refreshed from the config each time it comes back
        // to the foreground; without a network only a toast is shown and the current values stay.
        loadSettings();
    }

    private void loadSettings() {
        if (!Network.isNetworkAvailable(getContext())) {
            ToastHelper.show(getResources().getString(R.string.i0));
        } else {
            greetPresenter.loadUserConfig(new GreetPresenter.ResultCallback() {
                @Override
                public void onResult(Object object) {
                    // The callback hands back an Object cast to UserConfigEntity; each nested
                    // field is null-checked before use, so a missing receive_range or remind block
                    // just leaves that part of the screen as it was.
                    UserConfigEntity userConfigEntity = (UserConfigEntity) object;
                    if (!NullChecks.isNull(userConfigEntity)) {
                        if (!NullChecks.isNull(userConfigEntity.receive_range) && !NullChecks.isNull(userConfigEntity.receive_range.greet)) {
                            showGreetRangeText(userConfigEntity.receive_range.greet);
                            greetType=userConfigEntity.receive_range.greet;
                        }
                        if (!NullChecks.isNull(userConfigEntity.remind) && !NullChecks.isNull(userConfigEntity.remind.greet)) {
                            // A greet value of 1 means checked and any other value unchecked;
                            // setChecked calls onCheckedChanged when the state actually changes,
                            // so a loaded value that flips the switch also goes through
                            // saveGreetRemind.
                            remindSwitch.setChecked(userConfigEntity.remind.greet == 1);

                            // Mirrors the same boolean under the key IMCHAT_GREET_REMIND_SWITCH
                            // and commits it at once, so the stored flag matches the switch.
                            PreferenceStore.getInstance().putBoolean(
                                    "IMCHAT_GREET_REMIND_SWITCH",
                                    userConfigEntity.remind.greet == 1);
                            PreferenceStore.getInstance().commit();
                        }
                    }
                }
            });

        }
    }

    private void initViews() {
        titleBar = (GlobalTitleBar) rootView.findViewById(R.id.dr);
        remindSwitch = (ToggleButton) rootView.findViewById(R.id.ei);
        clearButton = (TextView) rootView.findViewById(R.id.ej);
        greetRangeItem = (RelativeLayout) rootView.findViewById(R.id.ee);
        greetRangeText = (TextView) rootView.findViewById(R.id.eg);

        titleBar.setTitle(ResourceUtils.getString(R.string.aq));
        titleBar.setStyle(2);
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // The title bar's back button closes the whole activity rather than popping a
                // fragment.
                getActivity().finish();
            }
        });
        remindSwitch.setOnCheckedChangeListener(this);
        clearButton.setOnClickListener(this);
        greetRangeItem.setOnClickListener(this);

        // Created here because initViews runs before the first onResume, and loadSettings relies
        // on it being set.
        greetPresenter = new GreetPresenter();
    }

    @Override
    public void onClick(View v) {
        // Wraps the fragment, the view and a join point from clickJoinPoint in a closure for
        // RoomVisitorAspect.aroundClick; onClickAdvice takes the same three values and holds the
        // per-view handling.
        RoomVisitorAspect.getInstance().aroundClick(new GreetSettingClickClosure(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initClickJoinPoint();
    }

    static final void onClickAdvice(final GreetSettingFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()){
            case R.id.ee:
                // greetType is passed as it stands, so if the config has not loaded yet the sub
                // screen opens with 0 and no option checked.
                final GreetSetSubFragment fragment2 = GreetSetSubFragment.newInstance(fragment.greetType);
                fragment2.setOnGreetTypeListener(new GreetSetSubFragment.OnGreetTypeListener() {
                    @Override
                    public void onTypeChanged(int type) {
                        // Keeps this screen in step with the sub screen's choice; for example type
                        // 3 shows 关闭 and sets greetType to 3.
                        fragment.showGreetRangeText(type);
                        fragment.greetType = type;
                    }
                });
                FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                // The sub screen is added, not swapped in, inside container R.id.d6 and recorded
                // on the back stack, so its back button pops it and this fragment stays
                // underneath. Because this fragment is not paused by the transaction, loadSettings
                // does not run on return and the listener is what updates the range.
                fragmentTransaction.add(R.id.d6, fragment2);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.ej:
                // Sends the tracking event as soon as the button is tapped, before the user
                // confirms.
                Trackers.sendTrackData(new TrackMessGreatClear());
                DialogHelper.showAlertDialogDefault(fragment.getContext(), null, ResourceUtils.getString(R.string.ph),
                        ResourceUtils.getString(R.string.ou), ResourceUtils.getString(R.string.oy),
                        new InkeAlertDialog.OnBtnClickListener() {

                            @Override
                            public void onPositiveClick(InkeAlertDialog dialog) {
                                // Without a network the toast is shown and the dialog stays open,
                                // since dismiss is reached only in the else branch.
                                if (!Network.isNetworkAvailable(fragment.getContext())) {
                                    ToastHelper.show(fragment.getResources().getString(R.string.i0));
                                } else {
                                    // requestGreetConfig is called with 1, and the dialog is
                                    // dismissed right after the request is sent, while the local
                                    // cleanup waits for onComplete.
                                    fragment.greetPresenter.requestGreetConfig(1 ,new ChatModelPresenter.RefreshCallback() {
                                        @Override
                                        public void onComplete() {

                                            // For each greet contact its stored messages are
                                            // deleted by peer id, then the contact list is synced
                                            // and a toast confirms; an empty list goes straight to
                                            // the sync.
                                            List<IChatContact> list = IMChatStatisticsManager.getInstance().getGreetContacts();
                                            for(IChatContact contact : list) {
                                                ChatManager.getInstance().deleteMessagesByPeer(contact.getPeer_id());
                                            }
                                            IMChatContactSyncer.getInstance().sync();
                                            ToastHelper.show(ResourceUtils.getString(R.string.ov));
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onNegativeClick(InkeAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    private static void initClickJoinPoint() {
        Factory factory = new Factory("GreetSettingFragment.java", GreetSettingFragment.class);
        // Builds the static join point for this class's onClick, which Factory.makeJP uses on each
        // tap.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.fragment.GreetSettingFragment", "android.view.View", "v", "", "void"), 118);
    }

    /**
     * Codes outside 1 to 3, including the initial 0, leave the text unchanged.
     */
    final void showGreetRangeText(int type) {
        switch (type) {
            case 1:
                greetRangeText.setText("所有人");
                break;
            case 2:
                greetRangeText.setText("仅限粉丝");
                break;
            case 3:
                greetRangeText.setText("关闭");
                break;
        }
    }

    //1==接受提醒，2==不接受提醒
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a network only a toast is shown and the switch keeps its new position; otherwise
        // checked maps to 1 and unchecked to 2, sent with a second argument of 1.
        if (!Network.isNetworkAvailable(getContext())) {
            ToastHelper.show(getResources().getString(R.string.i0));
        } else {
            greetPresenter.saveGreetRemind(isChecked ? 1 : 2, 1);
        }
    }

    /**
     * Consumes only the back key's ACTION_DOWN and finishes the activity, even while the sub
     * screen is on top; any other key or action returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
