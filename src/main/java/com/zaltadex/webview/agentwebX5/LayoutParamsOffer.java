package com.zaltadex.webview.agentwebX5;

import android.view.ViewGroup;

/**
 * A view that tells its container how to lay it out; null leaves that to the container.
 */
public interface LayoutParamsOffer {
    ViewGroup.LayoutParams offerLayoutParams();
}
