/*
 * Holds red-dot state in two places. An in-memory map links each rule to its direct child rules
 * and is filled by RedDotModelManager. A Pickle store in the pickle folder under the app root
 * keeps rule copies saved by entry, whose version marks what has been seen. Only the rule map
 * belongs to one RedDotCache; the Pickle is built lazily once and shared.
 */
package com.quavatro.cyvozo.mechanism.red.dot.model;

import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.pickle.Pickle;
import com.quavatro.cyvozo.base.utils.pickle.PickleBuilder;
import com.quavatro.cyvozo.base.utils.pickle.impl.DefaultSerializer;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileStorage;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModel.RedDotRule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 小红点的缓存
 */

public class RedDotCache {
    private static final String TAG = RedDotCache.class.getSimpleName();
    //数据持久化文件夹
    private static final File cacheDir = new File(AppPaths.getRootDir(), "pickle");
    //使用pickle储存数据
    private static final Supplier<Pickle> pickleSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pickle>() {
        @Override
        public Pickle get() {
            return createStorage();
        }

        public Pickle createStorage() {
            return new PickleBuilder().setStorage(new FileStorage(cacheDir))
                    .setSerializer(new DefaultSerializer()).build();
        }
    }));
    private final Pickle storage;
    private Map<RedDotRule, ArrayList<RedDotRule>> rules;



    public RedDotCache() {
        // The map starts empty and lives only in memory, so until rules are loaded every lookup
        // finds no rule.
        rules = new HashMap<>();
        storage = pickleSupplier.get();
    }

    /**
     * Any object can be written, but load reads values back as RedDotRule, so only RedDotRule
     * values round-trip.
     */
    public void save(String key, Object rule) {
        storage.put(key, rule);
    }

    public Object load(String key) {
        return storage.get(key, RedDotRule.class);
    }

    /**
     * Returns the live map, which callers clear and fill in place. RedDotRule keeps Object's
     * identity equality, so every node is its own key even when two share an entry.
     */
    public Map<RedDotRule, ArrayList<RedDotRule>> getRules() {
        return rules;
    }
}
