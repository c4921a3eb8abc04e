// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): the custom controller type an app may hand over.
package com.kwad.sdk.api;

public abstract class KsCustomController {
}
