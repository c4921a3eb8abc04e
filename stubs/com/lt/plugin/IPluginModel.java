// Stand-in for the com.lt.plugin host framework: marks a plugin's argument model (read by JsonUtil.fromJson).
package com.lt.plugin;

public interface IPluginModel {
}
