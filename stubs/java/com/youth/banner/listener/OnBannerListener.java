package com.youth.banner.listener;

/**
 * Stand-in for the youth Banner library's click listener: the index is that of the tapped image
 * in the list given to setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
