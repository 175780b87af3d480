// Stand-in for the payment gateway SDK's service (com.paytm.pgsdk). Billing is not rebuilt: every
// transaction is answered unpaid (STATUS TXN_FAILURE) unless a test called answerPaidForTests(true).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class PaytmPGService {

    private static boolean answerPaid;
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** Tests only: makes later transactions answer paid (true) or unpaid (false, the default). */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    /**
     * Opens no payment page and ignores context and both flags, unlike the SDK; the canned
     * response reaches the callback only once the main looper runs its posted task.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                        final PaytmPaymentTransactionCallback callback) {
        Map<String, String> p = order.params;
        final Bundle response = new Bundle();
        response.putString("STATUS", answerPaid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPCODE", answerPaid ? "01" : "501");
        response.putString("RESPMSG", answerPaid ? "Txn Success" : "Payment not taken");
        response.putString("GATEWAYNAME", "WALLET");
        response.putString("BANKNAME", "WALLET");
        response.putString("PAYMENTMODE", "WALLET");
        response.putString("CURRENCY", "INR");
        response.putString("TXNID", UUID.randomUUID().toString());
        response.putString("BANKTXNID", UUID.randomUUID().toString());
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        response.putString("ORDERID", p.get("ORDER_ID"));
        response.putString("TXNAMOUNT", p.get("TXN_AMOUNT"));
        response.putString("MID", p.get("MID"));
        response.putString("CHECKSUMHASH", p.get("CHECKSUMHASH"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
