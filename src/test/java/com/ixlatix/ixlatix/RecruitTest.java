/*
 * Tests the recruit screen: the resources line, the unit table and its descriptions, creating
 * units, and the creation queue shown in a HorizontalListView. recruit() waits for the resources
 * line to be filled, and queue() fetches the queue view. The tests check the screen's texts and
 * drawables against the GameServer's player resources, queue and units. The last test moves both
 * the server clock and the looper clock, so the periodic queue refresh can see a finished unit.
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixlatix.ixlatix.Activity.ReclutarActivity;
import com.ixlatix.ixlatix.Object.HorizontalListView;
import com.ixlatix.stub.GameServer;

import org.junit.Test;

import java.time.Duration;

/** Recruiting units and the creation queue. */
public class RecruitTest extends GameTestBase {

    static ReclutarActivity recruit() {
        ReclutarActivity screen = open(ReclutarActivity.class);
        waitForText(screen, R.id.recruitResources, "");
        return screen;
    }

    static HorizontalListView queue(ReclutarActivity screen) {
        return (HorizontalListView) screen.findViewById(R.id.colaEsperaList);
    }

    @Test
    public void screenShowsResourcesAndTheUnitTable() {
        player("ann", 1);
        ReclutarActivity screen = recruit();
        // The four numbers are the three resources and the gems.
        assertEquals("300/300/300/50", text(screen, R.id.recruitResources));
        assertEquals(R.drawable.cats1, background(screen, R.id.unidad1));
        assertEquals(R.drawable.cat5, background(screen, R.id.unidad5));
        click(screen, R.id.unidad2);
        // Tapping a unit shows its name, text, time, stats and four-part cost. The slot for unit 7
        // shows only "U7" and leaves the create button disabled.
        assertEquals("Alley Cat\nA street fighter with sharp claws.\nTime to recruit: 60\nAttack: 6   Siege: 1\n"
                + "Life: 14     Defense: 4\nCost: 60/40/20/0", text(screen, R.id.recruitDescription));
        assertTrue(screen.findViewById(R.id.button).isEnabled());
        click(screen, R.id.unidad7);
        assertTrue(text(screen, R.id.recruitDescription).startsWith("U7\nTime to recruit: 300"));
        assertFalse(screen.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void createdUnitsQueueSideBySideNewestFirst() {
        GameServer.Player ann = player("ann", 2);
        ReclutarActivity screen = recruit();
        click(screen, R.id.unidad1);
        click(screen, R.id.button);
        // The first ninja unit costs 40/20/10: 300-40, 300-20 and 300-10 give 260/280/290, and
        // gems stay at 50.
        assertEquals("260/280/290/50", waitForText(screen, R.id.recruitResources, "300/300/300/50"));
        assertEquals("Added to queue", toast());
        click(screen, R.id.unidad2);
        click(screen, R.id.button);
        waitForText(screen, R.id.recruitResources, "260/280/290/50");
        // Two creations must both be in the adapter before the layout is checked.
        waitFor(() -> queue(screen).getAdapter() != null && queue(screen).getAdapter().getCount() == 2);
        assertEquals(2, ann.queue.size());
        assertEquals(View.VISIBLE, queue(screen).getVisibility());
        // The short clock step lets the view lay out its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, queue(screen).getChildCount());
        View first = queue(screen).getChildAt(0), second = queue(screen).getChildAt(1);
        // Adjacent items touch edge to edge, and the newest unit, type 2, comes first.
        assertEquals(first.getRight(), second.getLeft());
        assertTrue(first.getWidth() > 0);
        assertEquals(R.drawable.ninjas2, shadowOf(first.findViewById(R.id.unitInQueue).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ninjas1, shadowOf(second.findViewById(R.id.unitInQueue).getBackground()).getCreatedFromResId());
    }

    @Test
    public void createWithoutResourcesShowsTheServersDescription() {
        GameServer.Player ann = player("ann", 1);
        // Only 10 fish is too little for the first unit, so the server refuses and the resources
        // line stays as loaded.
        ann.res = new int[]{10, 300, 300, 50};
        ReclutarActivity screen = recruit();
        click(screen, R.id.unidad1);
        click(screen, R.id.button);
        waitFor(() -> "You don't have enough resources".equals(toast()));
        assertEquals("10/300/300/50", text(screen, R.id.recruitResources));
        assertTrue(ann.queue.isEmpty());
    }

    @Test
    public void queueRefreshesEveryFifteenSecondsAndFinishedUnitsJoinThePlayer() throws InterruptedException {
        GameServer.Player ann = player("ann", 1);
        ReclutarActivity screen = recruit();
        click(screen, R.id.unidad1);
        click(screen, R.id.button);
        // The queue is asked for at start, after the unit table and after the creation. All three
        // answers land before the clock moves, so none of them can hide the later empty one.
        waitFor(() -> requests("crearUnidades/verCola") == 3);
        // The real-time pause lets any answer still on its network thread land before the clocks
        // move.
        Thread.sleep(300);
        waitFor(() -> queue(screen).getVisibility() == View.VISIBLE);
        // 31 server seconds finish the queued unit. The 15-second looper step fires the queue
        // refresh, whose empty answer hides the list and moves the unit into the player's first
        // count.
        server.advance(31);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> queue(screen).getVisibility() == View.INVISIBLE);
        assertArrayEquals(new int[]{1, 0, 0, 0, 0}, ann.units);
    }
}
