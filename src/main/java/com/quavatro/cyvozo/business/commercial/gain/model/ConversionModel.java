/*
 * Contract for point conversions and the point list. convertToGold and convertToProp report
 * through the callback interfaces nested in ConversionModelImpl, while getPointList and
 * convertProp report through an HttpCallback with a result code.
 */
package com.quavatro.cyvozo.business.commercial.gain.model;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointListModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface ConversionModel {

    /**
     * 后台给用户加金币
     *
     * @param mPoints 拿出多少点
     * @param callback 回调
     */
    void convertToGold(long mPoints, final ConversionModelImpl.GoldConversionCallback callback);


    /**
     * 音浪转道具
     *
     * @param pointCustom 音浪数
     * @param callback 回调
     */
    void convertToProp(long pointCustom, final ConversionModelImpl.ConversionCallback callback);


    void getPointList(final HttpCallback<ConversionPointListModel> callback);

    /**
     * The nonce, timestamp and secret are sent as given; the shown implementation does not compute
     * them for this method.
     */
    void convertProp(int product_id, int nonce, long timestamp, String secret, final HttpCallback<BaseModel> callback);
}
