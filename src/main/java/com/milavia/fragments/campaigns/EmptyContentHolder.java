package com.milavia.fragments.campaigns;

/**
 * Callback for holding empty content
 */
public interface EmptyContentHolder {
    /**
     * Receives the fragment's emptiness, only while the fragment is visible to the user.
     */
    void onEmptyContentChanged(boolean empty);
}
