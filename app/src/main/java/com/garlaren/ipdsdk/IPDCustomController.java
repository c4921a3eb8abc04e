/*
 * Default privacy controller in which every can... check returns true. Every data getter returns
 * either an empty string or null. The class and its methods are not final, so a subclass can
 * override each answer on its own.
 */
package com.garlaren.ipdsdk;

import android.location.Location;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

import java.util.List;

@IPDClass
public class IPDCustomController {

    @IPDMethod
    public boolean canReadLocation() {
        return true;
    }

    @IPDMethod
    public boolean canUseStoragePermission() {
        return true;
    }

    @IPDMethod
    public boolean canUsePhoneState() {
        return true;
    }

    @IPDMethod
    public boolean canUseMacAddress() {
        return true;
    }

    @IPDMethod
    public boolean canReadInstalledPackages() {
        return true;
    }

    @IPDMethod
    public boolean canUseNetworkState() {
        return true;
    }

    @IPDMethod
    public boolean canUseOaid() {
        return true;
    }

    @IPDMethod
    public String getImei() {
        return "";
    }

    /**
     * Returns null rather than an empty array, so callers must null-check before iterating.
     */
    @IPDMethod
    public String[] getImeis() {
        return null;
    }

    @IPDMethod
    public String getAndroidId() {
        return "";
    }

    @IPDMethod
    public String getOaid() {
        return "";
    }

    /**
     * Returns null, as getImeis and getInstalledPackages do; only the String getters default to
     * empty strings.
     */
    @IPDMethod
    public Location getLocation() {
        return null;
    }

    @IPDMethod
    public List<String> getInstalledPackages() {
        return null;
    }

    @IPDMethod
    public String getMacAddress() {
        return "";
    }
}
