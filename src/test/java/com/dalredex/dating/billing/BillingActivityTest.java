/*
 * Drives the premium purchase screen under Robolectric against the test backend and the billing
 * client controlled through TestBilling. Each test signs a new user in first. Afterwards, billing
 * and the server's paid verification are reset, so paid state does not carry into the next test.
 * open routes to the screen as the app does and waits for prices; buy and tap press a plan once
 * the fast-click guard has passed. The tests cover the plan cards, an unpaid flow that changes
 * nothing, and a paid flow that verifies, acknowledges and upgrades the user. They also cover
 * server-refused purchases, which stay in the local repository until the payment manager sends
 * them again.
 */
package com.dalredex.dating.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestBilling;
import com.dalredex.api.IClient;
import com.dalredex.dating.billing.model.PurchaseDbBean;
import com.dalredex.dating.billing.repository.PurchaseRepository;
import com.dalredex.library.app.XApp;
import com.dalredex.library.manager.IPaymentManager;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.UserUpgradeEvent;
import com.dalredex.library.utils.FinanceUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.settings.WebViewActivity;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import net.evtelio.dating.billing.BillingActivityApp;
import net.evtelio.dating.start.StartRun;
import net.evtelio.dating.support.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    /** Listens for upgrades as the premium-aware screens do. */
    public static class UpgradeListener {
        /**
         * Gold values of each UserUpgradeEvent in arrival order; the paid test expects exactly one
         * entry.
         */
        final List<Integer> golds = new ArrayList<>();

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onUserUpgradeEvent(UserUpgradeEvent event) {
            golds.add(event.gold);
        }
    }

    @Before
    public void signIn() throws IOException {
        String email = Backend.newEmail();
        Backend.register(email, "secret123", "Ann", 2);
        Backend.signIn(email, "secret123");
    }

    @After
    public void unpaid() {
        TestBilling.reset();
        Backend.server().setPaidVerification(false);
    }

    @Test
    public void opensWithPricedPlansTurningCarouselAndTerms() {
        BillingActivityApp billing = open();
        assertEquals(Arrays.asList("1", "months", "$19.99", "$19.99 / month"), texts(billing, R.id.btnPurchase1M));
        // The per-month figure is the price over the months, rounded to cents: 44.99 / 3 = 14.997
        // shows as $15.00, and 74.99 / 6 = 12.498 shows as $12.50.
        assertEquals(Arrays.asList("3", "months", "$44.99", "$15.00 / month"), texts(billing, R.id.btnPurchase3M));
        assertEquals(Arrays.asList("6", "months", "$74.99", "$12.50 / month"), texts(billing, R.id.btnPurchase6M));
        // Only three plans show; the 12-month card is hidden and the 6-month card starts selected.
        assertEquals(View.GONE, billing.findViewById(R.id.btnPurchase12M).getVisibility());
        assertTrue(billing.findViewById(R.id.btnPurchase6M).isSelected());

        View carousel = billing.findViewById(R.id.mPrivilegeLayout);
        ViewPager pager = carousel.findViewById(R.id.mViewPager);
        // Waiting until the pager reaches item 1 shows the carousel has moved off its first page
        // without a swipe.
        Backend.await(() -> pager.getCurrentItem() == 1);
        assertTrue(StartRun.visibleTexts(carousel).contains("Find out who liked you and like them back."));

        TextView agreement = billing.findViewById(R.id.tvAgreement);
        Spanned text = (Spanned) agreement.getText();
        // Taps the first clickable span of the agreement text; that must start WebViewActivity
        // with the terms title and URL as extras.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent terms = Shadows.shadowOf(billing).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("Terms of Use", terms.getStringExtra("extra_page_title"));
        assertEquals(billing.getString(R.string.app_service_agreement_url_path), terms.getStringExtra("extra_target_url"));
    }

    @Test
    public void aPriceWithADotForThousandsAndACommaForDecimalsIsReadWhole() {
        // With a dot for thousands and a comma for decimals, "1.299,99 €" must read as 1299.99,
        // not 1.299.
        assertEquals(1299.99f, FinanceUtils.findPrice("1.299,99 €", BillingActivity.PRICE_FORMAT), 0.001f);
    }

    @Test
    public void unpaidPurchaseDoesNotComplete() throws IOException {
        BillingActivityApp billing = open();
        // With paid left false the flow ends cancelled, so buy waits for the progress dialog to
        // close with 0 purchases owned.
        buy(billing, R.id.btnPurchase3M, 0);
        // The tapped plan still becomes selected even though nothing was bought.
        assertTrue(billing.findViewById(R.id.btnPurchase3M).isSelected());
        assertFalse(billing.findViewById(R.id.btnPurchase6M).isSelected());
        assertFalse(billing.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(TestBilling.owned().isEmpty());
        assertTrue(PurchaseRepository.getAll().isEmpty());
        // Gold 0 in the cached user and VIP 0 on the server both show that no upgrade happened.
        assertEquals(0, XApp.getInstance().getCachedUser().getGold());
        assertEquals(0, vipOnServer());
    }

    @Test
    public void paidPurchaseIsVerifiedAcknowledgedAndMakesTheUserPremium() throws IOException {
        TestBilling.setPaid(true);
        // Both the purchase and the server's verification succeed in this test.
        Backend.server().setPaidVerification(true);
        UpgradeListener screen = new UpgradeListener();
        XEventBus.getInstance().register(screen);
        try {
            BillingActivityApp billing = open();
            tap(billing.findViewById(R.id.btnPurchase3M));
            // On success the screen finishes, so the wait is on isFinishing rather than on the
            // dialog.
            Backend.await(billing::isFinishing);
            assertEquals(billing.getString(R.string.tips_subscribe_successful), ShadowToast.getTextOfLatestToast());
            Purchase owned = TestBilling.owned().get(0);
            // The owned purchase is the 3-month plan, found by its product id in the purchase
            // JSON.
            assertTrue(owned.getOriginalJson().contains("\"productId\":\"flirtme3\""));
            assertTrue(owned.isAcknowledged());
            // An empty repository after success shows that a verified purchase is not kept
            // locally.
            assertTrue(PurchaseRepository.getAll().isEmpty());
            assertEquals(1, XApp.getInstance().getCachedUser().getGold());
            assertEquals(1, vipOnServer());
            assertEquals(Arrays.asList(1), screen.golds);
        } finally {
            XEventBus.getInstance().unregister(screen);
        }
    }

    @Test
    public void refusedPurchasesStayStoredInTheirOwnRowsUntilTheNextStartSendsThem() throws IOException {
        // Paid on the client, but verification is still off from the reset, so each purchase is
        // owned yet refused by the server.
        TestBilling.setPaid(true);
        BillingActivityApp billing = open();
        // ownedAfter counts up, 1 then 2, because owned purchases accumulate in TestBilling until
        // reset.
        buy(billing, R.id.btnPurchase1M, 1);
        buy(billing, R.id.btnPurchase3M, 2);
        List<PurchaseDbBean> rows = PurchaseRepository.getAll();
        assertEquals(2, rows.size());
        // Distinct ids show the second refusal got its own row rather than overwriting the first.
        assertNotEquals(rows.get(0).getId(), rows.get(1).getId());
        assertFalse(billing.isFinishing());
        assertEquals(0, XApp.getInstance().getCachedUser().getGold());

        // The next start with a signed-in user, as MainActivity joins the payment manager.
        Backend.server().setPaidVerification(true);
        // The payment manager is looked up by route name; both checks are called in the order
        // shown.
        IPaymentManager payments = RouteM.get("PaymentManagerImp");
        payments.checkNotConsumePurchase(billing);
        payments.checkLocalPurchase(billing);
        // Waits until both owned purchases are acknowledged, then lets Backend.settle run before
        // the counts are read.
        Backend.await(() -> TestBilling.owned().stream().allMatch(Purchase::isAcknowledged));
        Backend.settle();
        assertEquals(2, TestBilling.owned().size());
        assertTrue(PurchaseRepository.getAll().isEmpty());
        // Two purchases sent again still leave gold at 1, not 2.
        assertEquals(1, XApp.getInstance().getCachedUser().getGold());
        assertEquals(1, vipOnServer());
    }

    /** Opens premium as chat, records, flirts and the premium strip do, and waits for the plans. */
    private static BillingActivityApp open() {
        // A plain activity is the caller, so the intent the route starts can be read from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RouteX.getInstance().make(caller).build("BillingActivity").navigation();
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // The screen is built from that captured intent as the concrete BillingActivityApp class.
        BillingActivityApp billing = Robolectric.buildActivity(BillingActivityApp.class, intent).setup().get();
        Backend.await(() -> texts(billing, R.id.btnPurchase6M).contains("$74.99"));
        return billing;
    }

    /** Taps a plan and waits until the progress dialog is gone with that many purchases owned. */
    private static void buy(BillingActivityApp billing, int plan, int ownedAfter) {
        tap(billing.findViewById(plan));
        // The progress dialog must be showing right after the tap; it is held so the wait can see
        // it close.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Backend.await(() -> !progress.isShowing() && TestBilling.owned().size() == ownedAfter);
    }

    /** A person's taps come seconds apart: waits out the app's fast-click guard, then taps. */
    private static void tap(View view) {
        // Advances the clock in 500 ms steps until the guard no longer reports a fast click.
        while (XVUtils.isFastClick()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        }
        // Runs pending main-thread work, then moves the clock one more second before the tap.
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private static List<String> texts(Activity activity, int id) {
        return StartRun.visibleTexts(activity.findViewById(id));
    }

    private static int vipOnServer() throws IOException {
        // A blocking call reads the server's VIP flag for the cached user directly, not through
        // any screen.
        return IClient.getUserVipStatus(XApp.getInstance().getCachedUser().getUserId()).execute().body().getResult().getIsVip();
    }
}
