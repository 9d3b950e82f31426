/*
 * Shows a reward video ad as one step and keeps a flag, shared by every instance, that is set when
 * an ad is shown or clicked. start launches the extra activity and then aborts when there is no
 * ad, or skips when the flag is set; otherwise it attaches showListener and shows the ad. The
 * listener clears the flag on ready, close and failure, releases the ad depending on delay, and
 * applies the reward only when rewardEnabled is set.
 */
package com.jaltalor.ad.step;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.adapter.RewardVideoAdapter;
import com.jaltalor.ad.interstitial.BaseAd.AdEventListener;
import com.jaltalor.ad.interstitial.RewardVideoAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;

public class RewardStep extends AdEvents {
    /**
     * The flag is static, so it is shared by all RewardStep instances, and volatile, so a write
     * made in one callback is seen by a later start on another thread.
     */
    private static volatile boolean loaded = false;
    private final RewardVideoAd adShower;
    private final boolean rewardEnabled;

    public RewardStep(RewardVideoAd adShower, RewardVideoAdapter adapter, boolean rewardEnabled, int delay, boolean isBackup) {
        super(AdType.REWARD, delay, isBackup);
        this.adShower = adShower;
        if (adShower != null) {
            adShower.setAdapter(adapter);
        }
        this.rewardEnabled = rewardEnabled;
    }

    public RewardStep(RewardVideoAd adShower, RewardVideoAdapter adapter, boolean rewardEnabled) {
        this(adShower, adapter, rewardEnabled, -1, false);
    }


    @Override
    public void start() {
        if (adShower == null) { // 没有广告不影响流程
            SessionManager.launchExtraActivity();
            events.finish(this, State.ABORTED);
            return;
        }
        // If an earlier reward ad was shown or clicked and no close, failure or ready event has
        // cleared the flag since, this step ends as SKIPPED instead of showing another ad.
        if (loaded) {
            SessionManager.launchExtraActivity();
            events.finish(this, State.SKIPPED);
            return;
        }
        adShower.setListener(showListener);
        adShower.show();
    }

    @Override
    public void stop() {
        if (adShower != null) {
            adShower.destroy();
        }
    }

    private final AdEventListener showListener = new AdEventListener() {
        @Override
        public void onAdReady(String adUnit) {
            LogUtils.v(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            loaded = false;
        }

        @Override
        public void onAdClick(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            loaded = true;  // 已点击广告
        }

        @Override
        public void onAdShow(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            loaded = true;
            // delay chooses when the ad is released: above 0 the release is posted with delay as
            // the wait, exactly 0 releases at once, and the default -1 leaves the ad unreleased
            // here.
            if (delay > 0) {
                TaskExecutor.postMainSeconds(adShower::release, delay);
            } else if (delay == 0) {
                adShower.release();
            }
        }

        @Override
        public void onAdClose(String adUnit) {
            LogUtils.e(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            loaded = false;
            adShower.destroy();
            // The extra activity is launched before the step finishes, as on the abort and skip
            // paths in start.
            SessionManager.launchExtraActivity();
            events.finish(RewardStep.this, State.SHOWN);
        }

        @Override
        public void onAdFailed(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            // A failure clears the flag and destroys the ad but launches no extra activity; the
            // step moves on through events.onShow.
            loaded = false;
            adShower.destroy();
            events.onShow(RewardStep.this);
        }

        @Override
        public void onAdDismiss(String adUnit) {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            // A dismiss neither destroys the ad nor finishes the step; if the ad still reports
            // ready, it is released and a restart is scheduled with false.
            if (adShower.isReady()) {
                adShower.release();
                SessionManager.scheduleRestart(false);
            }
        }

        @Override
        public void onAdReward(String adUnit) {
            // The reward is applied only for steps built with rewardEnabled; otherwise this
            // callback does nothing.
            if (rewardEnabled) {
                App.getInstance().setData(200, 0);
            }
        }
    };
}
