// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): the version member the project logs.
package com.kwad.sdk;

public final class KsAdSDKImpl {

    /** Fixed version of this stand-in. */
    public static final String SDK_VERSION = "1.0.0";

    private static final KsAdSDKImpl INSTANCE = new KsAdSDKImpl();

    private KsAdSDKImpl() {
    }

    public static KsAdSDKImpl get() {
        return INSTANCE;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
