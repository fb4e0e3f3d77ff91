package com.quavatro.cyvozo.network.http;

/**
 * Maps a backend dm_error to the code the result callbacks take: 0 for success, -1 for any
 * failure.
 */
public final class HttpErrorMapper {

    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    private HttpErrorMapper() {
    }

    public static int map(int dmError) {
        return dmError == 0 ? SUCCESS : FAILURE;
    }
}
