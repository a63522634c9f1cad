/*
 * Exercises the map screen, travel between regions, attacks through the army selector, and the
 * world reports against the GameServer. map() waits until the first map answer has coloured region
 * 1's flag. selector() builds the same "id" and "action" extras the map puts on its intent when
 * attacking, so the selector can also be opened without going through the map. Most tests check
 * flag drawables, region texts, dialogs and toasts, then the server's player region, resources,
 * units and recorded battles. The last test feeds AdapterGlobalHistory a literal JSON array and
 * calls no server at all.
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixlatix.ixlatix.Activity.ArmySelectorActivity;
import com.ixlatix.ixlatix.Activity.DefenderActivity;
import com.ixlatix.ixlatix.Activity.GlobalReportsActivity;
import com.ixlatix.ixlatix.Activity.MapaActivity;
import com.ixlatix.ixlatix.Adapter.AdapterGlobalHistory;
import com.ixlatix.stub.GameServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The map, moving, attacking through the army selector, and the world's reports. */
public class MapTest extends GameTestBase {

    static MapaActivity map() {
        MapaActivity map = open(MapaActivity.class);
        // A flag's background is only set once a map answer arrives, so a null background means
        // the screen has not loaded yet.
        waitFor(() -> map.findViewById(R.id.banderaRegion1).getBackground() != null);
        return map;
    }

