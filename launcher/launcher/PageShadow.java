package launcher;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The page's side of each WebView: every script that the app sends to a page (a "javascript:"
 * URL that it loads, or a script that it evaluates) is printed by the current Host as the page
 * receives it, in order.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        if (url != null && url.startsWith("javascript:")) {
            Host.pageReceives(url);
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Host.pageReceives(script);
    }
}
