package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.view.View;

class ChargeCardDialog$1 implements View.OnClickListener {
    final ChargeCardDialog owner;

    ChargeCardDialog$1(ChargeCardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {//微信支付
        owner.selectChannel(2);
    }

}
