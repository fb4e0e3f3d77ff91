/*
 * Fetches the conversion rate and the binding status through a ConversionQueryImpl and passes
 * successful results to a MyGainCallback view. Start events and failures are ignored, so the view
 * hears nothing unless a request succeeds.
 */
package com.quavatro.cyvozo.business.commercial.gain.presenter;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.model.ConversionQuery;
import com.quavatro.cyvozo.business.commercial.gain.model.ConversionQueryImpl;
import com.quavatro.cyvozo.business.commercial.gain.ui.view.MyGainCallback;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class ConversionRatePresenter {


    private ConversionQuery model;
    private MyGainCallback view;

    public ConversionRatePresenter(MyGainCallback view){
        this.view = view;
        model = new ConversionQueryImpl();
    }


    public void loadRate(){
        model.getConversionRate(new HttpCallback<ConversionRateModel>() {

            @Override
            public void onResult(ConversionRateModel conversionRateModel, int error) {
                // Any error code other than -1 counts as success here, and the model is passed on
                // even if it is null.
                if(error != -1){
                    view.showRate(conversionRateModel);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void loadBindStatus(){
        model.getIsBind(new HttpCallback<ConversionIsBindModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ConversionIsBindModel conversionIsBindModel, int error) {
                // Stricter than loadRate: the view is told only when the error is 0, the model is
                // non-null and its dm_error is also 0.
                if(error == 0 && conversionIsBindModel != null && conversionIsBindModel.dm_error == 0){
                        view.showBindState(conversionIsBindModel);
                }
            }
        });
    }


}
