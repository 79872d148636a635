/*
 * Drives the group-buy checkout end to end against the stub shop server. Every test signs in after
 * the launcher has filled the address table, then opens step 1 from group buy 107. From there it
 * either checks step 1 itself or picks a row of the purchase dialog to reach a step-2 screen: row
 * 0 is the credit-card screen, row 1 the e-coupon screen and row 2 the TWM screen. The static
 * helpers fill the step-2 forms, and the tests then read both the result screen and the server's
 * request log. The calls must follow the order step1, pay, fill, buy, assertOrdered.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnonia.activity.group.GroupDetail_Activity;
import com.solnonia.activity.payment.PaymentResult_Activity;
import com.solnonia.activity.payment.PaymentStep1_Activity;
import com.solnonia.activity.payment.PaymentStep2Ecoupon_Activity;
import com.solnonia.activity.payment.PaymentStep2Twm_Activity;
import com.solnonia.activity.payment.PaymentStep2_Activity;
import com.solnonia.data.AddressLoader;
import com.solnonia.data.AddressSource;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AddressView.AddressView;
import com.solnonia.view.DateSelectView.DateSelectView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRule;

/** Checkout: step 1 from a group buy, the purchase dialog, step 2 and the result. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void startAppSignedIn() {
        // The address source is built on the launcher activity; the wait then requires exactly
        // three address rows and fails after ten seconds otherwise.
        final AddressSource addresses = new AddressSource(AppRule.startApp());
        // the launcher also fills the address table from the server's region list
        AppRule.idleUntil(() -> new AddressLoader(addresses).getAddressList().size() == 3, 10000);
        // Signing in only writes the login preferences, so it can follow the launcher without
        // restarting it.
        AppRule.signIn();
    }

    /** Group buy 107 (price 2690) bought: checkout step 1, its instruction loaded. */
    static PaymentStep1_Activity step1() {
        Intent intent = new Intent();
        intent.putExtra("product_id", 107);
        // The wait on textView5 holds the click on button2 back until the detail screen shows text
        // from the server's reply.
        final GroupDetail_Activity detail = AppRule.launch(GroupDetail_Activity.class, intent);
        AppRule.idleUntil(() -> AppRule.text(detail.getWindow().getDecorView(), R.id.textView5).length() > 0, 10000);
        detail.findViewById(R.id.button2).performClick();
        // followStarted consumes the intent the detail screen started and launches step 1 with it;
        // the instruction view's textView2 is then awaited so later steps can read prices and the
        // coupon field.
        final PaymentStep1_Activity step1 = (PaymentStep1_Activity) AppRule.followStarted(detail);
        AppRule.idleUntil(() -> AppRule.text(step1.findViewById(R.id.paymentProductInstructionView1), R.id.textView2).length() > 0, 10000);
        return step1;
    }

    /** Step 1's buy, then the purchase dialog's row: the step-2 screen it opens. */
    static Activity pay(PaymentStep1_Activity step1, final int row) {
        step1.findViewById(R.id.textView_buy).performClick();
        // list() yields null for any dialog that is not an androidx AlertDialog, so this waits up
        // to ten seconds until the newest dialog is the purchase chooser with its list.
        AppRule.idleUntil(() -> dialog() != null && dialog().isShowing() && list(dialog()) != null, 10000);
        ListView list = list(dialog());
        // The row index doubles as position and id; getChildAt only returns rows that exist as
        // children of the list.
        list.performItemClick(list.getChildAt(row), row, row);
        return AppRule.followStarted(step1);
    }

    /** A finger's tap: down and up on the view, then the looper runs what it posted. */
    static void tap(View view) {
        // Dispatching real touch events, unlike performClick, runs the view's touch handling,
        // which the e-coupon test relies on when it checks that buy does nothing.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // A condition that is already true makes idleUntil run the main looper just once, so this
        // only flushes what the touch posted.
        AppRule.idleUntil(() -> true, 1000);
    }

    static ListView list(Dialog d) {
        // Only an androidx AlertDialog exposes its list; a platform dialog or null gives null,
        // which callers treat as not yet shown.
        return d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView() : null;
    }

    static Dialog dialog() {
        // The most recently created dialog Robolectric knows of, whether or not it still shows;
        // callers check isShowing themselves.
        return ShadowDialog.getLatestDialog();
    }

    static void type(View parent, int id, String value) {
        EditText field = (EditText) parent.findViewById(id);
        // Focus moves to the field before its text changes, as when a user types into it.
        field.requestFocus();
        field.setText(value);
    }

    /** Fills the orderer's form (cardholder or member view). */
    static void fillPerson(View form) {
        type(form, R.id.editTextHidden1, "王小美");
        type(form, R.id.editTextHidden2, "A123456789");
        type(form, R.id.editTextHidden3, "0912345678");
        type(form, R.id.editTextHidden4, "amy@example.com");
        type(form, R.id.editTextHidden_address, "中山路1號");
        ((AddressView) form.findViewById(R.id.addressView1)).selectCityArea("台北市", "大安區");
        DateSelectView birthday = (DateSelectView) form.findViewById(R.id.dateSelectView1);
        // Year 1985, month 3 and day 7 are expected to arrive at the server as "19850307".
        select(birthday, birthday.yearSpinner, "1985");
        select(birthday, birthday.monthSpinner, "3");
        select(birthday, birthday.daySpinner, "7");
    }

    static void select(DateSelectView view, Spinner spinner, String value) {
        // Items are compared by their text; when none matches, the spinner and the date view are
        // left as they were without any error.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                // The date view's own onItemSelected is also called with this spinner and index,
                // so it takes in the choice at once instead of depending on the spinner's
                // callback.
                view.onItemSelected(spinner, null, i, i);
                return;
            }
        }
    }

    static void fillReceiver(Activity a) {
        // The card test expects the receiver's district chosen here to arrive at the server as zip
        // 220.
        View form = a.findViewById(R.id.paymentReciverDataView1);
        type(form, R.id.editTextHidden1, "王大明");
        type(form, R.id.editTextHidden2, "0987654321");
        type(form, R.id.editTextHidden3, "民生路2號");
        ((AddressView) form.findViewById(R.id.addressView1)).selectCityArea("新北市", "板橋區");
    }

    static void fillCard(Activity a, String first) {
        View card = a.findViewById(R.id.paymentCreditCardView1);
        // The card number is spread over four fields: the given first group, then 1111, 2222 and
        // 3333. So "4111" yields 4111111122223333, while "" leaves the first field empty.
        type(card, R.id.editTextHidden1, first);
        type(card, R.id.editTextHidden2, "1111");
        type(card, R.id.editTextHidden3, "2222");
        type(card, R.id.editTextHidden4, "3333");
        type(card, R.id.editTextHidden5, "123");
        ((Spinner) card.findViewById(R.id.spinner2)).setSelection(12);
        ((Spinner) card.findViewById(R.id.spinner3)).setSelection(3);
    }

    /** The result screen the order opened, with the server's order number on it. */
    static void assertOrdered(Activity step2) {
        // The step-2 screen starts the result screen some time after the buy click; peeking waits
        // without consuming the intent that followStarted takes next.
        AppRule.idleUntil(() -> shadowOf(step2).peekNextStartedActivity() != null, 10000);
        PaymentResult_Activity result = (PaymentResult_Activity) AppRule.followStarted(step2);
        // The expected number is "SO", today's date as yyyyMMdd from this machine's clock, and
        // "0001".
        String sn = "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "0001";
        assertEquals("訂單編號:" + sn, AppRule.text(result.getWindow().getDecorView(), R.id.textView3));
    }

    /** Step 2 by credit card, its forms filled, buy tapped. */
    PaymentStep2_Activity buyByCard(String first) {
        // Row 0 of the purchase dialog is the credit-card payment, so the cast to
        // PaymentStep2_Activity holds only for that row.
        PaymentStep2_Activity step2 = (PaymentStep2_Activity) pay(step1(), 0);
        // The forms are filled only once the step-2 screen's preview request has reached the
        // server.
        AppRule.idleUntil(() -> app.logged("order/preview"), 10000);
        fillPerson(step2.findViewById(R.id.paymentCreditCardPersonalView1));
        fillCard(step2, first);
        fillReceiver(step2);
        // performClick fires the buy listener directly; whether an order or a refusal follows is
        // left to the caller to check.
        step2.findViewById(R.id.textView_buy).performClick();
        return step2;
    }

    /** Fills the forms, ticks both agreements, buys and checks the result. */
    static void agreeAndBuy(Activity step2) {
        // The e-coupon and TWM screens both hold their orderer form under paymentTwmView1, so one
        // helper serves both.
        fillPerson(step2.findViewById(R.id.paymentTwmView1));
        fillReceiver(step2);
        ((CheckBox) step2.findViewById(R.id.checkBox2)).setChecked(true);
        ((CheckBox) step2.findViewById(R.id.checkBox3)).setChecked(true);
        // With checkBox2 and checkBox3 ticked, this click is expected to go through to an order.
        step2.findViewById(R.id.textView_buy).performClick();
        assertOrdered(step2);
    }

    @Test
    public void buyByCreditCardShowsTheOrderNumber() {
        assertOrdered(buyByCard("4111"));
        // The log is read as one string, so each check only asks that the text appears in some
        // request. The amount check cuts the log at the first "order/submit {", so an amount in
        // earlier requests such as the preview cannot satisfy it. When no submit was logged,
        // indexOf returns -1 and substring throws.
        String log = app.server.log.toString();
        assertTrue(log.contains("order/clause"));
        assertTrue(log.contains("\"card_no\":\"4111111122223333\""));
        assertTrue(log.contains("\"birthday\":\"19850307\""));
        assertTrue(log.contains("\"city\":\"台北市\",\"zip\":\"106\""));
        assertTrue(log.contains("\"zip\":\"220\""));
        // the order the server received is charged the group's price
        assertTrue(log.substring(log.indexOf("order/submit {")).contains("\"amount\":2690"));
    }

    @Test
    public void missingCardNumberIsRefused() {
        // An empty first group leaves the card number incomplete, so the screen is expected to
        // refuse with a message dialog.
        buyByCard("");
        AppRule.idleUntil(() -> dialog() != null && dialog().isShowing(), 10000);
        // The message carries a trailing newline, and the server must never have seen
        // order/submit.
        assertEquals("請輸入信用卡卡號\n", AppRule.text(dialog().getWindow().getDecorView(), android.R.id.message));
        assertTrue(!app.logged("order/submit"));
    }

    @Test
    public void buyByEcouponShowsTheOrderNumber() {
        PaymentStep2Ecoupon_Activity step2 = (PaymentStep2Ecoupon_Activity) pay(step1(), 1);
        AppRule.idleUntil(() -> app.logged("order/preview"), 10000);
        // with the agreement boxes unticked a tap on buy does nothing
        tap(step2.findViewById(R.id.textView_buy));
        // The latest dialog is the purchase dialog unless the tap opened a new one, so not showing
        // means no new dialog appeared.
        assertTrue(!dialog().isShowing());
        agreeAndBuy(step2);
        // The e-coupon screen submits through its own order/submitEcoupon request.
        assertTrue(app.logged("order/submitEcoupon"));
    }

    @Test
    public void buyByTwmBillTakesTheMemberProfile() {
        final PaymentStep2Twm_Activity step2 = (PaymentStep2Twm_Activity) pay(step1(), 2);
        final View member = step2.findViewById(R.id.paymentTwmView1);
        // The member form is expected to fill from the signed-in member's profile; the wait lasts
        // until the phone field has text.
        AppRule.idleUntil(() -> AppRule.text(member, R.id.editTextHidden3).length() > 0, 10000);
        assertEquals("0912345678", AppRule.text(member, R.id.editTextHidden3));
        agreeAndBuy(step2);
        assertTrue(app.logged("order/submitTwm"));
    }

    @Test
    public void couponFieldIsClampedToTheBalance() {
        PaymentStep1_Activity step1 = step1();
        View form = step1.findViewById(R.id.paymentProductInstructionView1);
        // the member holds 300 in e-coupons; 500 typed is taken back to 300
        type(form, R.id.editText1, "500");
        // Typing 500 against a balance of 300 is expected to leave 300 in the field, and the total
        // then reads 2690 − 300 = 2,390.
        assertEquals("300", AppRule.text(form, R.id.editText1));
        assertTrue(AppRule.text(form, R.id.textView11).contains("2,390"));
    }
}
