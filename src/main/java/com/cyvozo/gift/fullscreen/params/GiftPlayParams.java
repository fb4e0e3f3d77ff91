/*
 * Parameters for a chat-room gift animation. Type, start position, delay and level stay plain
 * ints, while the type and file id arrive as ints and are each wrapped in a one-element JSONArray.
 */
package com.cyvozo.gift.fullscreen.params;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import org.json.JSONArray;
import org.json.JSONException;

/*聊天室送礼动画传参*/
public class GiftPlayParams {
    // 类型
    public int type;
    // 类型数组
    public JSONArray typeArray;
    // 动画开始显示位置（x）
    public int posX;
    // 动画开始显示位置（y）
    public int posY;
    // 延时
    public int delay;
    // 文件ID数组
    public JSONArray idArray;
    // 文件等级
    public int level;

    public GiftPlayParams(int type, int typeArray, int posX, int posY, int delay, int idArray, int level) {
        this.type = type;
        this.typeArray = toJsonArray(typeArray);
        this.posX = posX;
        this.posY = posY;
        this.delay = delay;
        this.idArray = toJsonArray(idArray);
        this.level = level;
    }

    /**
     * Returns a new array holding x at index 0. On JSONException the stack trace is printed and
     * the array is returned as it is.
     */
    public static JSONArray toJsonArray(int x) {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(0, x);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonArray;
    }
}
