/*
 * Runs a subscription purchase screen on Google Play Billing, from environment checks through plan
 * selection, checkout and confirming purchases with the server. initUI checks the device, chooses
 * the default plan and builds the BillingClient, then connects. A successful connection first
 * re-checks subscriptions left unfinished, then queries product details and hands them to the
 * main-thread handler, which fills the four plan buttons. Continue checks VIP status with the
 * server before launching checkout. Each purchase, new or recovered, is stored locally, verified
 * by the server, then acknowledged or consumed, and its local record is deleted once that
 * succeeds.
 */
package com.dalredex.dating.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.dating.billing.manager.BillingManager;
import com.dalredex.dating.billing.manager.PaymentConfig;
import com.dalredex.dating.billing.model.PurchaseDbBean;
import com.dalredex.dating.billing.repository.PurchaseRepository;
import com.dalredex.dating.billing.widget.PrivilegeLayout;
import com.dalredex.dating.billing.widget.PurchaseItemLayout;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.UserUpgradeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.FinanceUtils;
import com.dalredex.library.utils.NetworkUtil;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@Layout(layout = "aty_billing")
public class BillingActivity extends XActivity {
    private static final String TAG = "BillingActivity";
    /**
     * Matches the numeric part of a formatted price such as "1,299.00" or "1.299,00": digit groups
     * joined by dots or commas. It is used both to read the amount and to replace it with the
     * per-month figure.
     */
    protected static final String PRICE_FORMAT = "\\d+(?:[.,]\\d+)*";

    /**
     * Values for emptyType, recording which error screen is showing so onInstallClick can open the
     * matching remedy; -1 means no error screen was set.
     */
    private static final int EMPTY_TYPE_NETWORK = 1;
    private static final int EMPTY_TYPE_GOOGLE_API = 2;
    private static final int EMPTY_TYPE_GOOGLE_ACCOUNT = 3;

    /**
     * The only message mHandler handles; it is sent once product details arrive.
     */
    private static final int MSG_UPDATE_SKUS = 1;
    @VBind protected XLoading mDataLoadLayout;
    @VBind private TextView tvTitle;
    @VBind private TextView btnInstall;
    @VBind protected ViewGroup mPromptLayout;
    @VBind private TextView tvTips;
    @VBind private TextView tvAgreement;
    @VBind protected PrivilegeLayout mPrivilegeLayout;
    /**
     * One button per plan length; each is tied to its product id (sku4oneM, sku4threeM, sku4sixM,
     * sku4oneY) by selectPurchase and updatePurchaseUIItem.
     */
    @VBind protected PurchaseItemLayout btnPurchase1M, btnPurchase3M, btnPurchase6M, btnPurchase12M;
    private BillingClient billingClient;
    /**
     * Product ids sent to Play in the details query, in 1, 3, 6, 12 month order; ids that are
     * empty are left out.
     */
    protected List<String> skuList = new ArrayList<>();

    /**
     * Subscriptions Play still reports as owned at connection time, cleared before each query so
     * each connection starts from a fresh list.
     */
    private ArrayList<Purchase> mNotConsumePurchases = new ArrayList<>();
    /**
     * Product details keyed by product id, rebuilt from each details response; subPurchase looks
     * up the selected plan here.
     */
    protected HashMap<String, ProductDetails> mShuDetailsMap = new HashMap<>();

