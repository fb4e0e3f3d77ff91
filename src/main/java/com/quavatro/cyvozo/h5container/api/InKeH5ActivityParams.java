package com.quavatro.cyvozo.h5container.api;

/**
 * Parameters of a full-screen H5 page (InKeH5Activity).
 */
public class InKeH5ActivityParams extends InKeH5Params {
}
