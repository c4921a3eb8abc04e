/*
 * Plugin model carrying an int from value and a _perm flag.
 */
package com.lt.plugin.calllog.model;

import com.lt.plugin.IPluginModel;

public class CallLogModel implements IPluginModel {
    public int from;

    public boolean _perm;
}
