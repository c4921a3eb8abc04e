// Stand-in for the GDT / Tencent ad SDK (com.qq.e): the answer to a DownloadConfirmListener.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {

    void onConfirm();

    void onCancel();
}
