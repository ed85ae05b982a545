/*
 * Tests FeedItemParser.parse on feeds under SITE. An item with no link takes its channel's link,
 * while markup in a description, an Atom document or a missing feed make parse return null.
 * StandInServerStarter.start runs before each test so those URLs can be fetched.
 */
package com.milavia.activities.settings.reminders;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServerStarter;

@RunWith(RobolectricTestRunner.class)
public class FeedItemParserTest {

    private static final String SITE = "http://www.org-site.example/";

    @Before
    public void startServer() {
        StandInServerStarter.start();
    }

    @Test
    public void fallsBackToTheChannelLink() {
        final FeedItem item = FeedItemParser.parse(SITE + "test/item-without-link.rss");
        assertEquals("Faith & practice", item.content());
        assertEquals(SITE + "dw/", item.url());
    }

    @Test
    public void brokenOrMissingFeedsGiveNothing() {
        assertNull(FeedItemParser.parse(SITE + "test/markup-in-description.rss"));
        assertNull(FeedItemParser.parse(SITE + "test/atom.xml"));
        assertNull(FeedItemParser.parse(SITE + "rss/none/"));
    }
}
