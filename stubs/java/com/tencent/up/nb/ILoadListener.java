package com.tencent.up.nb;

/**
 * Replacement for the NB core library: told when a package load ends, and whether the NB package
 * (rather than an H5 page) is to be used.
 */
public interface ILoadListener {
    void onLoadResult(boolean bSucc, boolean use_nb);
}
