/*
 * Finishes the screen when a dialog closes, but only if the shared browse-list response last
 * parsed carries result code 301; otherwise dismissal does nothing.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class ExitOnDismissListener implements DialogInterface.OnDismissListener {
   public final Context context;

   public ExitOnDismissListener(Context context) {
      this.context = context;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      boolean loginRequired;
      if (BrowseListLoader.browseData.resultCode != null && BrowseListLoader.browseData.resultCode.equals("301")) {
         loginRequired = true;
      } else {
         loginRequired = false;
      }

      // The context must be an Activity, or this cast fails.
      if (loginRequired) {
         ((Activity)this.context).finish();
      }

   }

}
