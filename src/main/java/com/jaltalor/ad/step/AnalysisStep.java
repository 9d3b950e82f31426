/*
 * Runs a step that shows a native express ad from a prepared source and turns the ad's callbacks
 * into step outcomes. start shows the ad only when the mode flag is set; otherwise the step moves
 * straight on through events.onShow. Once the ad is shown, a close finishes the step as SHOWN. A
 * failure or a dismiss destroys or stops the ad and moves on through events.onShow.
 */
package com.jaltalor.ad.step;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.adapter.NativeExpressBase;
import com.jaltalor.ad.interstitial.BaseAd.AdEventListener;
import com.jaltalor.ad.interstitial.NativeExpressAd;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.analysis.LogEvent;
import com.jaltalor.analysis.SlsReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.SessionManager;

public class AnalysisStep extends AdRequestStep {
    /**
     * The adapter is enabled only for a backup step, so a step built with the two- or
     * three-argument constructor and no backup flag leaves it disabled.
     */
    public AnalysisStep(NativeExpressAd adSource, NativeExpressBase adapter, int delay, boolean isBackup) {
        super(AdType.ANALYSIS, adSource, adapter, delay, isBackup);
        adapter.setEnabled(isBackup);
    }

    public AnalysisStep(NativeExpressAd adSource, NativeExpressBase adapter, boolean isBackup) {
        this(adSource, adapter, -1, isBackup);
    }

    public AnalysisStep(NativeExpressAd adSource, NativeExpressBase adapter) {
        this(adSource, adapter, false);
    }

    @Override
    public void start() {
        // With the mode flag off, the step moves on without touching adSource, so a null source
        // only aborts when the mode is on.
        if (!AdStateUpdater.AdFlags.isMode1()) {
            events.onShow(this);
            return;
        }
        if (adSource == null) {
            SlsReporter.log(tag, LogEvent.FAIL);
            events.finish(this, State.ABORTED);
            return;
        }
        // The listener is attached before show, and only after the null check, so every callback
        // below can use adSource without a null test.
        adSource.setListener(analysisListener);
        adSource.show();
    }

    private final AdEventListener analysisListener = new AdEventListener() {
        @Override
        public void onAdShow(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            SlsReporter.log(tag, LogEvent.SHOW);
        }

        @Override
        public void onAdClose(String adUnit) {
            // A close destroys the source first, so it is released by the time the step is
            // reported as SHOWN.
            LogUtils.w(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            SlsReporter.log(tag, LogEvent.FAIL);
            adSource.destroy();
            events.finish(AnalysisStep.this, State.SHOWN);
        }

        @Override
        public void onAdFailed(String adUnit) {
            LogUtils.d(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            adSource.destroy();
            events.onShow(AnalysisStep.this);
        }

        @Override
        public void onAdDismiss(String adUnit) {
            LogUtils.v(tag + StringDecoder.decode(new byte[]{},"") + adUnit);
            SlsReporter.log(tag, LogEvent.CLOSE);
            // If the source still reports an ad ready after the step is stopped, a restart is
            // scheduled with true before the step moves on.
            stop();
            if (adSource.isReady()) {
                SessionManager.scheduleRestart(true);
            }
            events.onShow(AnalysisStep.this);
        }
    };
}
