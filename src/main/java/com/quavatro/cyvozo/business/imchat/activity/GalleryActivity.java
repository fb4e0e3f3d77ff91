/*
 * Shows local media in a three-column grid and lets the user pick items. LocalMediaLoader runs on
 * an io thread and reports each item through onItemFound. addData then moves that item onto the
 * main thread into GalleryAdapter and, when it is populated, into the shared IssueMediaManager
 * list. Tapping an item opens a preview with request code 200, and its result either updates the
 * selection in place or ends the pick. The confirm button and preview result 101 both post a
 * SelectedMediaEvent with the chosen items and close the screen, and finish cancels loading and
 * clears pending subscriptions.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.imchat.adapter.GalleryAdapter;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.imchat.manager.IssueMediaManager;
import com.quavatro.cyvozo.business.imchat.media.LocalMediaLoader;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GalleryActivity extends CyvoZoBaseActivity implements
        View.OnClickListener, GalleryAdapter.SelectionListener, LocalMediaLoader.MediaItemListener {
    private TextView closeButton;
    private TextView confirmButton;
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    private SafeGridLayoutManager layoutManager;

    private LocalMediaLoader mediaPresenter;

    /**
     * This is the adapter's whole item list, passed in through setItems, not only the picked
     * items. onActivityResult refills it.
     */
    private List<IssueMediaItem> selectedItems = new ArrayList<>();
    /**
     * Selection limit passed to the adapter and to the preview screen as maxCount.
     */
    private int maxSelectCount = 0;

    /**
     * Collects every Rx subscription so finish and onDestroy can drop pending work in one call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        bindViews();
        // The span of three must match the modulo 3 in Decoration, which works out each cell's
        // column from its position.
        layoutManager = new SafeGridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new Decoration(this));
        adapter = new GalleryAdapter(this);
        adapter.setSelectedCount(maxSelectCount);
        // The adapter receives this same list instance, which the first branch of onActivityResult
        // later clears and refills.
        adapter.setItems(selectedItems);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);



        // Loading starts last, after the adapter and its listener exist, because each found item
        // is added to the adapter straight away.
        mediaPresenter = new LocalMediaLoader();
        mediaPresenter.setListener(this);
        loadImages();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindViews() {
        closeButton = (TextView) findViewById(R.id.d3);
        confirmButton = (TextView) findViewById(R.id.d4);
        recyclerView = (RecyclerView) findViewById(R.id.d5);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("GalleryActivity.java", GalleryActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.activity.GalleryActivity", "android.view.View", "v", "", "void"), 0);
    }

    /** Clicks pass the visitor check before they run. */
    @Override
    public void onClick(View v) {
        // The click work is wrapped in a closure holding the activity, the view and this join
        // point, and handed to RoomVisitorAspect.aroundClick. handleClick is the static entry that
        // forwards to onClickBody.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        RoomVisitorAspect.aspectOf().aroundClick(new GalleryClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(GalleryActivity target, View v, JoinPoint point) {
        target.onClickBody(v);
    }

    private void onClickBody(View v) {
        // Repeated taps that ClickUtils counts as fast clicks are dropped, so confirm cannot post
        // the event twice from one burst.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.d3:
                finish();
                break;
            case R.id.d4:
                // The event carries the adapter's current selection. finish follows, so the screen
                // closes right after posting.
                EventBus.getDefault().post(new SelectedMediaEvent(adapter.getSelectedItems()));
                finish();
                break;
        }
    }

    private void loadImages() {
        // The list returned by loadImages is discarded. Items reach the grid one at a time through
        // onItemFound.
        Subscription subscription = createImageObservable()
                .subscribe();
        subscriptions.add(subscription);

    }

    @Override
    public void onItemFound(IssueMediaItem item) {
        // Position -1 makes addData append at the end.
        addData(item, -1);
        Logger.log("GalleryActivity", new Object[]{"onImageFind = " + item.picUrl + " Date = " + item.date});
    }

    @Override
    public void onItemClicked(int index, IssueMediaItem item) {
        if (item != null) {
            if (adapter != null) {
                CommonShowParam param = new CommonShowParam();
                param.from = "from_choice";
                param.position = index;
                param.maxCount = maxSelectCount;
                // The full item list is stored in IssueMediaManager before the preview opens, and
                // the current selection travels in the param. Request code 200 links the answer to
                // onActivityResult.
                IssueMediaManager.getInstance().setMediaItems(adapter.getItems());
                List<IssueMediaItem> selectedItems = adapter.getSelectedItems();
                param.selectedItems = selectedItems;
                DMGT.openCommonShow(this, param, 200);
            }
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Zero or fewer picks shows the plain label and disables confirm. Otherwise the label is
        // formatted with the count, for example 3 picks fills string o3 with 3.
        if (count <= 0) {
            confirmButton.setText(ResourceUtils.getString(R.string.ds));
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setText(ResourceUtils.getString(R.string.o3, count));
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Callers may be on the loader's thread, so the adapter change is moved to the main thread
     * through an Observable, and the subscription is kept so finish can clear it. Position -1
     * appends, and any other value inserts at that index.
     */
    private synchronized void addData(final IssueMediaItem item, final int position) {
        if (item != null) {
            Subscription subscription = Observable.just(item)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<IssueMediaItem>() {
                        @Override
                        public void call(IssueMediaItem issueMediaItem) {
                            if (position == -1) {
                                adapter.addItem(issueMediaItem);
                                // Only a non-empty shared list is extended, so a list that was
                                // never filled stays empty.
                                if (!CollectionUtils.isEmpty(IssueMediaManager.getInstance().getMediaItems(false))) {
                                    IssueMediaManager.getInstance().getMediaItems(false).add(issueMediaItem);
                                }
                            } else {
                                adapter.addItem(issueMediaItem, position);
                                List<IssueMediaItem> mediaItems = IssueMediaManager.getInstance().getMediaItems(false);
                                // Insertion into the shared list also needs the index to lie
                                // inside it. With 5 items, position 5 or more is skipped here,
                                // although the adapter still inserts.
                                if (!CollectionUtils.isEmpty(mediaItems) && mediaItems.size() > position) {
                                    mediaItems.add(position, issueMediaItem);
                                }
                            }
                        }
                    }).subscribe(new DefaultSubscriber<IssueMediaItem>("GalleryActivity-->addData"));
            subscriptions.add(subscription);
        }
    }

    private Observable<List<IssueMediaItem>> createImageObservable() {
        // flatMap runs loadImages after observeOn, so the scan happens on the io scheduler rather
        // than the main thread.
        return Observable.just(mediaPresenter)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<LocalMediaLoader, Observable<? extends List<IssueMediaItem>>>() {
                    @Override
                    public Observable<? extends List<IssueMediaItem>> call(LocalMediaLoader presenter) {
                        return Observable.just(presenter.loadImages());
                    }
                });
    }

    @Override
    public void finish() {
        // The loader is cancelled, the shared list and adapter are released and subscriptions are
        // cleared before super.finish, so queued addData work is unsubscribed before the screen
        // goes.
        if (mediaPresenter != null) {
            mediaPresenter.cancel();
        }
        IssueMediaManager.getInstance().release();
        if (adapter != null) {
            adapter.release();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats the adapter release and subscription clearing for a destroy that does not come
        // through finish.
        if (adapter != null) {
            adapter.release();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 200 from the preview is handled here. Result 100 updates the selection and
        // keeps the screen open, and 101 ends the pick. Paths that return early skip
        // super.onActivityResult, while the break paths and any other codes reach it.
        if (requestCode == 200) {
            switch (resultCode) {
                case 100:
                    if (data != null) {
                        CommonShowParam param = data.getParcelableExtra("select_data");
                        if (param != null) {
                            final List<IssueMediaItem> selected = param.selectedItems;
                            if (selected != null) {
                                List<IssueMediaItem> mediaItems = IssueMediaManager.getInstance().getMediaItems(false);
                                // When the shared list has items, it is taken as the full grid
                                // content and applied synchronously, with the count taken from the
                                // preview's selection.
                                if (!CollectionUtils.isEmpty(mediaItems)) {
                                    selectedItems.clear();
                                    selectedItems.addAll(mediaItems);
                                    adapter.setSelectedItems(selected);
                                    adapter.setItems(selectedItems);
                                    onCountChanged(selected.size());
                                    adapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    // With no shared list, each existing item's isSelected is
                                    // recomputed on a computation thread by whether the returned
                                    // selection contains it, which depends on IssueMediaItem
                                    // equality. The adapter is then updated back on the main
                                    // thread.
                                    Subscription subscribe = Observable.just(selectedItems)
                                            .observeOn(Schedulers.computation())
                                            .map(new Func1<List<IssueMediaItem>, List<IssueMediaItem>>() {
                                                @Override
                                                public List<IssueMediaItem> call(List<IssueMediaItem> allItems) {
                                                    if (!CollectionUtils.isEmpty(allItems)) {
                                                        for (IssueMediaItem item : allItems) {
                                                            if (item != null) {
                                                                item.isSelected = selected.contains(item);
                                                            }
                                                        }
                                                    } else {
                                                        // An empty list becomes null, so the main-thread
                                                        // step below skips every update.
                                                        allItems = null;
                                                    }
                                                    return allItems;
                                                }
                                            }).observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext(new Action1<List<IssueMediaItem>>() {
                                                @Override
                                                public void call(List<IssueMediaItem> items) {
                                                    if (!CollectionUtils.isEmpty(items)) {
                                                        adapter.setSelectedItems(selected);
                                                        onCountChanged(selected.size());
                                                        selectedItems = items;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }).subscribe(new DefaultSubscriber<List<IssueMediaItem>>("GalleryActivity-->onActivityResult"));
                                    subscriptions.add(subscribe);
                                }
                                break;
                            }
                        }

                    }
                    return;
                case 101:
                    // Result 101 finishes the pick from the preview. Its selection is posted just
                    // as the confirm button does, and the screen closes.
                    CommonShowParam param = data.getParcelableExtra("select_data");
                    if (param != null) {
                        List<IssueMediaItem> select = param.selectedItems;
                        if (select != null) {
                            EventBus.getDefault().post(new SelectedMediaEvent(select));
                            finish();
                            break;
                        }
                    }
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posted on the default EventBus. The constructor keeps the passed list by reference.
     */
    public static class SelectedMediaEvent {
        public List<IssueMediaItem> items;

        public SelectedMediaEvent(List<IssueMediaItem> items) {
            this.items = items;
        }
    }

    private class Decoration extends RecyclerView.ItemDecoration {

        /**
         * Gap unit in pixels, converted from half a dp.
         */
        private int spacing = 0;

        Decoration(Context context) {
            spacing = DensityUtils.dpToPx(context, 0.5f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter != null) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                // Positions outside the adapter, such as -1 for a view with no adapter position,
                // get no offsets.
                if (adapterPosition < 0 || adapterPosition >= adapter.getItemCount()) {
                    return;
                }
                switch (adapterPosition % 3) {
                    case 0:
                        outRect.left = 0;
                        outRect.right = spacing * 2;
                        break;
                    case 1:
                        outRect.left = spacing;
                        outRect.right = spacing;
                        break;
                    case 2:
                        outRect.left = spacing * 2;
                        outRect.right = 0;
                        break;
                }
                outRect.top = spacing * 2;
                outRect.bottom = spacing * 2;
            }
        }
    }
}
