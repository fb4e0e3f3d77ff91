package com.quavatro.cyvozo.mechanism.log;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.recommend.entity.CoverElement;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.room.entity.live.TickerModel;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.model.manager.SingletonConfig;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.user.ConnectionHub;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.lifecycle.ServiceLifecycle;
import com.quavatro.cyvozo.mechanism.smid.SmidManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicInstall;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicStartup;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFollowDislikeShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFollowList;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabRefresh;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkCjrSpeed;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveViewQuit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthPhone;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthThird;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginResult;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackOperCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardShow;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public final class IKLogManager implements ProguardKeep, ServiceLifecycle {
    public static final String DELIMITER = "\u0002";
    private static final String TAG = IKLogManager.class.getSimpleName();
    private static volatile IKLogManager instance;

    private IKLogManager() {
    }

    public static IKLogManager ins() {
        if (instance == null) {
            synchronized (IKLogManager.class) {
                if (instance == null) {
                    instance = new IKLogManager();
                }
            }
        }
        return instance;
    }

    public void exitApp() {
    }

    public void sendInstallLog() {
        Trackers.sendTrackData(new TrackBasicInstall());
    }

    public void sendStartUpLog(int startType) {
        TrackBasicStartup trackBasicStartup = new TrackBasicStartup();
        trackBasicStartup.start_type = String.valueOf(startType);
        Trackers.sendTrackData(trackBasicStartup);
    }

    public void sendLoginResultLog(String platform, int isNew, int errcode, String errmsg, String layout, String enter) {
        TrackLoginResult trackLoginResult = new TrackLoginResult();
        trackLoginResult.errcode = String.valueOf(errcode);
        trackLoginResult.errmsg = errmsg;
        trackLoginResult.is_new = String.valueOf(isNew);
        trackLoginResult.layout = layout;
        trackLoginResult.platform = platform;
        trackLoginResult.enter = enter;
        Trackers.sendTrackData(trackLoginResult);
    }

    public void sendCardClickLog(String tab_key, HomeRecCard homeRecCard) {
        sendCardClickLog(tab_key, homeRecCard, "");
    }

    public void sendCardClickLog(String tab_key, HomeRecCard homeRecCard, String obj_id) {
        if (homeRecCard == null || homeRecCard.cover == null) {
            return;
        }
        TrackRecCardClick trackRecCardClick = new TrackRecCardClick();
        trackRecCardClick.tab_key = tab_key;
        trackRecCardClick.city = PreferenceStore.getInstance().getString("CHOICE_AREA_ZIP", "0");
        trackRecCardClick.gender = String.valueOf(PreferenceStore.getInstance().getInt("CHOICE_SEX_ZIP", 0));
        trackRecCardClick.pos = String.valueOf(homeRecCard.position);
        if (homeRecCard.data != null) {
            trackRecCardClick.card_token = homeRecCard.data.token;
        }
        int style = homeRecCard.cover.style;
        trackRecCardClick.obj_type = String.valueOf(style);
        switch (style) {
            case 0:
            default:
                break;
            case 1:
            case 2:
                if (homeRecCard.data != null && homeRecCard.data.live_info != null) {
                    LiveModel liveModel = homeRecCard.data.live_info;
                    trackRecCardClick.obj_id = liveModel.id;
                    trackRecCardClick.token = liveModel.token;
                    if (liveModel.creator != null) {
                        trackRecCardClick.obj_uid = String.valueOf(liveModel.creator.id);
                        break;
                    }
                }
                break;
            case 3:
                if (homeRecCard.data != null && homeRecCard.data.channel != null) {
                    trackRecCardClick.obj_key = homeRecCard.data.channel.tab_key;
                    trackRecCardClick.token = homeRecCard.data.token;
                    break;
                }
            case 4:
                if (homeRecCard.data != null && homeRecCard.data.channel != null) {
                    trackRecCardClick.obj_key = homeRecCard.data.channel.tab_key;
                    trackRecCardClick.token = homeRecCard.data.token;
                    ArrayList<LiveModel> cards = homeRecCard.data.channel.cards;
                    if (!CollectionUtils.isEmpty(cards)) {
                        LiveModel firstCard = cards.get(0);
                        if (firstCard != null) {
                            trackRecCardClick.obj_id = firstCard.id;
                            if (firstCard.creator != null) {
                                trackRecCardClick.obj_uid = String.valueOf(firstCard.creator.id);
                                break;
                            }
                        }
                    }
                }
                break;
            case 5:
                if (homeRecCard.data != null && !CollectionUtils.isEmpty(homeRecCard.data.ticker)) {
                    trackRecCardClick.token = homeRecCard.data.token;
                    TickerModel tickerModel = homeRecCard.data.ticker.get(0);
                    if (tickerModel != null) {
                        trackRecCardClick.obj_id = tickerModel.link;
                        break;
                    }
                }
                break;
            case 6:
                trackRecCardClick.obj_id = obj_id;
                if (homeRecCard.data != null) {
                    trackRecCardClick.token = homeRecCard.data.token;
                    break;
                }
                break;
        }
        switch (style) {
            case 2:
            case 3:
            case 5:
                ArrayList<CoverElement> elements = homeRecCard.cover.elements;
                if (!CollectionUtils.isEmpty(elements)) {
                    CoverElement coverElement = elements.get(0);
                    if (coverElement != null && !TextUtils.isEmpty(coverElement.text)) {
                        trackRecCardClick.title = coverElement.text;
                        break;
                    }
                }
                break;
        }
        Trackers.sendTrackData(trackRecCardClick);
    }

    public void sendLiveOpenTimeLog(int status, String live_id, long duration_ms, String domain, String server, String enter, String live_type, String detail_time) {
        TrackLiveStreamOpen trackLiveStreamOpen = new TrackLiveStreamOpen();
        trackLiveStreamOpen.domain = domain;
        trackLiveStreamOpen.live_id = live_id;
        trackLiveStreamOpen.status = String.valueOf(status);
        trackLiveStreamOpen.duration_ms = String.valueOf(duration_ms);
        trackLiveStreamOpen.live_type = live_type;
        trackLiveStreamOpen.enter = enter;
        trackLiveStreamOpen.server = server;
        trackLiveStreamOpen.detail_time = detail_time;
        Trackers.sendTrackData(trackLiveStreamOpen);
    }

    public void sendUserIntoRoomLog(String live_id, int live_uid, String enter, String pos, int unusedNumber, String distance, String roomType, String action, String token, String unusedText) {
        sendUserIntoRoomLog(live_id, live_uid, enter, pos, unusedNumber, distance, roomType, action, token, unusedText, "", "", "0");
    }

    public void sendUserIntoRoomLog(String live_id, int live_uid, String enter, String pos, int unusedNumber, String distance, String roomType, String action, String token, String unusedText, String turn_pos, String pre_pos, String rec_text) {
        String liveType;
        switch (roomType) {
            case "public":
                liveType = "plive";
                break;
            case "game":
                liveType = "game";
                break;
            case "friendlive":
                liveType = "mlive";
                break;
            case "audiolive":
                liveType = "radio";
                break;
            default:
                liveType = "live";
                break;
        }
        TrackLiveView trackLiveView = new TrackLiveView();
        if (!StringUtils.isEmpty(enter)) {
            if (enter.equals("REMENABC") || "1C2076736E3D02B6".equalsIgnoreCase(enter)) {
                String area = PreferenceStore.getInstance().getString("CHOICE_AREA_ZIP", "0");
                trackLiveView.fliter = PreferenceStore.getInstance().getInt("CHOICE_SEX_ZIP", 0) + "_" + area;
            }
        } else {
            trackLiveView.fliter = "";
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        TimestampGenerator.getInstance().setTimestamp(timestamp);
        trackLiveView.live_id = live_id;
        trackLiveView.live_uid = String.valueOf(live_uid);
        trackLiveView.enter = enter;
        trackLiveView.live_type = String.valueOf(liveType);
        trackLiveView.timestamp = timestamp;
        trackLiveView.action = action;
        trackLiveView.token = token;
        trackLiveView.distance = String.valueOf(distance);
        trackLiveView.pre_pos = pre_pos;
        trackLiveView.turn_pos = turn_pos;
        trackLiveView.rec_text = rec_text;
        trackLiveView.pos = pos;
        if (!TextUtils.isEmpty(SingletonConfig.getInstance().value)) {
            trackLiveView.card_token = SingletonConfig.getInstance().value;
        }
        Trackers.sendTrackData(trackLiveView);
    }

    public void sendHallTabRefreshLog(String tab_key, String load_type) {
        TrackHallTabRefresh trackHallTabRefresh = new TrackHallTabRefresh();
        trackHallTabRefresh.tab_key = tab_key;
        trackHallTabRefresh.load_type = load_type;
        Trackers.sendTrackData(trackHallTabRefresh);
    }

    public void sendEnterRoomUseTime(String live_id, int live_uid, long start_time, long end_time) {
        RemoteSocketAddr currentAddress = ConnectionHub.currentAddress();
        String ip = currentAddress.ip;
        String port = String.valueOf(currentAddress.port);
        TrackLinkCjrSpeed trackLinkCjrSpeed = new TrackLinkCjrSpeed();
        trackLinkCjrSpeed.end_time = String.valueOf(end_time);
        trackLinkCjrSpeed.live_id = live_id;
        trackLinkCjrSpeed.live_uid = String.valueOf(live_uid);
        trackLinkCjrSpeed.port = port;
        trackLinkCjrSpeed.server_ip = ip;
        trackLinkCjrSpeed.start_time = String.valueOf(start_time);
        trackLinkCjrSpeed.type = "ua";
        Trackers.sendTrackData(trackLinkCjrSpeed);
    }

    public void sendFollowAction(int follow_uid, String source, String action, String obj_id, String obj_type, String role, String pos) {
        sendFollowAction(follow_uid, source, action, obj_id, obj_type, role, pos, "");
    }

    public void sendFollowAction(int follow_uid, String source, String action, String obj_id, String obj_type, String role, String pos, String live_type) {
        TrackFollowUserAction trackFollowUserAction = new TrackFollowUserAction();
        trackFollowUserAction.action = action;
        trackFollowUserAction.follow_uid = String.valueOf(follow_uid);
        trackFollowUserAction.obj_id = obj_id;
        trackFollowUserAction.role = role;
        trackFollowUserAction.obj_type = obj_type;
        trackFollowUserAction.pos = pos;
        if ("srh_wh".equalsIgnoreCase(source)) {
            trackFollowUserAction.pos = "wh";
            trackFollowUserAction.obj_type = "srh";
        } else if ("srh_rec".equalsIgnoreCase(source)) {
            trackFollowUserAction.pos = "list";
            trackFollowUserAction.obj_type = "srh";
        } else if ("mess".equalsIgnoreCase(source) || "mess_list".equalsIgnoreCase(source)) {
            trackFollowUserAction.obj_type = "mess";
        } else if ("1".equalsIgnoreCase(obj_type)) {
            if (StringUtils.isEmpty(live_type)) {
                trackFollowUserAction.obj_type = "live";
            } else if (live_type.equals("friendlive")) {
                trackFollowUserAction.obj_type = "mlive";
            } else if (live_type.equals("normal_live")) {
                trackFollowUserAction.obj_type = "live";
            } else {
                trackFollowUserAction.obj_type = live_type;
            }
        } else if ("2".equalsIgnoreCase(obj_type)) {
            trackFollowUserAction.obj_type = "record";
        } else if ("feed".equalsIgnoreCase(obj_type)) {
            trackFollowUserAction.obj_type = "feed";
        } else if ("4".equalsIgnoreCase(pos)) {
            trackFollowUserAction.obj_type = "game_guide";
        } else if ("friendlive".equals(live_type)) {
            trackFollowUserAction.obj_type = "mlive";
        } else if ("otheruc".equalsIgnoreCase(source)) {
            trackFollowUserAction.obj_type = "otheruc";
        }
        Trackers.sendTrackData(trackFollowUserAction);
    }

    public void sendFollowActionNew(int follow_uid, String action, String obj_id, String obj_type, String role, String pos) {
        TrackFollowUserAction trackFollowUserAction = new TrackFollowUserAction();
        trackFollowUserAction.action = action;
        trackFollowUserAction.follow_uid = String.valueOf(follow_uid);
        trackFollowUserAction.obj_type = obj_type;
        trackFollowUserAction.obj_id = obj_id;
        trackFollowUserAction.role = role;
        trackFollowUserAction.pos = pos;
        Trackers.sendTrackData(trackFollowUserAction);
    }

    public void sendExitLiveRoom(String live_id, int live_uid, long duration_s, String unusedText, String token) {
        TrackLiveViewQuit trackLiveViewQuit = new TrackLiveViewQuit();
        trackLiveViewQuit.live_id = live_id;
        trackLiveViewQuit.live_uid = String.valueOf(live_uid);
        trackLiveViewQuit.duration_s = String.valueOf(duration_s);
        trackLiveViewQuit.token = token;
        trackLiveViewQuit.timestamp = TimestampGenerator.getInstance().getTimestamp();
        if (!TextUtils.isEmpty(SingletonConfig.getInstance().value)) {
            trackLiveViewQuit.card_token = SingletonConfig.getInstance().value;
        }
        Trackers.sendTrackData(trackLiveViewQuit);
    }

    public static void sendOperCardClickLog(String tab_key, HomeRecCard homeRecCard) {
        LiveModel liveModel;
        if (homeRecCard != null && homeRecCard.cover != null) {
            TrackOperCardClick trackOperCardClick = new TrackOperCardClick();
            trackOperCardClick.tab_key = tab_key;
            trackOperCardClick.city = PreferenceStore.getInstance().getString("CHOICE_AREA_ZIP", "0");
            trackOperCardClick.gender = "" + PreferenceStore.getInstance().getInt("CHOICE_SEX_ZIP", 0);
            trackOperCardClick.pos = String.valueOf(homeRecCard.position);
            if (!(homeRecCard.cover.tags == null || homeRecCard.cover.tags.posa == null)) {
                trackOperCardClick.title = homeRecCard.cover.tags.posa.text;
            }
            int style = homeRecCard.cover.style;
            trackOperCardClick.obj_type = String.valueOf(style);
            switch (style) {
                case 0:
                default:
                    break;
                case 1:
                case 2:
                    if (homeRecCard.data != null && homeRecCard.data.live_info != null) {
                        LiveModel liveInfo = homeRecCard.data.live_info;
                        trackOperCardClick.obj_id = liveInfo.id;
                        trackOperCardClick.token = liveInfo.token;
                        if (liveInfo.creator != null) {
                            trackOperCardClick.obj_uid = String.valueOf(liveInfo.creator.id);
                            break;
                        }
                    }
                    break;
                case 3:
                    if (homeRecCard.data != null && homeRecCard.data.channel != null) {
                        trackOperCardClick.token = homeRecCard.data.token;
                        trackOperCardClick.obj_key = homeRecCard.data.channel.tab_key;
                        break;
                    }
                case 4:
                    if (homeRecCard.data != null && homeRecCard.data.channel != null) {
                        trackOperCardClick.token = homeRecCard.data.token;
                        trackOperCardClick.obj_key = homeRecCard.data.channel.tab_key;
                        ArrayList<LiveModel> cards = homeRecCard.data.channel.cards;
                        if (!CollectionUtils.isEmpty(cards) && (liveModel = cards.get(0)) != null) {
                            trackOperCardClick.obj_id = liveModel.id;
                            if (liveModel.creator != null) {
                                trackOperCardClick.obj_uid = String.valueOf(liveModel.creator.id);
                                break;
                            }
                        }
                    }
                    break;
                case 5:
                    if (homeRecCard.data != null && !CollectionUtils.isEmpty(homeRecCard.data.ticker)) {
                        trackOperCardClick.token = homeRecCard.data.token;
                        TickerModel tickerModel = homeRecCard.data.ticker.get(0);
                        if (tickerModel != null) {
                            trackOperCardClick.obj_id = tickerModel.link;
                            break;
                        }
                    }
                    break;
            }
            Trackers.getTracker().track(trackOperCardClick);
        }
    }

    public static void sendHallFollowListLog() {
        Trackers.getTracker().track(new TrackHallFollowList());
    }

    public void sendFollowDislikePv(String dislike, String live_id, String live_uid, String pos, String token) {
        TrackHallFollowDislikeShow trackHallFollowDislikeShow = new TrackHallFollowDislikeShow();
        trackHallFollowDislikeShow.dislike = dislike;
        trackHallFollowDislikeShow.live_id = live_id;
        trackHallFollowDislikeShow.live_uid = live_uid;
        trackHallFollowDislikeShow.pos = pos;
        trackHallFollowDislikeShow.token = token;
        Trackers.getTracker().track(trackHallFollowDislikeShow);
    }

    public void sendFilterAction(String unused, String gender, String city, String unusedExtra) {
        TrackHallTabVisit trackHallTabVisit = new TrackHallTabVisit();
        trackHallTabVisit.tab_key = "1C2076736E3D02B6";
        trackHallTabVisit.city = city;
        trackHallTabVisit.gender = gender;
        Trackers.sendTrackData(trackHallTabVisit);
    }

    public void sendGoToLoginActivity(String layout, String get, String enter) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(layout)) {
            stringBuilder.append(layout);
        }
        stringBuilder.append("\u0002");
        if (!StringUtils.isEmpty(get)) {
            stringBuilder.append(get);
        }
        final TrackLoginOpen trackLoginOpen = new TrackLoginOpen();
        trackLoginOpen.layout = layout;
        trackLoginOpen.get = get;
        trackLoginOpen.enter = enter;
        String resolveSmid = SmidManager.getInstance().resolveSmid();
        SmidManager.SmidChangeListener listener = new SmidManager.SmidChangeListener() {
            @Override
            public void onSmidChanged() {
                Trackers.sendTrackData(trackLoginOpen);
                SmidManager.getInstance().unregisterPrefsListener();
            }
        };
        // Without a smid yet, the log is sent once it becomes available.
        if (TextUtils.isEmpty(resolveSmid)) {
            SmidManager.getInstance().setOnSmidChangeListener(listener);
        } else {
            Trackers.sendTrackData(trackLoginOpen);
        }
    }

    public void sendPhoneTestLog(String errcode, String errmsg, String layout, String enter) {
        TrackLoginAuthPhone trackLoginAuthPhone = new TrackLoginAuthPhone();
        trackLoginAuthPhone.errcode = errcode;
        trackLoginAuthPhone.errmsg = errmsg;
        trackLoginAuthPhone.layout = layout;
        trackLoginAuthPhone.enter = enter;
        Trackers.sendTrackData(trackLoginAuthPhone);
    }

    public void sendLoginThirdAuthLog(String platform, int errcode, String errmsg, String layout, String enter) {
        TrackLoginAuthThird trackLoginAuthThird = new TrackLoginAuthThird();
        trackLoginAuthThird.errmsg = errmsg;
        trackLoginAuthThird.layout = layout;
        trackLoginAuthThird.platform = platform;
        trackLoginAuthThird.errcode = String.valueOf(errcode);
        trackLoginAuthThird.enter = enter;
        Trackers.sendTrackData(trackLoginAuthThird);
    }

    public static void sendHallRoomPVLog(ArrayList<HomeRecCard> cardList, long duration_ms, String tab_key, String city) {
        if (!CollectionUtils.isEmpty(cardList)) {
            TrackRecCardShow trackRecCardShow = new TrackRecCardShow();
            trackRecCardShow.duration_ms = String.valueOf(duration_ms);
            trackRecCardShow.tab_key = tab_key;
            trackRecCardShow.city = city;
            ArrayList<TrackRecCardShow.Info> infos = new ArrayList<>();
            Iterator<HomeRecCard> it = cardList.iterator();
            while (it.hasNext()) {
                HomeRecCard homeRecCard = it.next();
                if (!(homeRecCard == null || homeRecCard.cover == null)) {
                    LiveModel liveModel;
                    TrackRecCardShow.Info info = new TrackRecCardShow.Info();
                    int style = homeRecCard.cover.style;
                    info.obj_type = String.valueOf(style);
                    info.pos = String.valueOf(homeRecCard.position);
                    info.page = String.valueOf(homeRecCard.page);
                    if (homeRecCard.data != null) {
                        info.card_token = homeRecCard.data.token;
                    }
                    info.is_text = "0";
                    switch (style) {
                        case 0:
                        default:
                            break;
                        case 1:
                        case 2:
                            if (!(homeRecCard.cover.tags == null || homeRecCard.cover.tags.posa == null || TextUtils.isEmpty(homeRecCard.cover.tags.posa.text))) {
                                info.is_text = homeRecCard.cover.tags.posa.text;
                            }
                            if (homeRecCard.data != null && homeRecCard.data.live_info != null) {
                                liveModel = homeRecCard.data.live_info;
                                info.obj_id = liveModel.id;
                                info.token = liveModel.token;
                                if (TextUtils.isEmpty(liveModel.live_type)) {
                                    info.live_type = "live";
                                } else {
                                    info.live_type = liveModel.live_type;
                                }
                                if (LiveModelPredicates.isAudioRoom(liveModel)) {
                                    info.live_type = "radio";
                                }
                                if (liveModel.creator != null) {
                                    info.obj_uid = String.valueOf(liveModel.creator.id);
                                    break;
                                }
                            }
                            break;
                        case 3:
                            if (homeRecCard.data != null && homeRecCard.data.channel != null) {
                                info.token = homeRecCard.data.token;
                                info.obj_key = homeRecCard.data.channel.tab_key;
                                break;
                            }
                        case 4:
                            if (homeRecCard.data != null && homeRecCard.data.channel != null) {
                                info.token = homeRecCard.data.token;
                                info.obj_key = homeRecCard.data.channel.tab_key;
                                ArrayList<LiveModel> cards = homeRecCard.data.channel.cards;
                                if (!CollectionUtils.isEmpty(cards)) {
                                    LiveModel firstCard = cards.get(0);
                                    if (firstCard != null) {
                                        info.obj_id = firstCard.id;
                                        if (firstCard.creator != null) {
                                            if (TextUtils.isEmpty(firstCard.live_type)) {
                                                info.live_type = "live";
                                            } else {
                                                info.live_type = firstCard.live_type;
                                            }
                                            if (LiveModelPredicates.isAudioRoom(firstCard)) {
                                                info.live_type = "radio";
                                            }
                                            info.obj_uid = String.valueOf(firstCard.creator.id);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 5:
                            if (homeRecCard.data != null && !CollectionUtils.isEmpty(homeRecCard.data.ticker)) {
                                info.token = homeRecCard.data.token;
                                TickerModel tickerModel = homeRecCard.data.ticker.get(0);
                                if (tickerModel != null) {
                                    info.obj_id = tickerModel.link;
                                    break;
                                }
                            }
                            break;
                        case 6:
                            if (homeRecCard.data != null) {
                                info.token = homeRecCard.data.token;
                                break;
                            }
                            break;
                    }
                    infos.add(info);
                }
            }
            trackRecCardShow.infos = infos;
            Trackers.sendTrackData(trackRecCardShow);
        }
    }
}
