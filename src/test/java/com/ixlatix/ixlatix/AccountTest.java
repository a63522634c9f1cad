package com.ixlatix.ixlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixlatix.ixlatix.Activity.LoginActivity;
import com.ixlatix.ixlatix.Activity.MainActivity;
import com.ixlatix.ixlatix.Activity.PerfilActivity;

import org.junit.Test;

public class AccountTest extends GameTestBase {

    @Test
    public void freshInstallStoresWidthAndTapLeadsToLogin() {
        MainActivity main = open(MainActivity.class);
        assertTrue(prefs().getInt("width", 0) > 0);
        RelativeLayout screen = (RelativeLayout) main.findViewById(R.id.screenInicio);
        waitFor(screen::isEnabled);
        screen.performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginWithRightPasswordSavesPreferencesAndOpensProfile() {
        server.register("tom", "tom@example.org", "pw", 1);
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login)).setText("tom");
        ((EditText) login.findViewById(R.id.pass)).setText("pw");
        click(login, R.id.loginButton);
        waitFor(login::isFinishing);
        assertEquals("tom", prefs().getString("login", ""));
        assertEquals("1", prefs().getString("faction", ""));
        assertEquals("pw", prefs().getString("pass", ""));
        Intent intent = next(login);
        assertEquals(PerfilActivity.class.getName(), intent.getComponent().getClassName());
    }
}
