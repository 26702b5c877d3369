/*
 * Drives subscription purchases through Google Play Billing and a server check. Creating the
 * single instance builds the client with this object as its listener and starts connecting. Once
 * setup succeeds, checkNotConsumePurchase queries owned subscriptions and sends each to
 * confirmPurchasesFromServer, and onPaySuccess does the same for a new purchase. Each purchase is
 * first stored in PurchaseRepository as unconfirmed, then its original JSON is verified by the
 * server. Only on success is the stored row deleted, the purchase acknowledged, the user cached as
 * gold and a UserUpgradeEvent posted; checkLocalPurchase resends any rows still stored.
 */
package com.dalredex.dating.billing.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.dating.billing.model.PurchaseDbBean;
import com.dalredex.dating.billing.repository.PurchaseRepository;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.UserUpgradeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class IabManager implements BillingManager.OnBillingUpdatedListener {

    private volatile static IabManager mInstance;
    private static final String TAG = "IabManager";
    /**
     * Only the first call creates the instance; context arguments of later calls are ignored.
     */
    public static IabManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (IabManager.class) {
                if (mInstance == null) {
                    mInstance = new IabManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Set only by the connection callbacks; acknowledgePurchase and consumeAsync read it to decide
     * whether to reconnect.
     */
    private boolean isServiceConnected = false;
    private BillingClient billingClient;
    /**
     * Only ever incremented, so at most three reconnects follow disconnections over this
     * instance's life.
     */
    private int retryCnt = 0;
    private final static int RETRY_MAX_CNT = 3;
    private List<String> skuList = new ArrayList<>();
    /**
     * Filled by the latest subscription query and cleared at the start of each new one.
     */
    private ArrayList<Purchase> mNotConsumePurchases = new ArrayList<>();

    private IabManager(Context context) {
        // Order matters: the client must exist before connectionService, which calls
        // startConnection on it.
        initSkuList();
        billingClient = BillingManager.makeBillingClient(this);
        connectionService();
    }

    private void initSkuList() {
        Map<String, String> mSkuMap = BillingManager.initSkuList();
        String month1 = mSkuMap.get("sku_1m");
        String month3 = mSkuMap.get("sku_3m");
        String month6 = mSkuMap.get("sku_6m");
        String month12 = mSkuMap.get("sku_12m");
        if (!TextUtils.isEmpty(month1)) {
            skuList.add(month1);
        }
        if (!TextUtils.isEmpty(month3)) {
            skuList.add(month3);
        }
        if (!TextUtils.isEmpty(month6)) {
            skuList.add(month6);
        }
        if (!TextUtils.isEmpty(month12)) {
            skuList.add(month12);
        }
    }

    @Override
    public void onPaySuccess(List<Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            // Only the first purchase of the update is confirmed.
            Purchase purchase = purchases.get(0);
            confirmPurchasesFromServer(purchase);
        }
    }

    /**
     * 1.Connection Service
     */
    public void connectionService() {
        if (billingClient == null) {
            Log.i(TAG, "Please call init(); first!");
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other setup result leaves isServiceConnected false and starts no query.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //The BillingClient is ready. You can query purchases here.
                    isServiceConnected = true;
                    onConnectionService();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                // retry
                if (retryCnt < RETRY_MAX_CNT) {
                    retryCnt++;
                    connectionService();
                }
            }
        });
    }

    /**
     * 2.On Connection Service
     */
    private void onConnectionService() {
        checkNotConsumePurchase();
    }

    /**
     * 3.Check not consume
     */
    public void checkNotConsumePurchase() {
        // Cleared first so the list holds only the results of this query.
        mNotConsumePurchases.clear();
        // The callback runs asynchronously once results arrive, so the list stays empty until
        // then.
        queryPurchases(BillingClient.SkuType.SUBS, (responseCode, purchases) -> {
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    if (purchase != null) {
                        mNotConsumePurchases.add(purchase);
                    }
                }
                if (!mNotConsumePurchases.isEmpty()) {
                    for (Purchase mNotConsumePurchase : mNotConsumePurchases) {
                        confirmPurchasesFromServer(mNotConsumePurchase);
                    }
                }
            }
        });
    }

    /**
     * Query Purchases
     */
    private void queryPurchases(@BillingClient.SkuType String skuType, final PurchasesResponseListener listener) {
        if (billingClient == null) {
            Log.i(TAG, "acknowledgePurchase(); error . Please call init(); first!");
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        // Results come back through the listener, not as a return value.
        billingClient.queryPurchasesAsync(params, listener);
    }

    /**
     * Confirm purchases with the server
     */
    private void confirmPurchasesFromServer(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        long id;
        // Looking the order id up first means a purchase seen again, e.g. from both onPaySuccess
        // and the startup query, reuses its stored row instead of inserting a second.
        PurchaseDbBean mBean = PurchaseRepository.getByOrderId(purchase.getOrderId());
        if(mBean==null){
            mBean = new PurchaseDbBean();
            mBean.setMOrderId(purchase.getOrderId());
            mBean.setMOriginalJson(purchase.getOriginalJson());
            mBean.setConfirmed(false);
            // The returned row id lets the server callback delete exactly this record.
            id = PurchaseRepository.insertOrUpdate(mBean);
        }else{
            id = mBean.getId();
        }
        doSeverConfirm(id, purchase);
    }

    /**
     * The stored row is removed only on success; onError leaves it in place, so checkLocalPurchase
     * can send it again later.
     */
    private void doSeverConfirm(long id,Purchase purchase){
        IClient.googleVerify(purchase.getOriginalJson()).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                //删除本地待确认的订单
                PurchaseRepository.deleteById(id);
                consumeOrder(purchase);//消费
                // Marks the cached user as gold and notifies subscribers of the upgrade, with the
                // value 1 in both.
                XApp.getInstance().cacheUser("gold", "1");
                XEventBus.getInstance().post(new UserUpgradeEvent(1));
            }

            @Override
            public void onError(BaseRes errorRes) {
            }
        });
    }

    /**
     * Consume Order
     *
     * @param purchase
     */
    private void consumeOrder(Purchase purchase) {
        //There is no difference to the user between a non-consumable product and a consumable product that is never
        // consumed after a successful purchase.
        if (!purchase.isAcknowledged()) {
            //Handle a subscription.
            //Listener
            AcknowledgePurchaseResponseListener listener = billingResult -> {
            };
            acknowledgePurchase(purchase, listener);
        } else {
            //Handle a consumable product.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            };
            consumeAsync(purchase, listener);
        }
    }

    //5.Consume purchase // 从google消除订单
    private void consumeAsync(Purchase purchase, ConsumeResponseListener listener) {
        if (billingClient == null) {
            Log.i(TAG, "consumeAsync(); error . Please call init(); first!");
        }
        // connectionService only starts an asynchronous connect; this method goes on without
        // waiting for it.
        if (!isServiceConnected) {
            connectionService();
        }
        // Pending purchases, allowed by enablePendingPurchases, are skipped; nothing is sent until
        // the state is PURCHASED and the purchase is not yet acknowledged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(consumeParams, listener);
            }
        }
    }
    //5-2.Acknowledge purchase(Consume) // 从google确认订单
    private void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        if (billingClient == null) {
            Log.i(TAG, "acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!isServiceConnected) {
            connectionService();
        }
        // Same guard as in consumeAsync: only a PURCHASED purchase that is not yet acknowledged is
        // sent to Google.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }
    }

    public void checkLocalPurchase(){
        List<PurchaseDbBean> list = PurchaseRepository.getAll();
        if(list!=null && !list.isEmpty()){
            Gson mGson = new Gson();
            for (PurchaseDbBean bean : list) {
                // Each stored row is rebuilt into a Purchase from its saved JSON and resent with
                // its row id, so a success deletes that row.
                Purchase mPurchase = mGson.fromJson(bean.getmOriginalJson(), Purchase.class);
                doSeverConfirm(bean.getId(),mPurchase);
            }
        }
    }

    // Cancel query or pay
    @Override
    public void onUserCancel() {

    }

    /**
     * Response codes other than OK and user cancel arrive here and get no handling.
     */
    @Override
    public void responseCode(int code) {

    }
}
