/*
 * Initializes the ad SDK once per process in the Application's onCreate, before any activity runs,
 * with a callback that only logs failures. The ad activities show "SDK未初始化" when
 * IPD.getLoadManager() returns null.
 */
package plus.H50DA80B5;

import android.util.Log;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.IPDConfig;

import io.flutter.app.FlutterApplication;

public class MainApplication extends FlutterApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    IPDConfig ipdConfig = new IPDConfig.Builder()
    //appId为在平台申请的Android appId
    .appId("YOUR_IPD_APP_ID")
    //是否打印sdk内部日志
    .debug(true)
    .initCallback(new IPDConfig.IPDInitCallback() {
      @Override
      public void onSuccess() {
        //初始化成功
      }

      @Override
      public void onFail(int errorCode, String msg, String traceId) {
        // A failed init is only logged; the app keeps running, and each ad screen then takes its
        // missing-manager branch.
        Log.e("init","onFail: code:"+errorCode+" msg:"+msg+" extra:"+traceId);
      }
    })
    .build();
    //初始化
    IPD.init(this,ipdConfig);
  }

}
