/*
 * A PopupWindow with a main-thread Handler, so work posted to it runs on the UI thread whatever
 * the calling thread.
 */
package shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/**
 * The top menu's drop-down; its handler carries the popup's delayed work, cleared on release.
 */
public class MenuPopup extends PopupWindow {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MenuPopup(Context context) {
        super(context);
    }
}
