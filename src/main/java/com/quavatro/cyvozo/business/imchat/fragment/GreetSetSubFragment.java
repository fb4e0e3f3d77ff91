/*
 * Shows a three-choice picker for who may send greetings, with codes 1, 2 and 3 matching the three
 * option rows and their check icons. The starting code arrives in the arguments bundle built by
 * newInstance, and initSelection shows it once the views are found. A tap goes through onClick
 * into onClickAdvice, which checks the network and sends the row's code through
 * ChatModelPresenter.loadPage. Only in that call's completion callback does it move the check
 * mark, store the code in greetType and report it to the OnGreetTypeListener. The title bar's back
 * button pops this fragment off the back stack.
 */
package com.quavatro.cyvozo.business.imchat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.imchat.greeting.ChatModelPresenter;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.mechanism.network.Network;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 打招呼权限设置
 */
public class GreetSetSubFragment extends CyvoZoBaseFragment implements View.OnClickListener {
    /**
     * Inflated once and reused, so a recreated view (for example after the fragment returns from
     * the back stack) keeps its views and current selection, and initSelection does not run again.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.af, container, false);
            titleBar = (GlobalTitleBar) rootView.findViewById(R.id.dr);
            titleBar.setTitle(getString(R.string.p6));
            titleBar.setStyle(2);
            titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
                @Override
                public void onBackClick() {
                    // Pops the top back-stack entry, which returns to the screen that added this
                    // fragment with addToBackStack.
                    getFragmentManager().popBackStack();
                }
            });

            optionAllView = rootView.findViewById(R.id.el);
            optionAllView.setOnClickListener(this);
            optionFansView = rootView.findViewById(R.id.en);
            optionFansView.setOnClickListener(this);
            optionCloseView = rootView.findViewById(R.id.ep);
            optionCloseView.setOnClickListener(this);
            checkAllIcon = (ImageView) rootView.findViewById(R.id.em);
            checkFansIcon = (ImageView) rootView.findViewById(R.id.eo);
            checkCloseIcon = (ImageView) rootView.findViewById(R.id.eq);
            statusText = (TextView) rootView.findViewById(R.id.ek);

            // Must come after the views are found, since the show methods write to the icons and
            // status text; it also creates greetRequester, which onClickAdvice needs.
            initSelection();
        }

        return rootView;
    }

    private void initSelection(){
        greetRequester = new ChatModelPresenter();
        // Without arguments greetType stays 0 and no icon is changed; a code outside 1 to 3 is
        // stored but also selects nothing.
        if (getArguments() != null) {
            greetType = getArguments().getInt("mValue");
            switch (greetType){
                //1==全部，2==粉丝，3==无
                case 1:
                    showAllOption();
                    break;
                case 2:
                    showFansOption();
                    break;
                case 3:
                    showCloseOption();
                    break;
            }
        }
    }

    /**
     * Each show method makes exactly one icon visible and hides the other two with INVISIBLE, so
     * the rows keep their layout space, then sets the status text to that choice's string.
     */
    final void showCloseOption() {
        checkCloseIcon.setVisibility(View.VISIBLE);
        checkAllIcon.setVisibility(View.INVISIBLE);
        checkFansIcon.setVisibility(View.INVISIBLE);
        statusText.setText(getString(R.string.p_));
    }

    final void showFansOption() {
        checkFansIcon.setVisibility(View.VISIBLE);
        checkAllIcon.setVisibility(View.INVISIBLE);
        checkCloseIcon.setVisibility(View.INVISIBLE);
        statusText.setText(getString(R.string.pa));
    }

    final void showAllOption() {
        checkAllIcon.setVisibility(View.VISIBLE);
        checkFansIcon.setVisibility(View.INVISIBLE);
        checkCloseIcon.setVisibility(View.INVISIBLE);
        statusText.setText(getString(R.string.p9));
    }

    private GlobalTitleBar titleBar;

