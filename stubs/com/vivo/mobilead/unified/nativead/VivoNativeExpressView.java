// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): the view of a native express
// ad, holding a placeholder "Ad" content child and a Close button.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class VivoNativeExpressView extends FrameLayout {
    private final UnifiedVivoNativeExpressAd owner;

    VivoNativeExpressView(Context context, UnifiedVivoNativeExpressAd owner) {
        super(context);
        this.owner = owner;
    }

    // Removes this view from its parent and stops further callbacks.
    public void destroy() {
        owner.destroyView();
    }
}
