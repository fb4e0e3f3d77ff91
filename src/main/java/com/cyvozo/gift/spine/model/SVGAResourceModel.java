/*
 * Resource model whose extra JSON is parsed lazily into a SpineExtraModel with type, zip_url and
 * md5, and whose type() reports 6.
 */
package com.cyvozo.gift.spine.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvozo.gift.resource.GiftResourceModel;

public class SVGAResourceModel extends GiftResourceModel<SpineExtraModel> {

    /**
     * Cached parse result, checked again under the lock. A null extra parses to null, so the next
     * call parses again.
     */
    private volatile SpineExtraModel model = null;

    @Override
    public SpineExtraModel getExtraModel() {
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
     * Each key is optional, and a missing key leaves the field at 0 or null. getAsInt and
     * getAsString throw if the element cannot be converted.
     */
    private SpineExtraModel parseEffectModel(JsonObject extra) {
        if (extra == null)
            return null;
        SpineExtraModel spineExtraModel = new SpineExtraModel();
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
        return "SVGAResourceModel{" +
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
     * Both branches return 6, so every aid gives type 6, which SpineGiftQueue's 4-or-5 check does
     * not accept.
     */
    @Override
    public int type() {
        if (aid == 106) {
            return 6;
        }
        return 6;
    }
}