    /**
     * Button currently shown as selected, so the next click can unselect it before selecting
     * another.
     */
    protected View selectedPurchaseItem;
    protected String selectedSku = "";
    /**
     * Product type checked by subPurchase; only when it equals SUBS does the feature check run
     * before checkout.
     */
    private String selectedSkuType = "";
    /**
     * Cap shared by the connection retries and the server verification retries.
     */
    private static final int RETRY_MAX_CNT = 3;
    private int emptyType = -1;
    protected String sku4oneM = "";
    protected String sku4threeM = "";
    protected String sku4sixM = "";
    protected String sku4oneY = "";
    /**
     * True only after a setup result of OK and false after a disconnect; the billing helpers call
     * connectionService again whenever it is false.
     */
    private boolean isServiceConnected = false;
    /**
     * Number of reconnect attempts after disconnects; it is not reset on a successful connection
     * in this class.
     */
    private int retryCnt = 0;
    /**
     * Pending VIP-status request started by subPurchase.
     */
    private Call<GetProfileRes> getProfileCall;


    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_payment_title);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

        // The checks run in order and each returns early, so without Google APIs or a network the
        // BillingClient is never built, no plan is selected and the error view with its install
        // button is shown instead.
        if (!AppUtils.isGoogleApiSupport()) {
            tvTitle.setText(R.string.tips_google_api_not_support);
            btnInstall.setText(R.string.btn_install_google_api);
            mDataLoadLayout.showCustom();
            emptyType = EMPTY_TYPE_GOOGLE_API;
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable()) {
            showNetworkError();
            return;
        }
        // Links the terms phrase inside the agreement text; this needs the text to contain the
        // label_terms string.
        initTeam(tvAgreement, XVUtils.getColor(R.color.colorAccent));
        initPrivilegeLayout();

        // The returned map is read by four fixed keys; a missing key gives null, which the isEmpty
        // checks below treat as no product.
        Map<String, String> skuMaps = BillingManager.initSkuList();

        sku4oneM = skuMaps.get("sku_1m");
        sku4threeM = skuMaps.get("sku_3m");
        sku4sixM = skuMaps.get("sku_6m");
        sku4oneY = skuMaps.get("sku_12m");

        // Both the plain key and its "_m" form select the same plan; any other value leaves
        // nothing selected, and selectedSku stays empty until the user taps a plan.
        String defaultSkuType = PaymentConfig.getInstance().getDefaultSku();
        if (defaultSkuType.equals("sku_1m") || defaultSkuType.equals("sku_1m_m")) {
            selectedSku = sku4oneM;
            btnPurchase1M.setSelected(true);
            selectedPurchaseItem = btnPurchase1M;
        } else if (defaultSkuType.equals("sku_3m") || defaultSkuType.equals("sku_3m_m")) {
            selectedSku = sku4threeM;
            btnPurchase3M.setSelected(true);
            selectedPurchaseItem = btnPurchase3M;
        } else if (defaultSkuType.equals("sku_6m") || defaultSkuType.equals("sku_6m_m")) {
            selectedSku = sku4sixM;
            btnPurchase6M.setSelected(true);
            selectedPurchaseItem = btnPurchase6M;
        } else if (defaultSkuType.equals("sku_12m") || defaultSkuType.equals("sku_12m_m")) {
            selectedSku = sku4oneY;
            btnPurchase12M.setSelected(true);
            selectedPurchaseItem = btnPurchase12M;
        }

        // Only non-empty ids are queried, so a plan with no id never gets details and its button
        // takes the visibility from hidPurchaseMethod.
        if (!TextUtils.isEmpty(sku4oneM)) {
            skuList.add(sku4oneM);
        }
        if (!TextUtils.isEmpty(sku4threeM)) {
            skuList.add(sku4threeM);
        }
        if (!TextUtils.isEmpty(sku4sixM)) {
            skuList.add(sku4sixM);
        }
        if (!TextUtils.isEmpty(sku4oneY)) {
            skuList.add(sku4oneY);
        }
        // Purchase updates from checkout: OK with a list goes to server confirmation, a cancel
        // goes to onUserCancel, and every other code goes to responseCode.
        billingClient = BillingClient.newBuilder(XApp.getInstance()).setListener((billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                onPaySuccess(list);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                onUserCancel();
            } else {
                responseCode(billingResult.getResponseCode());
            }
        }).enablePendingPurchases().build();
        // Connecting shows the loading view; the content appears only after product details arrive
        // through mHandler.
        connectionService();

        // The dialog is built only on this path, which is why every use of progressDialog checks
        // for null.
        progressDialog = new CustomProgressDialog(mContext);
        // Registers once even if initUI runs again.
        if ( !XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    /**
     * The start index is set before the layout builds its UI so the first item shown follows
     * setPrivilegeIndex.
     */
    protected void initPrivilegeLayout() {
        setPrivilegeIndex();
        mPrivilegeLayout.initUI();
    }

    /**
     * Sets emptyType so the button under the message opens Wi-Fi settings.
     */
    private void showNetworkError() {
        tvTitle.setText(R.string.tips_network_failed);
        btnInstall.setText(R.string.label_go_settings);
        mDataLoadLayout.showCustom();
        emptyType = EMPTY_TYPE_NETWORK;
    }


    /**
     * Opens the terms page through the WebViewActivity route, passing its title and address as
     * extras.
     */
    protected View.OnClickListener onTeamsClick = v -> {
        String title = XVUtils.getString(R.string.label_terms);
        String targetUrl = XVUtils.getString(R.string.app_service_agreement_url_path);
        Bundle bundle = new Bundle();
        bundle.putString("extra_page_title", title);
        bundle.putString("extra_target_url", targetUrl);
        RouteX.getInstance().
                make(mContext)
                .build("WebViewActivity")
                .with(bundle)
                .navigation();
    };

    /**
     * Makes the first occurrence of the terms label in tv clickable, drawn in underlineColor and
     * running onTeamsClick.
     */
    public void initTeam(TextView tv, int underlineColor) {
        String sourceTxt = tv.getText().toString();
        SpannableString builder = new SpannableString(sourceTxt);
        String term = XVUtils.getString(R.string.label_terms);

        ClickableSpan privateClick = new Clickable(onTeamsClick, underlineColor);
        // indexOf gives -1 when the label is absent, which gives setSpan a negative start, so the
        // view's text must contain the label.
        builder.setSpan(privateClick, sourceTxt.indexOf(term), sourceTxt.indexOf(term) + term.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the span draws
        // but never fires.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the link from flashing a background colour when tapped.
        tv.setHighlightColor(XVUtils.getColor(android.R.color.transparent));
    }


    /**
     * Link span that forwards taps to a listener and sets its own colour, with the underline
     * decided by a resource flag.
     */
    public class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int color;

        public Clickable(View.OnClickListener mListener, int color) {
            this.mListener = mListener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Underline and colour are set after the default styling so they override the theme's
            // link look.
            ds.setUnderlineText(XVUtils.getBoolean(R.bool.splash_link_has_underline));
            ds.setColor(color);
        }
    }


    /**
     * Default start position for the privilege layout; subclasses can override it to show another
     * item first.
     */
    protected void setPrivilegeIndex() {
        mPrivilegeLayout.setCurrentPos(0);
    }


    private void onUserCancel() {

    }

    private void responseCode(int code) {

    }

    /**
     * Only the first purchase in the update is confirmed, with the progress dialog, so success
     * ends the screen.
     */
    private void onPaySuccess(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty())
            return;
        confirmPurchasesFromServer(purchases.get(0), true);
    }

    /**
     * Starts the billing connection; the result arrives through the listener, and each method that
     * sees isServiceConnected false calls this again.
     */
    public void connectionService() {
        if (billingClient == null) {
            Log.i(TAG, "Please call init(); first!");
        }
        mDataLoadLayout.showLoading();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only OK marks the service connected and starts the product query; any other
                // setup result leaves the loading view showing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    onConnectionService();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                // A disconnect reconnects up to RETRY_MAX_CNT times; with the cap of 3, the fourth
                // disconnect shows the Google account prompt and the Play Store button instead.
                if (retryCnt < RETRY_MAX_CNT) {
                    retryCnt++;
                    connectionService();
                } else {
                    tvTitle.setText(R.string.tips_has_no_google_account);
                    btnInstall.setText(R.string.btn_go_google_play);
                    mDataLoadLayout.showCustom();
                    emptyType = EMPTY_TYPE_GOOGLE_ACCOUNT;
                }
            }

        });
    }

    /**
     * Unfinished subscriptions are checked first, then details for every id in skuList are
     * requested as subscriptions.
     */
    private void onConnectionService() {
        checkNotConsumePurchases();
        querySkuDetailsAsync(BillingClient.ProductType.SUBS, (billingResult, list) -> {
            skuDetailsList.clear();
            skuDetailsList.addAll(list);

            if (!mShuDetailsMap.isEmpty()) {
                mShuDetailsMap.clear();
            }
            // The details callback only stores the list and clears the map; the UI work is posted
            // to mHandler so it runs on the main thread.
            final Message message = mHandler.obtainMessage();
            message.what = MSG_UPDATE_SKUS;
            message.sendToTarget();
        });
    }

    /**
     * Latest details response, filled by the query callback and read by mHandler.
     */
    private final List<ProductDetails> skuDetailsList = new ArrayList<>();
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SKUS:
                    // With an empty response the loading view is not replaced by the content.
                    if (!skuDetailsList.isEmpty()) {
                        mDataLoadLayout.showContent();
                        initShuDetails(skuDetailsList);
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds mShuDetailsMap from the list, skipping null entries, so lookups by product id match
     * the ids in skuList.
     */
    private void initShuDetails(List<ProductDetails> skuDetails) {
        if (!mShuDetailsMap.isEmpty()) {
            mShuDetailsMap.clear();
        }
        for (ProductDetails skuDetail : skuDetails) {
            if (skuDetail != null)
                mShuDetailsMap.put(skuDetail.getProductId(), skuDetail);
        }

        updatePurchaseUIItem();
        updatePurchaseUIItem();
    }


    /**
     * Fills each plan button in 1, 3, 6, 12 month order from the first pricing phase of its first
     * offer. Buttons whose id has no details take hidPurchaseMethod's visibility. A plan whose
     * details lack an offer or pricing phase ends the method at once, so plans after it are not
     * updated.
     */
    protected void updatePurchaseUIItem() {
        if (mShuDetailsMap == null || mShuDetailsMap.isEmpty())
            return;
        // Every per-month figure gets exactly two decimals with the default rounding and locale; a
        // value under one has no leading zero, so 5.97 / 12 = 0.4975 prints as ".50".
        final DecimalFormat formater = new DecimalFormat(".00");
        // Visibility for plans whose product id has no details, taken from the overridable hook.
        int visibleFlag = hidPurchaseMethod();

        if (mShuDetailsMap.containsKey(sku4oneM)) {
            btnPurchase1M.setVisibility(View.VISIBLE);
            ProductDetails skuDetailsMonth = mShuDetailsMap.get(sku4oneM);
            btnPurchase1M.setNumber(XVUtils.getString(R.string.label_sub_1_m_num));
            // Each link of the chain is checked before getFormattedPrice is read, because any of
            // them can be null or empty.
            if (skuDetailsMonth == null || skuDetailsMonth.getSubscriptionOfferDetails() == null ||
                    skuDetailsMonth.getSubscriptionOfferDetails().isEmpty() || skuDetailsMonth.getSubscriptionOfferDetails().get(0).getPricingPhases() == null ||
                    skuDetailsMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() == null || skuDetailsMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty() ||
                    skuDetailsMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0) == null) {
                return;
            }
            String skuDetailsMonthToatl = skuDetailsMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            btnPurchase1M.setNumber(XVUtils.getString(R.string.label_sub_1_m_num));
            btnPurchase1M.setTotal(skuDetailsMonthToatl);
            // One month needs no division, so the full formatted price is also the per-month
            // price.
            btnPurchase1M.setAverage(XVUtils.getString(R.string.label_average_price, skuDetailsMonthToatl));
        } else if (btnPurchase1M != null) {
            btnPurchase1M.setVisibility(visibleFlag);
        }

        if (mShuDetailsMap.containsKey(sku4threeM)) {
            btnPurchase3M.setVisibility(View.VISIBLE);
            ProductDetails skuDetailsThreeMonth = mShuDetailsMap.get(sku4threeM);
            btnPurchase3M.setNumber(XVUtils.getString(R.string.label_sub_3_m_num));
            if (skuDetailsThreeMonth == null || skuDetailsThreeMonth.getSubscriptionOfferDetails() == null ||
                    skuDetailsThreeMonth.getSubscriptionOfferDetails().isEmpty() || skuDetailsThreeMonth.getSubscriptionOfferDetails().get(0).getPricingPhases() == null ||
                    skuDetailsThreeMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() == null || skuDetailsThreeMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty() ||
                    skuDetailsThreeMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0) == null) {
                return;
            }
            String skuDetailsThreeMonthToatl = skuDetailsThreeMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            btnPurchase3M.setNumber(XVUtils.getString(R.string.label_sub_3_m_num));
            btnPurchase3M.setTotal(skuDetailsThreeMonthToatl);
            // The number is read with PRICE_FORMAT, divided by 3, and put back in place of the
            // number in the formatted price; if findPrice yields 29.97 from "$29.97", the result
            // is 9.99 and the average reads "$9.99".
            String average = skuDetailsThreeMonthToatl.replaceAll(PRICE_FORMAT, formater.format(FinanceUtils.findPrice(skuDetailsThreeMonthToatl, PRICE_FORMAT) / (float) 3.0));
            btnPurchase3M.setAverage(XVUtils.getString(R.string.label_average_price, average));
        } else if (btnPurchase3M != null) {
            btnPurchase3M.setVisibility(visibleFlag);
        }

        if (mShuDetailsMap.containsKey(sku4sixM)) {
            btnPurchase6M.setVisibility(View.VISIBLE);
            ProductDetails skuDetailsSixMonth = mShuDetailsMap.get(sku4sixM);
            btnPurchase6M.setNumber(XVUtils.getString(R.string.label_sub_6_m_num));
            if (skuDetailsSixMonth == null || skuDetailsSixMonth.getSubscriptionOfferDetails() == null ||
                    skuDetailsSixMonth.getSubscriptionOfferDetails().isEmpty() || skuDetailsSixMonth.getSubscriptionOfferDetails().get(0).getPricingPhases() == null ||
                    skuDetailsSixMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() == null || skuDetailsSixMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty() ||
                    skuDetailsSixMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0) == null) {
                return;
            }
            String skuDetailsSixMonthToatl = skuDetailsSixMonth.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            btnPurchase6M.setNumber(XVUtils.getString(R.string.label_sub_6_m_num));
            btnPurchase6M.setTotal(skuDetailsSixMonthToatl);
            // Same substitution divided by 6; if findPrice yields 59.94, the per-month text
            // carries 9.99.
            String average = skuDetailsSixMonthToatl.replaceAll(PRICE_FORMAT, formater.format(FinanceUtils.findPrice(skuDetailsSixMonthToatl, PRICE_FORMAT) / (float) 6.0));
            btnPurchase6M.setAverage(XVUtils.getString(R.string.label_average_price, average));
        } else if (btnPurchase6M != null) {
            btnPurchase6M.setVisibility(visibleFlag);
        }

        if (mShuDetailsMap.containsKey(sku4oneY)) {
            btnPurchase12M.setVisibility(View.VISIBLE);
            ProductDetails skuDetailsYear = mShuDetailsMap.get(sku4oneY);
            btnPurchase12M.setNumber(XVUtils.getString(R.string.label_sub_12_m_num));
            if (skuDetailsYear == null || skuDetailsYear.getSubscriptionOfferDetails() == null ||
                    skuDetailsYear.getSubscriptionOfferDetails().isEmpty() || skuDetailsYear.getSubscriptionOfferDetails().get(0).getPricingPhases() == null ||
                    skuDetailsYear.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() == null || skuDetailsYear.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty() ||
                    skuDetailsYear.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0) == null) {
                return;
            }
            String skuDetailsYearToatl = skuDetailsYear.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            btnPurchase12M.setNumber(XVUtils.getString(R.string.label_sub_12_m_num));
            btnPurchase12M.setTotal(skuDetailsYearToatl);
            // Same substitution divided by 12; if findPrice yields 119.88, the per-month text
            // carries 9.99.
            String average = skuDetailsYearToatl.replaceAll(PRICE_FORMAT, formater.format(FinanceUtils.findPrice(skuDetailsYearToatl, PRICE_FORMAT) / (float) 12.0));
            btnPurchase12M.setAverage(XVUtils.getString(R.string.label_average_price, average));
        } else if (btnPurchase12M != null) {
            btnPurchase12M.setVisibility(visibleFlag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads owned subscriptions and confirms each one without a dialog, so a purchase left
     * unfinished in an earlier session is verified and acknowledged quietly.
     */
    private void checkNotConsumePurchases() {
        mNotConsumePurchases.clear();
        queryPurchases(BillingClient.ProductType.SUBS, (billingResult, list) -> {
            if (list == null || list.isEmpty())
                return;

            for (Purchase purchase : list) {
                if (purchase != null)
                    mNotConsumePurchases.add(purchase);
            }
            if (!mNotConsumePurchases.isEmpty()) {
                for (Purchase pendingPurchase : mNotConsumePurchases) {
                    confirmPurchasesFromServer(pendingPurchase, false);
                }
            }
        });
    }

    private int confirmPurchasesRetryCnt = 0;
    private CustomProgressDialog progressDialog;

    /**
     * Stores the purchase locally by order id, sends its JSON to the server to verify, and on
     * success moves on to consumeOrder. showProgress is true only for a checkout just finished; it
     * controls the dialog and whether the screen closes.
     */
    private void confirmPurchasesFromServer(Purchase purchases, boolean showProgress) {
        if (purchases == null) return;
        if (progressDialog != null && showProgress) {
            progressDialog.show();
        }

        // An existing record is reused, so a purchase seen again keeps one local row instead of a
        // duplicate.
        PurchaseDbBean dbBean = PurchaseRepository.getByOrderId(purchases.getOrderId());
        long id;
        if (dbBean == null) {
            dbBean = new PurchaseDbBean();
            dbBean.setMOrderId(purchases.getOrderId());
            CUserBean user = XApp.getInstance().getCachedUser();
            dbBean.setUserId(user.getUserId());
            dbBean.setMOriginalJson(purchases.getOriginalJson());
            dbBean.setConfirmed(false);
            // The row is marked unconfirmed and kept until onConsumeOrderFinished deletes it after
            // Play accepts the purchase.
            id = PurchaseRepository.insertOrUpdate(dbBean);
        } else {
            id = dbBean.getId();
        }
        long finalId = id;
        // The row id is captured in a final local so the asynchronous callback can pass it on.
        IClient.googleVerify(purchases.getOriginalJson()).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                consumeOrder(finalId, purchases, showProgress);
            }

            @Override
            public void onError(BaseRes response, Call<BaseRes> call) {
                if (progressDialog != null && showProgress) {
                    progressDialog.dismiss();
                }
                if (XVUtils.isFastClick()) {
                    return;
                }
                if (call != null) {
                    call.cancel();
                }
                // The counter is shared by every purchase confirmed on this screen; with
                // RETRY_MAX_CNT at 3, at most four retries run in total.
                if (confirmPurchasesRetryCnt < (RETRY_MAX_CNT + 1)) {
                    confirmPurchasesRetryCnt++;
                    confirmPurchasesFromServer(purchases, showProgress);
                }
            }
        });
    }

    /**
     * Auto-renewing purchases are acknowledged and others are consumed; either way only a result
     * code of 0 (OK) finishes the order.
     */
    private void consumeOrder(long id, Purchase purchases, boolean showProgress) {
        if (purchases.isAutoRenewing()) {
            acknowledgePurchase(purchases, (billingResult) -> {
                if (billingResult.getResponseCode() == 0) {
                    onConsumeOrderFinished(id, showProgress);
                }
            });
        } else {
            consumeAsync(purchases, (billingResult, s) -> {
                if (billingResult.getResponseCode() == 0) {
                    onConsumeOrderFinished(id, showProgress);
                }
            });
        }
    }

    /**
     * Runs after Play accepts the purchase: it drops the local row, caches the user as gold and
     * posts an upgrade event. A checkout just finished also shows a toast and closes the screen.
     */
    private void onConsumeOrderFinished(long id, boolean showProgress) {
        if (progressDialog != null && showProgress) {
            progressDialog.dismiss();
        }
        PurchaseRepository.deleteById(id);
        XApp.getInstance().cacheUser("gold", "1");

        XEventBus.getInstance().post(new UserUpgradeEvent(1));
        if (showProgress) {
            XToast.textToast(R.string.tips_subscribe_successful);
            finish();
        }


    }


    /**
     * Builds one product entry of type itemType per id in skuList and queries their details; the
     * listener receives the response.
     */
    private void querySkuDetailsAsync(
            final String itemType, final ProductDetailsResponseListener listener) {
        if (billingClient == null) {
            Log.i(TAG, "querySkuDetailsAsync(); error . Please call init(); first!");
        }
        // The reconnect is only started here; the query below is still sent straight away.
        if (!isServiceConnected) {
            connectionService();
        }
        List<QueryProductDetailsParams.Product> skuProductList = new ArrayList<>(skuList.size());
        for (String sku : skuList) {
            skuProductList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductType(itemType).setProductId(sku).build());
        }
        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder().setProductList(skuProductList).build();

        billingClient.queryProductDetailsAsync(params, listener);
    }

    /**
     * Shared handler for the plan buttons: hides any warning prompt, unselects the current plan
     * and selects the tapped one.
     */
    @Override
    @XClick(ids = {"btnPurchase1M", "btnPurchase2M", "btnPurchase3M", "btnPurchase6M", "btnPurchase12M"})
    public void onClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        mPromptLayout.setVisibility(View.GONE);
        if (selectedPurchaseItem != null)
            selectedPurchaseItem.setSelected(false);
        selectPurchase(v.getId());
    }

    /**
     * Matches the view id to its button and product id; an id that matches none leaves the
     * selection unchanged, though the caller has already unselected the old button.
     */
    protected void selectPurchase(int resId) {
        if (resId == R.id.btnPurchase1M) {
            btnPurchase1M.setSelected(true);
            selectedPurchaseItem = btnPurchase1M;
            selectedSku = sku4oneM;
        } else if (resId == R.id.btnPurchase3M) {
            btnPurchase3M.setSelected(true);
            selectedPurchaseItem = btnPurchase3M;
            selectedSku = sku4threeM;
        } else if (resId == R.id.btnPurchase6M) {
            btnPurchase6M.setSelected(true);
            selectedPurchaseItem = btnPurchase6M;
            selectedSku = sku4sixM;
        } else if (resId == R.id.btnPurchase12M) {
            btnPurchase12M.setSelected(true);
            selectedPurchaseItem = btnPurchase12M;
            selectedSku = sku4oneY;
        }
    }

    /**
     * Starts checkout for the selected plan.
     */
    @XClick(ids = {"btnContinue"})
    public void onContinueClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }
        subPurchase();
    }


    /**
     * Checks subscription support when the type is SUBS, then asks the server whether the cached
     * user is already VIP. Only a non-VIP result (0) launches checkout, using the details stored
     * for selectedSku; a VIP user gets a toast instead.
     */
    protected void subPurchase() {
        if (selectedSkuType.equals(BillingClient.ProductType.SUBS)) {
            if (!isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)) {
                mPromptLayout.setVisibility(View.VISIBLE);
                tvTips.setText(R.string.tips_subscriptions_not_support);
                return;
            }
        }
        CUserBean userBean = XApp.getInstance().getCachedUser();
        // With no cached user nothing happens and no dialog is shown.
        if (userBean == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        getProfileCall = IClient.getUserVipStatus(userBean.getUserId() + "");
        getProfileCall.enqueue(new XHCallBack<GetProfileRes>() {
            @Override
            public void onSuccess(Call<GetProfileRes> call, GetProfileRes res) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A response with no result closes the dialog and does nothing else.
                if (res.getResult() == null) {
                    return;
                }
                if (res.getResult().getIsVip() == 0) {
                    // If the selected id has no details, get returns null and launchBillingFlow
                    // returns null without opening checkout.
                    ProductDetails skuDetails = mShuDetailsMap.get(selectedSku);
                    launchBillingFlow(skuDetails);
                } else {
                    XToast.textToast(R.string.tips_already_subscriptions);
                }
            }

            @Override
            public void onError(BaseRes response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        XToast.textToast(response.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Opens Play checkout for one product using the offer token of its first subscription offer.
     * Returns null when the activity, client or details are missing or the first offer has no
     * token; otherwise returns Play's launch result.
     */
    public BillingResult launchBillingFlow(ProductDetails skuDetails) {
        if (mActivity == null || billingClient == null || skuDetails == null) {
            Log.i(TAG, "launchBillingFlow(); error . Please call init(); first!");
            return null;
        }
        if (!isServiceConnected) {
            connectionService();
        }
        // Details with no offer list or a null first offer cannot be bought here.
        if (skuDetails.getSubscriptionOfferDetails() == null || skuDetails.getSubscriptionOfferDetails().get(0) == null)
            return null;
        if (TextUtils.isEmpty(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken()))
            return null;

        // Retrieve a value for "productDetails" by calling querySkuDetailsAsync().
        String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(offerToken)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // The purchase result does not come back here; it arrives later in the listener given to
        // the BillingClient builder.
        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
        return billingResult;
    }


    /**
     * Returns true only when Play reports the feature as OK; any other code is logged with Play's
     * debug message and returns false.
     */
    private boolean isFeatureSupported(String feature) {
        if (billingClient == null) {
            Log.i(TAG, "isFeatureSupported(); error . Please call init(); first!");
        }
        if (!isServiceConnected) {
            connectionService();
        }
        BillingResult billingResult = billingClient.isFeatureSupported(feature);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            Log.e(TAG, "isFeatureSupported: isFeatureSupported = false , errorMsg : " + billingResult.getDebugMessage());
            return false;
        }
    }

    /**
     * Consumes a completed purchase; the listener is called only when the purchase is PURCHASED
     * and not yet acknowledged.
     */
    private void consumeAsync(Purchase purchase, ConsumeResponseListener consumeResponseListener) {
        if (billingClient == null) {
            Log.i(TAG, "consumeAsync(); error . Please call init(); first!");
        }
        if (!isServiceConnected) {
            connectionService();
        }
        // Pending or other non-purchased states return without calling the listener, so
        // onConsumeOrderFinished does not run for them.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        if (purchase.isAcknowledged()) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Acknowledges a completed subscription; like consumeAsync it skips, without calling the
     * listener, any purchase that is not PURCHASED or is already acknowledged.
     */
    private void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener acknowledgeListener) {
        if (billingClient == null) {
            Log.i(TAG, "acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!isServiceConnected) {
            connectionService();
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // An already acknowledged purchase returns here, so its local row is not removed by
        // onConsumeOrderFinished on this path.
        if (purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
    }

    /**
     * Asks Play for purchases of the given product type and passes them to the listener.
     */
    private void queryPurchases(String itemType, PurchasesResponseListener purchasesResponseListener) {
        if (billingClient == null) {
            Log.i(TAG, "acknowledgePurchase(); error . Please call init(); first!");
        }

        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(itemType)
                        .build();
        billingClient.queryPurchasesAsync(params, purchasesResponseListener
        );
    }


    /**
     * Runs the remedy for the error screen that emptyType records: Wi-Fi settings for no network,
     * a help page for missing Google APIs, and this app's Play Store page for the account error.
     * Any other value does nothing.
     */
    @XClick(ids = {"btnInstall"})
    public void onInstallClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }
        if (emptyType == EMPTY_TYPE_NETWORK) {
            Intent wirelessSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(wirelessSettingsIntent);
        } else if (emptyType == EMPTY_TYPE_GOOGLE_API) {
            Uri uri = Uri.parse(XVUtils.getString(R.string.url_course_google_api));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } else if (emptyType == EMPTY_TYPE_GOOGLE_ACCOUNT) {
            // The Play Store link is built by putting this app's package name into the URL string
            // resource.
            Uri uri = Uri.parse(XVUtils.getString(R.string.url_google_play_app, XApp.getInstance().getPackageName()));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }


    /**
     * Visibility for plan buttons whose product has no details; GONE here, and subclasses can
     * override it to keep them in place.
     */
    protected int hidPurchaseMethod() {
        return View.GONE;
    }
}
