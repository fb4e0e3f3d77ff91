package com.quavatro.cyvozo.business.main.operationPop.parser;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.json.JSONObject;

/**
 * Parses a response body straight into the model class given at construction; getData
 * returns that instance.
 */
public class ModelParser<E> extends HttpResponse2 {
    private static final String TAG = ModelParser.class.getSimpleName();
    private Class<E> modelClass;
    private E result;

    public ModelParser(Class cls) {
        super(cls);
        this.modelClass = cls;
    }

    @Override
    public boolean parse(String json, JSONObject jsonObject) {
        // Only the raw json string is read and the JSONObject argument is ignored; a null result
        // makes parse report failure.
        this.result = JsonUtils.fromJson(json, this.modelClass);
        return this.result != null;
    }

    @Override
    public E getData() {
        return this.result;
    }
}
