/*
 * Holds SDK start-up settings: the app id, debug flag, privacy controller and init callback.
 * Callers set values on the nested Builder in any order, and the last call for a field wins.
 * build() then hands the builder to the IPDConfig constructor, which copies each value through the
 * Builder's static getters. Values never set keep Java defaults, so debug is false and the other
 * three are null. IPDInitCallback reports the init result through onSuccess or through onFail with
 * a code, message and trace id.
 */
package com.garlaren.ipdsdk;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDField;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
public  class IPDConfig {

    @IPDField
    public String appId;
    @IPDField
    public boolean isDebug;
    @IPDField
    public IPDCustomController customController;
    @IPDField
    public IPDInitCallback initCallback;

    /**
     * Copies all four values when the config is built. Later setter calls on the same builder
     * replace the builder's references, not this config's fields. A null builder throws
     * NullPointerException on the first getter.
     */
    public IPDConfig(Builder builder) {
        this.isDebug = builder.getDebug(builder);
        this.appId = builder.getAppId(builder);
        this.customController = builder.getCustomController(builder);
        this.initCallback = builder.getInitCallback(builder);

    }

    @IPDClass
    public static class Builder {
        public boolean debug; //是否开启debug模式
        public String appId; //应用ID
        public IPDCustomController customController; //自定义权限
        public IPDInitCallback initCallback; //初始化结果callback

        @IPDMethod
        public Builder() {
        }

        /**
         * 设置appID
         */
        @IPDMethod
        public Builder appId(String appID) {
            this.appId = appID;
            return this;
        }

        /**
         * 权限隐私设置
         */
        @IPDMethod
        public Builder customController(IPDCustomController customController) {
            this.customController = customController;
            return this;
        }

        /**
         * 设置debug模式
         */
        @IPDMethod
        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 设置初始化回调
         */
        @IPDMethod
        public Builder initCallback(IPDInitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }


        /**
         * 构建配置
         */
        @IPDMethod
        public IPDConfig build() {
            return new IPDConfig(this);
        }

        /**
         * These accessors are static and take the builder as an argument. The constructor calls
         * them through the builder instance, and Java resolves that to these static methods.
         */
        public static boolean getDebug(Builder builder) {
            return builder.debug;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static IPDCustomController getCustomController(Builder builder) {
            return builder.customController;
        }

        public static IPDInitCallback getInitCallback(Builder builder) {
            return builder.initCallback;
        }
    }

    @IPDClass
    public interface IPDInitCallback {

        /**
         * 初始化成功
         */
        @IPDMethod
        void onSuccess();

        /**
         * 初始化失败
         *
         * @param code    错误码
         * @param msg     错误消息
         * @param traceId 错误追踪id
         */
        @IPDMethod
        void onFail(int code, String msg, String traceId);
    }

}
