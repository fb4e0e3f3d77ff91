/*
 * Checks small helpers in base utils: the blank and empty string tests, JSON parsing and what it
 * returns on bad text, the digest's hex form, and preferences and storage that return their
 * defaults again after a remove or clear.
 */
package com.quavatro.cyvozo.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.base.utils.digest.DigestFactory;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    /**
     * Public fields named like the JSON keys ip and port, the shape each array element is parsed
     * into.
     */
    public static class Addr {
        public String ip;
        public int port;
    }

    @Before
    public void setUp() {
        // ResourceUtils gets the application before each test, ahead of any utility call.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void blankMeansOnlyWhitespace() {
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isBlank(" a "));
        // isEmpty treats a lone space as content, while isBlank treats whitespace as empty.
        assertFalse(StringUtils.isEmpty(" "));
    }

    @Test
    public void jsonListParsesAndBadTextGivesEmptyList() {
        List<Addr> addrs = JsonUtils.fromJsonList("[{\"ip\":\"127.0.0.1\",\"port\":18800}]", Addr.class);
        assertEquals(18800, addrs.get(0).port);
        // Empty text and malformed text both give an empty list rather than null or an exception;
        // fromJson gives null instead.
        assertTrue(JsonUtils.fromJsonList("", Addr.class).isEmpty());
        assertTrue(JsonUtils.fromJsonList("{broken", Addr.class).isEmpty());
        assertNull(JsonUtils.fromJson("{broken", Addr.class));
    }

    @Test
    public void digestIsLowerCaseMd5Hex() {
        // The expected digest is 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestFactory.digest("abc"));
    }

    @Test
    public void preferenceFallsBackToDefaultAfterRemove() {
        PreferenceUtils.IntPreference timeout = PreferenceUtils.intPreference("test.timeout", 10);
        assertEquals(10, (int) timeout.get());
        timeout.set(25);
        // A new preference object with the same key reads 25, so the value is stored under the
        // key, not in the object.
        assertEquals(25, (int) PreferenceUtils.intPreference("test.timeout", 10).get());
        timeout.remove();
        assertEquals(10, (int) timeout.get());

        // The storage reads "built-in" until something is written, and again after clear.
        PreferenceUtils.Storage storage = PreferenceUtils.createStorage("test.storage", "built-in");
        assertEquals("built-in", storage.read());
        storage.write("saved");
        assertEquals("saved", storage.read());
        storage.clear();
        assertEquals("built-in", storage.read());
    }
}
