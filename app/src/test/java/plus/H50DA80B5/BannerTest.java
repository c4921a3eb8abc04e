package plus.H50DA80B5;

import org.junit.Test;

/** Banners, loaded and shown as a host app would, through the real chain. */
public class BannerTest extends AppTestBase {

    @Test
    public void bannerLoadsShowsAndCloses() {
        sdk.run("loadBannerAd", "banner-gdt");
        host.pump(1000);
        host.tap("×");
        host.pump(300);

        assertLines("BannerAdLoadListener.onIPDAdLoadSuccess[banner-gdt", "onBannerAdShow", "onBannerAdClose");
    }

    @Test
    public void unknownSlotFails() {
        sdk.run("loadBannerAd", "nope");
        host.pump(300);

        assertLines("BannerAdLoadListener.onIPDAdLoadFail[72004");
    }
}
