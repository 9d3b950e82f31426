package com.jaltalor.analysis;

import android.content.Context;

/** An analytics service that App.init() starts. */
public interface Analysis {
    /**
     * App passes itself as the context.
     */
    void init(Context context);
}
