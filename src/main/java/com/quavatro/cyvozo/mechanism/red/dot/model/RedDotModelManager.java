/*
 * Decides whether each red dot is visible and records clicks, using one RedDotCache held by a
 * single instance. loadRules replaces the rule map with the server's tree. hasDot compares a
 * rule's server version with the version saved for its entry. markClicked saves a raised version
 * for the clicked rule and then for direct parents whose children no longer show a dot, reporting
 * the click to the server where the rule asks for it.
 */
package com.quavatro.cyvozo.mechanism.red.dot.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModel.RedDotRule;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModel.RuleNode;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;

/**
 * 管理着所有小红点的状态
 */

public final class RedDotModelManager {

    private RedDotCache cache;

    private RedDotModelManager() {
        cache = new RedDotCache();

    }

    /**
     * lazy initialization, thread-safe singleton
     */
    private static final class RedDotManagerHolder {
        private static final RedDotModelManager INSTANCE = new RedDotModelManager();
    }

    public static RedDotModelManager getInstance() {
        return RedDotManagerHolder.INSTANCE;
    }


    /**
     * Fetches the rules and puts each of them, with its child rules, in the cache in place of the
     * ones before. The seen versions stay.
     */
    public void loadRules() {
        RedDotApi.getRules().subscribe(new DefaultSubscriber<HttpResponse2<RedDotModel>>("RedDotModelManager loadRules()") {
            @Override
            public void onNext(HttpResponse2<RedDotModel> response) {
                // On failure the old map stays. On success the map is rebuilt, while saved
                // versions in storage are kept, so dots already seen stay hidden until the server
                // raises their version.
                if (response.isSuccess()) {
                    cache.getRules().clear();
                    putRules(response.getData().rules);
                }
            }
        });
    }

    /**
     * Recurses through the tree so that every node, at any depth, becomes a key mapped to a copy
     * of its direct children. For example, A with children B and C, where B has child D, gives
     * A→[B,C], B→[D], C→[] and D→[], with B sitting both as a key and in A's list.
     */
    private void putRules(ArrayList<RuleNode> rules) {
        for (RuleNode rule : rules) {
            cache.getRules().put(rule, new ArrayList<RedDotRule>(rule.children));
            putRules(rule.children);
        }
    }

    /**
     * 上报小红点的点击
     * @param rule 小红点规则ID
     */

    public void fetchState(String rule) {
        //@TODO   请求到实体后,需要再次验证数据合法性
        RedDotApi.postClick(rule)
                .subscribe(new Subscriber<HttpResponse2<RedDotClickResponse>>() {
                    // The callbacks are empty, so the reply to a click report is not read.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResponse2<RedDotClickResponse> redDotClickResponse) {
                    }
                });
    }


    /**
     *判断小红点是否可见
     * @param entry 小红点规则ID
     * @return true:可见  false:不可见
     */
    public boolean hasDot(String entry) {

        // Returns false when no key has this entry. When several keys share an entry, the first
        // one in HashMap order decides.
        boolean ret = false;
        Set<RedDotModel.RedDotRule> redDotRules = cache.getRules().keySet();
        for (RedDotRule rule : redDotRules) {
            if (rule.entry.equals(entry)) {
                switch (rule.showDot) {
                    case 1://红点常亮
                        ret = true;
                        break;
                    // Visible while the server version is at least the saved one. An absent saved
                    // rule counts as 0, so server version 3 shows a dot. A click saves 4, and 3 >=
                    // 4 hides it until the server sends 4 or more.
                    case 2://判断version
                        RedDotRule temp = (RedDotRule) cache.load(entry);
                        int version = (temp != null ? temp.version : 0);
                        ret = rule.version >= version;
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * 标记小红点已被点击,更新相应的状态并更新version
     * @param entry 小红点规则ID
     * @return true: 被更新  false: 无需更新
     */
    public boolean markClicked(String entry,boolean sendRequest) {
        boolean ret = false;
        RedDotRule curRule = null;
        Iterator<Map.Entry<RedDotRule, ArrayList<RedDotRule>>> iterator = cache.getRules().entrySet().iterator();// 获得map的Iterator
        /**第一步找到,第一层节点点击操作*/
        while (iterator.hasNext()) {
            Map.Entry<RedDotRule, ArrayList<RedDotRule>> entry1 = iterator.next();
            // Step one only handles the first key with this entry; when no key matches, curRule
            // stays null and step two is skipped as well.
            if (entry1.getKey().entry.equals(entry)) {
                try {
                    curRule = entry1.getKey().copy();
                    // Rules other than show_dot 2 never change state, so the method returns false
                    // right away.
                    if (curRule.showDot != 2) {
                        return ret;
                    }

                } catch (CloneNotSupportedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                //还需要判断当前所有节点dot的集合中是否还存在showDot的可能
                ArrayList<RedDotRule> redDotRules = entry1.getValue();
                // A child that still shows a dot keeps the clicked rule visible: nothing is saved
                // and false is returned.
                boolean hasOtherDot = false;
                for (int i = 0; i < redDotRules.size(); i++) {
                    if (hasDot(redDotRules.get(i).entry)) {
                        hasOtherDot = true;
                        break;
                    }
                }
                if (!hasOtherDot && curRule != null) {
                    // The raised version goes onto a copy, so the map keeps the server version and
                    // the saved one is one higher, which hides the dot in hasDot. Repeat clicks
                    // save the same number rather than climbing.
                    curRule.version++;
                    // Only the copy's clickAck is cleared and the map key keeps its flag, so this
                    // check reads the server value on each click.
                    if (sendRequest && curRule.clickAck) {
                        curRule.clickAck = false;
                        fetchState(curRule.entry);
                    }
                    ret = true;
                }
                break;
            }
        }
        if (ret) {
            cache.save(entry, curRule);
        }
        /**
         * 第二步处理影响的第二层节点
         * 要从本地规则配置中找到对应的第二层节点,判断是否还有第二层节点小红点处于显示状态*/
        if (curRule != null && !hasDot(entry)) {
            Set<Map.Entry<RedDotRule, ArrayList<RedDotRule>>> set = cache.getRules().entrySet();
            Iterator<Map.Entry<RedDotRule, ArrayList<RedDotRule>>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<RedDotRule, ArrayList<RedDotRule>> entry_it = it.next();
                boolean hasEntry = false;
                boolean otherHasDot = false;
                // The clicked entry is among the children checked; by now it reports no dot, so
                // the parent hides once no other child shows one.
                Iterator<RedDotRule> itValue = entry_it.getValue().iterator();
                while (itValue.hasNext()) {
                    RedDotRule rule = itValue.next();
                    if (rule.entry.equals(entry)) {
                        hasEntry = true;
                    }
                    if (hasDot(rule.entry)) {
                        otherHasDot = true;
                    }
                }
                // The parent is saved as its server version plus one, as in step one. This happens
                // whatever its show_dot, although hasDot only reads saved versions for show_dot 2.
                if (hasEntry && !otherHasDot) {
                    try {
                        RedDotRule rule = entry_it.getKey().copy();
                        rule.version++;
                        cache.save(rule.entry, rule);
                    } catch (CloneNotSupportedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    // Unlike step one, this clears clickAck on the map key itself, so the parent
                    // is reported at most once until loadRules replaces the map.
                    if (sendRequest && entry_it.getKey().clickAck) {
                        entry_it.getKey().clickAck = false;
                        fetchState(entry_it.getKey().entry);

                    }

                }
            }

        }
        // The result reflects step one only; parents updated in step two don't change it.
        return ret;
    }


}
