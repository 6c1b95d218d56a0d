/*
 * Drives the pay dialog end to end under Robolectric against a local HTTP server, started once on
 * the port that BaseService's URLs use. Each test opens the dialog through TwConnectSDK.pay,
 * clicks an option, then waits for the PayResultEvent that TWSDK.onResult posts and checks its
 * code, toasts, logs and remaining dialogs. Request threads answer through the main looper, which
 * Robolectric runs only when idled, so the helpers alternate sleeping and idling. The server's
 * paid orders are static and shared across tests, so each test uses a fresh order ID.
 */
package com.eltator.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.R;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.model.TwLoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.mobile.eventbus.PayResultEvent;
import com.eltator.server.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TwPayDialogTest {
    /**
     * Inbox filled by onEvent; waitForResult consumes events from its head.
     */
    private final List<PayResultEvent> events = new ArrayList<>();
    private final TWPayParams params = new TWPayParams();
    private ActivityController<Activity> controller;
    private Activity activity;

    /**
     * Runs once per class, because a second bind to the same port would fail.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        PayServer.start(8765);
    }

    /**
     * gContext must be this activity before any dialog inflates, since TwUtils resolves resources
     * through it. The login JSON has no token, so getToken() is null and goes out as an empty
     * value. A nanoTime order ID keeps an earlier test's markPaid from matching.
     */
    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        TwBaseInfo.gContext = activity;
        TwBaseInfo.gChannelId = "";
        TwBaseInfo.gTwLoginReturn = JsonUtils.fromJson("{\"userID\":\"7\",\"bindPhone\":\"0\"}", TwLoginReturn.class);
        params.setPrice(6);
        params.setServerName("S1");
        params.setRoleName("hero");
        params.setProductDesc("60 gems");
        params.setOrderID("o" + System.nanoTime());
        // Unregistering in tearDown stops an old test instance from collecting later tests'
        // events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    /**
     * EventBus finds this subscriber by the onEvent name and calls it on the posting thread.
     */
    public void onEvent(PayResultEvent event) {
        events.add(event);
    }

    /**
     * executePendingTransactions commits the show() at once so that findFragmentByTag can find the
     * dialog.
     */
    private View pay() {
        TwConnectSDK.getInstance().pay(activity, params);
        activity.getFragmentManager().executePendingTransactions();
        return dialog("TwPayDialog").getView();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Up to 100 rounds of a 50 ms sleep plus a main-looper idle, about 5 seconds, then an assert,
     * so a timeout fails the test instead of hanging.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Checks the oldest event's code, then idles so main-thread work queued after the result, such
     * as dismissals and toasts, has run.
     */
    private void waitForResult(int code) throws InterruptedException {
        waitFor(() -> !events.isEmpty());
        assertEquals(code, events.remove(0).getPayCode());
        idleMainLooper();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * With no wallet package added, this option is expected to reveal the QR panel instead of
     * opening a page.
     */
    private View qr() throws InterruptedException {
        View view = pay();
        view.findViewById(R.id.eltator_ll_wxpay).performClick();
        waitFor(() -> view.findViewById(R.id.eltator_ll_qr).getVisibility() == View.VISIBLE);
        return view;
    }

    /**
     * Adding the package makes it count as installed. The click is then expected to start
     * TwWebReActivity for a result, and RESULT_OK is fed back as if the user had returned from the
     * page.
     */
    private Intent payPage(String wallet, int option) throws InterruptedException {
        shadowOf(activity.getPackageManager()).addPackage(wallet);
        pay().findViewById(option).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TwWebReActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        return intent;
    }

    /**
     * Channel "1" is expected to show the bank-card option, and the extension's discount fields to
     * replace the displayed price. The first LogReportUtils log must carry the order ID.
     */
    @Test
    public void showsOrderWithDiscountAndBankCard() {
        TwBaseInfo.gChannelId = "1";
        params.setExtension("{\"has_discount\":1,\"discount_label\":\"8折\",\"after_discount_money\":\"4.8元\"}");
        View view = pay();
        assertEquals("4.8元", text(view, R.id.eltator_tv_price));
        assertEquals("8折", text(view, R.id.eltator_tv_price_discount));
        assertEquals("【S1】- ", text(view, R.id.eltator_tv_service_name));
        assertEquals("hero", text(view, R.id.eltator_tv_game_name));
        assertEquals("60 gems", text(view, R.id.eltator_tv_game_hint));
        assertEquals(View.VISIBLE, view.findViewById(R.id.eltator_ll_yhkpay).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("LogReportUtils").get(0).msg.contains(params.getOrderID()));
    }

    /**
     * The notice text comes from the server, so the test waits for the marquee to become visible.
     */
    @Test
    public void showsNoticeMarquee() throws Exception {
        View view = pay();
        waitFor(() -> view.findViewById(R.id.eltator_ll_notify).getVisibility() == View.VISIBLE);
        assertEquals(PayServer.NOTICE, text(view, R.id.eltator_tv_notify));
        assertTrue(((AnimationDrawable) view.findViewById(R.id.eltator_iv_pay_notify).getBackground()).isRunning());
    }

    /**
     * The close icon and the back key must each report code 33 exactly once.
     */
    @Test
    public void closeIconAndBackKeyCancel() throws Exception {
        qr().findViewById(R.id.eltator_iv_close_dia).performClick();
        waitForResult(33);
        // Advances main-looper time by two minutes to prove that no delayed task reports a second
        // event after cancelling.
        idleMainLooper(2, TimeUnit.MINUTES);
        Thread.sleep(500);
        idleMainLooper();
        assertTrue(events.isEmpty());
        pay();
        dialog("TwPayDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForResult(33);
        assertNull(dialog("TwPayDialog"));
    }

    /**
     * The order is marked paid before the page opens, so the query after returning is expected to
     * report 10.
     */
    @Test
    public void walletPayReportsPaidOrder() throws Exception {
        PayServer.markPaid(params.getOrderID());
        Intent intent = payPage("com.eg.android.AlipayGphone", R.id.eltator_ll_zfbpay);
        assertTrue(intent.getStringExtra("pay_url").contains("type=w_a&orderid=" + params.getOrderID()));
        waitForResult(10);
        assertTrue(ShadowLog.getLogsForTag("LogReportUtils").get(0).msg.endsWith("zfb true"));
    }

    /**
     * After markPaid, each round advances the looper clock by 5 seconds, up to 20 rounds, so timed
     * polling gets to run. An empty order ID is then expected to fail with 11.
     */
    @Test
    public void qrPayPollsUntilPaidAndFailsWithoutOrder() throws Exception {
        View view = qr();
        assertNotNull(((ImageView) view.findViewById(R.id.eltator_iv_qr)).getDrawable());
        PayServer.markPaid(params.getOrderID());
        for (int i = 0; i < 20 && events.isEmpty(); i++) {
            Thread.sleep(300);
            idleMainLooper(5, TimeUnit.SECONDS);
        }
        waitForResult(10);
        assertNull(dialog("TwPayDialog"));
        params.setOrderID("");
        pay().findViewById(R.id.eltator_ll_zfbpay).performClick();
        waitForResult(11);
    }

    /**
     * UPPayControl.startPay as shown returns false, so TwControlAllPay posts 11 and a failure
     * toast is expected.
     */
    @Test
    public void bankCardPayReportsUnpaid() throws Exception {
        TwBaseInfo.gChannelId = "1";
        pay().findViewById(R.id.eltator_ll_yhkpay).performClick();
        waitForResult(11);
        assertEquals("支付失败", getTextOfLatestToast());
    }

    /**
     * An unpaid wallet order is expected to toast the server's message and show the shared tips
     * dialog. Its button opens the bind dialog, which stays open on the empty-phone error and
     * closes once binding succeeds.
     */
    @Test
    public void failedPaymentPromptsBindPhone() throws Exception {
        payPage("com.tencent.mm", R.id.eltator_ll_wxpay);
        waitForResult(11);
        assertEquals("order " + params.getOrderID() + " not paid", getTextOfLatestToast());
        View tips = TwShowBindPhoneTipsDialog.getDefault().getView();
        assertEquals(activity.getString(R.string.eltator_bindphonebeforechangepsd), text(tips, R.id.eltator_tv_tips));
        tips.findViewById(R.id.eltator_btn_bind).performClick();
        idleMainLooper();
        View bind = dialog("twBindingPhoneDialog").getView();
        bind.findViewById(R.id.eltator_btn_bind_phone).performClick();
        waitFor(() -> "phone number is empty".equals(getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.eltator_et_phone)).setText("13800000000");
        bind.findViewById(R.id.eltator_btn_bind_phone).performClick();
        waitFor(() -> "phone bound".equals(getTextOfLatestToast()));
        assertNull(dialog("twBindingPhoneDialog"));
    }

    /**
     * onResult delivers synchronously, so the event is already in events; waitForResult then
     * consumes it, and the dialog is expected to have closed with a success toast.
     */
    @Test
    public void gameReceivesResultAndDialogCloses() throws Exception {
        pay();
        TWSDK.getInstance().onResult(10, "pay success");
        assertEquals("pay success", events.get(0).getMsg());
        waitForResult(10);
        assertEquals("支付成功", getTextOfLatestToast());
        assertNull(dialog("TwPayDialog"));
    }
}
