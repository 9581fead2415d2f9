package com.tencent.mtt.hippy.modules;

/**
 * Stand-in for the Hippy engine: the answer that a native module gives back to the page script.
 */
public interface Promise {
    void resolve(Object value);
}
