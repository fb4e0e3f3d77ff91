/*
 * Declares opening recharging from a context, either through an activity or a dialog, each given
 * an entry type and a charge type.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.charge;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Opens recharging; the pay module provides it.
 */
public interface ChargeService {
    void openChargeActivity(@NonNull Context context, String enterType, String chargeType);

    void showChargeDialog(@NonNull Context context, String enterType, String chargeType);
}
