/*
 * Converts ServiceInfoModel to and from JSON with one lazily built, shared Gson instance. That
 * instance carries list adapters for ArrayList of ServerUrlModel and ArrayList of SwitchModel;
 * they write each element with Gson's own adapter for the element class and read a JSON array back
 * into an ArrayList. fromJson turns any exception into a null result, which callers treat as no
 * usable data.
 */
package com.quavatro.cyvozo.serviceinfo;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;
import com.quavatro.cyvozo.serviceinfo.model.ServiceInfoModel;
import com.quavatro.cyvozo.serviceinfo.model.SwitchModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ServiceInfoJson 是针对ServiceInfoModel序列化解析的工作类。
 */
class ServiceInfoJson {

    /**
     * Extends the raw TypeAdapter, so write receives an Object and casts it to List<T>; subclasses
     * only name the element class.
     */
    private static abstract class ListTypeAdapter<T> extends TypeAdapter {
        /**
         * @return {@link T}的Class
         */
        protected abstract Class<T> getElementClass();


        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            final List<T> list = (List<T>) value;
            writeList(out, list);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readList(in);
        }

        public void writeList(JsonWriter out, List<T> list) throws IOException {
            // A null list is written as JSON null; readList always expects an array, and a JSON
            // null there makes beginArray throw, which fromJson turns into a null model.
            if (list == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (T t : list) {
                getAdapter().write(out, t);
            }
            out.endArray();
        }

        public List<T> readList(JsonReader in) throws IOException {
            final List<T> list = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                list.add(getAdapter().read(in));
            }
            in.endArray();
            return list;
        }

        @NonNull
        private TypeAdapter<T> getAdapter() {
            // Fetched from the shared Gson on every call; since only the ArrayList types have
            // custom adapters, each element uses Gson's adapter for its class.
            return GSON_SUPPLIER.get().getAdapter(getElementClass());
        }

    }

    /**
     * memoize keeps the first Gson built and the synchronized wrapper lets concurrent first
     * callers through one at a time, so both converters share one configured instance.
     */
    private static final Supplier<Gson> GSON_SUPPLIER = Suppliers
            .synchronizedSupplier(Suppliers.memoize(new Supplier<Gson>() {
                @Override
                public Gson get() {
                    // Adapters registered by ArrayList type tokens apply to values of exactly
                    // those parameterized ArrayList types.
                    return new GsonBuilder()
                            .registerTypeAdapter(
                                    new TypeToken<ArrayList<ServerUrlModel>>() {
                                    }.getType(),
                                    new ListTypeAdapter<ServerUrlModel>() {
                                        @Override
                                        protected Class<ServerUrlModel> getElementClass() {
                                            return ServerUrlModel.class;
                                        }
                                    })
                            .registerTypeAdapter(
                                    new TypeToken<ArrayList<SwitchModel>>() {
                                    }.getType(),
                                    new ListTypeAdapter<SwitchModel>() {
                                        @Override
                                        protected Class<SwitchModel> getElementClass() {
                                            return SwitchModel.class;
                                        }
                                    })
                            .create();
                }
            }));

    static String toJson(@NonNull Object jsonable) {
        return GSON_SUPPLIER.get().toJson(jsonable);
    }

    static ServiceInfoModel fromJson(String json) {
        ServiceInfoModel model;
        try {
            // Any exception, such as malformed JSON, goes to the catch and yields null; the log
            // line is reached only when parsing succeeds.
            model = GSON_SUPPLIER.get().fromJson(json, ServiceInfoModel.class);
            Logger.log("ServiceInfoModel %s", JsonUtils.toJson(model));

        } catch (Exception ignore) {
            // 解析失败时返回null
            model = null;
        }
        return model;
    }
}
