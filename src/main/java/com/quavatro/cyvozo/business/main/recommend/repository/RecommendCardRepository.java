/*
 * Fetches recommended hall cards, filters and numbers them, and keeps the accumulated list so
 * later calls can refresh the live details of a visible range. loadCards requests a page and
 * passes the response to handleRecResult. That either resets and replaces the list, or appends to
 * it for tab type 4. loadCardsByIds reads live ids from a slice of the list, requests fresh live
 * info and merges it back into the stored cards through cardsById. The methods that read or change
 * the card list and id index across Rx worker threads do so under the lock on this object.
 */
package com.quavatro.cyvozo.business.main.recommend.repository;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecChannel;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecResultModel;
import com.quavatro.cyvozo.business.main.recommend.manager.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.main.recommend.source.CardSource;
import com.quavatro.cyvozo.business.room.entity.live.HomePageResultModel;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecommendCardRepository implements CardSource {
    /**
     * Accumulated cards in display order: cleared on each refresh and appended to on feed loads.
     * Read under the lock when building id ranges, and copied when merged results are emitted.
     */
    private volatile ArrayList<HomeRecCard> cards = new ArrayList<>();
    /**
     * Maps a live id to the card holding that live. It drops repeated lives on feed loads and
     * finds the card to update when fresh live info arrives.
     */
    private HashMap<String, HomeRecCard> cardsById = new HashMap<>();
    /**
     * These defaults hold until a successful response overrides them. The threshold changes only
     * when the server sends a positive value; the max changes unconditionally.
     */
    private int loadMoreMax = 400;
    private int loadMoreThreshold = 6;
    /**
     * Page number stamped on each kept card and incremented once per handled response; position is
     * a running 1-based index across pages.
     */
    private int page = 1;
    private int position = 1;
    /**
     * Count of style 6 cards seen on feed loads, added into the parity check so the total item
     * count stays even.
     */
    private int specialCount = 0;
    private String tabId;
    /**
     * Size of the filtered list the server returned, counted before duplicates are removed. It is
     * the offset for feed requests and the value compared against loadMoreMax.
     */
    private int totalCount = 0;

    public RecommendCardRepository(String tabId) {
        this.tabId = tabId;
    }

    @Override
    public Observable<ArrayList<HomeRecCard>> loadCards(final int tabType, final int pageSize) {
        return Observable.just(0).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                logRefresh((Integer) o);
            }

            public void logRefresh(Integer pageNum) {
                String type = RecommendCardRepository.this.toLogTag(tabType);
                IKLogManager.ins().sendHallTabRefreshLog(RecommendCardRepository.this.tabId, type);
            }
        }).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return requestPage((Integer) o);
            }

            public Observable<ArrayList<HomeRecCard>> requestPage(Integer pageNum) {
                int offset = 0;
                if (tabType == 4) {
                    offset = RecommendCardRepository.this.totalCount;
                }
                int recType = RecommendCardRepository.this.toRecType(tabType);
                // The arguments go to fetchCards as 1, the rec type, the caller's pageSize and the
                // offset, and pass through to requestWholePage in that same order.
                return RecommendCardRepository.this.fetchCards(tabType, 1, recType, pageSize, offset);
            }
        }).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return fallback((Throwable) o);
            }

            public ArrayList<HomeRecCard> fallback(Throwable throwable) {
                return null;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps tab type to the rec type sent to the server: 3 gives 0, 4 gives 2, anything else gives
     * 1.
     */
    private int toRecType(int tabType) {
        int recType = 1;
        if (tabType == 3) {
            recType = 0;
        } else if (tabType == 4) {
            recType = 2;
        }
        return recType;
    }

    /**
     * Log tag for the refresh event: 3 gives "2", 4 gives "4", anything else gives "1".
     */
    private String toLogTag(int tabType) {
        String type = "1";
        if (tabType == 3) {
            type = "2";
        } else if (tabType == 4) {
            return "4";
        }
        return type;
    }

    private Observable<ArrayList<HomeRecCard>> fetchCards(final int tabType, int pageSize, int recType, int oldPosition, int pageCount) {
        // The response is converted on the computation scheduler, and tab type 4 selects the
        // append path.
        return HomeHallRecNetManager.requestWholePage(pageSize, recType, oldPosition, pageCount).observeOn(Schedulers.computation()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return toCards((HttpResponse2) o);
            }

            public ArrayList<HomeRecCard> toCards(HttpResponse2<HomeRecResultModel> response) {
                return RecommendCardRepository.this.handleRecResult(tabType == 4, response);
            }
        });
    }

    @Override
    public int getCardCount() {
        // Returns the server's load-more threshold, which is 6 until a response supplies a
        // positive one.
        return this.loadMoreThreshold;
    }

    @Override
    public boolean hasMore() {
        // Example: with the default max of 400, more can load until 400 cards have been counted; a
        // response carrying loadmore_max 0 stops loading at once.
        return this.totalCount < this.loadMoreMax;
    }

    private synchronized ArrayList<HomeRecCard> handleRecResult(boolean isFeed, HttpResponse2<HomeRecResultModel> rsp) {
        ArrayList<HomeRecCard> result = null;
        if (!isFeed) {
            // A refresh clears state before the response is checked, so a failed refresh leaves an
            // empty list and returns null.
            reset();
        }
        if (!(rsp == null || rsp.getData() == null || !rsp.getData().isSuccess() || CollectionUtils.isEmpty(rsp.getData().cards))) {
            HomeRecResultModel resultModel = rsp.getData();
            if (resultModel.loadmore_threshod > 0) {
                this.loadMoreThreshold = resultModel.loadmore_threshod;
            }
            this.loadMoreMax = resultModel.loadmore_max;
            // filterCards cannot return null here, because the card list was just checked
            // non-empty.
            ArrayList<HomeRecCard> afterFilter = filterCards(rsp.getData());
            if (isFeed) {
                result = appendLoadMoreCards(afterFilter);
            } else {
                result = appendCards(afterFilter);
            }
        }
        return result;
    }

    /**
     * Keeps cards whose cover style passes the predicates and whose live is a normal live. A style
     * 6 card is set aside instead, and the last one wins if several appear.
     */
    public static ArrayList<HomeRecCard> filterCards(HomeRecResultModel resultModel) {
        if (resultModel == null || CollectionUtils.isEmpty(resultModel.cards)) {
            return null;
        }
        ArrayList<HomeRecCard> allCards = resultModel.cards;
        ArrayList<HomeRecCard> result = new ArrayList<>();
        HomeRecCard zuiHuaCard = null;
        Iterator<HomeRecCard> iterator = allCards.iterator();
        while (iterator.hasNext()) {
            HomeRecCard card = iterator.next();
            if (card != null && card.cover != null && card.data != null) {
                if (card.cover.style == 6) {
                    zuiHuaCard = card;
                } else if (LiveModelPredicates.isCoverStyleValid(card.cover) && LiveModelPredicates.isNormalLive(card.data.live_info)) {
                    result.add(card);
                }
            }
        }
        // the style 6 card is placed at index 6
        if (result.size() >= 6) {
            // When no style 6 card came back, null is inserted here; prepareCards and
            // appendLoadMoreCards remove null entries, so it never reaches the stored list. With
            // fewer than 6 kept cards, the style 6 card is dropped.
            result.add(6, zuiHuaCard);
        }
        return result;
    }

    private ArrayList<HomeRecCard> appendCards(ArrayList<HomeRecCard> afterFilter) {
        ArrayList<HomeRecCard> result;
        // Counted from the filtered list before prepareCards removes duplicates and excluded
        // cards.
        this.totalCount = afterFilter.size();
        ArrayList<HomeRecCard> filteredCards = prepareCards(afterFilter);
        if (CollectionUtils.isEmpty(filteredCards)) {
            result = filteredCards;
        } else {
            // keep the item count even
            if ((filteredCards.size() + this.specialCount) % 2 == 1) {
                // specialCount is 0 after a reset, so on refresh this checks the plain size: 7
                // cards lose the last one and 6 are stored.
                filteredCards.remove(filteredCards.size() - 1);
            }
            this.cards.addAll(filteredCards);
            result = filteredCards;
        }
        return result;
    }

    private void reset() {
        this.totalCount = 0;
        this.position = 1;
        this.page = 1;
        this.specialCount = 0;
        this.cardsById.clear();
        this.cards.clear();
    }

    /**
     * Edits recCards in place and returns the same list. It removes cards with null fields,
     * repeats as judged by HomeRecCard equality, and cards whose first ticker carries the fixed
     * link below, then numbers the rest.
     */
    private ArrayList<HomeRecCard> prepareCards(ArrayList<HomeRecCard> recCards) {
        HashSet<HomeRecCard> existing = new HashSet<>();
        HashSet<Integer> normalCreators = new HashSet<>();
        ArrayList<HomeRecCard> userCards = new ArrayList<>();
        Iterator<HomeRecCard> it = recCards.iterator();
        while (it.hasNext()) {
            HomeRecCard card = it.next();
            if (card == null || card.cover == null || card.data == null) {
                it.remove();
            } else if (existing.add(card)) {
                if (card.data != null && !CollectionUtils.isEmpty(card.data.ticker) && card.data.ticker.get(0) != null && TextUtils.equals(card.data.ticker.get(0).link, "inke://pname=werewolf")) {
                    it.remove();
                } else {
                    // Page and position are stamped only on kept cards, so positions stay
                    // consecutive.
                    card.page = this.page;
                    card.position = this.position;
                    this.position++;
                    switch (card.cover.style) {
                        case 1:
                        case 2:
                            // Creators of style 1 and 2 lives are recorded so that channel entries
                            // from the same creator can be removed later; a zero creator id is not
                            // recorded.
                            if (card.data.live_info != null) {
                                LiveModel live = card.data.live_info;
                                if (live.creator != null && live.creator.id != 0) {
                                    normalCreators.add(Integer.valueOf(live.creator.id));
                                }
                                this.cardsById.put(live.id, card);
                                break;
                            }
                            break;
                        case 4:
                            // Style 4 cards are gathered for filterChannelCards; other styles are
                            // kept without indexing.
                            userCards.add(card);
                            break;
                    }
                }
            } else {
                it.remove();
            }
        }
        // Incremented once per response, whether or not any card survived.
        this.page++;
        filterChannelCards(normalCreators, userCards);
        existing.clear();
        return recCards;
    }

    // drops channel entries whose creator already has a live card; keeps the last entry if none is left
    private void filterChannelCards(HashSet<Integer> normalCreators, ArrayList<HomeRecCard> userCards) {
        // Only style 4 cards with an empty cover image have their channel list trimmed.
        if (!CollectionUtils.isEmpty(userCards)) {
            Iterator it = userCards.iterator();
            while (it.hasNext()) {
                HomeRecCard card = (HomeRecCard) it.next();
                if (TextUtils.isEmpty(card.cover.image)) {
                    HomeRecChannel channel = card.data.channel;
                    if (channel != null) {
                        ArrayList<LiveModel> channelCards = channel.cards;
                        if (!CollectionUtils.isEmpty(channelCards)) {
                            Iterator it2 = channelCards.iterator();
                            LiveModel item = null;
                            while (it2.hasNext()) {
                                item = (LiveModel) it2.next();
                                if (item == null || item.creator == null || item.creator.id == 0) {
                                    it2.remove();
                                } else if (normalCreators.contains(Integer.valueOf(item.creator.id))) {
                                    it2.remove();
                                }
                            }
                            // item holds the last element visited, even if it was removed, so that
                            // element is restored. Example: entries from creators 5 and 7 that are
                            // both already live leave the channel holding the creator 7 entry. If
                            // the last element was null, nothing is restored.
                            if (channelCards.size() == 0 && item != null) {
                                channelCards.add(item);
                            }
                        }
                    }
                }
            }
            // Empties the caller's sets after use.
            normalCreators.clear();
            userCards.clear();
        }
    }

    private ArrayList<HomeRecCard> appendLoadMoreCards(ArrayList<HomeRecCard> afterFilter) {
        // As in appendCards, counts the filtered cards before any are removed.
        this.totalCount += afterFilter.size();
        Iterator<HomeRecCard> it = afterFilter.iterator();
        while (it.hasNext()) {
            HomeRecCard card = it.next();
            if (card == null || card.cover == null || card.data == null) {
                it.remove();
            } else if (card.data != null && !CollectionUtils.isEmpty(card.data.ticker) && card.data.ticker.get(0) != null && TextUtils.equals(card.data.ticker.get(0).link, "inke://pname=werewolf")) {
                it.remove();
            } else {
                switch (card.cover.style) {
                    case 1:
                    case 2:
                        // A style 1 or 2 card without live info, or whose live id is already
                        // indexed, is removed before it takes a position, so repeated lives across
                        // pages never enter the list.
                        if (card.data.live_info != null) {
                            if (!this.cardsById.containsKey(card.data.live_info.id)) {
                                this.cardsById.put(card.data.live_info.id, card);
                                break;
                            } else {
                                it.remove();
                                continue;
                            }
                        } else {
                            it.remove();
                            continue;
                        }
                    case 6:
                        // Style 6 cards count toward specialCount for the parity check below.
                        this.specialCount++;
                        break;
                }
                card.position = this.position;
                this.position++;
                card.page = this.page;
            }
        }
        this.page++;
        if (!CollectionUtils.isEmpty(afterFilter)) {
            // keep the item count even
            if ((this.cards.size() + this.specialCount + afterFilter.size()) % 2 == 1) {
                afterFilter.remove(afterFilter.size() - 1);
            }
            this.cards.addAll(afterFilter);
        }
        return afterFilter;
    }

    @Override
    public Observable<ArrayList<HomeRecCard>> loadCardsByIds(final int tabType, final int[] range) {
        return Observable.just(0).map(new Func1() {
            @Override
            public Object call(Object o) {
                return buildIds((Integer) o);
            }

            public String buildIds(Integer pageNum) {
                return RecommendCardRepository.this.buildLiveIdsRange(tabType, range);
            }
        }).filter(new Func1() {
            @Override
            public Object call(Object o) {
                return isNotEmpty((String) o);
            }

            public Boolean isNotEmpty(String ids) {
                return Boolean.valueOf(!TextUtils.isEmpty(ids));
            }
        }).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return fetch((String) o);
            }

            public Observable<ArrayList<HomeRecCard>> fetch(String ids) {
                return RecommendCardRepository.this.fetchLivesByIds(ids);
            }
        }).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return fallback((Throwable) o);
            }

            public ArrayList<HomeRecCard> fallback(Throwable throwable) {
                return null;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    public synchronized String buildLiveIdsRange(int tabType, int[] range) {
        // Example: range {3, 50} over 20 cards reads indices 3 to 19. Negative bounds become 0,
        // and a left bound past the end or a right bound below the left yields null.
        if (range == null || range.length < 2 || CollectionUtils.isEmpty(this.cards)) {
            return null;
        }
        int left = Math.max(0, range[0]);
        int right = Math.max(0, range[1]);
        if (left >= this.cards.size()) {
            return null;
        }
        TreeSet<String> ids = collectLiveIds(this.cards, left, Math.min(right, this.cards.size() - 1));
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        return joinIds(ids);
    }

    private TreeSet<String> collectLiveIds(ArrayList<HomeRecCard> data, int left, int right) {
        TreeSet<String> ids = new TreeSet<>();
        while (left <= right) {
            HomeRecCard card = data.get(left);
            // Only style 1 and 2 cards contribute live ids; the TreeSet removes repeats and sorts
            // ids as strings.
            if (!(card == null || card.data == null || card.cover == null || !(card.cover.style == 1 || card.cover.style == 2))) {
                LiveModel live = card.data.live_info;
                if (live != null) {
                    ids.add(live.id);
                }
            }
            left++;
        }
        return ids;
    }

    /**
     * Skips empty ids and trims the trailing comma. Example: the set {"12", "7"} is already in
     * string order and joins to "12,7"; if every id is empty, the result is null.
     */
    private String joinIds(TreeSet<String> ids) {
        StringBuilder idStr = new StringBuilder();
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (!TextUtils.isEmpty(id)) {
                idStr.append(id).append(",");
            }
        }
        String joined = idStr.toString();
        if (!TextUtils.isEmpty(joined) && joined.endsWith(",")) {
            joined = joined.substring(0, joined.length() - 1);
        }
        return TextUtils.isEmpty(joined) ? null : joined;
    }

    private Observable<ArrayList<HomeRecCard>> fetchLivesByIds(String ids) {
        // Responses that fail or carry no lives emit nothing, so the chain completes without a
        // value.
        return HomeHallRecNetManager.requestLiveInfos(ids).filter(new Func1() {
            @Override
            public Object call(Object o) {
                return isValid((HttpResponse2) o);
            }

            public Boolean isValid(HttpResponse2<HomePageResultModel> response) {
                return Boolean.valueOf(response != null && response.getData() != null && response.getData().isSuccess() && !CollectionUtils.isEmpty(response.getData().lives));
            }
        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return toLives((HttpResponse2) o);
            }

            public ArrayList<LiveModel> toLives(HttpResponse2<HomePageResultModel> response) {
                return response.getData().lives;
            }
        }).observeOn(Schedulers.computation()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return merge((ArrayList) o);
            }

            public ArrayList<HomeRecCard> merge(ArrayList<LiveModel> assigned) {
                // Takes the same lock as handleRecResult, so a refresh cannot clear the cards
                // while fresh lives are merged and copied.
                synchronized (RecommendCardRepository.this) {
                    RecommendCardRepository.this.mergeLiveTokens(assigned);
                    // Emits a copy of the whole card list, not just the requested range.
                    return new ArrayList<>(RecommendCardRepository.this.cards);
                }
            }
        });
    }

    /**
     * Replaces each matched card's live info with the fresh object, after copying over token and
     * group from the stored one. Lives whose id is not indexed are ignored. card.data is non-null
     * here, because only cards with data are ever indexed.
     */
    private void mergeLiveTokens(ArrayList<LiveModel> lives) {
        for (LiveModel live : lives) {
            if (live != null) {
                HomeRecCard card = this.cardsById.get(live.id);
                if (card != null && card.data.live_info != null) {
                    live.token = card.data.live_info.token;
                    live.group = card.data.live_info.group;
                    card.data.live_info = live;
                }
            }
        }
    }
}
