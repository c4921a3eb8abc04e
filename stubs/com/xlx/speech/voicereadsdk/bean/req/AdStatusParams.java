// Stand-in for the xlx speech voice ad SDK (com.xlx.speech.voicereadsdk): a status report's
// parameters; the SDK fills in its own version.
package com.xlx.speech.voicereadsdk.bean.req;

import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;

public class AdStatusParams {

    /** The version of the SDK that builds the report. */
    public String appVersion;

    /** The report's own values are not read by anything here; only the version is filled in. */
    public AdStatusParams(String s1, String s2, String s3, String s4, String s5,
                          int n1, int n2, int n3,
                          String s6, String s7, String s8) {
        this.appVersion = SpeechVoiceSdk.VERSION;
    }
}
