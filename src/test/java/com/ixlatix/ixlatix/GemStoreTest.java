/*
 * Drives the gem store screen against the GameServer that GameTestBase starts, with a player
 * registered and logged in by player(). Each test seeds server state such as the faction's temple
 * total or the player's gems, then opens the store and waits for its first answer. It then moves
 * the tribute slider or presses a button, and checks the views, dialogs, toasts and the server's
 * player and temple values. Refusals are proven by counting server requests, which shows the
 * client turned them down before posting anything. MapTest reuses dialog().
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.ixlatix.ixlatix.Activity.MejorasActivity;
import com.ixlatix.stub.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The temple tribute and the chest. */
public class GemStoreTest extends GameTestBase {

    /**
     * The chest cost view is filled from the screen's first answer, so waiting for it to change
     * ensures the other views have been loaded before a test reads them.
     */
    static MejorasActivity store() {
        MejorasActivity store = open(MejorasActivity.class);
        waitForText(store, R.id.chestCost, "");
        return store;
    }

    /**
     * Sets the slider's progress directly, which fires the same listener as a user drag. Progress
     * acts as a percentage of the player's gems: with 50 gems, progress 100 shows 50 and progress
     * 40 shows 20.
     */
    static void slide(MejorasActivity store, int progress) {
        ((SeekBar) store.findViewById(R.id.wellTributeSelector)).setProgress(progress);
    }

    /**
     * Any dialog already shown earlier in the same test satisfies this wait at once, so call it
     * only when no earlier dialog exists or a newer one is expected.
     */
    static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void storeShowsTheTempleTheChestAndTheGemRange() {
        player("ann", 1);
        server.temple[1] = 250;
        MejorasActivity store = store();
        assertEquals("COST: 20 gems", text(store, R.id.chestCost));
        assertEquals("250/1000", text(store, R.id.recaudado));
        // The bar is in percent of the temple goal: 250 of 1000 gives 25.
        assertEquals(25, ((ProgressBar) store.findViewById(R.id.progress)).getProgress());
        assertTrue(text(store, R.id.wellStory).startsWith("The temple of the Killer Cats"));
        assertEquals(R.drawable.cattemple, shadowOf(((ImageView) store.findViewById(R.id.well)).getDrawable()).getCreatedFromResId());
        slide(store, 100);
        assertEquals("50", text(store, R.id.wellTribute));
    }

    @Test
    public void tributeMovesTheChosenGemsToTheTemple() {
        GameServer.Player ann = player("ann", 1);
        server.temple[1] = 100;
        MejorasActivity store = store();
        slide(store, 40);
        assertEquals("20", text(store, R.id.wellTribute));
        click(store, R.id.wellbutton);
        AlertDialog dialog = dialog();
        assertEquals("Tribute", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("you have tributed 20 to your temple"));
        // 50 starting gems minus the 20 tributed leaves 30.
        assertEquals(30, ann.res[3]);
        assertEquals(120, server.temple[1]);
        // The temple answer reloads the bar and the slider: 120/1000 gives 12, and 40 percent of
        // the remaining 30 gems gives 12.
        assertEquals(12, ((ProgressBar) store.findViewById(R.id.progress)).getProgress());
        assertEquals("12", text(store, R.id.wellTribute));
    }

    @Test
    public void tributeOfNoGemsIsRefusedWithoutAsking() {
        player("ann", 1);
        MejorasActivity store = store();
        click(store, R.id.wellbutton);
        assertEquals("You must pay gems\nto proceed", toast());
        // No temple request at all means the zero-gem check happens on the client.
        assertEquals(0, requests("gemstore/temple"));
    }

    @Test
    public void chestLootGoesToTheResources() {
        GameServer.Player ann = player("ann", 2);
        // The faction number written by player() is replaced here; after that, the loot lines use
        // the labels Rice, Bamboo and Coins.
        prefs().edit().putString("faction", "Ninjas").commit();
        MejorasActivity store = store();
        click(store, R.id.chestbutton);
        AlertDialog dialog = dialog();
        assertEquals("Loot", shadowOf(dialog).getTitle());
        String[] lines = shadowOf(dialog).getMessage().toString().split("\n");
        assertEquals("Congratulations! your chest contained: ", lines[0]);
        // Each looted amount is the new total minus the 300 every resource starts with.
        assertEquals("Rice: " + (ann.res[0] - 300), lines[1]);
        assertEquals("Bamboo: " + (ann.res[1] - 300), lines[2]);
        assertEquals("Coins: " + (ann.res[2] - 300), lines[3]);
        assertTrue(ann.res[0] > 300);
        assertEquals(30, ann.res[3]);
    }

    @Test
    public void chestIsRefusedBelowTwentyGemsWithoutAsking() {
        // 19 gems is one under the 20-gem chest cost that the store shows.
        player("ann", 1).res[3] = 19;
        MejorasActivity store = store();
        click(store, R.id.chestbutton);
        assertEquals("You don´t have\nenough gems", toast());
        assertEquals(0, requests("gemstore/buy"));
    }
}
