/*
 * Robolectric test of the URL setting screen. The screen shows the saved server URL, then trims
 * and saves the one typed in and starts the launcher, which must reach a ready Home against the
 * new server.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRule;

/** Saving a new server URL on the URL screen restarts the app against it. */
@RunWith(RobolectricTestRunner.class)
public class UrlSettingTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void savedUrlIsTheServerTheAppStartsAgainst() {
        // the setting first names a server that is not there
        AppRule.setServerUrl("http://127.0.0.1:1/");
        // the launcher starts against it first
        AppRule.launch(Start_Activity.class, new Intent());
        UrlSetting_Activity screen = AppRule.launch(UrlSetting_Activity.class, new Intent());
        EditText field = screen.findViewById(R.id.editText1);
        // The field opens holding the saved URL.
        assertEquals("http://127.0.0.1:1/", field.getText().toString());
        // The spaces around the typed URL must be trimmed away before saving.
        field.setText("  " + app.serverUrl + "  ");
        screen.findViewById(R.id.button1).performClick();
        assertEquals(app.serverUrl, PrefsHelper.getString("url", null));
        assertTrue(screen.isFinishing());
        // Saving finishes the screen and starts the launcher.
        Start_Activity start = (Start_Activity) AppRule.followStarted(screen);
        AppRule.idleUntil(() -> start.isFinishing(), 10000);
        Home_Activity home = (Home_Activity) AppRule.followStarted(start);
        // Home is ready once it reports isReady with more than three pages.
        AppRule.idleUntil(() -> home.isReady && home.pageViews.size() > 3, 10000);
    }
}
