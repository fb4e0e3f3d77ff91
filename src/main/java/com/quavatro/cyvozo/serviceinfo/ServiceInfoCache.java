/*
 * Holds the service configuration in memory: server URLs keyed by key, switches keyed by name, an
 * md5 and a log id, all backed by a string storage that is parsed lazily. Every reader goes
 * through loadModel, so the first read after construction or clear() parses the stored JSON and
 * later reads reuse that object. updateModel merges an incoming model into the current one and
 * saveModel writes the result to both memory and storage; a matching md5 skips the write. The
 * DEBUG blocks only assert contracts, and with DEBUG off a missing model yields a fresh
 * SwitchModel or "" instead.
 */
package com.quavatro.cyvozo.serviceinfo;

import static com.quavatro.cyvozo.mechanism.helper.ContractValidator.DEBUG;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.mechanism.helper.ContractValidator;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;
import com.quavatro.cyvozo.serviceinfo.model.ServiceInfoModel;
import com.quavatro.cyvozo.serviceinfo.model.SwitchModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ServiceInfoCache 是ServiceInfoManager内部的一个用于缓存数据的对象，可管理对应的
 * 服务器链接信息以及各种开关信息。
 * <p/>
 */
class ServiceInfoCache {

    /**
     * null 则表示model还未初始化, 此时数据才存储在{@link #storage}中。
     * 非null，则数据与{@link #storage}同步。
     */
    @VisibleForTesting
    ServiceInfoModel model = null;

    /**
     * 数据存放在sharedPreferences中, 以确保网络不好的情况下，用户冷启动也可以获取上一次的配置信息。
     */
    private final PreferenceUtils.Storage storage;

    ServiceInfoCache(@NonNull PreferenceUtils.Storage storage) {
        this.storage = storage;
    }

    /**
     * 检测{@param model}是否有合理的数据，即是否存在以下任一情况:
     * 1. 有开关配置
     * 2. 有服务器链接信息
     */
    private boolean hasData(ServiceInfoModel model) {
        // True only when the model exists and at least one of its switch or server lists is
        // non-empty; a model with both lists empty counts as having no data.
        return model != null &&
                !(CollectionUtils.isEmpty(model.switchs) &&
                        CollectionUtils.isEmpty(model.servers));
    }

    /**
     * 使用{@param newModel}更新缓存：新配置中缺少的项使用旧配置中相应的项补齐后保存。
     * <p/>
     * Note: 新旧model的MD5相同，则无需任何处理。
     */
    synchronized void updateModel(@NonNull ServiceInfoModel newModel) {
        if (DEBUG) {
            ContractValidator.assertCondition(newModel != null);
        }

        // The current model is loaded through loadModel, so the merge compares against what was
        // last saved even if memory was never filled.
        final ServiceInfoModel oldModel = loadModel();
        if (DEBUG) {
            ContractValidator.assertCondition(oldModel != null);
        }

        // With no current model the comparison is false and the new model is always saved; equal
        // md5 values mean the content is unchanged and nothing is written.
        final boolean md5Equality = oldModel == null ? false : StringUtils.isEqual(oldModel.md5, newModel.md5);
        if (!md5Equality) {
            // When oldModel is null, mergeModels returns newModel itself, not a copy.
            final ServiceInfoModel mergedModel = mergeModels(oldModel, newModel);
            if (DEBUG) {
                ContractValidator.assertState(mergedModel != null);
                ContractValidator.assertState(hasData(mergedModel));
                ContractValidator.assertState(StringUtils.isEqual(newModel.md5, mergedModel.md5));
                ContractValidator.assertState(StringUtils.isEqual(newModel.logId, mergedModel.logId));
                ContractValidator.assertState(mergedModel.switchs.containsAll(newModel.switchs));
                ContractValidator.assertState(mergedModel.servers.containsAll(newModel.servers));
            }
            // saveModel replaces the in-memory model and rewrites storage under the same lock.
            saveModel(mergedModel);
            if (DEBUG) {
                final ServiceInfoModel savedModel = loadModel();
                ContractValidator.assertInvariant(hasData(savedModel));
                ContractValidator.assertInvariant(StringUtils.isEqual(mergedModel, savedModel));
            }
        }

    }

