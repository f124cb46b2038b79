/*
 * Callbacks for taps on a box, taps outside every box, and the start, end or cancellation of a box
 * zoom.
 */
package com.luck.picture.lib.photoclickview;

public interface OnBoxClickListener {

    void onBoxClick(int adapterPosition, BoxInfo boxInfo);

    void onBoxZoomStarted(int adapterPosition, BoxInfo boxInfo);

    void onBoxZoomEnded(int adapterPosition, BoxInfo boxInfo);

    void onBoxZoomCancelled(int adapterPosition, BoxInfo boxInfo);

    void onBoxOutClick();
}
