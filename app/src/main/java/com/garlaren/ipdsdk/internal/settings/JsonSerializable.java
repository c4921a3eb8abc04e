/*
 * Lets ConfigGroup serialise Step and Rule lists through one generic method.
 */
package com.garlaren.ipdsdk.internal.settings;

import org.json.JSONObject;

public interface JsonSerializable {

    JSONObject toJson();
}
