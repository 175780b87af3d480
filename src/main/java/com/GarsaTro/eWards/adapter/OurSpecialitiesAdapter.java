/*
 * Binds a list of speciality items into item_outlet cards whose colours, labels and backgrounds
 * come from the app theme, and lets the user rate or comment on an item. Tapping a card's more
 * area opens a rating dialog built by showPopUpRAte. Its submit button calls sendRating, which
 * posts through Retrofit while the shared progress dialog is shown and reports success through the
 * registered ItemClickListner. Theme, user details and the progress dialog are loaded in
 * onCreateViewHolder and read by the later binding and network steps.
 */
package com.GarsaTro.eWards.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.fragments.newFragment.HomeFragment;
import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.OutletModel;
import com.GarsaTro.eWards.models.ScplalitiesItem;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.ApiManager;
import com.GarsaTro.eWards.network.Constants;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurSpecialitiesAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, held by reference; getItemCount and every bind index into it by position.
     */
    List<ScplalitiesItem> listOfOutlet;
    Context context;

    OutletModel outletModel;
    /**
     * Logged-in user details, whose users.id is sent with each rating; assigned in
     * onCreateViewHolder.
     */
    UserDetailsMainMOdel mainMOdel;
    /**
     * Colour and text settings applied to every card and dialog; assigned in onCreateViewHolder,
     * so it stays null until the first holder is created.
     */
    ThemeModel themeModel;
    HomeFragment fragment;
    /**
     * Non-cancelable progress dialog shown while a rating request is in flight; showPopUpRAte and
     * popUpImg each declare a local dialog that hides this field inside those methods.
     */
    Dialog dialog;

    /**
     * Callback fired after the server accepts a rating; it carries no detail of which item was
     * rated.
     */
    public interface ItemClickListner {
        void onClick();
    }

    ItemClickListner itemClickListner;

    /**
     * Stores the arguments only; theme and user data are fetched later, when holders are created.
     */
    public OurSpecialitiesAdapter(Context context, List<ScplalitiesItem> listOfOutlet, HomeFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.listOfOutlet = listOfOutlet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet, parent, false);
        themeModel = App.getMyTheme();
        mainMOdel = App.getUserDetails();
        dialog = new MaterialDialog.Builder(context)
                .content("Sending Feedback...")
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .cancelable(false)
                .progress(
                        true,
                        0).build();
        return new NewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, int position) {
        final NewViewHolder holder = (NewViewHolder) holder2;
        holder.heading.setText(listOfOutlet.get(position).name);
        holder.details_txt.setText(listOfOutlet.get(position).description);
        holder.rated.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.rated.setText(listOfOutlet.get(position).countrating + " Ratings");
        // One decimal place; DecimalFormat rounds half-even by default, so 3.96 becomes "4.0".
        DecimalFormat df = new DecimalFormat("0.0");
        // A flag of "1" picks a plain colour background, and any other value loads the theme image
        // instead.
        if (themeModel.speciality_col_image_permission.equals("1")) {
            try {
                holder.wholeView.setBackgroundColor(Color.parseColor(themeModel.speciality_color_value));
            } catch (Exception e) {
                // an invalid colour value leaves the default background
            }
        } else {
            // The image is decoded as a Bitmap into a SimpleTarget and set as the card background
            // when ready, which happens asynchronously after bind returns.
            Glide.with(context)
                    .load(themeModel.speciality_image_value)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable dr = new BitmapDrawable(resource);
                            holder.wholeView.setBackground(dr);
                        }
                    });
        }

        // The rating is rounded through the same format before choosing a colour, so the badge
        // colour matches the shown text. The comma replace covers locales that write a decimal
        // comma, which Double.parseDouble does not accept. Example: 3.96 -> "4.0" -> 4.0 -> green
        // band.
        Double rating = (Double.parseDouble(df.format(listOfOutlet.get(position).rating).replace(',', '.')));

        // Five one-point bands from red to green. A negative value matches no branch and keeps
        // whatever colour the recycled view already had.
        if (0.00 <= rating && rating < 1.00) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#e02151"));
        } else if (1.00 <= rating && rating < 2.00) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#f4a004"));
        } else if (2.00 <= rating && rating < 3.00) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#f2db10"));
        } else if (3.00 <= rating && rating < 4.00) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#c1ea59"));
        } else if (4.00 <= rating) {
            holder.rating_val.setBackgroundColor(Color.parseColor("#5baa3f"));
        }
        // The rating summary is shown only when both the item and the theme allow ratings.
        if(listOfOutlet.get(position).rating_permission.equals("1") && themeModel.speciality_rating_show_hide.equals("1")){
            holder.show_rating_lay.setVisibility(View.VISIBLE);
        }else {
            holder.show_rating_lay.setVisibility(View.GONE);
        }
        holder.rating_val.setText(df.format(listOfOutlet.get(position).rating));
        holder.heading.setTextColor(Color.parseColor(themeModel.c_heading));
        holder.details_txt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        holder.knowmore.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        holder.knowmore.setText(themeModel.speciality_more);
        // The round background is tinted with the hyperlink colour so the arrow matches the
        // know-more text.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.round_bg);
        Drawable it_tint = App.getItTint(drawable, themeModel.c_hyperlink);
        holder.arraow.setBackgroundDrawable(it_tint);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the card for 500 ms keeps a quick double tap from opening two rating
                // dialogs.
                holder.more.setEnabled(false);
                showPopUpRAte(listOfOutlet.get(position));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        holder.more.setEnabled(true);
                    }
                }, 500);
            }
        });

        // The placeholder shows while the picture loads, and dontAnimate swaps the image in
        // without a transition.
        Glide.with(context)
                .load(listOfOutlet.get(position).image)
                .placeholder(R.drawable.img_not_available)
                .dontAnimate()
                .into(holder.img);

        // Tapping the picture opens it in a full-screen dialog.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpImg(listOfOutlet.get(position).image);
            }
        });

    }

    /**
     * Builds a fresh dialog on each tap, showing the item's details, rating summary, star bar and
     * comment box. Submit is gated by the inputs the item permits.
     */
    private void showPopUpRAte(final ScplalitiesItem item) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_rating);
        TextView submit = dialog.findViewById(R.id.submit);
        TextView heading = dialog.findViewById(R.id.heading);
        TextView date = dialog.findViewById(R.id.date);
        TextView details_txt = dialog.findViewById(R.id.details_txt);
        TextView rate_it = dialog.findViewById(R.id.rate_it);
        ImageView img = dialog.findViewById(R.id.img);

        TextView comment_heading = dialog.findViewById(R.id.comment_txt);
        LinearLayout comment_lay = dialog.findViewById(R.id.comment_lay);

        RatingBar ratting = dialog.findViewById(R.id.ratting);
        EditText comment = dialog.findViewById(R.id.comment_box);
        LinearLayout show_rating_lay = dialog.findViewById(R.id.show_rating_lay);
        LinearLayout rating_lay = dialog.findViewById(R.id.rating_lay);
        View rating_top_margin = dialog.findViewById(R.id.rating_top_margin);
        heading.setText(item.name);
        LinearLayout submit_lay = dialog.findViewById(R.id.submit_lay);
        TextView ratingVal = dialog.findViewById(R.id.rating_val);
        details_txt.setText(item.description);
        // A RatingBar's progress drawable is a layer list. Layers 1 and 2 draw the partial and
        // filled stars and are tinted with the button colour, while layer 0 keeps the empty-star
        // look.
        LayerDrawable stars = (LayerDrawable) ratting.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor(themeModel.c_button), PorterDuff.Mode.SRC_ATOP);
        date.setText(App.getDataTHformat(item.current_date));
        heading.setText(item.name);
        TextView rated = dialog.findViewById(R.id.rated);
        comment_heading.setText(item.comment_heading);
        rated.setTextColor(Color.parseColor(themeModel.c_bodytext));
        rated.setText(item.countrating + " Ratings");
        DecimalFormat df = new DecimalFormat("0.0");

        // Uses the same rule as the card: the rating area appears only when both the item flag and
        // the theme flag are "1".
        if(item.rating_permission.equals("1") && themeModel.speciality_rating_show_hide.equals("1")){
            rating_lay.setVisibility(View.VISIBLE);
            show_rating_lay.setVisibility(View.VISIBLE);
            rating_top_margin.setVisibility(View.VISIBLE);
        }else {
            rating_lay.setVisibility(View.GONE);
            show_rating_lay.setVisibility(View.GONE);
            rating_top_margin.setVisibility(View.GONE);
        }
        if(item.comment_permission.equals("1")){
            comment_lay.setVisibility(View.VISIBLE);
        }else {
            comment_lay.setVisibility(View.GONE);
        }
        // Submit is hidden only when comments are off and rating is either off or hidden by the
        // theme. For example, comment "0", rating "1" and show_hide "1" keeps it visible.
        if(item.comment_permission.equals("0") && (item.rating_permission.equals("0") || themeModel.speciality_rating_show_hide.equals("0"))){
            submit.setVisibility(View.GONE);
        }else {
            submit.setVisibility(View.VISIBLE);
        }
        rate_it.setText(item.rating_heading);
        details_txt.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        Double rating = (Double.parseDouble(df.format(item.rating).replace(',', '.')));
        if (0.00 <= rating && rating < 1.00) {
            ratingVal.setBackgroundColor(Color.parseColor("#e02151"));
        } else if (1.00 <= rating && rating < 2.00) {
            ratingVal.setBackgroundColor(Color.parseColor("#f4a004"));
        } else if (2.00 <= rating && rating < 3.00) {
            ratingVal.setBackgroundColor(Color.parseColor("#f2db10"));
        } else if (3.00 <= rating && rating < 4.00) {
            ratingVal.setBackgroundColor(Color.parseColor("#c1ea59"));
        } else if (4.00 <= rating) {
            ratingVal.setBackgroundColor(Color.parseColor("#5baa3f"));
        }
        ratingVal.setText(df.format(item.rating));
        Glide.with(context)
                .load(item.image)
                .placeholder(R.drawable.img_not_available)
                .dontAnimate()
                .into(img);
        rate_it.setTextColor(Color.parseColor(themeModel.c_heading));
        details_txt.setTextColor(Color.parseColor(themeModel.c_bodytext));
        heading.setTextColor(Color.parseColor(themeModel.c_heading));
        comment_heading.setTextColor(Color.parseColor(themeModel.c_heading));
        comment.setHintTextColor(Color.parseColor(themeModel.c_hint));
        comment.setTextColor(Color.parseColor(themeModel.c_bodytext));

        date.setTextColor(Color.parseColor(themeModel.c_heading));

        // Both tints start from the same drawable resource; the active one uses the button colour
        // and the inactive one uses the inactive colour.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        final Drawable drawable_active1 = App.getItTint(drawable, themeModel.c_button);

        Drawable drawable_inactive = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        final Drawable drawable_inactive1 = App.getItTint(drawable_inactive, themeModel.c_inactive);

        // Submit starts disabled until the user gives stars or types a comment.
        submit.setBackgroundDrawable(drawable_inactive1);
        submit.setEnabled(false);

        // The star listener is attached only when rating is permitted, so otherwise star changes
        // never enable submit.
        if(item.rating_permission.equals("1")){
            ratting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Either input is enough: stars above zero or non-empty comment text enables
                    // submit, and both empty disables it again.
                    if (rating > 0 || comment.getText().toString().length() > 0) {
                        submit.setBackground(drawable_active1);
                        submit.setEnabled(true);
                    } else {
                        submit.setBackgroundDrawable(drawable_inactive1);
                        submit.setEnabled(false);
                    }
                }
            });
        }

        if(item.comment_permission.equals("1")){
            comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    // Reads the current star value so that clearing the text keeps submit enabled
                    // while stars are set.
                    if (ratting.getRating() > 0 || s.length() > 0) {
                        submit.setBackground(drawable_active1);
                        submit.setEnabled(true);
                    } else {
                        submit.setBackgroundDrawable(drawable_inactive1);
                        submit.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current stars and comment, then closes this rating dialog; the request
                // continues under the shared progress dialog.
                sendRating(item, ratting.getRating(), comment.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the rating together with the merchant, user, item and outlet ids. The progress dialog
     * is dismissed in both callbacks before any message appears.
     */
    private void sendRating(final ScplalitiesItem item, float ratting, String comment) {
        dialog.show();
        new ApiManager().service.sendRating(item.merchant_id, mainMOdel.users.id,
                item.id, ratting, item.outlet_id, comment, "4").enqueue(new Callback<BaseModel<BaseModel>>() {
                    @Override
                    public void onResponse(Call<BaseModel<BaseModel>> call, Response<BaseModel<BaseModel>> response) {
                        dialog.dismiss();
                        // A 2xx response still carries an error flag in its body. Either way the
                        // body message is toasted, but only an accepted rating notifies the
                        // listener.
                        if (response.isSuccessful()) {
                            if (response.body().error) {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                // Notifies whoever registered through setOnItemClick, so
                                // registration has to happen before a rating can succeed.
                                itemClickListner.onClick();

                            }
                        } else {
                            // A non-2xx status shows a generic server error instead of the body
                            // message.
                            Toast.makeText(context, R.string.api_web_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel<BaseModel>> call, Throwable t) {
                        // Called when the request cannot complete or its response cannot be
                        // converted.
                        dialog.dismiss();
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public int getItemCount() {
        return listOfOutlet.size();
    }

    /**
     * Looks up each card's child views once so that binding does not repeat findViewById.
     */
    public class NewViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView heading, details_txt, knowmore, rated;
        LinearLayout root, wholeView;
        CardView more;
        RelativeLayout arraow;
        TextView rating_val;
        LinearLayout show_rating_lay;

        public NewViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            img = itemView.findViewById(R.id.img);
            more = itemView.findViewById(R.id.more);
            heading = itemView.findViewById(R.id.heading);
            details_txt = itemView.findViewById(R.id.details_txt);
            knowmore = itemView.findViewById(R.id.knowmore);
            rated = itemView.findViewById(R.id.rated);
            arraow = itemView.findViewById(R.id.arraow);
            wholeView = itemView.findViewById(R.id.whole_view);
            rating_val = itemView.findViewById(R.id.rating_val);
            show_rating_lay = itemView.findViewById(R.id.show_rating_lay);

        }
    }

    /**
     * Wraps the drawable for compat tinting, applies the colour with SRC_ATOP so only opaque
     * pixels take it, and sets the bounds to its minimum width and height.
     */
    public Drawable getItTint1(Drawable mDrawable, int i) {
        Drawable mDrawableX = DrawableCompat.wrap(mDrawable);
        mDrawableX.setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
        mDrawableX.setBounds(0, 0, mDrawableX.getMinimumWidth(), mDrawableX.getMinimumHeight());
        return mDrawableX;
    }

    /**
     * Registers the single listener; a later call replaces the earlier one.
     */
    public void setOnItemClick(ItemClickListner listner) {
        this.itemClickListner = listner;
    }


    /**
     * Opens the given image URL in a title-less dialog sized to fill the screen.
     */
    private void popUpImg(String item) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView img = dialog.findViewById(R.id.img);

        Glide.with(context)
                .load(item)
                .dontAnimate()
                .placeholder(R.drawable.img_not_available)
                .into(img);

        dialog.show();
    }

}