    /**
     * The map's own attack intent carries the same extras, as the attack test asserts, so this
     * intent opens the selector in that state.
     */
    static Intent selector(String id, String action) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("action", action);
        return intent;
    }

    @Test
    public void mapShowsOwnersDescriptionsAndRefreshesEveryTenSeconds() {
        player("ann", 1);
        MapaActivity map = map();
        // A new faction-1 player starts in region 4, which therefore shows my_position, while the
        // other flags show each region's owner.
        assertEquals(R.drawable.bandera_roja, background(map, R.id.banderaRegion1));
        assertEquals(R.drawable.bandera_azul, background(map, R.id.banderaRegion13));
        assertEquals(R.drawable.bandera_blanca, background(map, R.id.banderaRegion10));
        assertEquals(R.drawable.my_position, background(map, R.id.banderaRegion4));
        View button = map.findViewById(R.id.buttonAtacarMover);

        // The action button depends on the region. It reads Move for region 1, reads Attack for
        // region 10, and is hidden for the player's own region 4 and for region 13. Tapping the
        // flag container clears the description.
        click(map, R.id.banderaRegion1);
        assertEquals("North Cape\nFaction: killer Cats\nResources: +15/+10/+3\nLife: 1000/1000",
                text(map, R.id.descripcionRegion));
        assertEquals("Move", text(map, R.id.buttonAtacarMover));
        assertEquals(View.VISIBLE, button.getVisibility());
        click(map, R.id.banderaRegion4);
        assertTrue(text(map, R.id.descripcionRegion).contains("Players online: 1"));
        assertEquals(View.INVISIBLE, button.getVisibility());
        click(map, R.id.banderaRegion10);
        assertEquals("Attack", text(map, R.id.buttonAtacarMover));
        click(map, R.id.banderaRegion13);
        assertEquals(View.INVISIBLE, button.getVisibility());
        click(map, R.id.banderasContent);
        assertEquals("", text(map, R.id.descripcionRegion));

        // The count is taken before the looper clock jumps 10 seconds, and exactly one more view
        // request must follow. That pins the refresh interval; a shorter period would give two or
        // more requests.
        int views = requests("mapa/view");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> requests("mapa/view") == views + 1);
    }

    @Test
    public void moveToANeighbourOfTheFactionAfterConfirming() {
        GameServer.Player ann = player("ann", 1);
        MapaActivity map = map();
        click(map, R.id.banderaRegion1);
        click(map, R.id.buttonAtacarMover);
        AlertDialog dialog = GemStoreTest.dialog();
        assertEquals("Travel", shadowOf(dialog).getTitle());
        // Travel costs 20 fish and 10 mice, so the 300 starting fish drop to 280 once the move is
        // accepted.
        assertEquals("From: Cat Harbour\nTo: North Cape\nTime: 2 min.\nFish: 20\nMice: 10", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the move, region 1 becomes the player's position and region 4 goes back to showing
        // its owner's red flag.
        waitFor(() -> background(map, R.id.banderaRegion1) == R.drawable.my_position);
        assertEquals(1, ann.region);
        assertEquals(R.drawable.bandera_roja, background(map, R.id.banderaRegion4));
        assertEquals(280, ann.res[0]);
    }

    @Test
    public void refusedMoveShowsTheServersDescription() {
        GameServer.Player ann = player("ann", 1);
        // 5 fish is below the 20 fish the move in the previous test costs, so the server refuses
        // the move.
        ann.res[0] = 5;
        MapaActivity map = map();
        click(map, R.id.banderaRegion3);
        click(map, R.id.buttonAtacarMover);
        GemStoreTest.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "You don't have enough resources to travel".equals(toast()));
        // The refused move leaves the player in the starting region 4.
        assertEquals(4, ann.region);
    }

    @Test
    public void attackOpensTheSelectorAndSendsTheChosenUnits() {
        GameServer.Player ann = player("ann", 1);
        ann.units = new int[]{3, 2, 0, 0, 0};
        MapaActivity map = map();
        click(map, R.id.banderaRegion10);
        click(map, R.id.buttonAtacarMover);
        // Attacking does not send anything from the map. It starts the selector with the region id
        // and "atacar", and finishes the map.
        Intent intent = next(map);
        assertTrue(map.isFinishing());
        assertEquals(ArmySelectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("id"));
        assertEquals("atacar", intent.getStringExtra("action"));

        ArmySelectorActivity army = open(ArmySelectorActivity.class, intent);
        // The available counts start at "0" and change once the units answer arrives; the first
        // unit type shows the player's 3.
        assertEquals("3", waitForText(army, R.id.avaunit1, "0"));
        assertEquals("Choose your Army", text(army, R.id.ArmyTitulo));
        assertEquals(R.drawable.cats1, background(army, R.id.army1));
        assertTrue(army.findViewById(R.id.addunit1).isEnabled());
        assertFalse(army.findViewById(R.id.subunit1).isEnabled());
        // Add stays enabled only while the count to send is below the count available: after three
        // adds it reaches 3 and disables. Subtract takes one back, and "all" fills every type up
        // to its available count.
        for (int i = 0; i < 3; i++) {
            click(army, R.id.addunit1);
        }
        assertEquals("3", text(army, R.id.sendunit1));
        assertFalse(army.findViewById(R.id.addunit1).isEnabled());
        click(army, R.id.subunit1);
        assertEquals("2", text(army, R.id.sendunit1));
        click(army, R.id.all);
        assertEquals("3", text(army, R.id.sendunit1));
        assertEquals("2", text(army, R.id.sendunit2));
        assertFalse(army.findViewById(R.id.addunit2).isEnabled());

        // The button with id defend is what sends the chosen army in this screen.
        click(army, R.id.defend);
        waitFor(() -> "Your attack has been sent".equals(toast()));
        GameServer.Battle battle = server.battles.get(server.battles.size() - 1);
        assertEquals("ann", battle.attacker);
        assertEquals(10, battle.to);
        assertArrayEquals(new int[]{3, 2, 0, 0, 0}, battle.sent);
        // The sent units leave the player's stock on the server, so all five counts become zero.
        assertArrayEquals(new int[5], ann.units);
        assertTrue(army.isFinishing());
        assertEquals(DefenderActivity.class.getName(), next(army).getComponent().getClassName());
    }

    @Test
    public void selectorRefusesAnEmptyArmy() {
        player("ann", 2).units = new int[]{1, 0, 0, 0, 0};
        // A faction-2 player opens the selector directly on region 12 without picking any unit.
        ArmySelectorActivity army = open(ArmySelectorActivity.class, selector("12", "atacar"));
        waitForText(army, R.id.avaunit1, "0");
        assertEquals(R.drawable.ninjas1, background(army, R.id.army1));
        click(army, R.id.defend);
        assertEquals("you haven't selected any troops", toast());
        assertFalse(army.isFinishing());
        // The empty army is refused before any attack request is posted.
        assertEquals(0, requests("mapa/atacar"));
    }

    @Test
    public void refusedAttackToastsTheServersDescription() {
        player("ann", 2).units = new int[]{1, 0, 0, 0, 0};
        ArmySelectorActivity army = open(ArmySelectorActivity.class, selector("12", "atacar"));
        waitForText(army, R.id.avaunit1, "0");
        click(army, R.id.addunit1);
        click(army, R.id.defend);
        // With a unit chosen, the request reaches the server, and its refusal text for region 12
        // is shown as a toast.
        waitFor(() -> "You can only attack a neighbouring region of another faction".equals(toast()));
    }

    @Test
    public void worldReportsListTheFinishedBattlesOfAllPlayers() {
        GameServer.Player ann = player("ann", 1);
        // Registering without logging in keeps the client's session as ann's.
        server.register("bob", "bob@example.org", "pw", 1);
        ann.units = new int[]{10, 0, 0, 0, 0};
        // Posts the defender choice of battle 1 with 10 units straight through the client.
        // Advancing the server clock 30 minutes then lets the battles finish so they appear in the
        // reports.
        call("screen", "defender", "action", "select", "battle", "1", "u1", "10");
        server.advance(30 * 60);
        MapaActivity map = map();
        click(map, R.id.imageButton7);
        assertEquals(GlobalReportsActivity.class.getName(), next(map).getComponent().getClassName());
        GlobalReportsActivity reports = open(GlobalReportsActivity.class);
        ListView list = (ListView) reports.findViewById(R.id.globalList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        String defended = ProfileTest.row(list, 0), undefended = ProfileTest.row(list, 1);
        // The first row is the battle ann defended, with 0 damage, followed by a two-digit hour
        // and minute.
        assertTrue(defended, defended.matches("Kage vs ann\\|Cat Harbour\\|0 damage\\|\\d\\d:\\d\\d.*"));
        // The second row is an undefended attack that did 60 damage.
        assertTrue(undefended, undefended.startsWith("Kage attacked\nand there was no defense|Cat Harbour|60 damage|"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.bandera_roja,
                shadowOf(row.findViewById(R.id.globalHistoryIcon).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aPlannedBattleInTheWorldReportsTakesNoRow() throws Exception {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // A single battle in state "pendiente" is given to the adapter, and the list is laid out
        // at 400 by 300 so its row gets a real size.
        list.setAdapter(new AdapterGlobalHistory(list.getContext(), new JSONArray("[{\"estado\":\"pendiente\"}]")));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 300);
        // The row exists but has zero height, so a planned battle occupies no visible space in the
        // list.
        assertEquals(0, list.getChildAt(0).getHeight());
    }
}
