// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton (the SDK is not available here).
// A tap runs the listener the app set, then the login answers cancelled to the registered callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public View.OnClickListener externalListener;
    public CallbackManager callbackManager;
    public FacebookCallback<LoginResult> callback;
    public List<String> permissions;

    public LoginButton(Context context) {
        super(context);
        listenForClicks();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenForClicks();
    }

    public final void listenForClicks() {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
                if (callback != null) {
                    // Called at once on the tap, not through the callback manager and an activity
                    // result as in the SDK.
                    callback.onCancel();
                }
            }
        });
    }

    // Like the SDK's button, the app's listener runs before the login instead of replacing it.
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.externalListener = listener;
    }

    public void setPermissions(List<String> permissions) {
        // Stored but never read; the SDK asks for these permissions during login.
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }
}