    /**
     * 使用旧的配置{@param oldModel}补齐新配置{@param newModel}中为完全配置的字段。
     */
    private ServiceInfoModel mergeModels(ServiceInfoModel oldModel, @NonNull ServiceInfoModel newModel) {
        // Without an old model the incoming object is stored as is.
        if (oldModel == null) {
            return newModel;
        }

        // A fresh model keeps newModel unchanged; md5 and logId always come from the new model.
        final ServiceInfoModel model = new ServiceInfoModel();
        model.md5 = newModel.md5;
        model.logId = newModel.logId;

        // make sure that we have new switchs and servers.
        model.servers = new ArrayList<>(newModel.servers);
        // Both lists are copied, so appending old entries below never alters newModel's lists.
        model.switchs = new ArrayList<>(newModel.switchs);

        /**
         * 遍历旧的数据{@link ServerUrlModel}，发现新的{@param newModel}中没有，
         * 此需要把旧的{@link ServerUrlModel}补充到新的{@param newModel}中去。
         */
        if (!CollectionUtils.isEmpty(oldModel.servers)) {
            // Example: old server keys a and b with new keys b and c give b and c from the new
            // model, then a from the old one; on a shared key the new entry wins.
            for (final ServerUrlModel serverUrl : oldModel.servers) {
                final ServerUrlModel item = findFirst(model.servers, new Predicate<ServerUrlModel>() {
                    @Override
                    public boolean apply(ServerUrlModel o) {
                        return StringUtils.isEqual(o.key, serverUrl.key);
                    }
                });
                // The search runs over model.servers, which grows as old entries are appended, so
                // when the old list holds a key twice only its first entry is kept.
                if (item == null) {
                    model.servers.add(serverUrl);
                }
            }
        }

        /**
         * 遍历旧的数据{@link SwitchModel}，发现新的{@param newModel}中没有，
         * 此需要把旧的{@link SwitchModel}补充到新的{@param newModel}中去。
         */
        if (!CollectionUtils.isEmpty(oldModel.switchs)) {
            // Switches merge the same way, matched by name instead of key.
            for (final SwitchModel switchModel : oldModel.switchs) {
                final SwitchModel item = findFirst(model.switchs, new Predicate<SwitchModel>() {
                    @Override
                    public boolean apply(SwitchModel o) {
                        return StringUtils.isEqual(o.name, switchModel.name);
                    }
                });
                if (item == null) {
                    model.switchs.add(switchModel);
                }
            }
        }

        return model;
    }

    /**
     * 获取对应key的开关数据.
     *
     * @param key 需要查询的开关的key值
     * @return SwitchModel or null 返回对应key的SwitchModel数据
     */
    synchronized SwitchModel getSwitchModel(@NonNull final String key) {
        if (DEBUG) {
            ContractValidator.assertCondition(!TextUtils.isEmpty(key));
        }

        final ServiceInfoModel model = loadModel();
        if (DEBUG) {
            ContractValidator.assertState(model != null);
        }

        SwitchModel switchModel;
        // With no model, a new SwitchModel built from the key is returned, so null comes back only
        // when a loaded model lacks that name.
        if (model == null) {
            switchModel = new SwitchModel(key);
        } else {
            final List<SwitchModel> switchModels = model.switchs;
            if (DEBUG) {
                ContractValidator.assertState(!CollectionUtils.isEmpty(switchModels));
            }

            // Takes the first switch whose name equals the key; a miss is logged by warn and
            // returned as null.
            switchModel = findFirst(switchModels, new Predicate<SwitchModel>() {
                @Override
                public boolean apply(SwitchModel o) {
                    return StringUtils.isEqual(o.name, key);
                }
            });
            ContractValidator.warn(switchModel == null,
                    "没有发现和key: %s 相关的ServiceInfo 开关配置", key);
        }
        return switchModel;
    }

