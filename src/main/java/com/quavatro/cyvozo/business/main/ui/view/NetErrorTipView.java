/*
 * A FrameLayout that inflates the network-error layout into itself and listens for its own clicks.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvozo.lite.R;

/**
 * 网络错误提示view
 *
 */
public class NetErrorTipView extends FrameLayout implements View.OnClickListener{


    public NetErrorTipView(@NonNull Context context) {
        // Every constructor chains to the three-argument one, so initView runs once whichever
        // constructor is used.
        this(context,null);
    }

    public NetErrorTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NetErrorTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView(){
        // Inflating with this view as an attached root returns the view itself. The listener
        // therefore sits on this view, which makes it clickable, so taps on it are taken here and
        // do not reach views behind it.
        LayoutInflater.from(getContext())
                .inflate(R.layout.cv, this)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

}
