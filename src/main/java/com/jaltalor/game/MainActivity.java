package com.jaltalor.game;

/** The game screen. */
public class MainActivity extends AActivity {
}
