/*
 * The constructor checks connectivity once the MessageDialog builder is fully configured. It shows
 * the box only when offline; otherwise the box is built but not shown.
 */
package app.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the connection when built: with no connected network it shows its message at once.
 */
public final class NetworkCheckDialog extends MessageDialog {
    public NetworkCheckDialog(Context context, Object owner, String title, String message) {
        super(context, owner, title, message);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager counts as offline, just like having no active network, so
        // the box is shown.
        if (info == null || !info.isConnected()) {
            MessageDialog.show(context, this);
        }
    }
}
