/*
 * Carries the settings for one short-video upload as a serializable value, and fills in the user
 * id from the current user when it is constructed. Equality and hashing use only the record source
 * and the base64 field of the first file entity. Two params therefore count as the same upload
 * when those match, whatever their other fields hold.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.param;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.io.Serializable;
import java.util.List;

public class ShortVideoUploadParam implements Serializable {
    public String videoFrom;
    public String videoRecordSource = "SHORT_VIDEO_RECORD_FROM_COMMON";
    public String uid;
    public String duration;
    public int width = 0;
    public int height = 0;
    public String isSave;
    public String rever = "0";
    public String speed = "0";
    public String title;
    public String desc;
    public String sticker = "";
    public String caption = "";
    public String tuyaAndWaterPath;
    public String visual_effect = "";
    public List<ShortVideoUploadFileEntity> entityList;
    public String flag;
    public String policy = "";
    public String focal;
    public String origin_uid = "";
    public String live_id = "";
    public String songid;
    public int originalWidth = 0;
    public int originalHeight = 0;
    public int bit_rate = 0;
    public String useFilter = "0";
    public String res_id;
    public String rawMd5;
    public String color;
    public int source_bit_rate = 0;
    public int source_hight = 0;
    public int source_weight = 0;

    /**
     * The uid is copied once here, so a param built earlier keeps the id that was current at that
     * time; String.valueOf turns whatever getUid returns into text.
     */
    public ShortVideoUploadParam(String videoFrom) {
        this.videoFrom = videoFrom;
        this.uid = String.valueOf(UserManager.getInstance().getUid());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShortVideoUploadParam other = (ShortVideoUploadParam) o;
        // Both sides need a non-null record source and the two must match. A null on either side
        // makes two distinct instances unequal even when every other field agrees, because only
        // the identity check above lets such an object equal anything.
        if (videoRecordSource != null && other.videoRecordSource != null) {
            if (!videoRecordSource.equals(other.videoRecordSource))
                return false;
        } else {
            return false;
        }
        // If either file list counts as empty, the params are unequal. Past this point only index
        // 0 is compared, so extra entities and their order don't affect equality.
        if (CollectionUtils.isEmpty(entityList) || CollectionUtils.isEmpty(other.entityList)) {
            return false;
        }
        // A null base64 on this side gives false. A null on the other side also gives false,
        // through equals(null).
        if (entityList.get(0).base64 == null) return false;
        return entityList.get(0).base64.equals(other.entityList.get(0).base64);

    }

    @Override
    public int hashCode() {
        // Hashes the same first-entity base64 that equals compares, so equal params share a hash.
        // Params lacking it all hash to 0, which is consistent because such params equal only
        // themselves.
        if (!CollectionUtils.isEmpty(entityList) && entityList.get(0).base64 != null) {
            return entityList.get(0).base64.hashCode();
        }

        return 0;
    }
}
