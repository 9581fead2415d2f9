package com.tencent.gcloud.plugin;

/**
 * Stand-in for GCloud's plugin host: the base class of the lifecycle observers that it calls.
 */
public class GCloudAppLifecycleObserver {
}
