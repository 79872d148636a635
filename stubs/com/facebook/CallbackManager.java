// Stand-in for the Facebook SDK's com.facebook.CallbackManager (the SDK is not available here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    // Hands an activity result to the callback registered for its request code; true if one took it.
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
