/*
 * Wraps the popup manager in RxJava pipelines. A single fetch loads the cached shown list, drops
 * unusable responses and passes good ones to updatePopups. A polling stream repeats that fetch on
 * an interval. A starter fetches once to learn the interval, then hands off to polling. The
 * remaining methods forward to the manager's shared instance.
 */
package com.quavatro.cyvozo.business.main.operationPop;

import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationPopModel;
import com.quavatro.cyvozo.business.main.operationPop.parser.ModelParser;
import com.quavatro.cyvozo.mechanism.tabsdk.TabCategory;
import com.quavatro.cyvozo.network.http.HttpCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * popup 弹窗拉取相关服务
 */

public class OperationPopupService {

    private static final String TAG = OperationPopupService.class.getSimpleName();
    private static volatile OperationPopupService instance;

    /**
     * Same double-checked singleton as the manager.
     */
    public static OperationPopupService getInstance(){
        if (instance == null){
            synchronized (OperationPopupService.class){
                if (instance == null){
                    instance = new OperationPopupService();
                }
            }
        }
        return instance;
    }

    public void registerTabKeys(List<TabCategory> tabKeys) {
        OperationPopupManager.getInstance().registerTabKeys(tabKeys);
    }

    /**
     * 拉取数据（只拉取一次）
     */
    public Observable<ModelParser<OperationPopModel>> fetchPopups(HttpCallback<ModelParser<OperationPopModel>> callback) {
        // Processing moves to the computation scheduler. The cache load runs before the filter, so
        // it happens even when the response is then rejected.
        return OperationPopupApi.fetchPopups(callback)
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<ModelParser<OperationPopModel>>() {
                    @Override
                    public void call(ModelParser<OperationPopModel> response) {
                        // 加载缓存
                        OperationPopupManager.getInstance().loadTabCache();
                    }
                })
                .filter(new Func1<ModelParser<OperationPopModel>, Boolean>() {
                    @Override
                    public Boolean call(ModelParser<OperationPopModel> response) {
                        // Rejects null, failed or data-less responses and null popup lists. The
                        // last check matters because updatePopups copies the popup list with
                        // addAll.
                        return response != null
                            && response.isSuccess()
                            && response.getData() != null
                            && response.getData().popups != null;
                    }
                })
                .doOnNext(new Action1<ModelParser<OperationPopModel>>() {
                    @Override
                    public void call(ModelParser<OperationPopModel> response) {
                        // 根据待选列表与已有的列表，更新待选列表
                        OperationPopupManager.getInstance().updatePopups(response.getData());
                    }
                });
    }

    /**
     * 间隔轮训拉取
     */
    public Observable<ModelParser<OperationPopModel>> pollPopups (final HttpCallback<ModelParser<OperationPopModel>> callback) {
        // The interval is read once, at subscription, so later setPollingTime calls do not change
        // a running stream. The first tick has zero delay, so with an interval of 10 fetches start
        // at 0, 10 and 20 seconds.
        return Observable.interval(0, OperationPopupManager.getInstance().getPollingTime(), TimeUnit.SECONDS)
                .onBackpressureBuffer(1000)
                .onBackpressureDrop()
                .flatMap(new Func1<Long, Observable<ModelParser<OperationPopModel>>>() {
                    @Override
                    public Observable<ModelParser<OperationPopModel>> call(Long tick) {
                        return fetchPopups(callback);
                    }
                });
    }

    /**
     * 第一次拉取，之后按照后台配置的轮训时间轮训拉取
     */
    public Observable<ModelParser<OperationPopModel>> fetchAndApplyPopups (final HttpCallback<ModelParser<OperationPopModel>> callback) {
        // The first response only sets the interval; it is not applied to the popup lists.
        // pollPopups then fetches and applies at once. setPollingTime must run before pollPopups
        // reads the interval. If the first response is rejected, polling never starts.
        return OperationPopupApi.fetchPopups(callback)
                .filter(new Func1<ModelParser<OperationPopModel>, Boolean>() {
                    @Override
                    public Boolean call(ModelParser<OperationPopModel> response) {
                        return response != null
                                && response.isSuccess()
                                && response.getData() != null
                                && response.getData().popups != null;
                    }
                })
                .doOnNext(new Action1<ModelParser<OperationPopModel>>() {
                    @Override
                    public void call(ModelParser<OperationPopModel> response) {
                        // 更新轮询间隔
                        OperationPopupManager.getInstance().setPollingTime(response.getData().polling_time);
                    }
                })
                .flatMap(new Func1<ModelParser<OperationPopModel>, Observable<ModelParser<OperationPopModel>>>() {
                    @Override
                    public Observable<ModelParser<OperationPopModel>> call(ModelParser<OperationPopModel> response) {
                        return pollPopups(callback);
                    }
                });
    }

    public OperationDetailModel popNextPopup(String tabKey){
        return OperationPopupManager.getInstance().popNextPopup(tabKey);
    }

    public void saveTabCache(){
        OperationPopupManager.getInstance().saveTabCache();
    }
}
