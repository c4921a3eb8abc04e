// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the SDK configuration and init entry point.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {

    private final Context context;
    private final String appsid;

    BDAdConfig(Context context, String appsid) {
        this.context = context;
        this.appsid = appsid;
    }

    /** Records the app sid for later loads and logs one line. */
    public void init() {
        BaiduStub.appSid = appsid;
        BaiduStub.appContext = context != null ? context.getApplicationContext() : null;
        BaiduStub.log("init appsid=" + appsid + " version=" + BaiduStub.VERSION);
    }

    public static class Builder {
        private String appsid;

        public Builder() {
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, appsid);
        }
    }
}
