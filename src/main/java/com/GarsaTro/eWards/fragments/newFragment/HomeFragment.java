/*
 * Builds the home screen of a loyalty app. It inflates the layout, styles it from the theme cached
 * in App, and fills it from three network calls: the recent OTP, the outlet list and a refresh of
 * the user. getAllData stores the outlet list and the chosen outlet in App, and then setdata reads
 * that stored outlet back to fill the banner carousel, the logo and the specialities; setTheme
 * builds the feature grid from the theme. The fragment shares state with the rest of the app
 * through App preferences and flags such as "myshek", "notisjncnvk" and the static isTOrefresh.
 * Birth date and anniversary popups save through changesDBnAni. Timers and handlers drive the bell
 * wiggle, the banner auto-scroll and the outlet hint, and onDestroyView stops them.
 */
package com.GarsaTro.eWards.fragments.newFragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.activities.AnnouncementNew;
import com.GarsaTro.eWards.activities.CouponRewards;
import com.GarsaTro.eWards.activities.MainHomeActivity;
import com.GarsaTro.eWards.activities.MemeberShip;
import com.GarsaTro.eWards.activities.NotificationActivity;
import com.GarsaTro.eWards.activities.OfferActivity;
import com.GarsaTro.eWards.activities.OutLetSelection;
import com.GarsaTro.eWards.activities.ScanActivity;
import com.GarsaTro.eWards.adapter.BanarAdapter;
import com.GarsaTro.eWards.adapter.HomeBoxAdapter;
import com.GarsaTro.eWards.adapter.OurSpecialitiesAdapter;
import com.GarsaTro.eWards.fragments.BaseFragment;
import com.GarsaTro.eWards.models.Bannaritem;
import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.HomeBoxContentModel;
import com.GarsaTro.eWards.models.OutletMainmodel;
import com.GarsaTro.eWards.models.OutletModel;
import com.GarsaTro.eWards.models.RecentOptMainmodel;
import com.GarsaTro.eWards.models.ScplalitiesItem;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.ApiManager;
import com.GarsaTro.eWards.network.Constants;
import com.GarsaTro.eWards.network.MyCallBack;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.GarsaTro.eWards.utilities.SpeedyLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Listens for taps on the five home cards through onClick(View), and for speciality taps through
 * the no-argument onClick from OurSpecialitiesAdapter.ItemClickListner, which reloads the outlets.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OurSpecialitiesAdapter.ItemClickListner {

    RecyclerView recyclerView, grid, recyclerViewBanar;
    OurSpecialitiesAdapter adapter;
    BanarAdapter adapter2;
    HomeBoxAdapter gridAdapter;
    CardView coupon, offer_card, Announcements, membership;
    /**
     * Because the field is public and static, any class can set it. onCreateView sets it to true,
     * and the next onResume reads it once to reload the user and the outlets, then clears it.
     */
    public static boolean isTOrefresh=false;
    UserDetailsMainMOdel mainMOdel;

    LinearLayout hiddenPanel;
    TextView point;
    RelativeLayout noti_lay;
    ImageView noti_icon;
    RecentOptMainmodel optMainmodel;

    TextView otp, otpTime;
    TextView outletname;
    SwipeRefreshLayout refreshLayout;
    ViewPager pager;
    RelativeLayout block;
    LinearLayout box1, box2;
    TextView redemption_req_lay;
    CountDownTimer myTimerA;
    LinearLayout toolbar;
    ImageView scan, scan_image;
    CircleImageView logo_outlet;
    LinearLayout otp_lay;
    Animation shakeAnim, shakeAnim2;
    LinearLayout cView;
    LinearLayout out_let_select;
    Handler handlerAnimate;
    ImageView cView1;
    ImageView cView2;
    ImageView cView3;
    TextView specialtiy_txt;
    Handler handlerAuto;

    private CountDownTimer myTimer;
    ThemeModel themeModel;
    OutletModel outletModel;
    /**
     * Only getAllData fills this list. Its size decides whether the outlet selector opens (fewer
     * than two returns early) and whether the arrow and the hint animation are shown.
     */
    public List<OutletModel> outLetList = new ArrayList<>();
    List<String> listOfOutlet = new ArrayList<>();
    public Bitmap qrImageBitmap;
    LinearLayout panel;
    /**
     * Created in setdata. autoScrollRecyclerView scrolls through it, so the auto-scroll must not
     * start before setdata; setdata itself posts that start with a 3 s delay.
     */
    private SpeedyLinearLayoutManager linearLayout;
    TextView user_id;
    /**
     * Guards attaching the specialities adapter, so that setdata attaches it on its first pass
     * only. onResume sets it back to true when it reloads, so the adapter is attached again.
     */
    boolean isFirstTime = true;
    LinearLayoutManager linearLayoutManager;

    /**
     * Banner list handed to BanarAdapter. setdata clears and refills it from the stored outlet,
     * and its size sets the length of one cycle of the auto-scroll timer.
     */
    private ArrayList<Bannaritem> imagesArray = new ArrayList<>();
    Animation anim;
    Timer timer;
    /**
     * Handed to OurSpecialitiesAdapter in onCreateView. setdata clears and refills it in place and
     * never reassigns the field, then notifies the adapter.
     */
    List<ScplalitiesItem> specilitys = new ArrayList<>();
    /**
     * Grid entries built by setTheme. onCreateView clears it first, because the field outlives a
     * recreated view and entries would otherwise be added twice.
     */
    List<HomeBoxContentModel> boxContentModelArrayList = new ArrayList<>();
    Dialog dialog;
    /**
     * Popup selections kept across dialogs. Marital status defaults to "Single". The two dates
     * stay empty until a date is picked, and then hold "yyyy-MM-dd" text; an empty string means
     * nothing has been picked.
     */
    String selelctedMArital = "Single";
    String selectANi ="";
    String selectDOb ="";
    private CountDownTimer animateTimer;
    LinearLayout member_details;
    TextView homeKey;
    TextView header_user_name_txt;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views, then sets up the bell timer, the click handlers and the theme, and
        // starts the OTP request. It may also show a profile popup and load the outlets before it
        // returns the view.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerViewBanar = view.findViewById(R.id.banr_rv);
        logo_outlet = view.findViewById(R.id.logo);
        scan_image = view.findViewById(R.id.scan_image);
        grid = view.findViewById(R.id.grid);
        scan = view.findViewById(R.id.scan);
        noti_lay = view.findViewById(R.id.noti_lay);
        noti_icon = view.findViewById(R.id.noti_icon);
        pager = view.findViewById(R.id.viewPager);
        block = view.findViewById(R.id.block);
        coupon = view.findViewById(R.id.coupon);
        box1 = view.findViewById(R.id.box1);
        box2 = view.findViewById(R.id.box2);
        offer_card = view.findViewById(R.id.offer_card);
        Announcements = view.findViewById(R.id.announcements);
        membership= view.findViewById(R.id.membership);
        point = view.findViewById(R.id.credits_tv);
        specialtiy_txt = view.findViewById(R.id.txt);
        refreshLayout = view.findViewById(R.id.swipe_container);
        out_let_select = view.findViewById(R.id.out_let_select);
        outletname = view.findViewById(R.id.outletname);
        toolbar = view.findViewById(R.id.toolbar);
        otp = view.findViewById(R.id.otp);
        otpTime = view.findViewById(R.id.time_otp);
        otp_lay = view.findViewById(R.id.otp_lay);


        // Rocks the bell from -15 to 15 degrees about its centre. A repeat count of 7 with REVERSE
        // gives 8 runs of 70 ms, so each wiggle lasts 560 ms.
        anim = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        interpolator.getInterpolation(50);
        anim.setInterpolator(interpolator);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(7);
        anim.setDuration(70);

        // Wiggles the notification bell every two seconds while there are unread notifications
        myTimer = new CountDownTimer(3600000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag is read again on every tick, so if it becomes true elsewhere the bell
                // starts wiggling without the timer being restarted, as long as the timer is still
                // running.
                if (App.getBoolean("notisjncnvk") == true) {
                    noti_icon.startAnimation(anim);
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();

        noti_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the flag before opening the list stops the wiggle from the next tick,
                // and lets onResume cancel the timer.
                App.putBoolean("notisjncnvk", false);
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
            }
        });

        // Created while the list is still empty. setdata attaches it to recyclerView once outlet
        // data has filled specilitys.
        adapter = new OurSpecialitiesAdapter(getActivity(), specilitys,this);
        outletModel = App.getMyOulet();

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScanner();
            }
        });

        // The user cached in App. getOtp, refreshUserDetails, the popups and changesDBnAni all
        // read mainMOdel.users, so a cached user must exist before this view is built.
        mainMOdel = App.getUserDetails();

        themeModel = App.getMyTheme();
        adapter.setOnItemClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        boxContentModelArrayList.clear();

        // With no cached theme the grid stays empty and the toolbar keeps its layout colours;
        // setdata is also skipped everywhere until a theme exists.
        if (App.isHasTheme()) {
            setTheme();
        }

        // Pull-to-refresh fires all three requests. Of their shown callbacks, only getOtp's calls
        // setRefreshing(false), so the spinner ends when the OTP reply arrives, whatever the other
        // two calls return.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOtp();
                refreshUserDetails();
                getAllData();
            }
        });
        // Makes the onResume that follows this creation reload the user and the outlets.
        isTOrefresh = true;
        getOtp();


        // Match the height of the second box to the first once it has been laid out
        box1.post(new Runnable() {
            @Override
            public void run() {
                int height2 = box1.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
                box2.setLayoutParams(params);

            }
        });
        noti_lay.setOnClickListener(this);
        coupon.setOnClickListener(this);
        offer_card.setOnClickListener(this);
        Announcements.setOnClickListener(this);
        membership.setOnClickListener(this);

        out_let_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                App.putBoolean("myshek", false);
                // "myshek" has already been cleared above, so even a tap that cannot open the
                // selector turns off the hint for later checks. With fewer than two outlets there
                // is nothing to choose from, so nothing opens.
                if (outLetList.size() < 2) {
                    return;
                }
                // The control is disabled for 300 ms, so a quick second tap cannot open the
                // selection screen twice.
                out_let_select.setEnabled(false);

                cView.clearAnimation();
                cView.setVisibility(View.GONE);


                // Removes the 600 ms restart that the hint animation's end listener posts; without
                // this the hint would start moving again after it was hidden.
                if (handlerAnimate != null) {
                    handlerAnimate.removeCallbacksAndMessages(null);
                    handlerAnimate = null;
                }


                // Tints the right arrow with the theme's toolbar colour. Any exception while
                // tinting is ignored, and the arrow stays as it was.
                if (outLetList.size() > 1) {
                    try {
                        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                        icon = App.getItTint(icon, themeModel.c_toolbar);
                        outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                    } catch (Exception expetion) {

                    }
                } else {
                    outletname.setCompoundDrawables(null, null, null, null);
                }
                Intent intent = new Intent(getActivity(), OutLetSelection.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        out_let_select.setEnabled(true);
                    }
                }, 300);
            }
        });

        // When the activity was started with "fromSign" set to true, no profile popups are shown;
        // a missing extra counts as false.
        if (!getActivity().getIntent().getBooleanExtra("fromSign",false)){

            // istoShowPop is cleared below, so at most one popup shows each time that flag is set.
            // The birth date check comes first, and the anniversary popup is only considered when
            // no birth date popup is due.
            if (MainHomeActivity.istoShowPop) {
                // A birth date counts as missing when it is empty or contains "0000". The popup
                // also needs the not-done flag and "dobpopup" in the theme's profile parameter
                // list.
                if ((mainMOdel.users.dob.equals("") || mainMOdel.users.dob.contains("0000")) && !App.isDobDOne() && themeModel.profile_parameter_list.contains("dobpopup")) {
                    showdobPOPup();
                }else if (mainMOdel.users.marital.equalsIgnoreCase("Married")) {
                    if ((mainMOdel.users.anniversary_date.contains("0000") || mainMOdel.users.anniversary_date.equals("")) && !App.isAniDone() && themeModel.profile_parameter_list.contains("annipopup")) {
                        showAniPOPup();
                    }
                }
                MainHomeActivity.istoShowPop = false;
            }
        }


        // The outlets are loaded here only when none are stored. onResume also calls getAllData
        // while isTOrefresh is set, which is true after this method.
        if (!App.hasOutletData()) {
            getAllData();
        }

        // Bound last. They are used only by later callbacks: the selector tap and the getAllData
        // reply.
        cView = view.findViewById(R.id.color_view);
        cView1 = view.findViewById(R.id.color_view_1);
        return view;
    }

    /**
     * Scrolls the banner carousel one step every 3 seconds and wraps back to the first banner,
     * restarting its own timer at the end of each cycle.
     */
    public void autoScrollRecyclerView() {

        // Cancels any running timer and resets pos to 0, so that repeated calls from setdata never
        // leave two timers moving the carousel.
        if (myTimerA != null) {
            myTimerA.cancel();
            myTimerA = null;
            pos = 0;
        }
        // One cycle lasts banners × 3000 ms with a tick every 3000 ms; for example 4 banners give
        // 12000 ms.
        myTimerA = new CountDownTimer((imagesArray.size()) * 3000, 3000) {

            public void onTick(long millisUntilFinished) {
                // Example with 3 banners: when item 0 is fully visible, pos becomes 1, then 2; the
                // next tick sees pos >= 2 and goes back to 0.
                if (pos >= imagesArray.size() - 1) {
                    pos = 0;
                } else {
                    pos = (linearLayout.findLastCompletelyVisibleItemPosition() + 1);
                }
                linearLayout.smoothScrollToPosition(recyclerViewBanar, new RecyclerView.State(), pos);
            }

            // Restarts the same timer, so the carousel loops until myTimerA is cancelled and set
            // to null, in this method or in onDestroyView.
            public void onFinish() {
                Log.e("timer", "onfinish");
                if (myTimerA != null) {
                    myTimerA.start();
                }
            }
        }.start();
    }

    /**
     * Shows a birth date dialog that back and outside taps cannot close. "Minimize" only closes
     * it, so it can show again the next time istoShowPop is set. "Don't ask" marks IsDob. "Go"
     * needs a picked date, marks IsDob and saves the date.
     */
    private void showdobPOPup() {
        Dialog dialog2 = new Dialog(getActivity());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_dob);
        dialog2.setCancelable(false);
        TextView popup_minimize = dialog2.findViewById(R.id.popup_minimize);
        TextView popup_otp_edt = dialog2.findViewById(R.id.popup_otp_edt);
        TextView popup_dontask_button = dialog2.findViewById(R.id.popup_dontask_button);
        TextView popup_go_button = dialog2.findViewById(R.id.popup_go_button);
        TextView txt = dialog2.findViewById(R.id.txt);
        // The text and colours come from the theme; Color.parseColor throws if a theme colour
        // string cannot be parsed.
        txt.setText(themeModel.bdaypopup);
        popup_go_button.setBackgroundDrawable(App.getItTint(ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active), themeModel.c_button));
        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));

        SlideDateTimeListener listenerDOb = new SlideDateTimeListener() {

            @Override
            public void onDateTimeSet(Date date) {
                // Keeps the "yyyy-MM-dd" form for the request and for reopening the picker, and
                // shows the App.getDataTHformat form to the user.
                selectDOb = sdfSend.format(date);
                popup_otp_edt.setText(App.getDataTHformat(sdfSend.format(date)));
            }

            @Override
            public void onDateTimeCancel() {

            }
        };


        popup_otp_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at 1990-01-01 until a date has been picked, and after that at
                // the picked date.
                if (selectDOb.equals("")) {
                    showDOBDatePicker(listenerDOb, "1990-01-01");
                } else {
                    showDOBDatePicker(listenerDOb, selectDOb);
                }
            }
        });

        popup_go_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectDOb.equals("")) {
                    dialog2.dismiss();
                    // IsDob is stored before the request is sent, so the popup is not offered
                    // again even if the update fails.
                    App.putBoolean(Constants.IsDob, true);
                    // dobFlag true makes changesDBnAni send this date and take marital status and
                    // anniversary from the current user.
                    changesDBnAni(selectDOb, "", "", true);
                } else {
                    showToast("Please select a date");
                }
            }
        });
        popup_minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        popup_dontask_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                App.putBoolean(Constants.IsDob, true);
            }
        });
        dialog2.show();
    }

    /**
     * Shows the anniversary dialog. The radio buttons choose Single or Married, and the date row
     * is visible only for Married. "Go" saves the choice, "Don't ask" marks IsAni, and "Minimize"
     * only closes the dialog.
     */
    private void showAniPOPup() {
        Dialog dialog2 = new Dialog(getActivity());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_ani);
        dialog2.setCancelable(false);
        TextView txt = dialog2.findViewById(R.id.txt);
        TextView popup_minimize = dialog2.findViewById(R.id.popup_minimize);
        TextView popup_go_button = dialog2.findViewById(R.id.popup_go_button);
        TextView popup_otp_edt = dialog2.findViewById(R.id.popup_otp_edt);
        RadioGroup group_ani = dialog2.findViewById(R.id.group_ani);
        TextView popup_dontask_button = dialog2.findViewById(R.id.popup_dontask_button);
        LinearLayout ani_lay = dialog2.findViewById(R.id.ani_lay);
        RadioButton rad_single = dialog2.findViewById(R.id.rad_single);
        RadioButton rad_married = dialog2.findViewById(R.id.rad_married);

        popup_go_button.setBackgroundDrawable(App.getItTint(ContextCompat.getDrawable(getActivity(), R.drawable.reward_bg_active), themeModel.c_button));
        popup_otp_edt.setHintTextColor(Color.parseColor(themeModel.c_hint));
        popup_otp_edt.setTextColor(Color.parseColor(themeModel.c_bodytext));

        // An empty marital value starts the dialog as Single with the date row hidden; any other
        // value starts it as Married with the row shown.
        if (mainMOdel.users.marital.equals("")) {
            ani_lay.setVisibility(View.GONE);
            selelctedMArital = "Single";
            rad_single.setChecked(true);
        } else {
            ani_lay.setVisibility(View.VISIBLE);
            selelctedMArital = "Married";
            rad_married.setChecked(true);
        }
        txt.setText(themeModel.anniversary_popup);

        group_ani.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps selelctedMArital and the date row in step with whichever radio button is
                // checked.
                if (rad_single.isChecked()) {
                    selelctedMArital = "Single";
                    ani_lay.setVisibility(View.GONE);
                } else if (rad_married.isChecked()) {
                    selelctedMArital = "Married";
                    ani_lay.setVisibility(View.VISIBLE);
                }
            }
        });

        SlideDateTimeListener listenerAni = new SlideDateTimeListener() {

            @Override
            public void onDateTimeSet(Date date) {
                selectANi = sdfSend.format(date);
                popup_otp_edt.setText(App.getDataTHformat(sdfSend.format(date)));
            }

            @Override
            public void onDateTimeCancel() {

            }
        };


        popup_otp_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectANi.equals("")) {
                    showDOBDatePicker(listenerAni, "1990-01-01");
                } else {
                    showDOBDatePicker(listenerAni, selectANi);
                }
            }
        });

        popup_go_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts Single at once, and accepts Married only with a picked date; for example
                // Married with no date shows the toast and keeps the dialog open.
                if (((!selectANi.equals("") && selelctedMArital.equals("Married")) || selelctedMArital.equals("Single"))) {
                    dialog2.dismiss();
                    // IsAni is marked only for Married, so saving Single does not mark the popup
                    // as done.
                    if (selelctedMArital.equals("Married")) {
                        App.putBoolean(Constants.IsAni, true);
                    }
                    // dobFlag false makes changesDBnAni keep the user's stored birth date and send
                    // this marital status and anniversary.
                    changesDBnAni("", selelctedMArital, selectANi, false);
                } else {
                    showToast("Please select a date");
                }
            }
        });
        popup_minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        popup_dontask_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                App.putBoolean(Constants.IsAni, true);
            }
        });
        dialog2.show();
    }

    /**
     * Static, so all instances share it. In this file it is used only inside the picker callbacks,
     * to turn a picked Date into the "yyyy-MM-dd" text that is sent.
     */
    public static SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Opens the date picker at the given "yyyy-MM-dd" date, with today as the latest date that can
     * be chosen. If the text cannot be parsed, the ParseException is swallowed and no picker
     * appears.
     */
    public void showDOBDatePicker(SlideDateTimeListener listener, String date) {

        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            SlideDateTimePicker dialog = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(formatter1.parse(date))
                    .setMaxDate(new Date())
                    .setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                    .build();

            calendar.add(Calendar.YEAR, -99);
            dialog.show();
        } catch (ParseException e) {
        }
    }

    /**
     * The refresh spinner is stopped before the checks, so a failed or refused call still ends a
     * pull-to-refresh. The OTP shown before stays as it was.
     */
    private void getOtp() {
        // Asks for the user's most recent OTP by user id. The reply goes to setOpt.
        new ApiManager().service.getRecentOtP("1381889", mainMOdel.users.id).enqueue(new MyCallBack<BaseModel<RecentOptMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<RecentOptMainmodel> model) {
                super.myResponse(model);
                refreshLayout.setRefreshing(false);
                if (model == null || model.error) {
                    return;
                }

                // Kept in a field, because setOpt reads optMainmodel rather than taking a
                // parameter.
                optMainmodel = model.data;
                setOpt();
            }
        });
    }



    /**
     * An empty OTP hides the row and shows the "[ No recent OTP ]" placeholder; otherwise the code
     * and its time are shown. The date and time text is set in both cases.
     */
    private void setOpt() {
        if (optMainmodel.otp.equals("")) {
            otp_lay.setVisibility(View.GONE);
            otpTime.setVisibility(View.INVISIBLE);
            otp.setText("[ No recent OTP ]");
        } else {
            otp.setText("Your OTP is " + optMainmodel.otp);
            otpTime.setVisibility(View.VISIBLE);
            otp_lay.setVisibility(View.VISIBLE);
        }
        otpTime.setText(" ( " + App.getDataTHformat(optMainmodel.date) + " | " + optMainmodel.time + " )");

    }

    /**
     * Loads every outlet, stores the list and works out the selected outlet in App, then sets up
     * the hint animation and the arrow, and refills the screen through setdata.
     */
    private void getAllData() {
        new ApiManager().service.getOutlets("1381889").enqueue(new MyCallBack<BaseModel<OutletMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<OutletMainmodel> model) {
                super.myResponse(model);

                if (model == null) {
                    return;
                }
                if (!model.error) {
                    // The whole outlet list is stored as JSON under ALL_OUTLET before the selected
                    // outlet is worked out.
                    App.putString(Constants.ALL_OUTLET, new Gson().toJson(model.data));
                    outLetList.clear();
                    outLetList.addAll(model.data.outlets);
                    if (App.hasOutletData()) {
                        // Refresh the stored outlet, falling back to the first one if it was removed
                        OutletModel outletModeltemp = App.getMyOulet();
                        String name = outletModeltemp.outletname;
                        // The outlet is marked disabled while it is being matched, and enabled
                        // again when a match or the fallback has been stored.
                        App.setOutLetEnabled(false);
                        boolean isfound = false;
                        for (int i = 0; i < outLetList.size(); i++) {
                            // The stored copy is replaced by the fresh server copy with the same
                            // id, so any changes to the outlet, such as banners, reach setdata.
                            if (outLetList.get(i).id == outletModeltemp.id) {
                                App.putString(Constants.OUTLET, new Gson().toJson(outLetList.get(i)));
                                isfound = true;
                                App.setOutLetEnabled(true);
                                break;
                            }
                        }
                        if (!isfound) {
                            // Example: if the stored outlet is no longer in the list, the first
                            // outlet is stored instead and a toast names the old outlet.
                            App.putString(Constants.OUTLET, new Gson().toJson(outLetList.get(0)));
                            App.setOutLetEnabled(true);
                            showToast(name + " does not exist any more");
                        }

                    } else {
                        // With no stored outlet, the first one in the reply becomes the selected
                        // outlet.
                        App.putString(Constants.OUTLET, new Gson().toJson(model.data.outlets.get(0)));
                        App.setOutLetEnabled(true);
                    }

                    Drawable pin = ContextCompat.getDrawable(App.context, R.drawable.right_icon);
                    pin = App.getItTint(pin, themeModel.c_toolbar);

                    cView1.setImageDrawable(pin);

                    // shakeAnim2's end listener posts the same animation again after 600 ms, so
                    // the hint loops until cleared. handlerAnimate is replaced on each loop, so
                    // only the latest handler is kept for removal.
                    shakeAnim = AnimationUtils.loadAnimation(App.context, R.anim.shake);
                    shakeAnim.setInterpolator(new LinearInterpolator());
                    shakeAnim2 = AnimationUtils.loadAnimation(App.context, R.anim.custom_rotate);
                    shakeAnim2.setInterpolator(new LinearInterpolator());

                    shakeAnim2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handlerAnimate = new Handler();
                            handlerAnimate.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cView.startAnimation(shakeAnim2);
                                }
                            }, 600);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The hint shows only while "myshek" is true and there is more than one outlet
                    // to pick from; otherwise it is cleared and hidden.
                    if (App.getBoolean("myshek") == true && outLetList.size() > 1) {
                        cView.setVisibility(View.VISIBLE);
                        cView.startAnimation(shakeAnim2);
                    } else {
                        cView.clearAnimation();
                        cView.setVisibility(View.GONE);
                    }
                    // Shows the arrow only once the hint is off, with the same tinting rule as the
                    // selector tap and setTheme.
                    if (App.getBoolean("myshek") == false) {
                        if (outLetList.size() > 1) {
                            try {
                                Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                                icon = App.getItTint(icon, themeModel.c_toolbar);
                                outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                            } catch (Exception expetion) {

                            }
                        } else {
                            outletname.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    // setdata reads themeModel, so it runs only when a theme is cached.
                    if (App.isHasTheme()) {
                        setdata();
                    }
                }
                else
                {
                    // An error reply disables the outlet; a null reply returns above and leaves
                    // everything as it was.
                    App.setOutLetEnabled(false);
                }
            }
        });

    }


    /**
     * Adds grid entries in a fixed order: membership, coupons, offers, then three announcement
     * slots. Each entry is added only when its permission is "1" and carries a tag string for its
     * kind. The method then applies theme colours, text and section visibility.
     */
    private void setTheme() {

        if (themeModel.membership_permission.equals("1")) {
            HomeBoxContentModel model = new HomeBoxContentModel();
            model.heading = themeModel.membership_name;
            model.tag = "point";
            model.imagepermission = themeModel.membership_col_image_permission;
            model.bgColor = themeModel.membership_color_value;
            model.bgImg = themeModel.membership_image_value;
            model.knowmore = themeModel.membership_credits_more;

            boxContentModelArrayList.add(model);
        }
        if (themeModel.coupon_reward_permission.equals("1")) {
            HomeBoxContentModel model = new HomeBoxContentModel();
            model.heading = themeModel.coupon_reward_name;
            model.detailsTxt = themeModel.coupon_reward_desc;
            model.knowmore = themeModel.coupon_rewards_more;
            model.imagepermission = themeModel.coupon_col_image_permission;
            model.bgColor = themeModel.coupon_color_value;
            model.bgImg = themeModel.coupon_image_value;
            model.tag = "coupon";

            boxContentModelArrayList.add(model);
        }
        if (themeModel.offer_permission.equals("1")) {
            HomeBoxContentModel model = new HomeBoxContentModel();
            model.heading = themeModel.offer_name;
            model.knowmore = themeModel.offers_more;
            model.detailsTxt = themeModel.offer_desc;
            model.imagepermission = themeModel.offer_col_image_permission;
            model.bgColor = themeModel.offer_color_value;
            model.bgImg = themeModel.offer_image_value;
            model.tag = "offer";
            boxContentModelArrayList.add(model);
        }
        if (themeModel.announcement_permission.equals("1")) {
            HomeBoxContentModel model = new HomeBoxContentModel();
            model.heading = themeModel.announcement_name;
            model.knowmore = themeModel.announcements_more;
            model.detailsTxt = themeModel.announcement_desc;
            model.tag = "anounce";
            model.imagepermission = themeModel.annone_col_image_permission;
            model.bgColor = themeModel.annone_color_value;
            model.bgImg = themeModel.annone_image_value;
            boxContentModelArrayList.add(model);
        }
        if (themeModel.announcement_permission_second.equals("1")) {
            HomeBoxContentModel model = new HomeBoxContentModel();
            model.heading = themeModel.announcement_second_heading;
            model.knowmore = themeModel.announcement_second_more;
            model.detailsTxt = themeModel.announcement_second_desc;
            model.imagepermission = themeModel.anntwo_image_color_permission;
            model.bgColor = themeModel.anntwo_color_value;
            model.bgImg = themeModel.anntwo_image_value;
            model.tag = "anounce2";
            boxContentModelArrayList.add(model);
        }
        if (themeModel.announcement_permission_third.equals("1")) {
            HomeBoxContentModel model = new HomeBoxContentModel();
            model.heading = themeModel.announcement_third_heading;
            model.knowmore = themeModel.announcement_third_more;
            model.detailsTxt = themeModel.announcement_third_desc;
            model.imagepermission = themeModel.annthree_col_image_permission;
            model.bgColor = themeModel.annthree_color_value;
            model.bgImg = themeModel.annthree_image_value;
            model.tag = "anounce3";
            boxContentModelArrayList.add(model);
        }


        // outLetList is filled only by getAllData, so before its first reply this removes the
        // arrow.
        if (App.getBoolean("myshek") == false) {
            if (outLetList.size() > 1) {
                try {
                    Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                    icon = App.getItTint(icon, themeModel.c_toolbar);
                    outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                } catch (Exception expetion) {

                }
            } else {
                outletname.setCompoundDrawables(null, null, null, null);
            }
        }
        // A new adapter is made over the same list each time this runs.
        gridAdapter = new HomeBoxAdapter(getActivity(), boxContentModelArrayList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        grid.setNestedScrollingEnabled(false);
        grid.setLayoutManager(mLayoutManager);
        grid.setAdapter(gridAdapter);

        specialtiy_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        specialtiy_txt.setText(themeModel.speciality_name);

        if (themeModel.banner_permission.equals("1")) {
            recyclerViewBanar.setVisibility(View.VISIBLE);
        } else {
            recyclerViewBanar.setVisibility(View.GONE);
        }

        // The specialities section is hidden when the theme disables it or the list is empty.
        // setdata checks this again after refilling the list.
        if (!themeModel.speciality_permission.equals("1") || specilitys.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            specialtiy_txt.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            specialtiy_txt.setVisibility(View.VISIBLE);
        }

        otp.setTextColor(Color.parseColor(themeModel.c_toolbar));
        otpTime.setTextColor(Color.parseColor(themeModel.c_toolbar));
        outletname.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        scan.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        noti_icon.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Fills the outlet parts of the screen from the outlet stored in App: the name, logo, banners
     * and specialities. It restarts the banner auto-scroll and refreshes both adapters. Callers
     * run it only when a theme is cached.
     */
    private void setdata() {
        outletModel = App.getMyOulet();
        outletname.setText(outletModel.outletname + "  ");

        imagesArray.clear();
        imagesArray.addAll(outletModel.banners);
        // The logo is shown only when an outlet is stored; otherwise it keeps its space but stays
        // hidden.
        if (App.hasOutletData()) {
            logo_outlet.setVisibility(View.VISIBLE);
        } else {
            logo_outlet.setVisibility(View.INVISIBLE);
        }
        try {
            // Any exception from the image load is ignored, and the logo keeps whatever it showed
            // before.
            Glide.with(this).load(outletModel.outlet_image).placeholder(R.drawable.img_not_available).dontAnimate().into(logo_outlet);
        } catch (Exception ex) {
        }

        // With banners enabled, an outlet with no banners hides the carousel. With banners
        // disabled, setTheme's GONE stays in place.
        if (themeModel.banner_permission.equals("1")) {
            if (imagesArray.size() == 0) {
                recyclerViewBanar.setVisibility(View.GONE);
            } else {
                recyclerViewBanar.setVisibility(View.VISIBLE);
            }
        }
        // A new adapter and layout manager are made on every pass, so the auto-scroll started
        // below drives the current layout manager.
        adapter2 = new BanarAdapter(getActivity(), imagesArray);
        linearLayout = new SpeedyLinearLayoutManager(getActivity(), SpeedyLinearLayoutManager.HORIZONTAL, false);
        recyclerViewBanar.setLayoutManager(linearLayout);
        // Removes any start that is still pending, so that only one delayed start is queued.
        // autoScrollRecyclerView itself cancels a timer that is already running.
        if (handlerAuto != null) {
            handlerAuto.removeCallbacksAndMessages(null);
        }
        handlerAuto = new Handler();
        handlerAuto.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoScrollRecyclerView();
            }
        }, 3000);

        recyclerViewBanar.setAdapter(adapter2);
        specilitys.clear();
        specilitys.addAll(outletModel.specilitys);

        if (!themeModel.speciality_permission.equals("1") || specilitys.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            specialtiy_txt.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            specialtiy_txt.setVisibility(View.VISIBLE);
        }
        // Every pass notifies the whole list, since the outlet may now have more or fewer
        // specialities; the adapter is attached on the first pass only.
        adapter.notifyDataSetChanged();
        // notifyDataSetChanged runs on every pass, but the adapter is attached only when
        // isFirstTime is true.
        if (isFirstTime) {
            recyclerView.setAdapter(adapter);
            isFirstTime = false;
        }
        // setdata runs only when App.isHasTheme() is true, the same condition under which
        // onCreateView called setTheme and created gridAdapter.
        gridAdapter.notifyDataSetChanged();
    }

    int currentPage = 0;
    /**
     * Target banner index, kept between ticks of the auto-scroll timer.
     */
    int pos = 0;

    /**
     * Opens the screen that matches the tapped card or the notification area; taps from any other
     * view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.noti_lay:
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;
            case R.id.coupon:
                startActivity(new Intent(getActivity(), CouponRewards.class));
                break;
            case R.id.offer_card:
                startActivity(new Intent(getActivity(), OfferActivity.class));
                break;
            case R.id.announcements:
                startActivity(new Intent(getActivity(), AnnouncementNew.class));
                break;
            case R.id.membership:
                startActivity(new Intent(getActivity(), MemeberShip.class));
                break;

        }
    }

    @Override
    public void onResume() {
        // Cancels the bell timer when there are no unread notifications. Only onCreateView starts
        // that timer, so after this the bell stays still until the view is created again.
        if (App.getBoolean("notisjncnvk") == false && myTimer != null) {
            myTimer.cancel();
        }

        // Hides the outlet hint once "myshek" has been cleared, for example by the selector tap.
        // Any exception here is ignored.
        if (App.getBoolean("myshek") == false && outLetList.size() > 1) {
            try {
                cView.setVisibility(View.GONE);
                cView.clearAnimation();
            } catch (Exception exception) {

            }
        }
        // Resets isFirstTime so the next setdata attaches the specialities adapter again, then
        // reloads the user and the outlets; the flag is then cleared so this runs once.
        if (isTOrefresh) {
            isFirstTime=true;
            refreshUserDetails();
            getAllData();
        }
        if (isTOrefresh) {
            isTOrefresh = false;
        }
        // Closes any progress dialog left open by showDialog, such as the one changesDBnAni opens.
        hideDialog();
        // Posted, so it runs after onResume has returned. It redraws from the stored outlet at
        // once, without waiting for the network replies, which call setdata again when they
        // arrive.
        if (App.hasOutletData() && App.isHasTheme()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setdata();
                }
            });
        }
        super.onResume();
    }

    /**
     * On success the user is stored as JSON under "user_data_ewards", marked logged in and cached
     * in App. current_balance is kept as an integer only when it is one; empty or non-integer text
     * such as "12.5" leaves the stored integer as it was.
     */
    private void refreshUserDetails() {
        // Sends the user's mobile number, the platform name and the Firebase instance token.
        new ApiManager().service.userDataRefresh("1381889", mainMOdel.users.mobile, "Android", FirebaseInstanceId.getInstance().getToken()).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(false) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> model) {
                super.myResponse(model);
                if (model == null) {
                    return;
                }
                if (!model.error) {
                    // mainMOdel is replaced, so later requests and popups use the fresh user.
                    mainMOdel = model.data;
                    App.putString("user_data_ewards", new Gson().toJson(model.data));
                    App.setUserLoggedIn(true);
                    App.userDetailsMainMOdel = model.data;

                    try {
                        App.putInteger(Constants.CURRENT_BAL, Integer.parseInt(mainMOdel.current_balance));
                    } catch (NumberFormatException e) {
                    }
                    if (App.hasOutletData() && App.isHasTheme()) {
                        setdata();
                    }
                }
            }
        });
    }

    /**
     * Opens the QR scan screen.
     */
    public void showScanner() {
        Log.e("Scan Working", "Yes");
        startActivity(new Intent(getActivity(), ScanActivity.class));
    }

    /**
     * Sends the full profile with only some fields replaced. With dobFlag true, dobs replaces the
     * birth date and the stored marital status and anniversary are kept; with dobFlag false, the
     * stored birth date is kept and marital and anniversary are used. Other profile fields always
     * come from mainMOdel.users.
     */
    private void changesDBnAni(String dobs, String marital, String anniversary, boolean dobFlag) {
        String dob = "";

        if (dobFlag) {
            marital = mainMOdel.users.marital;
            anniversary = mainMOdel.users.anniversary_date;
            dob = dobs;
        } else {
            dob = mainMOdel.users.dob;
        }

        // The progress dialog is closed in the reply. A non-null reply shows its message whether
        // or not it reports an error.
        showDialog(getActivity(), "Updating..");
        new ApiManager().service.updateUserHome("1381889", mainMOdel.users.id, mainMOdel.users.name, mainMOdel.users.address,
                mainMOdel.users.pincode, marital, dob, anniversary, mainMOdel.users.email, mainMOdel.users.gender).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> model) {
                super.myResponse(model);
                hideDialog();
                if (model == null) {
                    return;
                }
                if (!model.error) {
                    // Only the stored JSON is updated; mainMOdel and App.userDetailsMainMOdel keep
                    // their old values until refreshUserDetails runs.
                    App.putString("user_data_ewards", new Gson().toJson(model.data));
                }
                showToast(model.message);
            }
        });
    }

    /**
     * A tap on a speciality item reloads the outlets.
     */
    @Override
    public void onClick() {
        getAllData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The banner carousel, the bell wiggle and the outlet hint restart themselves, so they stop
     * with the view that they drive; a new view starts them again.
     */
    @Override
    public void onDestroyView() {
        if (myTimerA != null) {
            myTimerA.cancel();
            myTimerA = null;
        }
        // myTimer is always set by onCreateView, so it is not checked for null here, unlike the
        // other timers.
        myTimer.cancel();
        if (handlerAuto != null) {
            handlerAuto.removeCallbacksAndMessages(null);
        }
        cView.clearAnimation();
        if (handlerAnimate != null) {
            handlerAnimate.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }
}
