package com.milavia.listeners;

/**
 * Listener to Activity tab presses
 */
@Deprecated
public interface OnTabSelection {
    /**
     * Receives the index of the tab pressed in the hosting activity.
     */
    void onTabSelectedFromActivity(int position);
}
