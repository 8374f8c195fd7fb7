package com.pelvirex.syllabique.libUtils.IAP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * One in-app purchase of productId. The store is an activity outside the app that answers the
 * PURCHASE_ACTION intent: IAPoperational only when one does. Its result comes back through the
 * activity's onActivityResult, and whenPurchased runs only for RESULT_OK naming productId.
 */
public class MyIAP {

    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    static final int RC_REQUEST = 10001;

    Activity activity;
    Context context;
    String productId;
    Runnable whenPurchased;
    public boolean IAPoperational = false;
    String TAG = "MyIAP";

    public MyIAP(Activity activity, String productId, Runnable whenPurchased, Context context) {
        this.activity = activity;
        this.productId = productId;
        this.whenPurchased = whenPurchased;
        this.context = context;
    }

    Intent purchaseIntent() {
        return new Intent(PURCHASE_ACTION).putExtra(EXTRA_PRODUCT_ID, productId);
    }

    public void onCreate() {
        IAPoperational = purchaseIntent().resolveActivity(context.getPackageManager()) != null;
        Log.i(TAG, "IAPoperational: " + IAPoperational);
    }

    public void purchaseProduct() {
        Log.i(TAG, "Purchasing " + productId + "...");
        activity.startActivityForResult(purchaseIntent(), RC_REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_REQUEST && resultCode == Activity.RESULT_OK && data != null
                && productId.equals(data.getStringExtra(EXTRA_PRODUCT_ID))) {
            Log.i(TAG, "Purchased: " + productId);
            whenPurchased.run();
        }
    }
}
