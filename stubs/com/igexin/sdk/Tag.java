// Stand-in for the Getui push SDK (com.igexin.sdk): one tag for PushManager.setTag.
package com.igexin.sdk;

public class Tag {
    private String name;

    public Tag() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A tag value must hold something besides blanks. */
    public boolean isValidTagValue(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
