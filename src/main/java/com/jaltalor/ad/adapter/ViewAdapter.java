package com.jaltalor.ad.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.runtime.SessionManager;

/** Puts an ad's view into the game's overlay (SessionManager's current view) and takes it out. */
public class ViewAdapter {
    protected View view;

    public void show(View adView) {
        show(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void show(View adView, FrameLayout.LayoutParams params) {
        // The current view must be a ViewGroup, or this cast throws.
        ViewGroup overlay = (ViewGroup) SessionManager.getCurrentView();
        if (adView == null || overlay == null) {
            return;
        }
        // Each adapter has one ad view, so the previous one leaves the overlay first.
        hide();
        // A view can have only one parent; without this, addView throws IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        overlay.addView(adView, params);
        // Kept so that hide() and destroy() can take it out later.
        view = adView;
    }

    /** A holder in the overlay for an SDK that draws its own view into a parent that it is given. */
    protected ViewGroup showHolder(FrameLayout.LayoutParams params) {
        View overlay = SessionManager.getCurrentView();
        if (overlay == null) {
            return null;
        }
        // A new holder on each call, built on the overlay's context.
        FrameLayout holder = new FrameLayout(overlay.getContext());
        show(holder, params);
        return holder;
    }

    protected ViewGroup showHolder() {
        return showHolder(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onViewAttached(View adView) {
        adView.bringToFront();
    }

    public boolean isShowing() {
        // A view that something else detached counts as not showing.
        return view != null && view.getParent() != null;
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroy() {
        hide();
        // After this, isShowing() stays false until show() runs again.
        view = null;
    }
}
