/*
 * Tests the start, registration and login flows and provides form helpers that other tests reuse.
 * The helpers open a screen and type into its fields. launch waits until the launcher screen is
 * enabled, taps it and returns the intent it started. The tests check the preferences written
 * after success, the server's player table, and the toast or notice text shown on refusal.
 */
package com.ixlatix.ixlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixlatix.ixlatix.Activity.LoginActivity;
import com.ixlatix.ixlatix.Activity.MainActivity;
import com.ixlatix.ixlatix.Activity.PerfilActivity;
import com.ixlatix.ixlatix.Activity.RegistrarActivity;
import com.ixlatix.ixlatix.Activity.TutorialActivity;

import org.junit.Test;

/** Start, registration and login. */
public class AccountTest extends GameTestBase {

    /**
     * setText replaces the whole field, so passing an empty string clears it.
     */
    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static RegistrarActivity registrationForm(String login) {
        RegistrarActivity form = open(RegistrarActivity.class);
        type(form, R.id.login, login);
        type(form, R.id.email, login + "@example.org");
        type(form, R.id.pass, "pw");
        type(form, R.id.pass2, "pw");
        click(form, R.id.bando1);
        return form;
    }

    static LoginActivity loginForm(String login, String pass) {
        LoginActivity form = open(LoginActivity.class);
        type(form, R.id.login, login);
        type(form, R.id.pass, pass);
        return form;
    }

    /** Taps the launcher once its answer has come and returns the screen it opens. */
    static Intent launch() {
        MainActivity main = open(MainActivity.class);
        RelativeLayout screen = (RelativeLayout) main.findViewById(R.id.screenInicio);
        // Without this wait the tap would come before the answer, find no next screen and leave
        // the launcher open, failing the assertion below.
        waitFor(screen::isEnabled);
        screen.performClick();
        assertTrue(main.isFinishing());
        return next(main);
    }

    @Test
    public void freshInstallStoresWidthAndTapLeadsToLogin() {
        Intent next = launch();
        // The read defaults to 0, so any positive value proves the launcher stored the width.
        assertTrue(prefs().getInt("width", 0) > 0);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registrationCreatesAccountAndOpensTutorial() {
        RegistrarActivity form = registrationForm("ann");
        click(form, R.id.button);
        waitFor(form::isFinishing);
        // The first faction button registers faction 1 on the server, while preferences receive
        // the faction's name rather than its number.
        assertEquals(1, server.players.get("ann").faction);
        assertEquals("ann", prefs().getString("login", ""));
        assertEquals("pw", prefs().getString("pass", ""));
        assertEquals("Killer Cats", prefs().getString("faction", ""));
        assertEquals(TutorialActivity.class.getName(), next(form).getComponent().getClassName());
    }

    @Test
    public void registrationRefusesEmptyFieldsAndTakenLogins() {
        RegistrarActivity form = registrationForm("ann");
        // With the repeated password cleared, the error toast is checked at once and ann is never
        // created on the server.
        type(form, R.id.pass2, "");
        click(form, R.id.button);
        assertEquals(form.getString(R.string.errorVacio), toast());
        assertFalse(server.players.containsKey("ann"));

        server.register("bob", "bob@example.org", "x", 2);
        form = registrationForm("bob");
        click(form, R.id.button);
        // bob already exists, so the server refuses; the form stays open and no login is stored.
        waitFor(() -> "That login is already taken".equals(toast()));
        assertFalse(form.isFinishing());
        assertEquals("", prefs().getString("login", ""));
    }

    @Test
    public void loginWithRightPasswordSavesPreferencesAndOpensProfile() {
        server.register("tom", "tom@example.org", "pw", 1);
        LoginActivity login = loginForm("tom", "pw");
        click(login, R.id.loginButton);
        waitFor(login::isFinishing);
        assertEquals("tom", prefs().getString("login", ""));
        // After a login the faction is stored as the text 1, unlike registration, which stores the
        // name.
        assertEquals("1", prefs().getString("faction", ""));
        assertEquals("pw", prefs().getString("pass", ""));
        assertEquals(PerfilActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void loginWithWrongPasswordShowsTheServersDescription() {
        server.register("tom", "tom@example.org", "pw", 1);
        LoginActivity login = loginForm("tom", "nope");
        click(login, R.id.loginButton);
        assertEquals("Wrong login or password", waitForText(login, R.id.loginNotice, ""));
        assertFalse(login.isFinishing());
        // A refused login writes nothing to preferences.
        assertEquals("", prefs().getString("login", ""));
    }

    @Test
    public void launcherWithStoredCredentialsOpensProfile() {
        server.register("tom", "tom@example.org", "pw", 1);
        prefs().edit().putString("login", "tom").putString("pass", "pw").commit();
        assertEquals(PerfilActivity.class.getName(), launch().getComponent().getClassName());
    }
}
