package com.milavia.fragments.campaigns;

/**
 * Callback for checking whether or not a content is empty
 */
public interface EmptyContent {
    /**
     * Reports whether there is nothing to show. A missing adapter counts as empty.
     */
    boolean isEmpty();
}
