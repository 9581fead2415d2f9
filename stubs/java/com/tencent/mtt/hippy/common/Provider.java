package com.tencent.mtt.hippy.common;

/**
 * Stand-in for the Hippy engine: makes one object when the engine asks for it.
 */
public interface Provider<T> {
    T get();
}
