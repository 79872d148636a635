/*
 * Simulates GCM push delivery under Robolectric and checks what the app makes of it. receive()
 * broadcasts a c2dm RECEIVE intent to the manifest receiver, then runs the started
 * GCMIntentService by hand, since Robolectric only records a started service. The tests follow the
 * resulting notification through Start_Activity and home to the product screen. They also read the
 * stored message back on the record screen and check registration handling. withFreshApp resets
 * the database singleton and Start_Activity.appRunning before each test.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.myaccount.GcmRecord_Activity;
import com.solnonia.gcm.GCMIntentService;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRule;

/** A push message delivered through the GCM receiver: its notification, its tap, and the record screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Rule
    public AppRule app = new AppRule().withFreshApp();

    static void receive(String message, String t, String v) {
        // The message, t and v extras come from the caller, while i is always 77 here.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message", message);
        intent.putExtra("t", t);
        intent.putExtra("v", v);
        intent.putExtra("i", "77");
        // delivered to the manifest's receiver, which starts the service with it
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper lets the broadcast reach the receiver, which leaves a
        // started-service intent for the next line to read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent is called directly with the same intent, so the service's work runs
        // synchronously on the test thread.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void notificationTapOpensTheProductItNames() throws Exception {
        receive("耳機特價中", "2", "101");

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected for one message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // Sending the content intent records the activity it targets on the application, which
        // getNextStartedActivity then consumes.
        notification.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), tapped.getComponent().getClassName());
        // The launcher is expected to receive t and v folded into the GCMServere extra.
        assertEquals("newmc://t=2&v=101", tapped.getStringExtra("GCMServere"));

        Start_Activity start = AppRule.launch(Start_Activity.class, tapped);
        // The launcher and then home each start their next screen after their own loading, hence
        // two waits of up to 15 seconds.
        AppRule.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 15000);
        Activity home = AppRule.followStarted(start);
        AppRule.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 15000);
        // nextStarted consumes home's first started intent, which must be the detail screen for
        // product 101 with typeAPI CLASSIFICATION.
        Intent detail = AppRule.nextStarted(home);
        assertEquals(ACT_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("productId"));
        assertEquals("CLASSIFICATION", detail.getStringExtra("typeAPI"));
    }

    @Test
    public void recordScreenListsTheStoredMessage() {
        receive("耳機特價中", "2", "101");
        // The record screen is launched on its own, so the flag freshApp cleared is set as if the
        // launcher had run.
        Start_Activity.appRunning = true;

        GcmRecord_Activity records = AppRule.launch(GcmRecord_Activity.class, new Intent());
        ListView list = (ListView) records.findViewById(R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("耳機特價中", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // With one stored row, the empty text in textView1 is expected to be hidden.
        assertEquals(View.GONE, records.findViewById(R.id.textView1).getVisibility());
    }

    @Test
    public void recordScreenWithoutMessagesShowsItsEmptyText() {
        Start_Activity.appRunning = true;

        GcmRecord_Activity records = AppRule.launch(GcmRecord_Activity.class, new Intent());
        assertEquals(0, ((ListView) records.findViewById(R.id.listView1)).getAdapter().getCount());
        TextView empty = (TextView) records.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("目前沒有推播紀錄", empty.getText().toString());
    }

    @Test
    public void registrationIsStoredAndSentAndUnregistrationClearsIt() {
        Intent registered = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        registered.putExtra("registration_id", "reg-123");
        // A REGISTRATION intent with a registration_id is expected to store the id under gcm_regid
        // and send it to the server in a gcmRegister request.
        Robolectric.buildIntentService(GCMIntentService.class).create().get().onHandleIntent(registered);
        assertEquals("reg-123", PrefsHelper.getString("gcm_regid", null));
        AppRule.idleUntil(() -> app.logged("gcmRegister", "reg-123"), 10000);

        Intent unregistered = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        unregistered.putExtra("unregistered", "com.solnonia.pt.eccart");
        Robolectric.buildIntentService(GCMIntentService.class).create().get().onHandleIntent(unregistered);
        // An unregistered extra leaves gcm_regid holding an empty string rather than removing it,
        // since the null default is not what comes back.
        assertEquals("", PrefsHelper.getString("gcm_regid", null));
    }
}
