/*
 * Keeps one shared KsCustomController that callers store and fetch, and checks at runtime whether
 * that class can be loaded.
 */
package com.zj.zjsdk;

import com.kwad.sdk.api.KsCustomController;

public class ZjKsCustomController {

    private static ZjKsCustomController instance;

    public static ZjKsCustomController getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new ZjKsCustomController();
        }
        return instance;
    }

    private KsCustomController ksController;

    public KsCustomController getKsCustomController() {
        // Null until setKsCustomController is called.
        return ksController;
    }

    public boolean isSupport() {
        try {
            // A missing class throws ClassNotFoundException here, which the catch turns into
            // false.
            Class.forName("com.kwad.sdk.api.KsCustomController");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setKsCustomController(KsCustomController ksController) {
        this.ksController = ksController;
    }

}