    private View optionAllView;
    private View optionFansView;
    private View optionCloseView;

    private ImageView checkAllIcon;
    private ImageView checkFansIcon;
    private ImageView checkCloseIcon;

    private TextView statusText;

    /**
     * Stores the code under the key "mValue", the same key initSelection reads; for example
     * newInstance(2) opens with the fans row checked.
     */
    public static GreetSetSubFragment newInstance(int type) {
        GreetSetSubFragment fragment = new GreetSetSubFragment();
        Bundle args = new Bundle();
        args.putInt("mValue", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * May stay null; each completion callback checks for null before calling it.
     */
    OnGreetTypeListener listener;

    public void setOnGreetTypeListener(OnGreetTypeListener listener) {
        this.listener = listener;
    }

    ChatModelPresenter greetRequester;
    /**
     * Current code, 1 to 3 once set; it changes only after loadPage completes, not at the moment
     * the row is tapped.
     */
    int greetType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Wraps the fragment, the view and a join point built from clickJoinPoint in a closure for
        // RoomVisitorAspect.aroundClick; the per-view handling is in onClickAdvice, which takes
        // those same three values.
        RoomVisitorAspect.getInstance().aroundClick(new GreetSetClickClosure(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Filled once by the static initializer below, before any instance can receive a click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initClickJoinPoint();
    }

    /**
     * Every case follows the same order: without a network it shows the R.string.i0 toast and
     * stops, leaving the selection unchanged; otherwise it calls loadPage with the row's code and
     * 1, and the icons, greetType and listener are updated only in onComplete. Tapping the fans
     * row, for example, calls loadPage(2, 1, ...) and on completion reports 2.
     */
    static final void onClickAdvice(final GreetSetSubFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.el:
                if (!Network.isNetworkAvailable(fragment.getContext())) {
                    ToastHelper.show(fragment.getResources().getString(R.string.i0));
                    break;
                }
                fragment.greetRequester.loadPage(1, 1, new ChatModelPresenter.RefreshCallback() {
                    @Override
                    public void onComplete() {
                        fragment.showAllOption();
                        fragment.greetType = 1;
                        if (fragment.listener != null) {
                            fragment.listener.onTypeChanged(fragment.greetType);
                        }
                    }
                });
                break;

            case R.id.en:
                if (!Network.isNetworkAvailable(fragment.getContext())) {
                    ToastHelper.show(fragment.getResources().getString(R.string.i0));
                    break;
                }
                fragment.greetRequester.loadPage(2, 1, new ChatModelPresenter.RefreshCallback() {
                    @Override
                    public void onComplete() {
                        fragment.showFansOption();
                        fragment.greetType = 2;
                        if (fragment.listener != null) {
                            fragment.listener.onTypeChanged(2);
                        }
                    }
                });
                break;

            case R.id.ep:
                if (!Network.isNetworkAvailable(fragment.getContext())) {
                    ToastHelper.show(fragment.getResources().getString(R.string.i0));
                    break;
                }
                fragment.greetRequester.loadPage(3, 1, new ChatModelPresenter.RefreshCallback() {
                    @Override
                    public void onComplete() {
                        fragment.showCloseOption();
                        fragment.greetType = 3;
                        if (fragment.listener != null) {
                            fragment.listener.onTypeChanged(3);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Describes this class's public void onClick(View v) as a method-execution join point, which
     * onClick passes to Factory.makeJP on each tap.
     */
    private static void initClickJoinPoint() {
        Factory factory = new Factory("GreetSetSubFragment.java", GreetSetSubFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.fragment.GreetSetSubFragment", "android.view.View", "v", "", "void"), 140);
    }

    //1==所有人可见，2==仅限粉丝，3==无
    public interface OnGreetTypeListener {
        /**
         * Receives the code just applied, 1, 2 or 3, after loadPage has completed.
         */
        void onTypeChanged(int type);
    }
}
