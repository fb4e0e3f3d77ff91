/*
 * Shows a card's ticker list as a paged banner and reports each shown page and clicked item.
 * setCardData supplies the card and its tickers, and getReallyHeight sizes the banner from the
 * screen width. Clicks pass through VisitorAspect wrapped in an ItemClickClosure before
 * handleItemClick opens the target. Its pager's disallow-intercept callback posts a ToggleItem for
 * its tab, which HomeHallRecView uses to switch pull-to-refresh.
 */
package com.quavatro.cyvozo.business.main.recommend.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.cyvozo.gift.util.StatisticsReporter;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.banner.BannerBasePagerAdapter;
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.recommend.adapter.HomeHallRecTickerAdapter;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.viewdata.ToggleItem;
import com.quavatro.cyvozo.business.room.entity.live.TickerModel;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.business.user.visitor.annotation.VisitorCheck;
import com.quavatro.cyvozo.business.user.visitor.aspect.VisitorAspect;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerShow;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class RecBannerView extends BaseBannerView<TickerModel> {
    private HomeRecCard cardData;
    private String tabKey;

    public RecBannerView(Context context, final String tabKey) {
        super(context);
        this.tabKey = tabKey;

        setOnRequestDisallowInterceptTouchEventListener(new InkeViewPager.DisallowInterceptListener() {
            @Override
            public void onDisallowIntercept(InkeViewPager inkeViewPager, boolean b) {
                EventBus.getDefault().post(new ToggleItem(tabKey, !b));
            }
        });
    }

    private int bannerWidth;

    @Override
    protected int getReallyHeight() {
        // Width is the screen width minus two 6 dp margins, height is width / 3.63: on a 1080 px
        // screen at density 3, 1080 - 2 * 18 = 1044 px wide and (int) 287.6 = 287 px tall.
        bannerWidth = getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dip2px(ResourceUtils.getAppContext(), 3 * 2.0f)
                * 2;
        return (int) (bannerWidth * 1.0f / 3.63f);

    }

    @Override
    protected BannerBasePagerAdapter createAdapter() {
        return new HomeHallRecTickerAdapter((Activity) getContext(), bannerWidth, getReallyHeight());
    }

    private static JoinPoint.StaticPart onItemClickPoint;
    /**
     * Describes onItemClick as a method-execution join point; run once from the static initializer
     * so onItemClickPoint is set before any click.
     */
    private static void initAspectPoints() {
        Factory factory = new Factory("RecBannerView.java", RecBannerView.class);
        onItemClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                        "com.quavatro.cyvozo.business.main.recommend.view.RecBannerView",
                        "android.view.View:int",
                        "view:position", "", "void"), 67);
    }

    @VisitorCheck(value = "WEB")
    @Override
    public void onItemClick(View view, int position) {
        JoinPoint joinPoint = Factory.makeJP(onItemClickPoint, this, this,
                view, Conversions.intObject(position));
        VisitorAspect
                .getInstance().aroundBlackList(
                new ItemClickClosure(new Object[] { this, view,
                        Conversions.intObject(position), joinPoint })
                        .linkClosureAndJoinPoint(69648));
    }

    static final void handleItemClick(RecBannerView recBannerView, View view,
                                      int position, JoinPoint joinPoint) {
        // Acts only on cards whose redirect_type is web; position indexes the pager adapter's
        // ticker data directly.
        if (recBannerView.cardData != null && recBannerView.cardData.data != null) {
            if ("web".equals(recBannerView.cardData.data.redirect_type)) {
                String url = recBannerView.pagerAdapter.getData().get(position).deeplink_url;
                // The ticker's deeplink_url is tried first through RouterUtil; when it is empty or
                // that call returns false, the ticker link is opened with source ticker,
                // link_stats is reported if present and a card click log is sent.
                if (StringUtils.isEmpty(url) || !RouterUtil.tryOpenTaobao(recBannerView.getContext(), url)) {
                    ViewHelper.navigateTo(recBannerView.getContext(), recBannerView.pagerAdapter.getData().get(position).link, "ticker");

                    final String report_url = recBannerView.pagerAdapter.getData().get(position).link_stats;
                    if (!StringUtils.isEmpty(report_url)) {
                        StatisticsReporter.reportUrl(report_url);
                    }
                    IKLogManager.ins().sendCardClickLog(recBannerView.tabKey, recBannerView.cardData, recBannerView.pagerAdapter.getData().get(position).link);
                }
            }
        }
    }

    static {
        initAspectPoints();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fp;
    }

    public void setCardData(HomeRecCard cardData) {
        // A null card or null data keeps the banner's current tickers while cardData is still
        // replaced, so handleItemClick then does nothing.
        this.cardData = cardData;
        if (this.cardData != null && this.cardData.data != null) {
            setData(this.cardData.data.ticker);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (pagerAdapter != null) {
            // getRealPosition maps the pager position to a ticker index; the tracked pos is that
            // index plus one, so the first ticker reports 1, and image_stats is reported only when
            // set.
            int realPosition = pagerAdapter.getRealPosition(position);
            if (pagerAdapter.getItem(position) != null) {
                final String report_url = pagerAdapter.getItem(position).image_stats;
                if (!StringUtils.isEmpty(report_url)) {
                    StatisticsReporter.reportUrl(report_url);
                }
                TrackBannerShow banner = new TrackBannerShow();
                banner.url = pagerAdapter.getItem(position).link;
                banner.pos = String.valueOf(realPosition + 1);
                Trackers.sendTrackData(banner);
                //点击事件（透传）
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }
    }
}
