/*
 * Checks how DefaultURLBuilder turns a ParamEntity subclass into an OkHttp request. The fields of
 * Req become its own params in declaration order, skipping static, transient and null ones, while
 * the common params given through setAtomParamsMap come first in the query. GET puts both in the
 * query string; POST keeps only the common ones in the URL and sends its own as a JSON body;
 * hasSession depends on a sid among the common params.
 */
package com.quavatro.cyvozo.network.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.network.http.param.ParamEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okio.Buffer;

public class DefaultURLBuilderTest {

    /**
     * The urlKey is a full URL, and the built request URL starts with it.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "http://127.0.0.1:1/api/X")
    static class Req extends ParamEntity {
        static int ignoredStatic = 7;
        transient int ignoredTransient = 8;
        public int id = 5;
        String name = "a b&c";
        private List<Integer> ids = Arrays.asList(1, 2);
        /**
         * Left null, so it must be missing from the collected params.
         */
        String unset;
    }

    private static DefaultURLBuilder parse(Req req, byte type) {
        final DefaultURLBuilder builder = req.getBuilder();
        builder.setRequestType(type);
        builder.setAtomParamsMap(Collections.singletonMap("uid", "9"));
        builder.parse(req);
        return builder;
    }

    @Test
    public void collectsTheDeclaredFieldsInOrder() {
        final Map<String, Object> params = new Req().getParams();
        assertEquals(Arrays.asList("id", "name", "ids"), Arrays.asList(params.keySet().toArray()));
    }

    @Test
    public void getSendsCommonAndOwnParamsInTheQuery() {
        final Request request = parse(new Req(), DefaultURLBuilder.GET).buildRequest();
        assertEquals("GET", request.method());
        // Worked encoding: the space in "a b&c" becomes +, & becomes %26, and the list [1,2] is
        // sent as its JSON text, escaped to %5B1%2C2%5D.
        assertEquals("http://127.0.0.1:1/api/X?uid=9&id=5&name=a+b%26c&ids=%5B1%2C2%5D", request.url().toString());
    }

    @Test
    public void postSendsOwnParamsAsJsonBody() throws Exception {
        final DefaultURLBuilder builder = parse(new Req(), DefaultURLBuilder.POST);
        final Request request = builder.buildRequest();
        final Buffer body = new Buffer();
        request.body().writeTo(body);
        assertEquals("POST", request.method());
        assertEquals("http://127.0.0.1:1/api/X?uid=9", request.url().toString());
        assertEquals("{\"id\":5,\"name\":\"a b\\u0026c\",\"ids\":[1,2]}", body.readUtf8());
        assertTrue(builder.getCacheKey().startsWith("http://127.0.0.1:1/api/X?uid=9&id=5"));
    }

    @Test
    public void sessionComesFromTheCommonParams() {
        final DefaultURLBuilder builder = parse(new Req(), DefaultURLBuilder.GET);
        assertFalse(builder.hasSession());
        builder.setAtomParamsMap(Collections.singletonMap("sid", "s1"));
        builder.parse(new Req());
        assertTrue(builder.hasSession());
    }
}
