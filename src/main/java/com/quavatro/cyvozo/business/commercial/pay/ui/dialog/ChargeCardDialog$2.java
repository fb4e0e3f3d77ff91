package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.view.View;

class ChargeCardDialog$2 implements View.OnClickListener {
    final ChargeCardDialog owner;

    ChargeCardDialog$2(ChargeCardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {//支付宝支付
        owner.selectChannel(1);
    }

}
