// Stand-in for the Sigmob ad SDK (com.sigmob), v4 generation: the class whose presence marks v4.
package com.sigmob.sdk;

public final class Sigmob {

    /** Version of this stand-in. */
    public static final String VERSION = "4.0.0";

    private Sigmob() {
    }
}
