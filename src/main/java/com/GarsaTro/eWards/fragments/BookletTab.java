/*
 * Lists the reward booklets of the current outlet and runs the purchase of a booklet through the
 * Paytm payment SDK. getData fetches the booklets into the shared booklets list, which
 * BookLetAdapter renders; a buy tap goes either straight to buyIstart or, when no email is stored,
 * through showEmailpop and changeEmail first. buyIstart asks the server for a checksum and stores
 * it in payModel, processFarther builds the gateway order from payModel and starts the payment,
 * and a TXN_SUCCESS result is sent back by sendBAckedForCheck for server-side verification. The
 * user details in mainMOdel are read once in onCreateView and then used by every later call.
 */
package com.GarsaTro.eWards.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.GarsaTro.eWards.activities.BookletCouponList;
import com.GarsaTro.eWards.fragments.newFragment.HomeFragment;
import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.BookMainmodel;
import com.GarsaTro.eWards.models.BookletItem;
import com.GarsaTro.eWards.models.OutletModel;
import com.GarsaTro.eWards.models.PayCHeckSum;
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

public class BookletTab extends BaseFragment {
    /**
     * Filled by getData and handed by reference to BookLetAdapter, so clearing and refilling it
     * changes what the adapter reads.
     */
    public List<BookletItem> booklets = new ArrayList<>();

