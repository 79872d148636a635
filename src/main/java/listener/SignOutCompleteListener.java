/*
 * Completion callback for Google sign-out that acts on neither success nor failure; the activity
 * is only stored.
 */
package listener;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-out on logout: nothing is left to do once it completes.
 */
public final class SignOutCompleteListener implements OnCompleteListener<Void> {
    public final Activity activity;

    public SignOutCompleteListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
    }
}
