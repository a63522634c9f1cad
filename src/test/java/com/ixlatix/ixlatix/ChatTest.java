/*
 * Tests ChatActivity against the server's stored chat groups. The helpers read the chatList view,
 * render its last row through ProfileTest.row, and type and send a message. The tests cover the
 * faction channel, the general channel read as group 0, the elite channel shown only to elite
 * players, and the fifteen-second re-reading that stops once a menu button leaves the screen.
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Activity.ChatActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

/** Faction, general and elite chat channels. */
public class ChatTest extends GameTestBase {

    static ListView list(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.chatList);
    }

    static String lastRow(ChatActivity chat) {
        // The last index is the count minus one, so callers first wait until the list has an
        // adapter with rows.
        return ProfileTest.row(list(chat), list(chat).getAdapter().getCount() - 1);
    }

    static void send(ChatActivity chat, String message) {
        ((TextView) chat.findViewById(R.id.messageToSend)).setText(message);
        click(chat, R.id.buttonSendMessage);
    }

    @Test
    public void chatOpensTheFactionChannelAndSendsToIt() {
        player("ann", 1);
        prefs().edit().putString("faction", "Killer Cats").commit();
        ChatActivity chat = open(ChatActivity.class);
        // The Loading text is passed as the text to wait past; an empty channel then shows its
        // notice.
        assertEquals("There are not messages", waitForText(chat, R.id.chatLoading, chat.getString(R.string.Loading)));

        send(chat, "Meow to all cats");
        assertEquals("", text(chat, R.id.messageToSend));
        waitFor(() -> list(chat).getAdapter() != null);
        String row = lastRow(chat);
        // Row parts are joined by bars: the hour and minute, the rank and name, then the message.
        assertTrue(row, row.matches("\\d\\d:\\d\\d\\|Novice ann: \\|Meow to all cats"));
        // Faction 1 messages are stored in group 1, with a full date and seconds in tiempo
        // although the row shows only hours and minutes.
        Map<String, Object> stored = server.chat.get(1).get(0);
        assertEquals("ann", stored.get("origen"));
        assertTrue(stored.get("tiempo").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theFactionChannelListsItsMessagesNewestLast() {
        player("ann", 1);
        // Messages are posted to the server directly as ann, before the screen opens.
        call("screen", "chat", "action", "send", "group", "1", "mensaje", "first");
        call("screen", "chat", "action", "send", "group", "1", "mensaje", "second");
        ChatActivity chat = open(ChatActivity.class);
        waitFor(() -> list(chat).getAdapter() != null);
        assertEquals(2, list(chat).getAdapter().getCount());
        assertTrue(lastRow(chat).endsWith("|Novice ann: |second"));
        assertEquals(View.VISIBLE, list(chat).getVisibility());
    }

    @Test
    public void generalTabReadsGroupZeroWhereServerMessagesHaveNoName() {
        player("ann", 1);
        ChatActivity chat = open(ChatActivity.class);
        waitForText(chat, R.id.chatLoading, chat.getString(R.string.Loading));
        click(chat, R.id.buttonChatGeneral);
        waitFor(() -> list(chat).getAdapter() != null);
        // Server messages have an empty name part, which is why two bars come before the text.
        assertTrue(lastRow(chat), lastRow(chat).endsWith("||Welcome to the general channel"));
        // ann is not elite, so the elite tab stays hidden.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.buttonChatElite).getVisibility());
    }

    @Test
    public void eliteTabShowsForElitePlayersAndReadsTheEliteGroup() {
        // Kage logs in and its rows show the Elite rank, which makes the elite tab appear after
        // the general tab loads.
        logIn("Kage", "secret");
        prefs().edit().putString("login", "Kage").putString("pass", "secret").putString("faction", "Ninjas").commit();
        ChatActivity chat = open(ChatActivity.class);
        waitForText(chat, R.id.chatLoading, chat.getString(R.string.Loading));
        click(chat, R.id.buttonChatGeneral);
        waitFor(() -> chat.findViewById(R.id.buttonChatElite).getVisibility() == View.VISIBLE);
        click(chat, R.id.buttonChatElite);
        assertEquals("There are not messages", waitForText(chat, R.id.chatLoading, chat.getString(R.string.Loading)));
        send(chat, "Only the best");
        waitFor(() -> lastRow(chat).endsWith("|Elite Kage: |Only the best"));
        // Messages sent on the elite tab are stored in group 3.
        assertEquals("Only the best", server.chat.get(3).get(0).get("mensaje"));
    }

    @Test
    public void readingRepeatsEveryFifteenSecondsUntilAMenuButtonLeaves() {
        player("ann", 1);
        ChatActivity chat = open(ChatActivity.class);
        // requests counts the server calls to chat/read: one on opening, one more after fifteen
        // seconds.
        waitFor(() -> requests("chat/read") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> requests("chat/read") == 2);
        // After this menu button, 45 more seconds pass with no new read.
        click(chat, R.id.imageButton4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(2, requests("chat/read"));
    }
}
