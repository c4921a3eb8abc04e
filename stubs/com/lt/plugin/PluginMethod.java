// Stand-in for the com.lt.plugin host framework: marks a plugin whose public methods the host calls.
package com.lt.plugin;

public interface PluginMethod {
}
