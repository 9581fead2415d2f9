package com.tencent.mtt.hippy.modules.nativemodules;

import com.tencent.mtt.hippy.HippyEngineContext;

/**
 * Stand-in for the Hippy engine: the base of the native modules that an engine makes.
 */
public class HippyNativeModuleBase {
    public HippyNativeModuleBase(HippyEngineContext context) {
    }
}
