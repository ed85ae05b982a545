package com.milavia.fragments.gongyo;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.milavia.sgi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The highlighted line moves on once the time passes the end of the line (the first row ends at
 * 3.0 s), counting 0.10 s a tick from 200 ms after play, 0.15 s with speed on, and not while
 * paused.
 */
@RunWith(RobolectricTestRunner.class)
public class GongyoTabTest {

    private GongyoClock clock;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        clock = new GongyoClock();
        list = clock.activity.findViewById(R.id.listview);
    }

    @After
    public void tearDown() {
        clock.close();
    }

    @Test
    public void theLineMovesOnlyPastItsEndTimeCountingFrom200MsAfterPlay() {
        click(R.id.playButton);
        clock.ticks(1 + 29); // the first tick comes before the 200 ms: 2.9 s
        assertEquals(0, list.getCheckedItemPosition());
        clock.ticks(2); // 3.1 s
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void withSpeedOnATickCounts150Ms() {
        click(R.id.playButton);
        click(R.id.speedButton);
        clock.ticks(1 + 19); // 2.85 s
        assertEquals(0, list.getCheckedItemPosition());
        clock.ticks(2); // 3.15 s
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void whilePausedTheTimeStands() {
        click(R.id.playButton);
        clock.ticks(1 + 29); // 2.9 s
        click(R.id.pauseButton);
        clock.ticks(100);
        assertEquals(0, list.getCheckedItemPosition());
        click(R.id.playButton);
        clock.ticks(2); // 3.1 s
        assertEquals(1, list.getCheckedItemPosition());
    }

    private void click(int id) {
        clock.activity.findViewById(id).performClick();
        GongyoClock.idle();
    }
}
