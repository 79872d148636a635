// Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl (the SDK is not available here).
// The stand-in login never opens a Facebook screen, so no activity result is ever meant for it.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
