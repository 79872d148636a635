/*
 * Robolectric tests of two launcher paths. When the server's version data forces an update, the
 * dialog offers only the update button, which opens the update URL and finishes. When the server
 * cannot be reached, the error dialog's retry goes on to Home once the URL is valid again.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.activity.home.Home_Activity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRule;

/** The launcher's own branches: a forced update, and a retry after a network failure. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public AppRule app = new AppRule();

    Start_Activity launch() {
        return AppRule.launch(Start_Activity.class, new Intent());
    }

    @Test
    public void forcedUpdateOnlyOpensTheUpdateLink() {
        ((Map<String, Object>) app.server.data.get("version")).put("enforce_update", 1L);
        // The server's version data is changed before launch, so the first version check sees the
        // forced update.
        Start_Activity start = launch();
        AppRule.idleUntil(() -> AppRule.showing(AlertDialog.class) != null, 10000);
        AlertDialog dialog = AppRule.showing(AlertDialog.class);
        // With a forced update the cancel button is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 5000);
        Intent next = AppRule.nextStarted(start);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The view intent carries the update URL from the version response.
        assertEquals(start.versionResponse.updateUrl, next.getDataString());
        assertTrue(start.isFinishing());
    }

    @Test
    public void networkFailureIsRetriedFromItsDialog() {
        AppRule.setServerUrl("http://127.0.0.1:1/");
        Start_Activity start = launch();
        AppRule.idleUntil(() -> AppRule.showing(AlertDialog.class) != null, 10000);
        // The real URL is restored before the retry, so only the first attempt fails.
        AppRule.setServerUrl(app.serverUrl);
        AppRule.showing(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.idleUntil(() -> start.isFinishing(), 10000);
        assertEquals(Home_Activity.class.getName(), AppRule.nextStarted(start).getComponent().getClassName());
    }
}
