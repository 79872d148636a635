/*
 * Interface that loaders implement and report to: error and status codes, reloads, and reply
 * messages.
 */
package app.shop2;

import android.os.Message;

public interface Callback {
    public void onError(int code);

    public void onStatus(int status);

    public void reload();

    public void handleResponse(Message msg);
}
