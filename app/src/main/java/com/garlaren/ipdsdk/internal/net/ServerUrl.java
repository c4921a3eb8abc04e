package com.garlaren.ipdsdk.internal.net;

import com.garlaren.ipdsdk.internal.util.StringUtils;

/**
 * Points the SDK's server URLs at another server: when the system property "ipd.server" is set
 * (e.g. "http://127.0.0.1:8080"), a URL keeps its path and query and takes that scheme, host and
 * port. Without the property, and for a blank URL, the URL stays as it is.
 */
public final class ServerUrl {

    public static final String PROPERTY = "ipd.server";

    private ServerUrl() {
    }

    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        if (!StringUtils.isNotBlank(server) || !StringUtils.isNotBlank(url)) {
            return url;
        }
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (path < 0 ? "" : url.substring(path));
    }
}
