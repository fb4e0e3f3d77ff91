/*
 * Registers the session service when the module is attached. The supplier creates a
 * LoginNavigator; the Guava-style memoize keeps the first instance so later lookups reuse it, and
 * synchronizedSupplier makes concurrent first lookups wait instead of building two.
 */
package com.quavatro.cyvozo.business.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;

public class LoginModule extends BaseModule {
    @Override
    public void attachBaseContext(@NonNull Context context) {
        super.attachBaseContext(context);
        ServiceCenter.register(SessionService.class, Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<SessionService>() {
            @Override
            public SessionService get() {
                return new LoginNavigator();
            }
        })));
    }
}