    /*-------------Payment------------------*/
    PayCHeckSum payModel;
    /*-------------Payment------------------*/
    UserDetailsMainMOdel mainMOdel;
    RecyclerView recyclerView;
    TextView empty_view;
    ThemeModel themeModel;
    OutletModel outletModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        empty_view = view.findViewById(R.id.empty_view);
        themeModel = App.getMyTheme();
        outletModel = App.getMyOulet();
        HomeFragment.isTOrefresh = true;
        mainMOdel = App.getUserDetails();
        recyclerView = view.findViewById(R.id.recyclerView);
        getData();
        return view;
    }

    private void getData() {
        // The fixed first argument and the outlet id picked in onCreateView select which booklets
        // the server returns.
        new ApiManager().service.getBooklets("1381889", outletModel.id).enqueue(new MyCallBack<BaseModel<BookMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<BookMainmodel> model) {
                super.myResponse(model);
                // A null model is treated as no connection: the message replaces the empty text,
                // and the list and RecyclerView are left untouched.
                if (model == null) {
                    empty_view.setText("No internet connection");
                    return;
                }
                booklets.clear();
                booklets.addAll(model.data.booklets);
                // The layout manager and a new adapter are set on every successful response, so a
                // repeated call rebuilds the list.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                empty_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                BookLetAdapter adapter = new BookLetAdapter(getActivity(), booklets);
                recyclerView.setAdapter(adapter);
                // An empty result still gets an adapter, then the views swap so the theme's
                // no-data text shows instead of a blank list.
                if (booklets.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.setText(themeModel.No_data_found_text);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then requests a checksum for this booklet; on success it hands over
     * to processFarther, and any other result only hides the dialog here.
     */
    private void buyIstart(BookletItem booklet, String email) {
        showDialog(getActivity());
        // SMS permissions are requested with code 101 when READ_SMS is missing, but the checksum
        // call below does not wait for the user's answer.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }
        String emailToPass = mainMOdel.users.email;
        // Example: after changeEmail the cached mainMOdel email is still "", so the email typed in
        // the popup is the one sent; a stored email always wins over the argument.
        if (emailToPass.equals("")) emailToPass = email;
        new ApiManager().service.getChecksum4Ewallet(mainMOdel.cards.merchant_id, mainMOdel.users.id,
                mainMOdel.users.mobile, emailToPass, "0", String.valueOf(booklet.booklet_id)).enqueue(new MyCallBack<BaseModel<PayCHeckSum>>(false) {
            @Override
            public void myResponse(BaseModel<PayCHeckSum> model) {
                // The dialog is hidden before any check, so it closes on error and null results
                // too.
                hideDialog();
                super.myResponse(model);
                if (model == null) return;
                if (!model.error) {
                    payModel = model.data;
                    processFarther(booklet);
                }
            }
        });
    }

    private void processFarther(BookletItem booklet) {
        // Uses the production gateway, so every order built here is a live payment.
        PaytmPGService Service = PaytmPGService.getProductionService();

        HashMap<String, String> paramMap = new HashMap<String, String>();

        // The callback URL, checksum, customer id, merchant id, order id and amount all come from
        // the server's checksum reply; the checksum is computed over these values, so none may be
        // changed locally.
        paramMap.put("CALLBACK_URL", payModel.callbackUrl);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("CHECKSUMHASH", payModel.checksum);
        paramMap.put("CUST_ID", payModel.custid);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("MID", payModel.merchant_mid);
        paramMap.put("ORDER_ID", payModel.orderid);
        paramMap.put("TXN_AMOUNT", payModel.txnamount);
        paramMap.put("WEBSITE", "DEFAULT");
        // MOBILE_NO and EMAIL come from the cached mainMOdel rather than from the email chosen in
        // buyIstart.
        paramMap.put("MOBILE_NO", mainMOdel.users.mobile);
        paramMap.put("EMAIL", mainMOdel.users.email);

        PaytmOrder Order = new PaytmOrder(paramMap);

        Service.initialize(Order, null);
        Service.startPaymentTransaction(getActivity(), true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {


                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction is successful " + inResponse);
                        // Only a STATUS of TXN_SUCCESS, in any letter case, leads to server
                        // verification; every other status shows a failure toast and nothing is
                        // sent back.
                        if (inResponse.get("STATUS").toString().equalsIgnoreCase("TXN_SUCCESS")) {
                            // The bundle values are passed on as Object and only turned into
                            // strings in sendBAckedForCheck.
                            sendBAckedForCheck(booklet,
                                    inResponse.get("GATEWAYNAME"), inResponse.get("RESPMSG"), inResponse.get("BANKNAME"),
                                    inResponse.get("PAYMENTMODE"), inResponse.get("RESPCODE"), inResponse.get("MID"),
                                    inResponse.get("TXNID"), inResponse.get("TXNAMOUNT"), inResponse.get("ORDERID"),
                                    inResponse.get("CURRENCY"), inResponse.get("STATUS"), inResponse.get("BANKTXNID"),
                                    inResponse.get("TXNDATE"), inResponse.get("CHECKSUMHASH"));
                        } else {
                            showToast("Transaction Failed!");
                        }
                    }

                    // This callback and the two below it have empty bodies, so those cases show
                    // the user no message.
                    @Override
                    public void networkNotAvailable() {

                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {

                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {

                    }

                    // Back-press cancellation and onTransactionCancel both end the flow with a
                    // toast only; nothing is reported to the server.
                    @Override
                    public void onBackPressedCancelTransaction() {
                        Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        Toast.makeText(getActivity(), "Transaction Failed ", Toast.LENGTH_LONG).show();
                    }
                });


    }

    /**
     * Reports the gateway's result fields together with the user id, merchant id, mobile, booklet
     * id and email, so the server can check the checksum before granting the booklet.
     */
    private void sendBAckedForCheck(BookletItem booklet, Object GATEWAYNAME, Object RESPMSG, Object BANKNAME, Object PAYMENTMODE, Object RESPCODE, Object MID, Object TXNID, Object TXNAMOUNT, Object ORDERID, Object CURRENCY, Object STATUS, Object BANKTXNID, Object TXNDATE, Object CHECKSUMHASH) {
        showDialog(getActivity(), "Processing your payment..");
        // A plain Retrofit Callback is used here, so HTTP errors go to showMyError and network
        // failures to showApiFailure, and both paths hide the progress dialog.
        new ApiManager().service.verifychecksum(GATEWAYNAME.toString(), RESPMSG.toString(), BANKNAME.toString(), PAYMENTMODE.toString(), RESPCODE.toString(), MID.toString(), TXNID.toString(), TXNAMOUNT.toString(), ORDERID.toString(), CURRENCY.toString(), STATUS.toString(), BANKTXNID.toString(), TXNDATE.toString(), CHECKSUMHASH.toString(), mainMOdel.users.id, mainMOdel.cards.merchant_id, mainMOdel.users.mobile, "0", String.valueOf(booklet.booklet_id), mainMOdel.users.email).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                hideDialog();
                if (response.isSuccessful()) {
                    // With a successful HTTP reply, the body's error flag decides between the
                    // failure toast and the server's own message.
                    if (response.body().error) showToast("Transaction Faild");
                    else showToast(response.body().message);
                } else showMyError();
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                showApiFailure();
                hideDialog();
            }
        });
    }

    /**
     * Binds each BookletItem to an item_booklet row, shows the buy button only when the theme
     * allows it, and opens the coupon list on a row tap.
     */
    public class BookLetAdapter extends RecyclerView.Adapter {

        Context context;
        List<BookletItem> booklets;
        ThemeModel themeModel;

        public BookLetAdapter(Context context, List<BookletItem> booklets) {
            this.context = context;
            this.booklets = booklets;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booklet, parent, false);
            // The theme is loaded when a holder is created; onBindViewHolder always runs after at
            // least one creation, so it is set before the first bind reads it.
            themeModel = App.getMyTheme();
            return new ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) holder;
            viewHolderItemNew.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
            viewHolderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));
            // The buy button appears only when booklet_buy_permission is exactly "1"; any other
            // value, including "", hides it.
            if (themeModel.booklet_buy_permission.equals("1")) {
                viewHolderItemNew.buy_button.setVisibility(View.VISIBLE);
            } else {
                viewHolderItemNew.buy_button.setVisibility(View.GONE);
            }
            viewHolderItemNew.name.setText(booklets.get(position).booklet_name);
            // Example: no_of_coupons 10 and booklet_value 500 give "10 Coupons for 500 only".
            viewHolderItemNew.info.setText(booklets.get(position).no_of_coupons + " Coupons" + " for " + booklets.get(position).booklet_value + " only");
            viewHolderItemNew.rootvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is disabled for 100 ms after a tap, so a quick double tap does not
                    // start BookletCouponList twice.
                    viewHolderItemNew.rootvw.setEnabled(false);
                    Intent intent = new Intent(context, BookletCouponList.class);
                    // The whole booklet travels as Gson JSON under the key "coupon" for
                    // BookletCouponList to read.
                    intent.putExtra("coupon", new Gson().toJson(booklets.get(position)));
                    context.startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderItemNew.rootvw.setEnabled(true);
                        }
                    }, 100);
                }
            });
            buttonColor(viewHolderItemNew.buy_button, context);
            viewHolderItemNew.buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same 100 ms disable guards the buy button against starting two purchases
                    // from one double tap.
                    viewHolderItemNew.buy_button.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderItemNew.buy_button.setEnabled(true);
                        }
                    }, 100);
                    // No stored email: the popup asks for one and changeEmail then calls buyIstart.
                    // Else the stored email is the fallback (mainMOdel is not reloaded on a change).
                    String email = App.getUserDetails().users.email;
                    if (email.equals("")) showEmailpop(booklets.get(position));
                    else buyIstart(booklets.get(position), email);
                }
            });
        }

        @Override
        public int getItemCount() {
            return booklets.size();
        }

        public class ViewHolderItemNew extends RecyclerView.ViewHolder {

            LinearLayout rootvw;
            TextView name, info, buy_button;

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                rootvw = itemView.findViewById(R.id.root);
                name = itemView.findViewById(R.id.name);
                info = itemView.findViewById(R.id.info);
                buy_button = itemView.findViewById(R.id.buy_button);
            }
        }
    }

    /**
     * Builds a themed, cancelable email dialog; a valid entry closes it and starts changeEmail,
     * and cancelling it ends the purchase with no call made.
     */
    private void showEmailpop(BookletItem booklet) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_email);
        dialog.setCancelable(true);
        ImageView aa = dialog.findViewById(R.id.aa);
        TextView popup_dontask_button = dialog.findViewById(R.id.popup_dontask_button);
        final EditText popup_otp_edt = dialog.findViewById(R.id.popup_otp_edt);
        TextView txt = dialog.findViewById(R.id.txt);
        txt.setTextColor(Color.parseColor(themeModel.c_heading));
        popup_dontask_button.setBackgroundDrawable(App.getItTint(ContextCompat.getDrawable(App.context, R.drawable.reward_bg_active), themeModel.c_button));
        aa.setImageDrawable(App.getItTint(ContextCompat.getDrawable(App.context, R.drawable.com_accountkit_email), themeModel.c_button));
        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        popup_dontask_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked; an invalid entry keeps the dialog open and only
                // shows a toast.
                if (emailValidator(popup_otp_edt.getText().toString().trim())) {
                    dialog.dismiss();
                    changeEmail(booklet, popup_otp_edt.getText().toString().trim());
                } else showToast("Enter valid email");
            }
        });
        dialog.show();
    }

    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        // The local part allows letters, digits, underscore and hyphen in dot-separated runs; the
        // domain allows only letters and digits and must end in a dot plus at least two letters.
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Resends every existing profile field unchanged with only the email replaced. On success the
     * returned user is cached under "user_data_ewards" before the purchase goes on. The new
     * email is passed on explicitly because mainMOdel still holds the old one.
     */
    private void changeEmail(BookletItem booklet, String email) {
        showDialog(getActivity(), "Updating email..");
        new ApiManager().service.updateUserHome("1381889", mainMOdel.users.id, mainMOdel.users.name, mainMOdel.users.address, mainMOdel.users.pincode, mainMOdel.users.marital, mainMOdel.users.dob, mainMOdel.users.anniversary_date, email, mainMOdel.users.gender).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> model) {
                super.myResponse(model);
                hideDialog();
                // A null result ends the flow with the dialog hidden and no purchase started.
                if (model == null) {
                    return;
                }
                if (!model.error) {
                    App.putString("user_data_ewards", new Gson().toJson(model.data));
                    buyIstart(booklet, email);
                } else showToast(model.message);

            }
        });
    }
}
