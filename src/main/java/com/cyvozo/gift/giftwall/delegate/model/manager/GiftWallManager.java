package com.cyvozo.gift.giftwall.delegate.model.manager;

import com.cyvozo.gift.resource.GiftLabelResourceListModel;
import com.cyvozo.gift.resource.GiftResourceListModel;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The gift wall's server requests for the gift resources and gift labels.
 */
public class GiftWallManager {

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "GIFT_RESOURCE_LIST")
    static class ReqGiftResourceParam extends ParamEntity {
        /**
         * The version the client holds; the server answers the changes since it (0: all).
         */
        public int version;
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "GIFT_ICON_INFO")
    static class ReqGiftLabelParam extends ParamEntity {
        public String version;
    }

    public static Observable<HttpResponse2<GiftResourceListModel>> getGiftResourceList(int version) {
        ReqGiftResourceParam param = new ReqGiftResourceParam();
        param.version = version;
        HttpResponse2<GiftResourceListModel> response = new HttpResponse2<GiftResourceListModel>(GiftResourceListModel.class);
        return HttpClient.getInstance(ResourceUtils.getAppContext()).request(param, response, null, (byte) 0);
    }

    public static Observable<HttpResponse2<GiftLabelResourceListModel>> getGiftLabelList(String version) {
        ReqGiftLabelParam param = new ReqGiftLabelParam();
        param.version = version;
        HttpResponse2<GiftLabelResourceListModel> response = new HttpResponse2<GiftLabelResourceListModel>(GiftLabelResourceListModel.class);
        return HttpClient.getInstance(ResourceUtils.getAppContext()).request(param, response, null, (byte) 0);
    }
}
