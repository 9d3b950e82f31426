package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/** The Unity activity base: the player view is the content. */
public class UActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    /**
     * Focus is requested after setContentView, so key input goes to the player view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
