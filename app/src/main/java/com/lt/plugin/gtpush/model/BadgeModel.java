package com.lt.plugin.gtpush.model;

import com.lt.plugin.IPluginModel;

/**
 * setBadge's argument: the badge number (a negative one counts as 0).
 */
public class BadgeModel implements IPluginModel {
    public int badge;
}
