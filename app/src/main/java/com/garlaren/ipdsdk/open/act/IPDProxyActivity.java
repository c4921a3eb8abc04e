/*
 * Android activity that builds an ActivityProxy for itself in onCreate and forwards its lifecycle,
 * result, key and menu callbacks to it. It also lets that proxy supply the class loader. Each
 * forwarded lifecycle callback calls the proxy first and the superclass second. Key and menu
 * events are answered by the proxy alone.
 */
package com.garlaren.ipdsdk.open.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garlaren.ipdsdk.annotation.IPDClass;

import proxy.ActivityProxy;

@IPDClass
public class IPDProxyActivity extends AppCompatActivity {

    public ActivityProxy proxy;

    @Override
    public ClassLoader getClassLoader() {
        // The proxy's loader wins; no proxy or a null from it falls back to the activity's own loader.
        ClassLoader classLoader = proxy == null ? null : proxy.getClassLoader();
        return classLoader == null ? super.getClassLoader() : classLoader;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        proxy.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The proxy is built and started before super.onCreate. If either step throws, the
            // error is logged under the IPDK tag (a null message is logged as the text null) and
            // the activity is finished, but super.onCreate still runs.
            this.proxy = new ActivityProxy(this);
            this.proxy.onCreate();
        } catch (Throwable e) {
            Log.e("IPDK", String.valueOf(e.getMessage()));
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The null check matters because a constructor that throws in onCreate leaves proxy null.
        if (proxy != null) {
            proxy.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass is not consulted and the KeyEvent is dropped. Only the key code reaches
        // the proxy, and its boolean becomes the result.
        return proxy.onKeyDown(keyCode);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return proxy.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        proxy.onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        proxy.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        proxy.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        proxy.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        proxy.onStop();
        super.onStop();
    }
}
