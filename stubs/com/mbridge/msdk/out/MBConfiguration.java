// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): the SDK's version, read by reflection.
package com.mbridge.msdk.out;

public class MBConfiguration {

    /** Version of this stand-in. */
    public static final String SDK_VERSION = "1.0.0";
}
