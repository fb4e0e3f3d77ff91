/*
 * Works out once per process whether it is the app's main process by comparing the current process
 * name with the package name. Each supplier is memoized and synchronized, so the name lookup runs
 * on the first get() only, and concurrent first calls wait for that single result.
 */
package com.quavatro.cyvozo.mechanism.helper;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.Processes;
import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

public class ProcessChecker {
    private static Supplier<Boolean> mainProcessSupplier = Suppliers.<Boolean>synchronizedSupplier(Suppliers.memoize(new Supplier<Boolean>() {
        public Boolean get() {
            return this.computeMainProcess();
        }

        public Boolean computeMainProcess() {
            return StringUtils.isEqual(Processes.getProcessName(), ResourceUtils.getPackageName());
        }
    }));
    private static Supplier<Boolean> pushProcessSupplier = Suppliers.<Boolean>synchronizedSupplier(Suppliers.memoize(new Supplier<Boolean>() {
        public Boolean get() {
            return this.computePushProcess();
        }

        public Boolean computePushProcess() {
            // Matches the process whose name is the package name followed by :pushservice.
            return StringUtils.isEqual(Processes.getProcessName(), ResourceUtils.getPackageName() + ":pushservice");
        }
    }));

    public static boolean isMainProcess() {
        return mainProcessSupplier.get().booleanValue();
    }

}
