/*
 * Fetches an RSS-style XML feed over HTTP and reduces it to a single FeedItem. The public
 * parse(String) opens the connection and hands the stream to the private parse(InputStream). It
 * always closes the stream and logs and swallows every failure, so callers see only a FeedItem or
 * null. The stream parser scans the pull events once, tracking whether it is inside an item
 * element to decide which description and link count.
 */
package com.milavia.activities.settings.reminders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.noties.debug.Debug;

abstract class FeedItemParser {

    /**
     * Returns null when the connection fails, when parsing throws anything, or when the feed lacks
     * a build date or a description.
     */
    @Nullable
    static FeedItem parse(@NonNull String url) {

        FeedItem item = null;

        InputStream is = null;
        try {

            is = open(url);

        } catch (IOException e) {
            Debug.e(e);
        }

        if (is != null) {

            try {

                item = parse(is);

            } catch (Throwable t) {
                Debug.e(t);
            } finally {

                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return item;
    }

    @NonNull
    private static InputStream open(@NonNull String uri) throws IOException {

        final URL url = new URL(uri);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 15 seconds, and either timeout surfaces as an
        // IOException caught by the caller.
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(15000);
        connection.connect();

        return connection.getInputStream();
    }

    @Nullable
    private static FeedItem parse(@NonNull InputStream is) throws XmlPullParserException, IOException {

        // content is taken from the first <item> block only; a link outside of items
        // is used as a fallback when no item carries one

        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        final XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "UTF-8");

        int event = parser.getEventType();

        boolean inItem = false;

        String lastBuildDate = null;
        String content = null;
        String url = "";
        // possibleUrl holds the last link seen outside any item and is used only when no item link
        // was found.
        String possibleUrl = null;

        while (XmlPullParser.END_DOCUMENT != event) {

            // getName is null for text and document events, so the name checks below simply fail
            // for them.
            final String name = parser.getName();

            if (XmlPullParser.START_TAG == event) {

                if ("item".equalsIgnoreCase(name)) {
                    inItem = true;
                } else if ("lastBuildDate".equalsIgnoreCase(name)) {
                    // Read wherever it appears; a later lastBuildDate tag replaces an earlier one.
                    lastBuildDate = parser.nextText();
                } else if ("description".equalsIgnoreCase(name)) {
                    if (content == null) { // only if we have not obtained it!
                        if (inItem) {
                            content = parser.nextText();
                        }
                    }
                } else if ("link".equalsIgnoreCase(name)) {
                    if (inItem) {
                        // Like content, url is kept from the first item that carries one.
                        if (TextUtils.isEmpty(url)) {
                            url = parser.nextText();
                        }
                    } else {
                        possibleUrl = parser.nextText();
                    }
                }

            } else if (XmlPullParser.END_TAG == event) {

                if ("item".equalsIgnoreCase(name)) {
                    inItem = false;
                }
            }

            // After nextText the parser sits on the matching end tag, so next() moves past the
            // element just read.
            event = parser.next();
        }

        // Example: a channel link A followed by items whose first link is B gives B; with no item
        // link at all, A is used.
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(possibleUrl)) {
                url = possibleUrl;
            }
        }
        Debug.i(lastBuildDate, content, url);

        // A missing link does not reject the item, so a FeedItem can carry an empty url.
        return !TextUtils.isEmpty(lastBuildDate) && !TextUtils.isEmpty(content)
                ? new FeedItem(lastBuildDate, content, url)
                : null;
    }

    private FeedItemParser() {
    }
}
