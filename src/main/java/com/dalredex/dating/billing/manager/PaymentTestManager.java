/*
 * Loads a fixed list of SkuDetails from the app asset google.skus.json instead of querying
 * billing. getData reads the whole asset into one string, and Gson deserializes it as an ArrayList
 * of SkuDetails. Failures are printed and turned into empty results rather than thrown.
 */
package com.dalredex.dating.billing.manager;

import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalredex.library.app.XApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaymentTestManager {

    private static PaymentTestManager mInstance;

    public static PaymentTestManager getInstance() {
        if (null == mInstance) {
            synchronized (PaymentTestManager.class) {
                if (null == mInstance) {
                    mInstance = new PaymentTestManager();
                }
            }
        }
        return mInstance;
    }

    public List<SkuDetails> getData() {
        try {
            // Takes the application instance from XApp, so callers pass no Context.
            String s = readFileFromAssets(XApp.getInstance(), "google.skus.json");
            Gson gson = new Gson();
            Type entityType = new TypeToken<ArrayList<SkuDetails>>() {
            }.getType();
            // A missing or empty asset yields an empty string, for which Gson returns null rather
            // than an empty list; malformed JSON throws and falls to the catch below.
            return gson.fromJson(s, entityType);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private String readFileFromAssets(Context context, String filename) {
        String result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(filename));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are joined without separators, which keeps the JSON valid because newlines
            // between tokens are only whitespace.
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) bufReader.close();
                if (inputReader != null) inputReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
