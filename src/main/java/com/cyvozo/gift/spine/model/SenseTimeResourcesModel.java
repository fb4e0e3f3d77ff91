/*
 * Resource model for types 4 and 5. Its extra JSON is parsed lazily into a SenseTimeExtraModel.
 * SpineGiftQueue casts to this class and reads the zip URL, animation time and gesture prompt from
 * it.
 */
package com.cyvozo.gift.spine.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvozo.gift.resource.GiftResourceModel;

public class SenseTimeResourcesModel extends GiftResourceModel<SenseTimeExtraModel> {

    /**
     * Cached parse result, set at most once while extra is non-null; a null extra is parsed again
     * on each call.
     */
    private volatile SenseTimeExtraModel model = null;

    @Override
    public SenseTimeExtraModel getExtraModel() {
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
     * The common keys are optional and default to 0 or null. getAsInt and getAsString throw on
     * values they cannot convert.
     */
    private SenseTimeExtraModel parseEffectModel(JsonObject extra) {
        if (extra == null)
            return null;
        SenseTimeExtraModel spineExtraModel = new SenseTimeExtraModel();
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

        // animation_time and gesturePrompt_url are read only for type 5. For type 4 they stay 0
        // and null, so SpineGiftQueue keeps its previous duration.
        if (spineExtraModel.type == 5) {
            JsonElement animationTime = extra.get("animation_time");
            if (animationTime != null) {
                spineExtraModel.animationTime = animationTime.getAsInt();
            }

            JsonElement gesturePrompt = extra.get("gesturePrompt_url");
            if (gesturePrompt != null) {
                spineExtraModel.gesturePromptUrl = gesturePrompt.getAsString();
            }
        }

        return spineExtraModel;
    }

    /**
     * aid 104 gives 4; every other aid, including 105, gives 5.
     */
    @Override
    public int type() {
        if (aid == 104) {
            return 4;
        } else if (aid == 105) {
            return 5;
        } else {
            return 5;
        }
    }
}
