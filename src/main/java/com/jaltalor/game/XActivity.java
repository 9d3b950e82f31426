package com.jaltalor.game;

import android.app.Activity;

/** The screen that SessionManager.launchExtraActivity opens after a reward step. */
public class XActivity extends Activity {
}
