package com.quavatro.cyvozo.network.http.param;

/**
 * A request whose body is the raw bytes it holds.
 */
public class ParamByteEntity extends ParamEntity {

    public transient byte[] bytes;

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
