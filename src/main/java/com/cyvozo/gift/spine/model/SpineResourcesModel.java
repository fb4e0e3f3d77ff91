/*
 * Resource model whose extra JSON is parsed lazily into a plain BaseGiftExtraModel and whose
 * type() maps aid to 1 or 3.
 */
package com.cyvozo.gift.spine.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvozo.gift.resource.GiftResourceModel;

public class SpineResourcesModel extends GiftResourceModel<BaseGiftExtraModel> {

    /**
     * Cached parse result; it stays null while extra is null, so those calls parse again each
     * time.
     */
    private volatile BaseGiftExtraModel model = null;

    @Override
    public BaseGiftExtraModel getExtraModel() {
        if (model == null) {
            synchronized (this) {
                if (model == null) {
                    model = parseEffectModel(extra);
                }
            }
        }
        return model;
    }

    /**
     * Reads type, zip_url and md5 when present, leaving 0 or null otherwise. Unlike the other
     * parsers, it builds the base class itself.
     */
    private BaseGiftExtraModel parseEffectModel(JsonObject extra) {
        if (extra == null)
            return null;
        BaseGiftExtraModel spineExtraModel = new BaseGiftExtraModel();
        JsonElement typeElement = extra.get("type");
        if (typeElement != null) {
            spineExtraModel.type = typeElement.getAsInt();
        }
        JsonElement urlElement = extra.get("zip_url");
        if (urlElement != null) {
            spineExtraModel.zipUrl = urlElement.getAsString();
        }
        JsonElement md5Element = extra.get("md5");
        if (md5Element != null) {
            spineExtraModel.md5 = md5Element.getAsString();
        }
        return spineExtraModel;
    }

    @Override
    public String toString() {
        return "SpineResourcesModel{" +
                "animation_id=" + animation_id +
                ", extra=" + extra +
                ", pic='" + pic + '\'' +
                ", gif='" + gif + '\'' +
                ", link='" + link + '\'' +
                ", aid=" + aid +
                ", id=" + id +
                '}';
    }

    /**
     * aid 101 gives 1, aid 102 gives 3, and any other aid falls back to 1. SpineGiftQueue accepts
     * neither value, so these resources give a null zip path there.
     */
    @Override
    public int type() {
        if (aid == 101) {
            return 1;
        } else if (aid == 102) {
            return 3;
        }
        return 1;
    }
}
