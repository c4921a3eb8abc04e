/*
 * Drives native, native express and draw ad loads through the SDK, lets the main looper run, then
 * checks the printed callback lines or the views placed in containers. Two tests work with the
 * SDK's objects directly: one loads an express ad itself so it can show it twice, and the other
 * adds views to an IPDNativeContainer.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDNativeExpressAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.open.widget.IPDNativeContainer;
import com.garlaren.ipdsdk.request.IPDNativeExpressAdRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import launcher.SdkCalls;

/** Native, native express and draw ads, bound or rendered into a host container. */
public class NativeAdsTest extends AppTestBase {

    @Test
    public void nativeListBindsShowsAndClicks() {
        sdk.run("loadNativeAdList", "native-gdt");
        host.pump(1000);

        assertLines("NativeAdListLoadListener.onIPDAdLoadSuccess[native-gdt", "native ad bound", "onNativeAdShow", "onNativeAdClick");
        // The child count is folded into 1 or 0, so the check passes for any number of bound views
        // and fails only on an empty container.
        assertEquals(1, sdk.container.getChildCount() > 0 ? 1 : 0);
    }

    @Test
    public void nativeExpressRendersAndShows() {
        sdk.run("loadNativeExpressAd", "nativeexpress");
        host.pump(1000);

        assertLines("NativeExpressAdLoadListener.onIPDAdLoadSuccess[nativeexpress", "onNativeExpressAdRenderSuccess", "onNativeExpressAdShow");
    }

    @Test
    public void nativeExpressShownAgainMovesIntoTheNewContainer() {
        final List<IPDNativeExpressAd> ads = new ArrayList<>();
        sdk.newScreen();
        // The test loads directly rather than through sdk.run so it keeps the ad object. The
        // listener only collects successes, so a failed load leaves the list empty.
        IPD.getLoadManager().loadNativeExpressAd(new IPDNativeExpressAdRequest.Builder("nativeexpress").userId(SdkCalls.USER).build(),
                new IPDAdLoadManager.NativeExpressAdLoadListener() {
                    @Override
                    public void onIPDAdLoadSuccess(String adPosID, IPDNativeExpressAd ad) {
                        ads.add(ad);
                    }

                    @Override
                    public void onIPDAdLoadFail(int code, String msg, String adPosID) {
                    }
                });
        // The pump must come before ads.get(0): with no successful load by then, get(0) throws
        // IndexOutOfBoundsException.
        host.pump(1000);
        FrameLayout cell = new FrameLayout(sdk.screen);
        ads.get(0).showNativeExpressAd(sdk.screen, sdk.container);
        // Showing the same ad in a second container is expected to move its view there, leaving
        // one child in the new cell and none in the first container.
        ads.get(0).showNativeExpressAd(sdk.screen, cell);

        assertEquals(1, cell.getChildCount());
        assertEquals(0, sdk.container.getChildCount());
    }

    @Test
    public void drawRendersAndShows() {
        sdk.run("loadDrawAd", "draw-ks");
        host.pump(1000);

        assertLines("DrawAdLoadListener.onIPDAdLoadSuccess[draw-ks", "onDrawAdRenderSuccess", "onDrawAdShow");
    }

    @Test
    public void containerPutsEveryChildIntoTheAdContainer() {
        IPDNativeContainer container = new IPDNativeContainer(host.top());
        container.addView(new View(host.top()));
        // Both views, including the one added at index 0, are expected inside adContainer, while
        // the container itself keeps a single child.
        container.addView(new View(host.top()), 0);

        assertEquals(1, container.getChildCount());
        assertEquals(2, container.adContainer.getChildCount());
    }

    @Test
    public void slotOfAnotherTypeFails() {
        sdk.run("loadNativeAd", "banner");
        host.pump(300);

        assertLines("NativeAdLoadListener.onIPDAdLoadFail[72005");
    }
}
