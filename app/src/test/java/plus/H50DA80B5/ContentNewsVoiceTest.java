/*
 * Loads content, content feed, news and voice ads through SdkCalls and checks that the printed
 * listener lines appear in the expected order. One test then loads a second content ad straight
 * through the load manager, with the same slot, the same user and a listener from SdkCalls, and
 * counts page enter and leave lines to see that the second page replaces the first.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.request.IPDContentAdRequest;

import org.junit.Test;

import launcher.SdkCalls;

/** Content pages, the news page and voice ads, shown as a host app would. */
public class ContentNewsVoiceTest extends AppTestBase {

    @Test
    public void contentPageShowsItsFragment() {
        sdk.run("loadContentAd", "content");
        host.pump(500);

        assertLines("ContentAdLoadListener.onIPDAdLoadSuccess[content", "PageListener.onPageEnter", "onContentAdShow");
    }

    @Test
    public void secondContentAdInTheSameScreenTakesThePlaceOfTheFirst() {
        sdk.run("loadContentAd", "content");
        host.pump(500);
        // Same slot and user as the first load, so the only difference is that a content page is
        // already showing.
        IPD.getLoadManager().loadContentAd(new IPDContentAdRequest.Builder("content").userId(SdkCalls.USER).build(),
                sdk.listener(IPDAdLoadManager.ContentAdLoadListener.class));
        host.pump(500);

        // Two enters and one leave: the first page left when the second came in, and the second
        // page is still showing.
        assertEquals(2, count("PageListener.onPageEnter"));
        assertEquals(1, count("PageListener.onPageLeave"));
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
        // An unknown slot ends in a load failure with code 72004 instead of a show.
        sdk.run("loadVoiceAd", "nope");
        host.pump(300);

        assertLines("VoiceAdLoadListener.onIPDAdLoadFail[72004");
    }
}
