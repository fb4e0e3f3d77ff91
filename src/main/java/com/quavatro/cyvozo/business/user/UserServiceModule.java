/*
 * Wires the user module into the app. attachBaseContext registers three services in ServiceCenter:
 * follow management, blacklist and phone binding. Each is wrapped in Suppliers.memoize and
 * synchronizedSupplier, and its instance is produced through the anonymous create() when the
 * supplier is queried. onCreate runs the analytics listener setup, guarded by a static flag.
 */
package com.quavatro.cyvozo.business.user;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.blacklist.BlacklistRequestHandler;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.blacklist.BlacklistService;
import com.quavatro.cyvozo.mechanism.servicecenter.phonebind.PhoneBindService;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserServiceModule extends BaseModule {

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void attachBaseContext(@NonNull Context context) {
        super.attachBaseContext(context);
        // get() returns Object, so it delegates to a typed create(); the compiler then checks the
        // factory's result against the interface being registered.
        ServiceCenter.register(UserFollowManager.class, Suppliers.synchronizedSupplier(Suppliers.memoize(new SupplierCallback() {
            @Override
            public Object get() {
                return create();
            }

            public UserFollowManager create() {
                return UserInfoCtrl.getImpl();
            }
        })));
        ServiceCenter.register(BlacklistService.class, Suppliers.synchronizedSupplier(Suppliers.memoize(new SupplierCallback() {
            @Override
            public Object get() {
                return create();
            }

            public BlacklistService create() {
                return new BlacklistRequestHandler();
            }
        })));

        ServiceCenter.register(PhoneBindService.class, Suppliers.synchronizedSupplier(Suppliers.memoize(new SupplierCallback() {
            @Override
            public Object get() {
                return create();
            }

            public PhoneBindService create() {
                // This registers the same singleton that getInstance() returns, so ServiceCenter
                // users and direct callers share its config, phone and chat count.
                return ChatPhoneBindManager.getInstance();
            }
        })));

    }

    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);
        // The flag is static, so only the first onCreate across all module instances and threads
        // wins the compare-and-set. Later calls skip init and cannot register a second listener.
        if (initialized.compareAndSet(false, true)) {
            UserAnalyticsInitializer.init();
        }


    }
}
