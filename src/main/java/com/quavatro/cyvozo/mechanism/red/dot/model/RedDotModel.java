package com.quavatro.cyvozo.mechanism.red.dot.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 小红点数据对应的模型
 */

public class RedDotModel {

    /** The rules the server gives (RedDotApi.getRules), each with the rules under it. */
    @SerializedName("rules")
    public ArrayList<RuleNode> rules = new ArrayList<>();

    public static class RedDotRule implements Cloneable {

        @SerializedName("entry")//global ID for certain component ,we can mark it
        public String entry;
        @SerializedName("show_dot") // 1: visible   2: visible when new version   other: invisible
        public int showDot;
        @SerializedName("ver") //version number
        public int version;
        @SerializedName("clk_ack") // whether a click is reported to the server
        public boolean clickAck;

        /**
         * Shallow copy. All fields are strings or primitives, so changing version or clickAck on a
         * copy leaves the cached rule unchanged.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();

        }

        protected RedDotRule copy() throws CloneNotSupportedException {
            return (RedDotRule) super.clone();
        }

    }


    /** A rule as the server lists it, with its child rules. */
    public static class RuleNode extends RedDotRule {
        @SerializedName("children")
        public ArrayList<RuleNode> children = new ArrayList<>();
    }
}