    /**
     * 获取对应key的url数据.
     *
     * @param key 需要获取url的key值
     * @return String 返回key值对应的url，如果不存在则使用"";
     */
    String getServerUrl(@NonNull final String key) {
        if (DEBUG) {
            ContractValidator.assertCondition(!TextUtils.isEmpty(key));
        }

        final ServiceInfoModel model = loadModel();
        if (DEBUG) {
            ContractValidator.assertState(model != null);
        }

        String url;
        if (model == null) {
            url = "";
        } else {
            // Takes the first server entry whose key equals the requested key.
            final ServerUrlModel serverUrl = findFirst(model.servers, new Predicate<ServerUrlModel>() {

                @Override
                public boolean apply(ServerUrlModel o) {
                    return StringUtils.isEqual(o.key, key);
                }

            });
            ContractValidator.warn(serverUrl == null, "没有发现和key: %s 相关的ServiceInfo url配置", key);
            // A missing entry yields "" rather than null; a found entry's url is returned
            // unchanged.
            url = serverUrl == null ? "" : serverUrl.url;
        }
        return url;
    }

    /**
     * 获取当前分组的id
     *
     * @return 分组id
     */
    String getLogId() {
        final ServiceInfoModel model = loadModel();
        if (DEBUG) {
            ContractValidator.assertState(model != null);
        }

        String logId;
        if (model == null) {
            logId = "";
        } else {
            logId = model.logId;

            if (DEBUG) {
                ContractValidator.assertInvariant(logId != null);
            }
        }

        return logId;
    }

    /**
     * 获取当前ServiceInfoCache中存放的Md5
     */
    String getMd5() {
        final ServiceInfoModel model = loadModel();
        if (DEBUG) {
            ContractValidator.assertState(model != null);
        }

        final String md5;
        if (model == null) {
            md5 = "";
        } else {
            md5 = model.md5;
            if (DEBUG) {
                ContractValidator.assertInvariant(!TextUtils.isEmpty(md5));
            }
        }
        return md5;
    }

    /**
     * 获取{@link ServiceInfoModel}的内容，如果为null则尝试从{@link #storage}中
     * 获取，并将结果保存到{@link #model}中.
     */
    @VisibleForTesting
    synchronized ServiceInfoModel loadModel() {
        if (DEBUG && model != null) {
            ContractValidator.assertState(hasData(model));
        }

        // Storage is parsed only while model is null; once set, it is not read again until clear()
        // nulls it. fromJson returns null when parsing fails, so a bad stored string leaves model
        // null and the next call parses again.
        if (model == null) {
            model = ServiceInfoJson.fromJson(storage.read());
        }

        if (DEBUG) {
            ContractValidator.assertInvariant(model != null);
            ContractValidator.assertInvariant(hasData(model));
        }
        return model;
    }

    /**
     * 清除{@link #model}中的数据，同事清除{@link #storage}中的缓存
     */
    synchronized void clear() {
        // Nulling the memory copy first makes the next loadModel read storage again instead of
        // returning the stale object.
        this.model = null;
        this.storage.clear();

        if (DEBUG) {
            // loadModel should return a default model after clear.
            ContractValidator.assertInvariant(loadModel() != null);
        }
    }

    /**
     * 将{@link ServiceInfoModel}保存到{@link #model}成员变量中，并写入{@link #storage}。
     */
    private synchronized void saveModel(@NonNull ServiceInfoModel model) {
        // Both steps run under the object lock, and loadModel takes the same lock, so it cannot
        // run between them.
        this.model = model;
        storage.write(ServiceInfoJson.toJson(model));
    }


    @VisibleForTesting
    static <T> T findFirst(@NonNull Collection<T> collection, Predicate<T> predicate) {
        // Linear scan in iteration order; returns the first match, or null when nothing matches or
        // the collection is empty.
        for (T t : collection) {
            if (predicate.apply(t)) {
                return t;
            }
        }
        return null;
    }

}
