package com.petterp.floatingx.assist;

/** Stand-in for the FloatingX library's gravity: the one constant that the app uses. */
public enum FxGravity {
    RIGHT_OR_TOP
}
