package plus.H50DA80B5;

import org.junit.Test;

/** Content pages, the news page and voice ads, shown as a host app would. */
public class ContentNewsVoiceTest extends AppTestBase {

    @Test
    public void contentPageShowsItsFragment() {
        sdk.run("loadContentAd", "content");
        host.pump(500);

        assertLines("ContentAdLoadListener.onIPDAdLoadSuccess[content", "PageListener.onPageEnter", "onContentAdShow");
    }

    @Test
    public void contentFeedPageShowsItsFragment() {
        sdk.run("loadContentFeedAd", "content");
        host.pump(500);

        assertLines("ContentAdLoadListener.onIPDAdLoadSuccess[content", "PageListener.onPageEnter", "onContentAdShow");
    }

    @Test
    public void newsPageShowsAndRewards() {
        sdk.run("loadNewsAd", "news");
        host.pump(1000);

        assertLines("NewsAdLoadListener.onIPDAdLoadSuccess[news", "onNewsAdShow", "IPDRewardListener.onAdReward");
    }

    @Test
    public void voiceAdShowsRewardsAndCloses() {
        sdk.run("loadVoiceAd", "voice");
        host.pump(1000);

        assertLines("VoiceAdLoadListener.onIPDAdLoadSuccess[voice", "onVoiceAdShow", "onVoiceAdReward", "onVoiceAdClose");
    }

    @Test
    public void unknownSlotFails() {
        sdk.run("loadVoiceAd", "nope");
        host.pump(300);

        assertLines("VoiceAdLoadListener.onIPDAdLoadFail[72004");
    }
}
