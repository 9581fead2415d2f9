/*
 * Registers this SDK's single native module with a Hippy engine: a map from NBViewModule's class
 * to a provider that builds an NBViewModule for the engine context passed in. The tests take the
 * module from this map and call its methods as the page script would.
 */
package com.tencent.up.nbsdk.engine;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.up.nbsdk.modules.NBViewModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own Hippy package: registers NBViewModule with the NB view's engine.
 */
public class NBExtendPackages implements HippyAPIProvider {

    @Override
    public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(final HippyEngineContext context) {
        // A new map on each call, so one engine's map is never shared with another.
        Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> modules = new HashMap<>();
        modules.put(NBViewModule.class, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                // Each get() makes a new module bound to the context captured from
                // getNativeModules, so a module made later still belongs to that engine.
                return new NBViewModule(context);
            }
        });
        return modules;
    }
}
