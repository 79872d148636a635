package login;

import static org.junit.Assert.assertEquals;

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

/** Issue 13's trace-buy job: the products a member asked to be told about. */
@RunWith(RobolectricTestRunner.class)
public class TraceBuyJobTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void traceBuyList() throws Exception {
        AppRule.startApp();
        AppRule.signIn("10002", "tok-10002-c9d1");
        app.post("notification/add", new JSONObject().put("twmf_uid", "10002").put("token", "tok-10002-c9d1").put("product_id", 101));

        TraceBuy_Activity trace = Robolectric.buildActivity(TraceBuy_Activity.class).setup().get();
        final ListView list = trace.findViewById(R.id.listView1);
        // the list's own rows, without its loading footer
        AppRule.idleUntil(() -> AppRule.rows(list).getCount() == 1, 5000);
        assertEquals("無線藍牙耳機 X1", ((TextView) AppRule.rows(list).getView(0, null, list)).getText().toString());
    }
}
