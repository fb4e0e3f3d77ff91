/*
 * Keeps the enter-room resource list model in memory and on disk. It also keeps in-memory maps of
 * bitmaps, Lottie compositions and folder paths, keyed by integer resource id. cacheModel stores a
 * non-empty model in the field and writes it to the disk path, and loadModel reads it back, trying
 * the field before the file. The id-keyed maps are filled and read by the loader as each resource
 * finishes loading; nothing here loads them.
 */
package com.cyvozo.gift.enterroom.manager;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.airbnb.lottie.LottieComposition;
import com.cyvozo.gift.util.GiftResourcePaths;
import com.cyvozo.gift.util.ObjectFileStore;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EnterRoomResCache {

    /**
     * Keyed by resource id. Entries are only added or replaced and are never removed here.
     */
    private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
    private SparseArray<LottieComposition> compositions = new SparseArray<LottieComposition>();
    private SparseArray<String> folders = new SparseArray<String>();

    /**
     * The last model stored through setModel; loadModel checks it before the disk copy.
     */
    private EnterRoomResListModel model;

    /**
     * Nothing runs until the returned Observable is subscribed, and subscribeOn moves the memory
     * update and the disk write to the computation scheduler. A null model, or one with an empty
     * common_resource list, is dropped by the filter, so neither the field nor the file changes
     * and nothing is emitted.
     */
    synchronized Observable<EnterRoomResListModel> cacheModel(final EnterRoomResListModel model) {
        return Observable.just(model)
                .filter(new Func1<EnterRoomResListModel, Boolean>() {
                    @Override
                    public Boolean call(EnterRoomResListModel model) {
                        return model != null && !CollectionUtils.isEmpty(model.common_resource);
                    }
                })
                .doOnNext(new Action1<EnterRoomResListModel>() {
                    @Override
                    public void call(EnterRoomResListModel model) {
                        // The memory copy is set before the file write, so it stays set even if
                        // the write then fails.
                        setModel(model);
                    }
                })
                .doOnNext(new Action1<EnterRoomResListModel>() {
                    @Override
                    public void call(EnterRoomResListModel model) {
                        ObjectFileStore.saveObject(GiftResourcePaths.enterRoomResourceInfoCachePath, model);
                    }
                })
                .subscribeOn(Schedulers.computation())
                ;
    }

    /**
     * Emits exactly one value: the in-memory model if it is non-null, otherwise the model read
     * from disk, otherwise null. Observable.just captures the field when loadModel is called, not
     * at subscription. concat reads the disk only when the memory entry is null. When both are
     * null, first throws NoSuchElementException, and onErrorReturn turns that into null.
     */
    synchronized Observable<EnterRoomResListModel> loadModel() {
        return Observable.concat(
                Observable.just(model),
                readFromDisk()
        ).first(new Func1<EnterRoomResListModel, Boolean>() {
            @Override
            public Boolean call(EnterRoomResListModel model) {
                return model != null;
            }
        }).onErrorReturn(new Func1<Throwable, EnterRoomResListModel>() {
            @Override
            public EnterRoomResListModel call(Throwable throwable) {
                return null;
            }
        });
    }

    /**
     * fromCallable reads lazily, so the file is opened only on subscription, and any read error
     * becomes a null item. The result is not copied into the field.
     */
    private synchronized Observable<EnterRoomResListModel> readFromDisk() {
        return Observable.fromCallable(new Callable<EnterRoomResListModel>() {
            @Override
            public EnterRoomResListModel call() {
                EnterRoomResListModel model = ObjectFileStore.loadObject(GiftResourcePaths.enterRoomResourceInfoCachePath, EnterRoomResListModel.class);
                return model == null ? null : model;
            }
        }).onErrorReturn(new Func1<Throwable, EnterRoomResListModel>() {
            @Override
            public EnterRoomResListModel call(Throwable throwable) {
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 进场res图片缓存
     */
    public void putBitmap(int id, Bitmap bitmap) {
        bitmaps.put(id, bitmap);
    }

    public Bitmap getBitmap(int id) {
        return bitmaps.get(id);
    }

    /**
     * 动画缓存
     */
    public void putComposition(int id, LottieComposition composition) {
        compositions.put(id, composition);
    }

    public LottieComposition getComposition(int id) {
        return compositions.get(id);
    }

    /**
     * 文件夹缓存
     */
    public void putFolder(int id, String folder) {
        folders.put(id, folder);
    }

    public String getFolder(int id) {
        return folders.get(id);
    }

    void setModel(EnterRoomResListModel model) {
        this.model = model;
    }
}
