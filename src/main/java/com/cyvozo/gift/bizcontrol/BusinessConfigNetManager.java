/*
 * Builds request bodies for the business switch endpoint and sends them through HttpClient,
 * returning an Observable of the parsed BusinessConfigModel response. Both requests use
 * ReqBusinessConfigParam, whose annotation picks the URL builder and the APP_ENTRY_SWITCH url key.
 * requestConfig lists twelve buz_id and entry_id pairs, while requestDefaultConfig asks for 9003
 * alone. BusinessConfigController reads the returned entries by buz_id.
 */
package com.cyvozo.gift.bizcontrol;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.cyvozo.gift.bizcontrol.entity.ReqBusinessControlEntity;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 配置请求接口
 */
public class BusinessConfigNetManager {
    private static final String TAG = BusinessConfigNetManager.class.getSimpleName();

    /**
     * Request body shared by both methods, which always set pt_ver to 1 and seq to 0.
     */
    @SuppressWarnings("unused")
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "APP_ENTRY_SWITCH")
    static class ReqBusinessConfigParam extends ParamEntity {
        public List<ReqBusinessControlEntity> entries = new ArrayList<ReqBusinessControlEntity>();
        public int pt_ver;
        public int seq;
    }

    /**
     * The callback goes straight to HttpClient next to the returned Observable.
     * BusinessConfigManager.fetchConfig passes null, so its results come only through the
     * Observable.
     */
    static Observable<HttpResponse2<BusinessConfigModel>> requestConfig(HttpCallback<HttpResponse2<BusinessConfigModel>> callback) {
        //参数部分
        ReqBusinessConfigParam param = new ReqBusinessConfigParam();
        param.pt_ver = 1;
        param.seq = 0;

        ReqBusinessControlEntity giftEntityInfo = new ReqBusinessControlEntity();
        giftEntityInfo.buz_id = 1004;
        giftEntityInfo.entry_id = 2;

        ReqBusinessControlEntity littleFreshStyleEntityInfo = new ReqBusinessControlEntity();
        littleFreshStyleEntityInfo.buz_id = 1005;
        littleFreshStyleEntityInfo.entry_id = 1;

        ReqBusinessControlEntity giftLittleFreshStyleEntityInfo = new ReqBusinessControlEntity();
        giftLittleFreshStyleEntityInfo.buz_id = 4002;
        giftLittleFreshStyleEntityInfo.entry_id = 1;

        ReqBusinessControlEntity roomGiftPackageEntityInfo = new ReqBusinessControlEntity();
        roomGiftPackageEntityInfo.buz_id = 1007;
        roomGiftPackageEntityInfo.entry_id = 1;

        ReqBusinessControlEntity eSwitchEntityInfo = new ReqBusinessControlEntity();
        eSwitchEntityInfo.buz_id = 9001;
        eSwitchEntityInfo.entry_id = 1;

        ReqBusinessControlEntity spineConfigEntityInfo = new ReqBusinessControlEntity();
        spineConfigEntityInfo.buz_id = 5001;
        spineConfigEntityInfo.entry_id = 1;

        ReqBusinessControlEntity headerLinesEntityInfo = new ReqBusinessControlEntity();
        headerLinesEntityInfo.buz_id = 7001;
        headerLinesEntityInfo.entry_id = 1;

        ReqBusinessControlEntity featureEntityInfo = new ReqBusinessControlEntity();
        featureEntityInfo.buz_id = 3002;
        featureEntityInfo.entry_id = 1;

        ReqBusinessControlEntity giftCacheEntityInfo = new ReqBusinessControlEntity();
        giftCacheEntityInfo.buz_id = 7002;
        // The one entry sent with entry_id 0; handleConfigs does not check entry_id for 7002.
        giftCacheEntityInfo.entry_id = 0;

        ReqBusinessControlEntity headerLinesSwitchEntityInfo = new ReqBusinessControlEntity();
        headerLinesSwitchEntityInfo.buz_id = 8001;
        // Matches the entry_id check in handleConfigs, which ignores 8001 entries with any other
        // entry_id; change both together.
        headerLinesSwitchEntityInfo.entry_id = 2;

        ReqBusinessControlEntity extraBusinessEntityInfo = new ReqBusinessControlEntity();
        extraBusinessEntityInfo.buz_id = 9002;
        extraBusinessEntityInfo.entry_id = 1;

        ReqBusinessControlEntity giftSendEntityType = new ReqBusinessControlEntity();
        giftSendEntityType.buz_id = 3003;
        giftSendEntityType.entry_id = 1;
        // Every buz_id added here has a branch in BusinessConfigController.handleConfigs. An id
        // added here without a branch there would have its answer ignored.
        param.entries.add(giftEntityInfo);
        param.entries.add(littleFreshStyleEntityInfo);
        param.entries.add(giftLittleFreshStyleEntityInfo);
        param.entries.add(roomGiftPackageEntityInfo);
        param.entries.add(eSwitchEntityInfo);
        param.entries.add(spineConfigEntityInfo);
        param.entries.add(headerLinesEntityInfo);
        param.entries.add(featureEntityInfo);
        param.entries.add(giftCacheEntityInfo);
        param.entries.add(headerLinesSwitchEntityInfo);
        param.entries.add(extraBusinessEntityInfo);
        param.entries.add(giftSendEntityType);

        //结果部分
        HttpResponse2<BusinessConfigModel> response = new HttpResponse2<BusinessConfigModel>(BusinessConfigModel.class);
        return HttpClient.getInstance(ResourceUtils.getAppContext()).request(param, response, callback, (byte) 0);
    }

    public static Observable<HttpResponse2<BusinessConfigModel>> requestDefaultConfig() {
        //参数部分
        ReqBusinessConfigParam param = new ReqBusinessConfigParam();
        param.pt_ver = 1;
        param.seq = 0;

        ReqBusinessControlEntity e9003EntityInfo = new ReqBusinessControlEntity();
        // The only entry in this request; handleUrlConfig in the controller ignores every other
        // buz_id.
        e9003EntityInfo.buz_id = 9003;
        e9003EntityInfo.entry_id = 1;
        param.entries.add(e9003EntityInfo);

        //结果部分
        HttpResponse2<BusinessConfigModel> response = new HttpResponse2<BusinessConfigModel>(BusinessConfigModel.class);
        // No callback is given, so results come only from the returned Observable.
        return HttpClient.getInstance(ResourceUtils.getAppContext()).request(param, response, null, (byte) 0);
    }
}
