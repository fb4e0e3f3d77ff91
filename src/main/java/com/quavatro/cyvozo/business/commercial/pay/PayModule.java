/*
 * Registers the charge service with ServiceCenter when the module's base context is attached.
 */
package com.quavatro.cyvozo.business.commercial.pay;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;

/**
 * 支付模块
 */

public class PayModule extends BaseModule {
    @Override
    public void attachBaseContext(@NonNull Context context) {
        super.attachBaseContext(context);
        // memoize builds a single ChargeServiceImpl on the first get and returns that same object
        // afterwards; the synchronized wrapper keeps concurrent first calls from building two.
        ServiceCenter.register(ChargeService.class, Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<ChargeService>() {
            @Override
            public ChargeService get() {
                return new ChargeServiceImpl();
            }
        })));
    }
}
