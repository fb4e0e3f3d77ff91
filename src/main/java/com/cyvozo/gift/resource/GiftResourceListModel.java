package com.cyvozo.gift.resource;

import com.cyvozo.gift.spine.model.SVGAResourceModel;
import com.cyvozo.gift.spine.model.SenseTimeResourcesModel;
import com.cyvozo.gift.spine.model.SpineResourcesModel;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * The gift resource list the server hands out (and the disk cache keeps): the plain resources and
 * those of each player kind, with the list's version.
 */
public class GiftResourceListModel implements Serializable {
    public int version;
    public List<NormalResource> resources;
    public List<SpineResourcesModel> spine_resource;
    public List<SenseTimeResourcesModel> sensetime_resource;
    public List<SVGAResourceModel> svga_resource;
    public List<BundleResourceModel> bundle_resource;

    /**
     * A plain gift resource (picture, counted or barrage gifts): no player of its own.
     */
    public static class NormalResource extends GiftResourceModel<JsonObject> {
        @Override
        public int type() {
            return NOM_GIFT_RESOURCE;
        }

        @Override
        public JsonObject getExtraModel() {
            return extra;
        }
    }
}
