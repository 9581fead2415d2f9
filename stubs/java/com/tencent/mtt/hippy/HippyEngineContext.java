package com.tencent.mtt.hippy;

/**
 * Stand-in for the Hippy engine: the context that an engine hands to its native modules.
 */
public class HippyEngineContext {
}
