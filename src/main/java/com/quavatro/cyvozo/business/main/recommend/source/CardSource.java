/*
 * Contract for a paged source of home recommendation cards, loaded as RxJava observables, either
 * in batches of a given size and type or by a list of ids.
 */
package com.quavatro.cyvozo.business.main.recommend.source;

import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;

import java.util.ArrayList;

import rx.Observable;

public interface CardSource {

    public boolean hasMore();

    public Observable<ArrayList<HomeRecCard>> loadCards(int size, int type);

    public Observable<ArrayList<HomeRecCard>> loadCardsByIds(int id, int[] ids);

    public int getCardCount();
}
