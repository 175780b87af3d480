/*
 * Lists the top-up packs for the current outlet and runs the purchase of one pack through the
 * payment SDK. onCreateView takes the theme, outlet and user details from App, then getData
 * fetches the packs and setDAta binds the shared list to TopUpAdapter. A buy tap goes through
 * showEmailpop and changeEmail when no email is stored. buyIstart then asks the server for a
 * checksum, processFarther opens the payment flow with it, and sendBAckedForCheck posts the
 * gateway's reply back for verification. payModel carries the checksum response from buyIstart to
 * processFarther, and mainMOdel supplies the user fields for every request.
 */
package com.GarsaTro.eWards.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.fragments.newFragment.HomeFragment;
import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.OutletModel;
import com.GarsaTro.eWards.models.PayCHeckSum;
import com.GarsaTro.eWards.models.TopUpModel;
import com.GarsaTro.eWards.models.TopupMainModel;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.ApiManager;
import com.GarsaTro.eWards.network.MyCallBack;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopUpTab extends BaseFragment {
    /**
     * Holds the fetched packs. TopUpAdapter gets this same instance, so getData refills it in
     * place instead of replacing it.
     */
    public List<TopUpModel> list = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * themeModel, mainMOdel and outletModel are read from App once in each onCreateView and are
     * not refreshed by anything else here.
     */
    ThemeModel themeModel;
    UserDetailsMainMOdel mainMOdel;
    OutletModel outletModel;
    /**
     * Assigned only in buyIstart's success callback, just before processFarther reads it to fill
     * the payment parameters.
     */
    PayCHeckSum payModel;
    /**
     * Shown in place of the list when there is no response, a server error or an empty pack list.
     */
    TextView empty_view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        empty_view = view.findViewById(R.id.empty_view);

        // These snapshots are taken before getData runs, because the request needs outletModel.id
        // and its callback reads themeModel.
        themeModel = App.getMyTheme();
        outletModel = App.getMyOulet();
        mainMOdel = App.getUserDetails();
        // Sets HomeFragment's static isTOrefresh flag each time this view is created.
        HomeFragment.isTOrefresh = true;

        // recyclerView is assigned after this call. That works because the enqueued callback is
        // delivered on the main thread only after onCreateView has returned.
        getData();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    private void getData() {
        // The progress dialog opened here is closed at the start of myResponse, before any branch
        // runs.
        showDialog(getActivity());
        new ApiManager().service.getTopUpList(
                "1381889",
                outletModel.id
        ).enqueue(new MyCallBack<BaseModel<TopupMainModel>>(false) {
            @Override
            public void myResponse(BaseModel<TopupMainModel> model) {
                hideDialog();
                super.myResponse(model);
                // There are three outcomes. A null model shows a connection message. An error flag
                // or an empty topup list shows the theme's no-data text. Anything else goes to
                // setDAta.
                if (model == null) {
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    return;
                } else if (!model.error) {
                    // Clearing before addAll makes a repeated load replace the old packs instead
                    // of appending to them.
                    list.clear();
                    list.addAll(model.data.topup);

                    if (list.size() == 0) {
                        empty_view.setText(themeModel.No_data_found_text);
                        empty_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        setDAta();
                    }
                } else {
                    empty_view.setText(themeModel.No_data_found_text);
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * A new adapter is built on every successful load, over the same shared list, and it is shown
     * in place of empty_view.
     */
    private void setDAta() {
        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        TopUpAdapter adapter = new TopUpAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Each row shows a pack's name as the heading, with a line for credit and price and a buy
     * button that starts the purchase of that pack.
     */
    public class TopUpAdapter extends RecyclerView.Adapter {
        Context context;
        /**
         * The constructor overwrites this initial list, so the adapter reads the fragment's list
         * instance.
         */
        List<TopUpModel> list = new ArrayList<>();


        public TopUpAdapter(Context context, List<TopUpModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offer, parent, false);
            return new ViewHolderItemNew(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder1, final int position) {
            final ViewHolderItemNew holder = (ViewHolderItemNew) holder1;
            // For example, credit 500, credit_text_custom "Points" and price 100 give "500 Points
            // for  100 only". There are two spaces before the price, because " for " is followed
            // by a separate " ".
            holder.name.setText(

                    list.get(position).credit + " " + themeModel.credit_text_custom +
                            " for " + " " + list.get(position).price + " only"
            );

            // Theme colours must be strings that Color.parseColor accepts, such as "#RRGGBB".
            // Otherwise binding throws IllegalArgumentException.
            holder.name.setTextColor(Color.parseColor(themeModel.c_bodytext));
            holder.heading.setTextColor(Color.parseColor(themeModel.c_heading));
            holder.heading.setText(list.get(position).name);

            buttonColor(holder.buy_button, context);

            // The buy button is visible only when the flag is exactly "1". Any other value, such
            // as "0" or "true", hides it.
            if (themeModel.ewallet_buy_permission.equals("1")) {
                holder.buy_button.setVisibility(View.VISIBLE);
            } else {
                holder.buy_button.setVisibility(View.GONE);
            }

            holder.buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // briefly disable the button to ignore double taps
                    holder.buy_button.setEnabled(false);
                    // Handler() binds to the main thread's looper, because clicks arrive there.
                    // The button is re-enabled 100 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.buy_button.setEnabled(true);
                        }
                    }, 100);

                    // No stored email: the popup asks for one and changeEmail then calls buyIstart.
                    // Else the stored email is the fallback (mainMOdel is not reloaded on a change).
                    String email = App.getUserDetails().users.email;
                    if (email.equals("")) showEmailpop(list.get(position));
                    else buyIstart(list.get(position), email);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Only buy_button, name and heading are looked up. rev, go and tot_view stay null.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView name, rev, buy_button, heading;
            ImageView go;
            LinearLayout tot_view;

            public ViewHolderItemNew(View itemView) {
                super(itemView);

                buy_button = itemView.findViewById(R.id.buy_button);
                name = itemView.findViewById(R.id.info);
                heading = itemView.findViewById(R.id.heading);


            }
        }
    }

    /**
     * fallbackEmail is sent only when the stored email is empty. The progress dialog opened here
     * is closed in the checksum callback.
     */
    private void buyIstart(final TopUpModel item, final String fallbackEmail) {
        showDialog(getActivity(), "Processing your payment..");
        // The permission request, with request code 101, does not block. The checksum request
        // below goes ahead whether or not the user grants READ_SMS and RECEIVE_SMS.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }
        String email = mainMOdel.users.email;
        if (email.equals("")) {
            email = fallbackEmail;
        }

        // The pack id is sent as a string and the last argument is a fixed "0". verifychecksum
        // later sends the same pack id and "0", so both requests describe the same purchase.
        new ApiManager().service.getChecksum4Ewallet(
                mainMOdel.cards.merchant_id,
                mainMOdel.users.id,
                mainMOdel.users.mobile,
                email,
                String.valueOf(item.id),
                "0"

        ).enqueue(new MyCallBack<BaseModel<PayCHeckSum>>(false) {
            @Override
            public void myResponse(BaseModel<PayCHeckSum> model) {
                hideDialog();
                super.myResponse(model);
                // A null model or an error flag ends the purchase silently, after the dialog is
                // closed. Only a successful response moves on to processFarther.
                if (model == null)
                    return;
                else if (!model.error) {
                    // The field must be set before processFarther, because that method reads
                    // payModel rather than taking it as an argument.
                    payModel = model.data;
                    processFarther(item);
                } else {
                    return;
                }

            }
        });
    }

    private void processFarther(final TopUpModel item) {
        // The map keys are the names the SDK order expects. CHANNEL_ID, INDUSTRY_TYPE_ID and
        // WEBSITE are fixed here. CALLBACK_URL, CHECKSUMHASH, CUST_ID, MID, ORDER_ID and
        // TXN_AMOUNT come from the checksum response.
        PaytmPGService Service = PaytmPGService.getProductionService();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CALLBACK_URL", payModel.callbackUrl);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("CHECKSUMHASH", payModel.checksum);
        paramMap.put("CUST_ID", payModel.custid);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("MID", payModel.merchant_mid);
        paramMap.put("ORDER_ID", payModel.orderid);
        paramMap.put("TXN_AMOUNT", payModel.txnamount);
        paramMap.put("WEBSITE", "DEFAULT");
        // Mobile and email come from the stored user details, not from the checksum response or
        // the fallback email.
        paramMap.put("MOBILE_NO", mainMOdel.users.mobile);
        paramMap.put("EMAIL", mainMOdel.users.email);

        PaytmOrder Order = new PaytmOrder(paramMap);
        Service.initialize(Order, null);
        // Of the result callbacks, only onTransactionResponse can lead to server verification. The
        // two cancel callbacks show a toast, and the network, web page, authentication and UI
        // error callbacks do nothing.
        Service.startPaymentTransaction(getActivity(), true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction is successful " + inResponse);

                        // The comparison ignores case, so "TXN_SUCCESS" and "txn_success" both go
                        // to verification. Any other status shows a failure toast.
                        if (inResponse.get("STATUS").toString().equalsIgnoreCase("TXN_SUCCESS"))
                            sendBAckedForCheck(item,
                                    inResponse.get("GATEWAYNAME"),
                                    inResponse.get("RESPMSG"),
                                    inResponse.get("BANKNAME"),
                                    inResponse.get("PAYMENTMODE"),
                                    inResponse.get("RESPCODE"),
                                    inResponse.get("MID"),
                                    inResponse.get("TXNID"),
                                    inResponse.get("TXNAMOUNT"),
                                    inResponse.get("ORDERID"),
                                    inResponse.get("CURRENCY"),
                                    inResponse.get("STATUS"),
                                    inResponse.get("BANKTXNID"),
                                    inResponse.get("TXNDATE"),
                                    inResponse.get("CHECKSUMHASH")
                            );
                        else
                            showToast("Transaction Failed!");
                    }

                    @Override
                    public void networkNotAvailable() {

                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {

                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        Toast.makeText(getActivity(), "Transaction Failed ", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void clientAuthenticationFailed(String s) {

                    }

                    @Override
                    public void someUIErrorOccurred(String s) {

                    }
                });
    }

    /**
     * The Bundle values arrive as Object and are each turned into strings with toString when the
     * request is built. Their order must match the parameter order of verifychecksum, followed by
     * the user id, merchant id, mobile, pack id, "0" and email.
     */
    private void sendBAckedForCheck(final TopUpModel item, final Object gatewayname,
                                    final Object respmsg,
                                    final Object bankname,
                                    final Object paymentmode,
                                    final Object respcode,
                                    final Object mid,
                                    final Object txnid,
                                    final Object txnamount,
                                    final Object orderid,
                                    final Object currency,
                                    final Object status,
                                    final Object banktxnid,
                                    final Object txndate,
                                    final Object checksumhash) {

        // The dialog is closed in both onResponse and onFailure, so it does not stay open whatever
        // the request's outcome.
        showDialog(getActivity(), "Processing your payment..");
        new ApiManager().service.verifychecksum(
                gatewayname.toString(),
                respmsg.toString(),
                bankname.toString(),
                paymentmode.toString(),
                respcode.toString(),
                mid.toString(),
                txnid.toString(),
                txnamount.toString(),
                orderid.toString(),
                currency.toString(),
                status.toString(),
                banktxnid.toString(),
                txndate.toString(),
                checksumhash.toString(),
                mainMOdel.users.id,
                mainMOdel.cards.merchant_id,
                mainMOdel.users.mobile,
                String.valueOf(item.id),
                "0",
                mainMOdel.users.email

        ).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                hideDialog();
                // A 2xx reply shows a failure toast when the body's error flag is set, and
                // otherwise shows the server's message. A non-2xx reply goes to showMyError.
                if (response.isSuccessful()) {
                    if (response.body().error) {
                        showToast("Transaction Faild");
                    } else {
                        showToast(response.body().message);
                    }

                } else {
                    showMyError();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                // onFailure covers requests that got no HTTP reply at all, such as a network
                // error.
                showApiFailure();
                hideDialog();
            }
        });
    }

    /**
     * Collects an email address and, once it passes emailValidator, updates the profile and
     * goes on with the purchase for item.
     */
    private void showEmailpop(final TopUpModel item) {
        // The dialog can be cancelled, and cancelling it simply drops the purchase, because only
        // the submit button calls changeEmail.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_email);
        dialog.setCancelable(true);

        ImageView aa = dialog.findViewById(R.id.aa);
        TextView submitButton = dialog.findViewById(R.id.popup_dontask_button);
        final EditText popup_otp_edt = dialog.findViewById(R.id.popup_otp_edt);
        final TextView txt = dialog.findViewById(R.id.txt);

        txt.setTextColor(Color.parseColor(themeModel.c_heading));

        // The submit background and the email icon are both tinted with the theme's button colour.
        submitButton.setBackgroundDrawable(
                App.getItTint(
                        ContextCompat.getDrawable(App.context, R.drawable.reward_bg_active),
                        themeModel.c_button));

        aa.setImageDrawable(
                App.getItTint(
                        ContextCompat.getDrawable(App.context, R.drawable.com_accountkit_email),
                        themeModel.c_button));

        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before validation and again before it is passed on, so
                // changeEmail receives exactly the value that passed.
                if (emailValidator(popup_otp_edt.getText().toString().trim())) {
                    dialog.dismiss();
                    changeEmail(item, popup_otp_edt.getText().toString().trim());
                } else {
                    showToast("Enter valid email");
                }
            }
        });
        dialog.show();
    }

    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Every profile field except the email is sent back unchanged from mainMOdel, with the same
     * fixed first argument as getData, so the update changes only the email.
     */
    private void changeEmail(final TopUpModel item, final String email) {
        showDialog(getActivity(), "Updating email..");
        new ApiManager().service.updateUserHome(
                "1381889",
                mainMOdel.users.id,
                mainMOdel.users.name,
                mainMOdel.users.address,
                mainMOdel.users.pincode,
                mainMOdel.users.marital,
                mainMOdel.users.dob,
                mainMOdel.users.anniversary_date,
                email,
                mainMOdel.users.gender
        ).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> models) {
                super.myResponse(models);
                hideDialog();
                if (models == null)
                    return;
                else if (!models.error) {
                    // The returned user data is persisted under "user_data_ewards", but mainMOdel
                    // is not reassigned. As a result, buyIstart sees the old email and uses the new
                    // one only while that old value is empty.
                    App.putString("user_data_ewards", new Gson().toJson(models.data));
                    buyIstart(item, email);

                } else {
                    // On a server error its message is shown and the purchase does not continue.
                    showToast(models.message);
                }


            }
        });
    }
}
