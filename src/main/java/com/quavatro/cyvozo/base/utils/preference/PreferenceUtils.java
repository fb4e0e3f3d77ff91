/*
 * Each preference fixes a key and a default at construction and maps get and set to the matching
 * typed SharedPreferences call. Every read and write looks the file up again through
 * preferences(), and every write uses apply. The factories pass null for the file except
 * booleanPreference. StringPreference also serves as a Store and a Storage through alias methods.
 */
package com.quavatro.cyvozo.base.utils.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * Typed views of one key in SharedPreferences (the app's default file unless one is given).
 * The file is opened on first use, so a preference may be declared before the application
 * is set.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /** Keeps one string. */
    public interface Store {
        void save(String value);

        String load();
    }

    /** Keeps one string, read back or cleared as a whole. */
    public interface Storage {
        String read();

        void write(String value);

        void clear();
    }

    /**
     * Subclasses supply only get and set; remove is shared.
     */
    public abstract static class Preference<T> {
        private final SharedPreferences givenPreferences;
        protected final String key;
        protected final T defaultValue;

        Preference(SharedPreferences preferences, String key, T defaultValue) {
            this.givenPreferences = preferences;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /**
         * Resolved on every call rather than in the constructor; a file given at construction is
         * used every time.
         */
        protected SharedPreferences preferences() {
            return givenPreferences != null ? givenPreferences
                    : PreferenceManager.getDefaultSharedPreferences(ResourceUtils.getAppContext());
        }

        public abstract T get();

        public abstract void set(T value);

        /** Drops the stored value; get answers the default again. */
        public void remove() {
            // apply changes the in-memory values at once and writes to disk in the background, so
            // a following get already sees the removal.
            preferences().edit().remove(key).apply();
        }
    }

    public static final class IntPreference extends Preference<Integer> {
        IntPreference(SharedPreferences preferences, String key, int defaultValue) {
            super(preferences, key, defaultValue);
        }

        @Override
        public Integer get() {
            // If the key holds a value of another type, getInt throws ClassCastException instead
            // of returning the default.
            return preferences().getInt(key, defaultValue);
        }

        @Override
        public void set(Integer value) {
            // value must not be null: it is unboxed for putInt. The same holds for the long and
            // boolean setters.
            preferences().edit().putInt(key, value).apply();
        }
    }

    public static final class LongPreference extends Preference<Long> {
        LongPreference(SharedPreferences preferences, String key, long defaultValue) {
            super(preferences, key, defaultValue);
        }

        @Override
        public Long get() {
            return preferences().getLong(key, defaultValue);
        }

        @Override
        public void set(Long value) {
            preferences().edit().putLong(key, value).apply();
        }
    }

    public static final class BooleanPreference extends Preference<Boolean> {
        BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
            super(preferences, key, defaultValue);
        }

        @Override
        public Boolean get() {
            return preferences().getBoolean(key, defaultValue);
        }

        @Override
        public void set(Boolean value) {
            preferences().edit().putBoolean(key, value).apply();
        }
    }

    public static final class StringPreference extends Preference<String> implements Store, Storage {
        StringPreference(SharedPreferences preferences, String key, String defaultValue) {
            super(preferences, key, defaultValue);
        }

        @Override
        public String get() {
            // Returns the default, which may itself be null, when the key is absent.
            return preferences().getString(key, defaultValue);
        }

        @Override
        public void set(String value) {
            // putString with null acts like remove, so get then answers the default.
            preferences().edit().putString(key, value).apply();
        }

        /**
         * save, load, read, write and clear are aliases of set, get and remove, so one object
         * serves both interfaces.
         */
        @Override
        public void save(String value) {
            set(value);
        }

        @Override
        public String load() {
            return get();
        }

        @Override
        public String read() {
            return get();
        }

        @Override
        public void write(String value) {
            set(value);
        }

        @Override
        public void clear() {
            remove();
        }
    }

    public static IntPreference intPreference(String key, int defaultValue) {
        return new IntPreference(null, key, defaultValue);
    }

    /**
     * Overloaded on the default's type: create("k", 5) picks this int version, create("k", 5L) the
     * long one.
     */
    public static IntPreference create(String key, int defaultValue) {
        return intPreference(key, defaultValue);
    }

    public static LongPreference longPreference(String key, long defaultValue) {
        return new LongPreference(null, key, defaultValue);
    }

    public static LongPreference create(String key, long defaultValue) {
        return longPreference(key, defaultValue);
    }

    /**
     * The one factory that takes a SharedPreferences; passing null here also means the app's
     * default file.
     */
    public static BooleanPreference booleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        return new BooleanPreference(preferences, key, defaultValue);
    }

    /**
     * Same as booleanPreference with null preferences.
     */
    public static BooleanPreference getPreference(String key, boolean defaultValue) {
        return new BooleanPreference(null, key, defaultValue);
    }

    public static StringPreference stringPreference(String key, String defaultValue) {
        return new StringPreference(null, key, defaultValue);
    }

    /** A storage under the key; until something is written it reads the built-in value. */
    public static Storage createStorage(String key, String builtInValue) {
        // The built-in value is the default, so after clear the storage reads it again.
        return stringPreference(key, builtInValue);
    }
}
