/*
 * Drives the account screens end to end against the test game server: tutorial paging, news shown
 * from the launcher and after login, the update prompt for an old version, password reminders,
 * logout, and logging in again when a session is lost. Each test seeds the server and the stored
 * preferences, opens an activity and clicks its views. It then waits for the asynchronous answer
 * and checks the views, the preferences, the server's state or the intent of the next screen.
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlatix.ixlatix.Activity.ActualizarActivity;
import com.ixlatix.ixlatix.Activity.LoginActivity;
import com.ixlatix.ixlatix.Activity.MainActivity;
import com.ixlatix.ixlatix.Activity.NoticeActivity;
import com.ixlatix.ixlatix.Activity.PerfilActivity;
import com.ixlatix.ixlatix.Activity.TutorialActivity;

import org.junit.Test;

import java.time.Duration;

/** Tutorial, news, update, remember password, logout and re-login. */
public class AccountScreensTest extends GameTestBase {

    @Test
    public void tutorialShowsTheCatPagesOfARegisteredCatThenTheProfile() {
        // The tutorial reads the login and faction from preferences; with faction Killer Cats it
        // shows the cat pictures checked below and the login as title.
        prefs().edit().putString("login", "ann").putString("faction", "Killer Cats").commit();
        TutorialActivity tutorial = open(TutorialActivity.class);
        View title = tutorial.findViewById(R.id.tutorialTitulo);
        assertEquals(R.drawable.cat_01_profile, background(tutorial, R.id.tutorialContent));
        assertEquals("ann", text(tutorial, R.id.tutorialTitulo));
        assertEquals(View.VISIBLE, title.getVisibility());
        // Each tap advances one page; pages 2 to 9 hide the title and page 10 shows it again with
        // the tenth cat picture.
        for (int page = 2; page <= 10; page++) {
            click(tutorial, R.id.tutorialContent);
            assertEquals(page == 10 ? View.VISIBLE : View.INVISIBLE, title.getVisibility());
        }
        assertEquals(R.drawable.cat_10_profile, background(tutorial, R.id.tutorialContent));
        // Three more taps reach page 13, the finished picture; only the tap after that closes the
        // tutorial and opens the profile.
        for (int page = 11; page <= 13; page++) {
            click(tutorial, R.id.tutorialContent);
        }
        assertEquals(R.drawable.finished_tutorial, background(tutorial, R.id.tutorialContent));
        assertFalse(tutorial.isFinishing());
        click(tutorial, R.id.tutorialContent);
        assertTrue(tutorial.isFinishing());
        assertEquals(PerfilActivity.class.getName(), next(tutorial).getComponent().getClassName());
    }

    @Test
    public void newsShowOnceFromTheLauncherThenLoginGoesStraightToTheProfile() {
        server.register("ann", "ann@example.org", "pw", 1);
        server.publishNews("War!", "The ninjas march on Cat Harbour.");
        prefs().edit().putString("login", "ann").putString("pass", "pw").commit();
        // The launcher logs in with the stored credentials and, because news are waiting, opens
        // the notice instead of the profile.
        Intent intent = AccountTest.launch();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        NoticeActivity notice = open(NoticeActivity.class, intent);
        assertEquals("War!", text(notice, R.id.noticeTitle));
        assertEquals("The ninjas march on Cat Harbour.", text(notice, R.id.noticeText));
        click(notice, R.id.noticeClose);
        assertEquals(PerfilActivity.class.getName(), next(notice).getComponent().getClassName());

        // A second login after the news were shown goes straight to the profile, so each piece of
        // news is shown only once.
        LoginActivity login = AccountTest.loginForm("ann", "pw");
        click(login, R.id.loginButton);
        waitFor(login::isFinishing);
        assertEquals(PerfilActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void newsShowAfterLogin() {
        server.register("ann", "ann@example.org", "pw", 1);
        server.publishNews("Peace", "The temples are full.");
        LoginActivity login = AccountTest.loginForm("ann", "pw");
        click(login, R.id.loginButton);
        waitFor(login::isFinishing);
        Intent intent = next(login);
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Peace", intent.getStringExtra("noticeTitle"));
        assertEquals("The temples are full.", intent.getStringExtra("noticeText"));
    }

    @Test
    public void anOldVersionIsToldToUpdate() {
        server.requireVersion(2);
        MainActivity main = open(MainActivity.class);
        // No stored credentials and no tap: the version check alone makes the launcher finish and
        // open the update screen.
        waitFor(main::isFinishing);
        Intent intent = next(main);
        assertEquals(ActualizarActivity.class.getName(), intent.getComponent().getClassName());
        ActualizarActivity update = open(ActualizarActivity.class, intent);
        assertEquals("This version is too old. Please install version 2.", text(update, R.id.upgradeDescription));
        assertEquals("https://server.example/download", text(update, R.id.upgradeLink));
    }

    @Test
    public void rememberPasswordAnswersForKnownAndUnknownPlayers() {
        server.register("ann", "ann@example.org", "pw", 1);
        // The password is left empty because the reminder sends only the login.
        LoginActivity login = AccountTest.loginForm("ann", "");
        click(login, R.id.rememberButton);
        assertEquals("Your password has been sent to ann@example.org", waitForText(login, R.id.loginNotice, ""));
        AccountTest.type(login, R.id.login, "nobody");
        click(login, R.id.rememberButton);
        // The previous answer is passed as the text to wait past, so the wait ends only when the
        // new answer replaces it.
        assertEquals("There is no player called nobody",
                waitForText(login, R.id.loginNotice, "Your password has been sent to ann@example.org"));
    }

    @Test
    public void logoutEndsTheSessionEmptiesPreferencesAndOpensLogin() {
        player("ann", 1);
        PerfilActivity profile = open(PerfilActivity.class);
        click(profile, R.id.logOutIcon);
        waitFor(profile::isFinishing);
        assertTrue(server.sessions.isEmpty());
        // The default x tells a missing key from an emptied one: reading an empty string proves
        // logout wrote empty values rather than removing the keys.
        assertEquals("", prefs().getString("login", "x"));
        assertEquals("", prefs().getString("pass", "x"));
        assertEquals(LoginActivity.class.getName(), next(profile).getComponent().getClassName());
    }

    @Test
    public void aLostSessionIsLoggedInAgainWithTheStoredCredentials() {
        server.register("ann", "ann@example.org", "pw", 1);
        prefs().edit().putString("login", "ann").putString("pass", "pw").putString("faction", "1").commit();
        PerfilActivity profile = open(PerfilActivity.class);
        // The profile logs in again with the stored credentials, which creates a new server
        // session, and it stays open.
        waitFor(() -> !server.sessions.isEmpty());
        assertFalse(profile.isFinishing());
        // Moves the main looper's clock ten seconds so the profile's timed work runs before its
        // values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50", waitForText(profile, R.id.r4num, ""));
        assertEquals("ann", text(profile, R.id.titulo));
    }

    @Test
    public void aRefusedReloginEmptiesPreferencesAndOpensLogin() {
        server.register("ann", "ann@example.org", "pw", 1);
        // The stored password old does not match pw, so the new login is refused.
        prefs().edit().putString("login", "ann").putString("pass", "old").putString("faction", "1").commit();
        PerfilActivity profile = open(PerfilActivity.class);
        waitFor(profile::isFinishing);
        assertEquals("", prefs().getString("pass", "x"));
        assertEquals(LoginActivity.class.getName(), next(profile).getComponent().getClassName());
    }
}
