/*
 * Stands in for an ad step with no ad: start moves straight on through events.onShow, and stop
 * does nothing.
 */
package com.jaltalor.ad.step;

import com.jaltalor.ad.AdType;

public class PlaceholderStep extends AdEvents {

    public PlaceholderStep() {
        super(AdType.PLACEHOLDER, -1, false);
    }

    @Override
    public void start() {
        events.onShow(this);
    }

    @Override
    public void stop() {
        // nothing
    }
}
