package com.lt.plugin.applist.model;

import com.lt.plugin.IPluginModel;

public class AppListRequest implements IPluginModel {

    /**
     * When false, packages flagged as system apps are left out of the list.
     */
    public boolean include_system;

}
