/*
 * Click handler that finishes the given activity, whichever view was clicked.
 */
package shared;

import android.app.Activity;
import android.view.View;

/**
 * The top menu's back button: closes the screen.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The id is not stored, so this constructor behaves exactly like the one-argument constructor.
     */
    public BackClickListener(Activity activity, int id) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
