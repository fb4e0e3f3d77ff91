package com.quavatro.cyvozo.base.utils;

/** Marks classes whose members are read by name (Gson, reflection) and must keep their names. */
public interface ProguardKeep {
}
