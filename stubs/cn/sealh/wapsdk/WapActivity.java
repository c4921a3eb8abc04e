// Stand-in for the sealh wap news SDK (cn.sealh.wapsdk): the SDK's page screen. The host only
// checks that it is there; this stand-in opens no screen (see WapManager.openWebView).
package cn.sealh.wapsdk;

import android.app.Activity;

public class WapActivity extends Activity {
}
