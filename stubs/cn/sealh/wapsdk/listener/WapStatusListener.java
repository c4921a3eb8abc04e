// Stand-in for the sealh wap news SDK (cn.sealh.wapsdk): the state of a news page.
package cn.sealh.wapsdk.listener;

public interface WapStatusListener {

    void loadDataError();

    void onTitleChanged(String title);
}
