package com.lt.plugin;

/**
 * Every operation except isAppInstalled reports its outcome through a callback rather than a
 * return value.
 */
public interface AuthPlugin {
    void shareWebPage(ActivityBase activity, String title, String content, String url, String thumbUrl, String flag, ValueCallback<String> callback);

    void sendSmsCode(ActivityBase activity, String mobile, ValueCallback<String> callback);

    void loginWithSmsCode(ActivityBase activity, String mobile, String capcode, ValueCallback<String> callback);

    void login(ActivityBase activity, PairCallback<AuthInfo, String> callback);

    void requestPermissions(ActivityBase activity, String flag, String[] permissions, ValueCallback<String> callback);

    boolean isAppInstalled(ActivityBase activity);

    void fetchUserInfo(ActivityBase activity, String appid, String token, ValueCallback<String> callback);

    void refreshAccessToken(ActivityBase activity, String appid, String refreshToken, ValueCallback<String> callback);

    /**
     * Plain result holder for login; all fields are public and may be left unset.
     */
    class AuthInfo {
        public String token;
        public String refreshToken;
        public long expiresTime;
        public String uid;
        public String screenName;
        public String phoneNum;
    }
}
