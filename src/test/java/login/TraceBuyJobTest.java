/*
 * Checks the trace-buy list, the products a signed-in member has asked to be notified about. Each
 * test first registers products through the server's notification/add endpoint, then opens
 * TraceBuy_Activity and waits for its adapter rows. AppRule.rows gives the list's own adapter, so
 * the counts leave out the loading footer that ListView.getCount includes.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonia.activity.myaccount.TraceBuy_Activity;
import com.solnonia.pt.eccart.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRule;

/** The trace-buy job: the products a member asked to be told about. */
@RunWith(RobolectricTestRunner.class)
public class TraceBuyJobTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void traceBuyList() throws Exception {
        AppRule.startApp();
        AppRule.signIn("10002", "tok-10002-c9d1");
        // Product 101 is registered for this member before the screen opens, so its first load
        // already contains exactly that one row.
        app.post("notification/add", new JSONObject().put("twmf_uid", "10002").put("token", "tok-10002-c9d1").put("product_id", 101));

        TraceBuy_Activity trace = Robolectric.buildActivity(TraceBuy_Activity.class).setup().get();
        final ListView list = trace.findViewById(R.id.listView1);
        // the list's own rows, without its loading footer
        AppRule.idleUntil(() -> AppRule.rows(list).getCount() == 1, 5000);
        assertEquals("無線藍牙耳機 X1", ((TextView) AppRule.rows(list).getView(0, null, list)).getText().toString());
    }

    @Test
    public void touchingTheLoadingFooterOpensNothing() throws Exception {
        AppRule.startApp();
        AppRule.signIn("10002", "tok-10002-c9d1");
        // a full page of 16, so the loading footer stays under the rows
        for (int id = 101; id <= 116; id++) {
            app.post("notification/add", new JSONObject().put("twmf_uid", "10002").put("token", "tok-10002-c9d1").put("product_id", id));
        }
        TraceBuy_Activity trace = Robolectric.buildActivity(TraceBuy_Activity.class).setup().get();
        final ListView list = trace.findViewById(R.id.listView1);
        AppRule.idleUntil(() -> AppRule.rows(list).getCount() == 16, 5000);
        // The sixteen rows plus the loading footer make 17 items in the ListView itself.
        assertEquals(17, list.getCount());
        // Position 16 is the footer, because positions start at 0. Selecting it and idling brings
        // the footer into view, so it becomes the last child.
        list.setSelection(16);
        shadowOf(Looper.getMainLooper()).idle();
        // drops the screens that opening the list started
        while (AppRule.nextStarted(trace) != null) {
        }
        // The last visible child is the footer. After the queue was emptied, any intent found now
        // could only come from touching the footer.
        AppRule.touch(list.getChildAt(list.getChildCount() - 1));
        assertNull(AppRule.nextStarted(trace));
    }
}
