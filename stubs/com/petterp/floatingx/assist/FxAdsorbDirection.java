package com.petterp.floatingx.assist;

/** Stand-in for the FloatingX library's adsorb direction: the one constant that the app uses. */
public enum FxAdsorbDirection {
    LEFT_OR_RIGHT
}
