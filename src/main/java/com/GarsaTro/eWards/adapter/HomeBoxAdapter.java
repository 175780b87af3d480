/*
 * Builds the home screen's grid of cards from a list of HomeBoxContentModel entries, each inflated
 * from gridview_layout. onCreateViewHolder caches the theme from App.getMyTheme() in a shared
 * field. onBindViewHolder then colours the text, picks a colour or image background, and shows
 * either the user's credit balance (tag "point") or the entry's detail text. Tapping the card or
 * its detail text starts the activity that matches the entry's tag, and the card is disabled for a
 * moment while that happens. Because getItemViewType returns the position, each row is its own
 * view type.
 */
package com.GarsaTro.eWards.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.activities.AnnouncementsActivity;
import com.GarsaTro.eWards.activities.AnnouncementsActivity2;
import com.GarsaTro.eWards.activities.AnnouncementsActivity3;
import com.GarsaTro.eWards.activities.CouponRewards;
import com.GarsaTro.eWards.activities.MemeberShip;
import com.GarsaTro.eWards.activities.OfferActivity;
import com.GarsaTro.eWards.models.HomeBoxContentModel;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class HomeBoxAdapter extends RecyclerView.Adapter
{
    Context context;
    List<HomeBoxContentModel> boxContentModelArrayList;
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before a holder is first bound, so
     * onBindViewHolder can read it without a null check.
     */
    ThemeModel themeModel;
    /**
     * Re-read from App.getUserDetails() on every bind, so the balance and card type shown are
     * whatever the user details hold at bind time.
     */
    UserDetailsMainMOdel mainMOdel;


    public  HomeBoxAdapter(Context context, List<HomeBoxContentModel> boxContentModelArrayList)
    {
        this.context = context;
        this.boxContentModelArrayList = boxContentModelArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View   itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.gridview_layout,parent,false);
         themeModel = App.getMyTheme();
        return new ViewHolderItemNew(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
    {
       final ViewHolderItemNew viewHolderItemNew = (ViewHolderItemNew) holder;
        HomeBoxContentModel homeBoxContentModel = boxContentModelArrayList.get(position);
        mainMOdel = App.getUserDetails();

        // Set before details.setText below because TextView applies the auto-link mask when text
        // is set, so the links Linkify.ALL recognises in detailsTxt become tappable.
        viewHolderItemNew.details.setAutoLinkMask(Linkify.ALL);
        viewHolderItemNew.heading.setText(boxContentModelArrayList.get(position).heading);
        viewHolderItemNew.heading.setTextColor(Color.parseColor(themeModel.c_heading));

        viewHolderItemNew.card_type.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.credits_tv.setTextColor(Color.parseColor(themeModel.c_bodytext));
        viewHolderItemNew.details.setTextColor(Color.parseColor(themeModel.c_bodytext));

        viewHolderItemNew.knowmore.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        viewHolderItemNew.knowmore.setText(boxContentModelArrayList.get(position).knowmore);

        // imagepermission "1" sets a plain background colour from bgColor, and a colour string
        // that Color.parseColor rejects is swallowed, leaving the background as it was. "2" loads
        // bgImg into img_root with Glide. Any other value changes neither background.
        if(homeBoxContentModel.imagepermission.equals("1")) {
            try {
                viewHolderItemNew.wholeView.setBackgroundColor(Color.parseColor(boxContentModelArrayList.get(position).bgColor));
            } catch (Exception e) {
            }
        }
        else if(homeBoxContentModel.imagepermission.equals("2"))
        {
            Glide.with(context).load(homeBoxContentModel.bgImg).into(viewHolderItemNew.img_root);
        }

        // Tag "point" turns the card into a balance card: credits_tv shows the balance, details is
        // hidden, and card_type shows the card tier unless that tier is "Simple".
        if(boxContentModelArrayList.get(position).tag.equals("point"))
        {
            viewHolderItemNew.credits_tv.setVisibility(View.VISIBLE);
            if(mainMOdel.cards.card_type.equals("Simple"))
            {
                viewHolderItemNew.card_type.setVisibility(View.GONE);
            }
            else {
                viewHolderItemNew.card_type.setVisibility(View.VISIBLE);
                viewHolderItemNew.card_type.setText(mainMOdel.cards.card_type);
            }

            viewHolderItemNew.details.setVisibility(View.GONE);
            String s = null;

            try{
                // Formats the integer balance with the en-IN number format and appends the theme's
                // credit label after a space, e.g. balance "1500" gives "1,500 " followed by the
                // label.
                s= NumberFormat.getNumberInstance(new Locale("en", "in")).format(Integer.parseInt(mainMOdel.current_balance))+" "+ themeModel.credit_text_custom;
                SpannableString ss1=  new SpannableString(s);
                // The 1.3x span covers only the formatted number (0 to 5 for "1,500"), so the
                // label after it keeps the normal size.
                ss1.setSpan(new RelativeSizeSpan(1.3f), 0,NumberFormat.getNumberInstance(new Locale("en", "in")).format(Integer.parseInt(mainMOdel.current_balance)).length(), 0); // set size
                viewHolderItemNew.credits_tv.setText(ss1);
            }catch (Exception e)
            {
                // A balance that is not a plain integer, such as "12.5" or null, makes parseInt
                // throw, and the text falls back to "0" with no label.
                viewHolderItemNew.credits_tv.setText("0");
            }
        }
        else {
            // Every other tag shows detailsTxt and hides both balance views.
            viewHolderItemNew.details.setVisibility(View.VISIBLE);
            viewHolderItemNew.credits_tv.setVisibility(View.GONE);
            viewHolderItemNew.card_type.setVisibility(View.GONE);
            viewHolderItemNew.details.setText(boxContentModelArrayList.get(position).detailsTxt);
        }
        // Tints the circle_bg drawable with the theme's hyperlink colour through App.getItTint and
        // sets the result as img's background, so the icon circle matches the knowmore link
        // colour.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.circle_bg);
        Drawable         drawable2 = App.getItTint(drawable, themeModel.c_hyperlink);
        viewHolderItemNew.img.setBackgroundDrawable(drawable2);
        // Carries the same tag-to-activity dispatch as the root listener, so a tap on the detail
        // text opens the same screen as a tap on the card.
        viewHolderItemNew.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolderItemNew.root.setEnabled(false);
                // The matching tags are "point", "coupon", "offer", "anounce", "anounce2" and
                // "anounce3". Any other tag starts nothing, but the root is still disabled and
                // re-enabled.
                if(boxContentModelArrayList.get(position).tag.equals("point"))
                {
                    Intent intent= new Intent(context, MemeberShip.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("coupon"))
                {
                    Intent intent= new Intent(context, CouponRewards.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("offer"))
                {
                    Intent intent= new Intent(context, OfferActivity.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("anounce"))
                {
                    Intent intent= new Intent(context, AnnouncementsActivity.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("anounce2"))
                {
                    Intent intent= new Intent(context, AnnouncementsActivity2.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("anounce3"))
                {
                    Intent intent= new Intent(context, AnnouncementsActivity3.class);
                    context.startActivity(intent);
                }
                // new Handler() binds to the looper of the thread running onClick, the main
                // thread, so the re-enable runs there 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolderItemNew.root.setEnabled(true);
                    }
                }, 300);
            }
        });
        viewHolderItemNew.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A disabled view does not fire its click listener, so repeat taps on the card in
                // the next 300 ms cannot start the activity a second time until the posted
                // Runnable re-enables root.
                viewHolderItemNew.root.setEnabled(false);
                if(boxContentModelArrayList.get(position).tag.equals("point"))
                {
                    Intent intent= new Intent(context, MemeberShip.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("coupon"))
                {
                    Intent intent= new Intent(context, CouponRewards.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("offer"))
                {
                    Intent intent= new Intent(context, OfferActivity.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("anounce"))
                {
                    Intent intent= new Intent(context, AnnouncementsActivity.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("anounce2"))
                {
                    Intent intent= new Intent(context, AnnouncementsActivity2.class);
                    context.startActivity(intent);
                }
                else if(boxContentModelArrayList.get(position).tag.equals("anounce3"))
                {
                    Intent intent= new Intent(context, AnnouncementsActivity3.class);
                    context.startActivity(intent);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolderItemNew.root.setEnabled(true);
                    }
                }, 300);
            }
        });
    }

    @Override
    public int getItemCount() {
        return boxContentModelArrayList.size();
    }

    /**
     * Returning the position makes every row a distinct view type. onCreateViewHolder therefore
     * runs per position, and a recycled holder is reused only for the same position, not for
     * another row's data.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder
    {

        TextView heading,details,knowmore,credits_tv,card_type;
        RelativeLayout img;
        CardView root;
        LinearLayout wholeView;
        ImageView img_root;

        public ViewHolderItemNew(View itemView)
        {
            super(itemView);
            heading = itemView.findViewById(R.id.heading);
            img = itemView.findViewById(R.id.img);
            details = itemView.findViewById(R.id.details);
            card_type = itemView.findViewById(R.id.card_type);
            knowmore = itemView.findViewById(R.id.knowmore);
            credits_tv = itemView.findViewById(R.id.credits_tv);
            root = itemView.findViewById(R.id.root);
            wholeView = itemView.findViewById(R.id.whole_view);
            img_root = itemView.findViewById(R.id.img_root);
        }
    }
}
