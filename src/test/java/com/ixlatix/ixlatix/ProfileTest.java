/*
 * Covers the profile screen, the suggestion box, password change in settings, the ranking list,
 * the bottom menu, and whether screen refresh timers stop. Every test logs a player in through
 * player() and reads both the screen's views and the GameServer's fields. Timers are checked by
 * advancing the main looper clock and comparing the server's request counts before and after. MENU
 * and TARGETS are parallel arrays: each index pairs a bottom-menu button with the screen it must
 * start. row() flattens a list row to a "|"-joined string and is reused by MapTest.
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Activity.ChatActivity;
import com.ixlatix.ixlatix.Activity.DefenderActivity;
import com.ixlatix.ixlatix.Activity.GlobalReportsActivity;
import com.ixlatix.ixlatix.Activity.MapaActivity;
import com.ixlatix.ixlatix.Activity.MejorasActivity;
import com.ixlatix.ixlatix.Activity.PerfilActivity;
import com.ixlatix.ixlatix.Activity.RankingActivity;
import com.ixlatix.ixlatix.Activity.ReclutarActivity;
import com.ixlatix.ixlatix.Activity.SettingsActivity;
import com.ixlatix.stub.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/** Profile, suggestion, settings, ranking and the bottom menu. */
public class ProfileTest extends GameTestBase {

    @Test
    public void profileShowsThePlayerAndRefreshesEveryTenSeconds() {
        GameServer.Player ann = player("ann", 1);
        PerfilActivity profile = open(PerfilActivity.class);
        // Each resource reads amount/capacity with the per-tick gain in brackets, for example 300
        // of 750 gaining 10.
        assertEquals("300/750 (+10)", waitForText(profile, R.id.r1num, ""));
        assertEquals("Fish:", text(profile, R.id.r1));
        assertEquals("300/750 (+12)", text(profile, R.id.r3num));
        assertEquals("Gems:", text(profile, R.id.r4));
        assertEquals("50", text(profile, R.id.r4num));
        assertEquals("You have no units", text(profile, R.id.u1));
        assertEquals("0 points", text(profile, R.id.puntos));
        assertEquals("Novice", text(profile, R.id.infoRango));
        assertEquals("ann", text(profile, R.id.titulo));
        // These are the new-item backgrounds of the chat and defend menu buttons, taken from the
        // profile answer.
        assertEquals(R.drawable.chat_new, background(profile, R.id.imageButton6));
        assertEquals(R.drawable.defend_new, background(profile, R.id.imageButton5));

        // Only nonzero unit types are listed, and they are packed from the first row. Counts
        // {0,4,0,0,2} show Alley Cat 4 on row 1 and Tiger 2 on row 2, and row 3 is empty. 150
        // points moves the rank from Novice to Warrior.
        ann.units = new int[]{0, 4, 0, 0, 2};
        ann.points = 150;
        // The new data is only shown after the next timed refresh, which the 10-second clock jump
        // triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Alley Cat:", waitForText(profile, R.id.u1, "You have no units"));
        assertEquals("4", text(profile, R.id.u1num));
        assertEquals("Tiger:", text(profile, R.id.u2));
        assertEquals("2", text(profile, R.id.u2num));
        assertEquals("", text(profile, R.id.u3));
        assertEquals("Warrior", text(profile, R.id.infoRango));
    }

    @Test
    public void ninjaProfileUsesTheNinjaNames() {
        GameServer.Player kai = player("kai", 2);
        kai.units = new int[]{1, 0, 0, 0, 0};
        PerfilActivity profile = open(PerfilActivity.class);
        assertEquals("Rice:", waitForText(profile, R.id.r1, ""));
        assertEquals("Apprentice:", text(profile, R.id.u1));
    }

    @Test
    public void suggestionReachesTheServerAndThanks() {
        player("ann", 1);
        PerfilActivity profile = open(PerfilActivity.class);
        ((TextView) profile.findViewById(R.id.sugerenciaInput)).setText("More maps");
        // The input is cleared and the thanks toast appears right after the click, without waiting
        // for the answer. The server stores the text prefixed with the login.
        click(profile, R.id.sugerenciaButton);
        assertEquals("", text(profile, R.id.sugerenciaInput));
        assertEquals("Thanks!", toast());
        waitFor(() -> server.suggestions.contains("ann: More maps"));
    }

    /**
     * Fills the current password and the new one twice, presses change and returns at once;
     * callers wait for the outcome themselves.
     */
    static SettingsActivity changePassword(String now, String next, String again) {
        SettingsActivity settings = open(SettingsActivity.class);
        ((TextView) settings.findViewById(R.id.settingsPassNow)).setText(now);
        ((TextView) settings.findViewById(R.id.settingsPass)).setText(next);
        ((TextView) settings.findViewById(R.id.settingsPass2)).setText(again);
        click(settings, R.id.changePass);
        return settings;
    }

