/*
 * Loads business switches from the server into public fields of one shared controller. loadConfig
 * requests the main batch, and handleConfigs maps each entry by its buz_id onto a flag, a value or
 * a model. loadDefaultConfig requests entry 9003 and, when it is shown, passes its url to
 * downloadSonicResources. That method downloads a text list of URLs and pre-creates a Sonic
 * session for each line, one per second, using Countdown. Responses are handled on the main
 * thread, and onError does nothing.
 */
package com.cyvozo.gift.bizcontrol;

import android.text.TextUtils;

import com.cyvozo.gift.base.config.ContentConfig;
import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.cyvozo.gift.bizcontrol.entity.MyGiftPackageConf;
import com.cyvozo.gift.bizcontrol.entity.MyGiftPackageConfig;
import com.cyvozo.gift.giftpackage.GiftPackageConfig;
import com.cyvozo.gift.giftpackage.GiftPackageConfigInfo;
import com.cyvozo.gift.giftpackage.RoomGiftPackageModel;
import com.cyvozo.gift.spine.model.SpineDefaults;
import com.cyvozo.gift.util.FileUtil;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class BusinessConfigController {

    public static final String TAG = BusinessConfigController.class.getSimpleName();
    /**
     * Never assigned in this class, so getInstance always returns ControllerHolder.INSTANCE.
     */
    private static BusinessConfigController instance = null;

    public boolean entryEnabled = false;
    /**
     * Holds its default until a 1004 entry with conf arrives. conf.min then replaces it even when
     * show_id is 0, but minConfigured only turns true for a nonzero show_id.
     */
    public int minValue = 266;
    public boolean minConfigured = false;

    // 房间禮物包
    private static RoomGiftPackageHolder giftPackageHolder;

    public boolean extraEnabled = false;
    public boolean urlEnabled = false;

    public ContentConfig contentConfig = new ContentConfig();

    public boolean featureEnabled = false;

    // spine配置
    public SpineDefaults spineModel = new SpineDefaults();

    public boolean cacheEnabled = false;

    public MyGiftPackageConfig myGiftConfig = new MyGiftPackageConfig();

    public BusinessConfigModel.EntryType entryType;

    /**
     * Evaluated when the singleton is built, so ResourceUtils must already have an application
     * context at the first getInstance.
     */
    private String sonicCacheDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "vassonic";

    public int[] resIds;

    /**
     * Assigns the static giftPackageHolder, so getGiftPackage only works once the singleton
     * exists.
     */
    private BusinessConfigController() {
        giftPackageHolder = new RoomGiftPackageHolder();
    }

    /**
     * Loading this holder class creates the instance lazily on the first getInstance, once.
     */
    private static class ControllerHolder {
        private static final BusinessConfigController INSTANCE = new BusinessConfigController();
    }

    public static BusinessConfigController getInstance() {
        return instance == null ? ControllerHolder.INSTANCE : instance;
    }

    /**
     * Each call sends a new request. The boolean switches are only ever set to true here, so a
     * later response cannot turn one off. Values such as minValue and resIds take the last
     * matching entry.
     */
    public void loadConfig() {
        BusinessConfigManager.getInstance().fetchConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<BusinessConfigModel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HttpResponse2<BusinessConfigModel> response) {
                handleConfigs(response);
            }

            public void handleConfigs(HttpResponse2<BusinessConfigModel> response) {
                // Nothing changes when the request failed, the data is null or the entry list is
                // empty.
                if (!response.isSuccess() || null == response.getData() || response.getData().entries.size() <= 0)
                    return;

                for (BusinessConfigModel.EntryType entryType : response.getData().entries) {
                    if (entryType == null)
                        continue;

                    if (9001 == entryType.buz_id) {
                        giftPackageHolder.setIndex(entryType.show_id);
                    } else if (1007 == entryType.buz_id) {
                        // show_id is copied even without conf. The config object is replaced only
                        // when conf is present.
                        myGiftConfig.show_id = entryType.show_id;
                        if (entryType.conf != null) {
                            MyGiftPackageConf mConf = new MyGiftPackageConf();
                            mConf.enabled = entryType.conf.enabled;
                            mConf.href = entryType.conf.href;
                            myGiftConfig.config = mConf;
                        }
                    } else if (1004 == entryType.buz_id) {
                        if (entryType.conf != null) {
                            minValue = entryType.conf.min;
                            if (entryType.show_id != 0) {  // show_id必须为非0
                                minConfigured = true;
                            }
                        }
                    } else if (1005 == entryType.buz_id) {
                        if (entryType.conf != null) {
                            // Builds a fresh model from the conf display fields and replaces the
                            // holder's package, so the last 1005 entry in a response wins.
                            RoomGiftPackageModel giftPackage = new RoomGiftPackageModel();
                            GiftPackageConfig gpsc = new GiftPackageConfig();
                            GiftPackageConfigInfo gpci = new GiftPackageConfigInfo();
                            gpci.img = entryType.conf.img;
                            gpci.href = entryType.conf.href;
                            gpci.href_title = entryType.conf.href_title;
                            gpci.bk_width = entryType.conf.bk_width;
                            gpci.bk_height = entryType.conf.bk_height;
                            gpci.base_width = entryType.conf.base_width;
                            gpci.base_height = entryType.conf.base_height;
                            gpsc.conf = gpci;
                            gpsc.show_id = entryType.show_id;
                            giftPackage.ext_conf = gpsc;
                            giftPackage.package_id = entryType.conf.package_id;
                            giftPackageHolder.setGiftPackage(giftPackage);
                        }
                    } else if (4002 == entryType.buz_id) {
                        // Here and in 1004, any nonzero show_id counts, whereas the later branches
                        // need exactly 1. For example, a show_id of 2 sets entryEnabled but not
                        // featureEnabled.
                        if (entryType.show_id != 0) {  // show_id必须为非0
                            entryEnabled = true;
                        }
                    } else if (5001 == entryType.buz_id) {
                        if (entryType.show_id == 1 && entryType.conf != null) {
                            spineModel.defaultType = entryType.conf.frame_gap;
                        }
                    } else if (7001 == entryType.buz_id) {
                        // Also requires contentConfig to be non-null; it is a public field that
                        // other code can replace.
                        if (entryType.show_id == 1 && entryType.conf != null && contentConfig != null) {
                            contentConfig.enabled = true;
                            contentConfig.content = entryType.conf.content;
                            contentConfig.href = entryType.conf.href;
                        }
                    } else if (3002 == entryType.buz_id) {
                        if (entryType.show_id == 1) {
                            featureEnabled = true;
                        }
                    } else if (7002 == entryType.buz_id) {
                        if (entryType.show_id == 1) {
                            cacheEnabled = true;
                        }
                    } else if (8001 == entryType.buz_id) {
                        // Accepts only entry_id 2, the value requestConfig sends for 8001.
                        if (entryType.entry_id == 2 && entryType.show_id == 1 && entryType.conf != null) {
                            resIds = entryType.conf.res_ids;
                        }
                    } else if (9002 == entryType.buz_id) {
                        if (entryType.show_id == 1) {
                            extraEnabled = true;
                        }
                    } else if (3003 == entryType.buz_id) {
                        // Stores the whole entry whatever its show_id or conf, so readers of
                        // entryType must check those themselves.
                        BusinessConfigController.this.entryType = entryType;
                    }
                }
            }
        });
    }

    public void loadDefaultConfig() {
        BusinessConfigManager.getInstance().fetchDefaultConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<BusinessConfigModel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HttpResponse2<BusinessConfigModel> response) {
                handleUrlConfig(response);
            }

            public void handleUrlConfig(HttpResponse2<BusinessConfigModel> response) {
                if (!response.isSuccess() || null == response.getData() || response.getData().entries.size() <= 0)
                    return;

                for (BusinessConfigModel.EntryType entryType : response.getData().entries) {
                    if (entryType == null)
                        continue;

                    // Only 9003 is handled. With show_id 1 the url goes on, or null when conf is
                    // absent, and the first filter in downloadSonicResources drops null or empty
                    // strings.
                    if (9003 == entryType.buz_id) {
                        if (entryType.show_id == 1) {
                            urlEnabled = true;
                            downloadSonicResources(entryType.conf != null ? entryType.conf.url : null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null until a 1005 entry with conf has been processed.
     */
    public RoomGiftPackageModel getGiftPackage() {
        return giftPackageHolder.getGiftPackage();
    }

    public void downloadSonicResources(final String url) {
        // The steps run in this order: drop empty urls, download, keep successful tasks, rename,
        // keep existing files, then read the lines. Nothing starts until the final subscribe.
        Observable.just(url).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String url) {
                return !TextUtils.isEmpty(url);
            }


        }).concatMap(new Func1<String, Observable<DownloadTask>>() {
            @Override
            public Observable<DownloadTask> call(String url) {
                ReqDonwloadParam param = new ReqDonwloadParam(url);
                param.fileName = TextFileReader.readFromString(url);
                param.folder = AppPaths.getDownloadDir();
                return DownloadManager.download(param);
            }


        }).filter(new Func1<DownloadTask, Boolean>() {
            @Override
            public Boolean call(DownloadTask data) {
                return data != null && data.isSuccess();
            }

        }).observeOn(Schedulers.computation()).map(new Func1<DownloadTask, File>() {
            @Override
            public File call(DownloadTask data) {
                // 添加txt 后缀名
                String key = data.getFileName();
                key = key + ".txt";
                // Built by plain concatenation, so the path is right only if getDownloadDir
                // ends with a separator. If the rename fails, the exists check below drops the
                // file.
                String extFile = AppPaths.getDownloadDir() + key;
                FileUtil.renameFile(AppPaths.getDownloadDir(), data.getFileName(), key, true);
                return new File(extFile);
            }

        }).filter(new Func1<File, Boolean>() {
            @Override
            public Boolean call(File file) {
                return file.exists();
            }

        }).doOnNext(new Action1<File>() {
            @Override
            public void call(final File file) {
                // Each line is treated as a URL to preload; a null or empty list preloads nothing.
                final List<String> list = FileUtil.readLines(file);
                if (null != list && list.size() > 0) {
                    // countdown(size - 1) emits size - 1 down to 0, one value per second, so lines
                    // are preloaded last to first. With three lines, indexes 2, 1 and 0 arrive at
                    // 0 s, 1 s and 2 s. Up to 1000 pending ticks are buffered before extra ones
                    // are dropped.
                    Countdown.countdown(list.size() - 1).onBackpressureBuffer(1000).onBackpressureDrop().doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer key) {
                            // Keeps list.get within bounds; with countdown(size - 1) every value
                            // already lies in 0..size - 1.
                            if (key >= 0 && key <= list.size() - 1) {
                                //vassonic 预加载
                                RequestParams requestParams = new RequestParams(list.get(key));
                                // The Sonic session is created for the URL built by RequestParams,
                                // not for the raw line.
                                String realUrl = requestParams.buildUrl();
                                SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
                                builder.setSupportLocalServer(true);
                                SonicEngine.getInstance().preCreateSession(realUrl, builder.build());
                            }
                        }
                    }).subscribe(new DefaultSubscriber<Object>("vasSonicResourceDownloadManager preload()"));
                }
            }

        }).subscribe(new DefaultSubscriber<File>("vasSonicResourceDownloadManager downloadZipFileFromNet()"));
    }

    /**
     * 倒数计时
     */
    public static class Countdown {
        public static Observable<Integer> countdown(final int time) {
            // A negative time is clamped to 0, which still emits one value, 0.
            final int countdownTime = time < 0 ? 0 : time;
            return Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Integer>() {
                        @Override
                        public Integer call(Long increaseTime) {
                            // Turns elapsed ticks into remaining time: with time 2, ticks 0, 1 and
                            // 2 become 2, 1 and 0.
                            return countdownTime - increaseTime.intValue();
                        }
                    })
                    .take(countdownTime + 1);
        }
    }
}
