/*
 * Immutable value for one feed entry as FeedItemParser extracts it: the feed's build date, the
 * first item's description, and a link that may be empty. toString prints all three fields.
 */
package com.milavia.activities.settings.reminders;

import android.support.annotation.NonNull;

class FeedItem {

    private final String lastBuildDate;
    private final String content;
    private final String url;

    FeedItem(@NonNull String lastBuildDate, @NonNull String content, @NonNull String url) {
        this.lastBuildDate = lastBuildDate;
        this.content = content;
        this.url = url;
    }

    @NonNull
    public String lastBuildDate() {
        return lastBuildDate;
    }

    @NonNull
    public String content() {
        return content;
    }

    @NonNull
    public String url() {
        return url;
    }

    @Override
    public String toString() {
        return "FeedItem{" +
                "lastBuildDate='" + lastBuildDate + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
