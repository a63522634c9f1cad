/*
 * Tests DefenderActivity: the list of incoming attacks, defending one through
 * ArmySelectorActivity, and the history tab. The defence helper opens the screen and waits until
 * the list has an adapter or the title has left its Loading text. Tests prepare the player's units
 * and the server's battles. They then check list rows through ProfileTest.row, the extras passed
 * to the army selector, toasts, and the server's battle state and unit counts.
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixlatix.ixlatix.Activity.ArmySelectorActivity;
import com.ixlatix.ixlatix.Activity.DefenderActivity;
import com.ixlatix.stub.GameServer;

import org.junit.Test;

/** Incoming attacks, defending, and the attack history. */
public class DefenceTest extends GameTestBase {

    static ListView list(DefenderActivity defence) {
        return (ListView) defence.findViewById(R.id.contentAttacks);
    }

    static DefenderActivity defence() {
        DefenderActivity defence = open(DefenderActivity.class);
        // Either outcome ends the wait: incoming attacks fill the list, and none replace the title
        // with a notice.
        waitFor(() -> list(defence).getAdapter() != null || !text(defence, R.id.AtaquesTitulo).equals("Loading..."));
        return defence;
    }

    @Test
    public void incomingAttacksShowTheAttackerAndTheMinutesLeft() {
        player("ann", 1);
        DefenderActivity defence = defence();
        assertEquals(1, list(defence).getAdapter().getCount());
        String row = ProfileTest.row(list(defence), 0);
        // The pattern accepts 24 or 25 minutes left.
        assertTrue(row, row.matches("Elite Kage attacked from Rice Fields with 6 units aprox\\.\\|2[45]min\\. "));
    }

    @Test
    public void withoutIncomingAttacksANoticeShows() {
        player("ann", 1);
        // With every battle cleared on the server, the list stays empty and the title shows the
        // notice instead.
        server.battles.clear();
        assertEquals("No incoming attacks.", text(defence(), R.id.AtaquesTitulo));
    }

    @Test
    public void defendingResolvesTheBattleOnce() {
        GameServer.Player ann = player("ann", 1);
        ann.units = new int[]{4, 4, 0, 0, 0};
        DefenderActivity defence = defence();
        ListView list = list(defence);
        // Tapping row 0 opens the army selector with action defender and the battle id as a string
        // extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = next(defence);
        assertEquals(ArmySelectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("defender", intent.getStringExtra("action"));
        assertEquals("1", intent.getStringExtra("id"));

        ArmySelectorActivity army = open(ArmySelectorActivity.class, intent);
        // Unit 1 moving off 0 shows that ann's units have loaded before all is pressed.
        waitForText(army, R.id.avaunit1, "0");
        // all selects every available unit, 4 plus 4, matching the eight sent in the toast.
        click(army, R.id.all);
        click(army, R.id.defend);
        waitFor(() -> toast().startsWith("Out of"));
        assertEquals("Out of 6 attackers, 0 have survived. You sent 8 units to battle, but only 2 have returned. "
                + "Your region suffered 0 points dof damage.", toast());
        assertEquals("defendida", server.battles.get(0).estado);
        // Only two units of the second type came back, so the first type drops to 0 and the second
        // to 2.
        assertArrayEquals(new int[]{0, 2, 0, 0, 0}, ann.units);

        // A second defence of the same battle is refused and leaves the units unchanged.
        army = open(ArmySelectorActivity.class, intent);
        // Unit 1 is now 0, so the wait watches unit 2, which loads as 2.
        waitForText(army, R.id.avaunit2, "0");
        click(army, R.id.all);
        click(army, R.id.defend);
        waitFor(() -> toast().startsWith("An error"));
        assertEquals("An error ocurred, that attack\nhas already been defended.", toast());
        assertArrayEquals(new int[]{0, 2, 0, 0, 0}, ann.units);
    }

    @Test
    public void afterTheHistoryTabARowDefendsTheBattleOfTheReloadedList() {
        player("ann", 1);
        DefenderActivity defence = defence();
        server.register("bob", "bob@example.org", "pw", 1);
        // After the first list was shown, bob is registered and battle 1 is removed; a tapped row
        // carrying id 2 proves the defend tab reloaded the list.
        server.battles.remove(0);
        ListView list = list(defence);
        click(defence, R.id.buttonHistory);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        click(defence, R.id.buttonDefend);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("2", next(defence).getStringExtra("id"));
    }

    @Test
    public void historyShowsDefendedUndefendedAndPlannedAttacks() {
        GameServer.Player ann = player("ann", 1);
        ann.units = new int[]{10, 5, 0, 0, 0};
        // ann defends battle 1 with 10 units of the first type, then sends 3 units of the second
        // type against region 10.
        call("screen", "defender", "action", "select", "battle", "1", "u1", "10");
        call("screen", "mapa", "action", "atacar", "destino", "10", "u2", "3");
        // Moving the server clock 31 minutes lets the earlier attack arrive undefended, while the
        // attack sent after it is still planned.
        server.advance(31 * 60);
        call("screen", "mapa", "action", "atacar", "destino", "10", "u2", "1");

        DefenderActivity defence = defence();
        click(defence, R.id.buttonHistory);
        // While the history tab is shown, the defend button stays enabled so the player can go
        // back.
        assertTrue(defence.findViewById(R.id.buttonDefend).isEnabled());
        waitFor(() -> list(defence).getAdapter() != null && list(defence).getAdapter().getCount() == 3);
        ListView list = list(defence);
        assertTrue(ProfileTest.row(list, 0).startsWith("Rice Fields|Kage\nAttack with 6 units.\n0 units survived."
                + "|Cat Harbour|ann\nDefended with 10 units.\n4 units survived.|0 damage|"));
        String undefended = ProfileTest.row(list, 1);
        assertTrue(undefended, undefended.matches("Cat Harbour\\|ann\nAttack with 3 units\\.\n3 units survived\\.\n"
                + "Your units back in \\d\\dmin\\.\\|Stone Pass\\|No defense\\.\\|30 damage\\|.*"));
        String planned = ProfileTest.row(list, 2);
        assertTrue(planned, planned.matches("Cat Harbour\\|ann\nAttack with 1 units\\.\\|Stone Pass\\|Attack planned at .*h\\."));

        click(defence, R.id.buttonDefend);
        // Back on the defend tab no attack remains, since battle 1 was defended, and the list is
        // hidden.
        waitFor(() -> text(defence, R.id.AtaquesTitulo).equals("No incoming attacks."));
        assertEquals(View.INVISIBLE, list.getVisibility());
    }
}
