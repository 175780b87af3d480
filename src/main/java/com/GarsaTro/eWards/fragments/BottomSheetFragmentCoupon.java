/*
 * Shows the details of one coupon in a bottom sheet together with a QR code that a scanner can
 * redeem. All coupon data comes from static fields on CouponTab, which must be set before the
 * sheet is shown, and the user data comes from the cached user details. onCreateView fills and
 * themes the text views, works out the remaining-use text, and then calls generateQR, which builds
 * a JSON payload and draws it through encodeAsBitmap.
 */
package com.GarsaTro.eWards.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.activities.BaseActivity;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BottomSheetFragmentCoupon extends BottomSheetDialogFragment {
    TextView name,code,time,day,year,tnc,tnc_name,uses_tv;
    ImageView qr,cancel;
    ThemeModel themeModel;
    UserDetailsMainMOdel mainMOdel;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_bottom_sheet_coupon,container,false);
        mainMOdel=App.getUserDetails();
        themeModel=App.getMyTheme();
        qr=view.findViewById(R.id.qr);
        cancel=view.findViewById(R.id.cancel);
        name=view.findViewById(R.id.name);
        time=view.findViewById(R.id.time);
        year=view.findViewById(R.id.year);
        day=view.findViewById(R.id.day);
        tnc=view.findViewById(R.id.tnc);
        uses_tv=view.findViewById(R.id.use_limit);
        code=view.findViewById(R.id.code);
        // These values are read once when the view is created, so later changes to the CouponTab
        // fields do not update an open sheet.
        time.setText(CouponTab.validTym);
        year.setText("Expires on "+ BaseActivity.getDateThFormat(CouponTab.validYear));
        day.setText(CouponTab.validDay);
        tnc_name=view.findViewById(R.id.tnc_name);
        // The link mask is set before setText, because a TextView applies autoLink when its text
        // is set; URLs and phone numbers in the terms therefore become tappable.
        tnc.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        tnc.setText(CouponTab.TnC);
        name.setText(CouponTab.coupon_name);
        code.setText(CouponTab.code);
        name.setTextColor(Color.parseColor(themeModel.c_heading));
        code.setTextColor(Color.parseColor(themeModel.c_heading));
        time.setTextColor(Color.parseColor(themeModel.c_bodytext));
        day.setTextColor(Color.parseColor(themeModel.c_bodytext));
        year.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc.setTextColor(Color.parseColor(themeModel.c_bodytext));
        uses_tv.setTextColor(Color.parseColor(themeModel.c_bodytext));
        tnc_name.setTextColor(Color.parseColor(themeModel.c_heading));
        int max=0;
        int used=0;
        // A missing or non-numeric count falls back to 0 instead of throwing.
        try{max=Integer.parseInt(CouponTab.uses);}catch (Exception e){}
        try{used=Integer.parseInt(CouponTab.useed);}catch (Exception e){}
        int remaining=max-used;
        // Example: a limit of 5 with 2 used gives "Can be redeemed 3 times"; a remaining count of
        // 1, or a limit of 0 including an unparsable one, gives the once text.
        if(remaining==1 ||max==0) uses_tv.setText("Can be redeemed only once");
        else uses_tv.setText("Can be redeemed "+remaining+" times");
        generateQR();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * The screen size is measured, but the code size is fixed at 150 px before use, so the QR is
     * the same size on every display.
     */
    void generateQR(){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        int smallerDimension = width < height ? width : height;
        smallerDimension=150;
        JsonObject jsonObject=new JsonObject();
        // The payload names the user, the merchant and the redeem code, and the type is always
        // "reward".
        jsonObject.addProperty("scan_code","EWARDS");
        jsonObject.addProperty("username",mainMOdel.users.name);
        jsonObject.addProperty("user_id",String.valueOf(mainMOdel.users.id));
        jsonObject.addProperty("userMobile",String.valueOf(mainMOdel.users.mobile));
        jsonObject.addProperty("redeem_code",CouponTab.redemcd);
        jsonObject.addProperty("type","reward");
        jsonObject.addProperty("merchant_id",String.valueOf(mainMOdel.cards.merchant_id));
        // The token fields are added only when token_id is non-empty; tokenId carries the coupon's
        // id and userTokenId carries the token.
        if(!CouponTab.token_id.equals("")){
            jsonObject.addProperty("tokenId",CouponTab.id);
            jsonObject.addProperty("userTokenId",CouponTab.token_id);
        }
        try {
            // A null bitmap leaves the ImageView as it was, and a WriterException is swallowed, so
            // a failed encode shows no QR and no error.
            Bitmap bitmap = encodeAsBitmap(jsonObject.toString(), BarcodeFormat.QR_CODE, 150, smallerDimension);
            if (bitmap != null) {
                qr.setImageBitmap(bitmap);

            }

        } catch (WriterException e) { }

    }
    /**
     * Encodes the text as a QR code at img_height by img_height and returns null when ZXing
     * rejects the arguments.
     */
    Bitmap encodeAsBitmap(String contentsToEncode, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE, img_height, img_height, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // The matrix is copied row by row into a flat array, with set modules black and all others
        // white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_4444 stores each pixel in 16 bits, which is enough for a two-colour code.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, img_height, 0, 0, width, height);
        return bitmap;
    }
}