    @Test
    public void changedPasswordIsStoredAndTheProfileOpens() {
        GameServer.Player ann = player("ann", 1);
        SettingsActivity settings = changePassword("pw", "new", "new");
        // Success finishes settings, stores the new password on the server and in preferences, and
        // opens the profile.
        waitFor(settings::isFinishing);
        assertEquals("new", ann.pass);
        assertEquals("new", prefs().getString("pass", ""));
        assertEquals(PerfilActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void refusedPasswordChangeShowsTheAnswerAndStoresNothing() {
        GameServer.Player ann = player("ann", 1);
        SettingsActivity settings = changePassword("pw", "new", "other");
        // Both refusals come back as server text in a toast. The second call opens a fresh
        // settings screen, so the finishing check applies only to that one.
        waitFor(() -> toast().contains("The new passwords do not match"));
        settings = changePassword("bad", "new", "new");
        waitFor(() -> toast().contains("Your current password is wrong"));
        assertFalse(settings.isFinishing());
        assertEquals("pw", ann.pass);
        assertEquals("pw", prefs().getString("pass", ""));
    }

    /** The texts of a list row, joined by "|". */
    static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row. Only direct TextView children
        // are joined, in child order, so text inside nested groups is left out.
        android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) {
                sb.append(sb.length() > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
            }
        }
        return sb.toString();
    }

    @Test
    public void rankingListsPlayersByPointsUnderABoldHeader() {
        player("ann", 1).points = 950;
        RankingActivity ranking = open(RankingActivity.class);
        ListView list = (ListView) ranking.findViewById(R.id.rankList);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // The count is one header row plus three players, ordered by points: 1200, 950, 900.
        assertEquals(4, adapter.getCount());
        assertEquals("Position|Name|Points|Rank", row(list, 0));
        TextView header = (TextView) ((android.view.ViewGroup) adapter.getView(0, null, list)).getChildAt(1);
        // Only the header's second cell is checked for a bold typeface.
        assertTrue(header.getTypeface() != null && (header.getTypeface().getStyle() & Typeface.BOLD) != 0);
        assertEquals("1|Kage|1200|Elite", row(list, 1));
        assertEquals("2|ann|950|Elite", row(list, 2));
        assertEquals("3|Whiskers|900|Elite", row(list, 3));
    }

    static final int[] MENU = {R.id.imageButton, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
            R.id.imageButton5, R.id.imageButton6};
    static final Class<?>[] TARGETS = {MapaActivity.class, MejorasActivity.class, ReclutarActivity.class,
            PerfilActivity.class, DefenderActivity.class, ChatActivity.class};

    @Test
    public void menuButtonsOpenTheirScreensAndCloseTheCurrentOne() {
        player("ann", 1);
        PerfilActivity profile = open(PerfilActivity.class);
        waitForText(profile, R.id.r1num, "");
        click(profile, R.id.imageButton);
        // Clicking the map button finished the profile. No further profile refreshes during 30
        // seconds proves that leaving the screen cancels its timer.
        int refreshes = requests("recursos/null");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(refreshes, requests("recursos/null"));

        Class<?>[] screens = {PerfilActivity.class, SettingsActivity.class, RankingActivity.class, ChatActivity.class,
                MejorasActivity.class, ReclutarActivity.class, MapaActivity.class, DefenderActivity.class,
                GlobalReportsActivity.class};
        // Opens each of the nine screens once per button, 54 fresh activities in all, so every
        // screen's menu is tested against every target.
        for (Class<?> screen : screens) {
            for (int b = 0; b < MENU.length; b++) {
                Activity activity = open(screen.asSubclass(Activity.class));
                click(activity, MENU[b]);
                assertTrue(screen.getSimpleName(), activity.isFinishing());
                assertEquals(screen.getSimpleName(), TARGETS[b].getName(), next(activity).getComponent().getClassName());
            }
        }
    }

    @Test
    public void screensLeftWithBackBeforeTheyLoadStopRefreshing() throws InterruptedException {
        player("ann", 1);
        Class<?>[] screens = {PerfilActivity.class, MapaActivity.class, ReclutarActivity.class, ChatActivity.class};
        String[] refreshes = {"recursos/null", "mapa/view", "crearUnidades/verCola", "chat/read"};
        // refreshes is index-paired with screens. Each screen is left with back right after setup
        // and then driven to destroyed.
        for (int i = 0; i < screens.length; i++) {
            String refresh = refreshes[i];
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
            // The real-time sleeps let answers already on the network arrive. Counting after them,
            // then advancing 30 seconds, shows whether any timer survived destruction.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            int sent = requests(refresh);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            Thread.sleep(500);
            assertEquals(screens[i].getSimpleName(), sent, requests(refresh));
        }
    }

    @Test
    public void afterASlowLogOutTheMenuStillLeavesTheProfile() throws Exception {
        player("ann", 1);
        PerfilActivity profile = open(PerfilActivity.class);
        waitForText(profile, R.id.r1num, "");
        // The socket accepts connections into its backlog but never answers. With the client's URL
        // property pointed at it, the log-out request hangs.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("ixlatix.url", "http://127.0.0.1:" + silent.getLocalPort() + "/game/controlador.php");
            click(profile, R.id.logOutIcon);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Even with log-out still pending, the map button must leave the profile and start the
            // map.
            click(profile, R.id.imageButton);
        }
        assertEquals(MapaActivity.class.getName(), next(profile).getComponent().getClassName());
    }
}
