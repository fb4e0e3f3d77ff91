package com.quavatro.cyvozo.mechanism.user.resource;

import static org.junit.Assert.assertTrue;

import com.cyvozo.lite.AppTestBase;

import org.junit.Test;

/** P4: the start loads the rank level and verification badge lists that the user views draw from. */
public class ResourceJobsTest extends AppTestBase {

    @Test
    public void p4_startLoadsRankLevelsAndBadges() {
        final ResourceManager resources = ResourceManager.getInstance();
        assertTrue("rank levels not loaded", idleUntil(() -> resources.getRankLevel(50) != null));
        assertTrue("badges not loaded", idleUntil(() -> resources.getVerifiedModel(2) != null));
    }
}
