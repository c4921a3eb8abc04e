/*
 * Posts a caller-supplied log map once, adds a sign derived from that same map, and ignores the
 * reply.
 */
package com.garlaren.ipdsdk.internal.net;

import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.Map;

public class LogPushTask extends NetworkTask<Object> {

    public LogPushTask(Map<String, Object> params) {
        super("log", METHOD_POST, "", params, 1, null, true);

        // build sign
        try {
            // The sign is computed from the map's query string before "sign" is added, so it
            // covers only the caller's fields. The put below mutates the caller's own map.
            String sign = StringUtils.sha256(StringUtils.md5(StringUtils.toQueryString(params)));
            Logger.info(tag, "onPushLog: " + params);
            params.put("sign", sign);
        } catch (Throwable t) {
            Logger.info(tag, "get sign error");
        }
    }

    @Override
    public Object parseResponse(String response) {
        return null;
    }
}
