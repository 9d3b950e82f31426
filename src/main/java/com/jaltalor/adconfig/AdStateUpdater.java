/*
 * Pushes one AdEvent's flag block into process-wide static fields grouped in nested holder
 * classes, which the rest of the app reads through small predicates. Until update runs, every
 * holder reads zero. Separate helpers turn ScreenInfo screen dimensions and dp constants into
 * pixel offsets through PositionCalc, and wrap a stored consent preference.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;
import com.jaltalor.ad.AdConfigStrings;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.runtime.ScreenInfo;
import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 根据 AdEvent 逐字段更新广告运行状态
 */
public final class AdStateUpdater {

    /**
     * Applies only c03 through c10, c12 and c13; c00, c01, c02, c11, c14, ds and b01 are not used
     * here. The click counter is replaced by a new AtomicInteger, so code that kept the previous
     * instance keeps reading its old count.
     */
    public static void update(AdEvent ad) {
        LogUtils.log(StringDecoder.decode(new byte[]{},"") + ad);

        ActiveState.activeState = ad.data.c03;
        RewardFlag.shownFlag = ad.data.c04;
        DisplayFlags.offsetValue = ad.data.c05;
        AdFlags.modeFlag = ad.data.c06;
        AdFlags.typeFlag = ad.data.c08;
        AdFlags.impressionCount = ad.data.c09;
        AdFlags.stateFlag = ad.data.c13;
        AdFlags.clickCount = ad.data.c12;
        ClickCounter.pendingFlag = ad.data.c07;
        ClickCounter.clickCounter = new AtomicInteger(ad.data.c10);
    }

    /** 广告激活状态计数器 */
    public static final class ActiveState {
        /**
         * Any positive value counts as active; zero and negatives count as inactive.
         */
        public static volatile int activeState;

        public static boolean isActive() {
            return activeState > 0;
        }
    }

    /** 奖励标志 */
    public static final class RewardFlag {
        /**
         * Any non-zero value, including a negative one, counts as shown; it comes from c04, whose
         * default is 1.
         */
        public static volatile int shownFlag;

        public static boolean isShown() {
            return shownFlag != 0;
        }
    }

    /** 屏幕顶部偏移计算 */
    public static final class DisplayFlags {
        public static volatile int offsetValue;

        public static boolean isEnabled() {
            return offsetValue > 0;
        }

        /**
         * Returns screen width minus the pixel size of 0 dp; getRightOrTopOffset computes the same
         * value.
         */
        public static int getOffset() {
            return PositionCalc.computeOffset(ScreenInfo.screenWidth, 0, false, 1, false);
        }

        /**
         * Because fromOppositeEdge is true, the result is simply 180 dp in pixels, whatever the
         * screen height.
         */
        public static int getTopOffset() {
            return PositionCalc.computeOffset(ScreenInfo.screenHeight, 180, false, 3, true);
        }
    }

    /** 广告标志位集合 */
    public static final class AdFlags {
        /**
         * Each predicate reads the field named in its body, not the one declared beside it:
         * isType1 reads typeFlag, isState1 reads stateFlag, isMode1 reads modeFlag and
         * hasImpressions reads impressionCount.
         */
        public static volatile int impressionCount;

        public static boolean isType1() {
            return typeFlag == 1;
        }

        public static volatile int clickCount;
        public static boolean hasClicks() {
            return clickCount > 0;
        }

        public static volatile int modeFlag;
        public static boolean isState1() {
            return stateFlag == 1;
        }

        public static volatile int stateFlag;
        public static boolean isMode1() {
            return modeFlag == 1;
        }

        public static volatile int typeFlag;
        public static boolean hasImpressions() {
            return impressionCount > 0;
        }

        public static final String keyText = StringDecoder.decode(new byte[]{},"");
    }

    /** 广告点击计数器 */
    public static final class ClickCounter {
        /**
         * Reassigned wholesale by update; isClicked is true only when the count is exactly 1.
         */
        public static AtomicInteger clickCounter = new AtomicInteger();

        public static volatile int pendingFlag;

        public static boolean isClicked() {
            return clickCounter.get() == 1;
        }
    }

    /** 布尔偏好开关 */
    public static final class AdPreference {
        /**
         * Reads the consent flag through AppHelper; setConsentGranted only ever writes true, so
         * nothing here revokes it.
         */
        public static boolean isConsentGranted() {
            return AppHelper.getBoolPref(AdConfigStrings.PREF_CONSENT_GRANTED);
        }

        public static void setConsentGranted() {
            AppHelper.setBoolPref(AdConfigStrings.PREF_CONSENT_GRANTED, true);
        }
    }

    /** 悬浮窗位置与尺寸计算 */
    public static final class FloatingPosition {
        public static final FxGravity gravity = FxGravity.RIGHT_OR_TOP;

        public static final FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;

        public static int getRightOrTopOffset() {
            return PositionCalc.computeOffset(ScreenInfo.screenWidth, 0, false, 1, false);
        }

        public static int getLeftOffset() {
            // Returns 130 dp in pixels; the screen height is ignored because fromOppositeEdge is
            // true.
            return PositionCalc.computeOffset(ScreenInfo.screenHeight, 130, false, 1, true);
        }
    }

    /** 上下边距与底部 padding 计算 */
    public static final class MarginCalc {
        public static int getMargin() {
            // Returns 120 dp in pixels; the divisor 2 goes unused because ratio mode is off.
            return PositionCalc.computeOffset(ScreenInfo.screenHeight, 120, false, 2, true);
        }
    }

    /** 相对/绝对 偏移统一计算器 */
    private static final class PositionCalc {

        /**
         * In ratio mode the size is divided by divisor, with zero giving 0, and the share or the
         * remainder is returned: fullSize 1920 with divisor 3 gives 640 when fromOppositeEdge is
         * true, else 1280. Otherwise absoluteDp is converted to pixels and either returned as is
         * or subtracted from fullSize. Every caller here passes ratioMode false.
         */
        public static int computeOffset(int fullSize, int absoluteDp, boolean ratioMode,
                                 int divisor, boolean fromOppositeEdge) {
            if (ratioMode) {
                int ratio = divisor == 0 ? 0 : fullSize / divisor;
                return fromOppositeEdge ? ratio : fullSize - ratio;
            }
            int px = AppHelper.dpToPx(App.getContext(), absoluteDp);
            return fromOppositeEdge ? px : fullSize - px;
        }
    }
}
