/*
 * Opens the top-up screen or shows the top-up card dialog, passing on the entry and charge types.
 * It drops any call that comes too soon after an accepted one.
 */
package com.quavatro.cyvozo.business.commercial.pay;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.intent.IntentLauncher;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.commercial.pay.ui.dialog.ChargeCardDialog;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;

public class ChargeServiceImpl implements ChargeService {
    /**
     * A single static timestamp that both methods share; it stays -1 until the first accepted
     * call. A call to either method within 1000 ms of the last accepted call is ignored. If a call
     * is accepted at t = 5000, a call at 5800 is dropped and one at 6000 goes through.
     */
    private static long lastClickTime = -1L;

    @Override
    public void openChargeActivity(@NonNull Context context, String enterType, String chargeType) {
        long time = System.currentTimeMillis();
        if (lastClickTime == -1L || time - lastClickTime >= 1000L) {
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(context, ChargeActivity.class);
            intent.putExtra("enter_type", enterType);
            intent.putExtra("charge_type", chargeType);
            IntentLauncher.startActivity(context, intent);
        }
    }

    @Override
    public void showChargeDialog(@NonNull Context context, String enterType, String chargeType) {
        long time = System.currentTimeMillis();
        if (lastClickTime == -1L || time - lastClickTime >= 1000L) {
            lastClickTime = System.currentTimeMillis();
            new ChargeCardDialog(context, enterType, chargeType).showIfSafe();
        }
    }
}
