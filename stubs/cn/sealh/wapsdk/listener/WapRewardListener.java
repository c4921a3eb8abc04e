// Stand-in for the sealh wap news SDK (cn.sealh.wapsdk): the outcome of a reading task.
package cn.sealh.wapsdk.listener;

public interface WapRewardListener {

    void onError(int code, String msg);

    /** The reading task is done. */
    void onSuccess();
}
