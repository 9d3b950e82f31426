/*
 * Mode flags and screen size in pixels are read once, when the class is first initialized, and are
 * not refreshed after, for example on rotation; App.getInstance() must already be set by then.
 */
package com.jaltalor.runtime;

import com.jaltalor.game.App;

public final class ScreenInfo {

    public static final boolean isModeZero = (App.mode == 0);
    public static final boolean isModeOne = (App.mode == 1);
    public static final boolean isModeTwo = (App.mode == 2);

    //设备信息

    public static final int screenWidth = App.getInstance().getResources().getDisplayMetrics().widthPixels;  //屏幕宽度
    public static final int screenHeight = App.getInstance().getResources().getDisplayMetrics().heightPixels;  //屏幕高度

}
