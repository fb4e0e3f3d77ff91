package com.cyvozo.gift.giftwall.delegate.presenter;

import com.cyvozo.gift.giftwall.delegate.GiftWallView;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftUserLevelLetterList;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftDataManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the gift wall's data into its view: the level prompts first (the bottom bar reads them
 * when a gift gets selected), then the gifts.
 */
public class GiftWallPresenter {

    private final GiftWallView view;
    private final GiftDataManager dataManager;
    private Subscription letterLoad;
    private Subscription giftLoad;

    public GiftWallPresenter(GiftWallView view, GiftDataManager dataManager) {
        this.view = view;
        this.dataManager = dataManager;
    }

    /**
     * (Re)loads; a load still running is dropped so the view gets the gifts once.
     */
    public void display() {
        if (letterLoad != null) {
            letterLoad.unsubscribe();
        }
        if (giftLoad != null) {
            giftLoad.unsubscribe();
        }
        letterLoad = dataManager.loadUserLevelLetters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<GiftUserLevelLetterList>("GiftWallPresenter") {
                    @Override
                    public void onNext(GiftUserLevelLetterList letters) {
                        if (letters != null) {
                            view.setUserLevelLetterData(letters);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadGifts();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadGifts();
                    }
                });
    }

    private void loadGifts() {
        giftLoad = dataManager.loadGifts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<GiftModel>>("GiftWallPresenter") {
                    @Override
                    public void onNext(List<GiftModel> gifts) {
                        view.setData(gifts);
                    }
                });
    }
}
