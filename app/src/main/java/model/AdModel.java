package model;

import java.io.Serializable;

/**
 * One DSP ad as the SDK's screens use it: the reward player (RewardActivity) reads the video and
 * the reward and skip points, the landing page (AdWebViewActivity, extra "data") reads
 * landingInfo.url.
 */
public class AdModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String posId;
    public String userId;
    public String title;
    public String desc;
    /** Video to play: a local file path or a content/resource URI. */
    public String videoUrl;
    public String rewardName;
    public int rewardAmount;
    /** Seconds of play after which the reward is granted; 0 = no reward. */
    public int rewardDuration;
    /** Seconds of play after which the close button shows. */
    public int skipDuration;
    public LandingInfo landingInfo = new LandingInfo();

    /** Where a click leads. */
    public static class LandingInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String url;
    }
}
