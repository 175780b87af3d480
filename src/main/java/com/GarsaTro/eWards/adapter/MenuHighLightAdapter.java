/*
 * Lists menu items (SubCatListITem) as highlight rows showing a name, a description, the original
 * and discounted price, an optional image and a veg/non-veg icon. The theme is fetched into a
 * field in onCreateViewHolder and read by every bind. After layout, long descriptions are handed
 * back to the MenuFragment for see-more truncation, and tapping the image opens it in a popup
 * dialog. fromBestseller decides whether rows show a divider line.
 */
package com.GarsaTro.eWards.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.fragments.newFragment.MenuFragment;
import com.GarsaTro.eWards.models.SubCatListITem;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.bumptech.glide.Glide;

import java.util.List;

public class MenuHighLightAdapter extends RecyclerView.Adapter {
    Context context;
    List<SubCatListITem> bestSellerList;
    boolean fromBestseller;
    MenuFragment fragment;
    ThemeModel themeModel;

    public MenuHighLightAdapter(Context context, List<SubCatListITem> bestSellerList,
                                boolean fromBestseller, MenuFragment fragment) {
        this.context = context;
        this.fromBestseller = fromBestseller;
        this.fragment = fragment;
        this.bestSellerList = bestSellerList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_highlight, parent, false);
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolderItemNew holderItemNew = (ViewHolderItemNew) holder;
        final SubCatListITem itemDatum = bestSellerList.get(position);
        holderItemNew.heading.setText(itemDatum.item_name);
        holderItemNew.heading.setTextColor(Color.parseColor(themeModel.c_heading));
        holderItemNew.details.setAutoLinkMask(Linkify.ALL);

        holderItemNew.details.setTextColor(Color.parseColor(themeModel.c_bodytext));

        holderItemNew.finalprice.setTextColor(Color.parseColor(themeModel.c_bodytext));
        // Strike-through is set on price at every bind, but it only shows when the discount branch
        // below makes price visible.
        holderItemNew.price.setPaintFlags(holderItemNew.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holderItemNew.price.setText(App.getCurrencyStyle(itemDatum.item_price));
        // Stays 0 when discount_type is neither "1" nor "2", or when item_price or discount fails
        // to parse.
        float finalPrice = 0;
        // Type "1" is a percentage: price "200" with discount "10" gives 200 * 10 / 100 = 20 off,
        // so 180.
        if (itemDatum.discount_type.equals("1")) {

            try {
                float discount_amount = Float.parseFloat(itemDatum.item_price) * Float.parseFloat(itemDatum.discount) / 100;
                finalPrice = Float.parseFloat(itemDatum.item_price) - discount_amount;
            } catch (Exception e) {

            }
        } else if (itemDatum.discount_type.equals("2")) {

            // Type "2" is a flat amount: price "200" with discount "15" gives 185.
            try {
                finalPrice = Float.parseFloat(itemDatum.item_price) - Float.parseFloat(itemDatum.discount);
            } catch (Exception e) {

            }
        }

        // Math.round on a float rounds half up, so 180.5 becomes 181 and 180.4 becomes 180.
        int roundedPrice = Math.round(finalPrice);
        // There are three display cases. The theme's item_price_permission "0" hides both prices.
        // Discount type "3" or "0", or an empty or "0" discount, shows the original price alone in
        // finalprice. Otherwise the struck-through original sits beside the rounded discounted
        // price.
        if (themeModel.item_price_permission.equals("0")) {
            holderItemNew.price.setVisibility(View.GONE);
            holderItemNew.finalprice.setVisibility(View.GONE);
        } else if (itemDatum.discount_type.equals("3") || itemDatum.discount_type.equals("0") || itemDatum.discount.equals("") || itemDatum.discount.equals("0")) {
            holderItemNew.finalprice.setText(App.getCurrencyStyle(itemDatum.item_price));
            holderItemNew.price.setVisibility(View.GONE);
            holderItemNew.finalprice.setVisibility(View.VISIBLE);
        } else {
            holderItemNew.price.setVisibility(View.VISIBLE);
            holderItemNew.finalprice.setText(App.getCurrencyStyle(String.valueOf(roundedPrice)));
            holderItemNew.finalprice.setVisibility(View.VISIBLE);
        }
        holderItemNew.details.setText(itemDatum.item_description);

        // Posted so it runs after the TextView is laid out, when getLineCount reflects the real
        // wrap; called straight after setText it can still return 0. Descriptions longer than two
        // lines go to fragment.seeMoreThing with a limit of 2 and the SEE_MORE label.
        holderItemNew.details.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = holderItemNew.details.getLineCount();
                if (lineCount > 2) {
                    fragment.seeMoreThing(holderItemNew.details,
                            itemDatum.item_description, 2, fragment.getString(R.string.SEE_MORE));
                }
            }
        });

        // Tapping the image opens it through popUpImg. The listener is set even when the image is
        // hidden below.
        holderItemNew.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpImg(itemDatum.item_image);
            }
        });
        // An empty item_image hides both the image and its card frame. Otherwise Glide loads it
        // without a fade animation, showing img_not_available while it loads.
        if (itemDatum.item_image.equals("")) {
            holderItemNew.img.setVisibility(View.GONE);
            holderItemNew.img_lay.setVisibility(View.GONE);
        } else {
            holderItemNew.img.setVisibility(View.VISIBLE);
            holderItemNew.img_lay.setVisibility(View.VISIBLE);
            Glide.with(context).load(itemDatum.item_image).placeholder(R.drawable.img_not_available).dontAnimate().into(holderItemNew.img);
        }
        // Item type "1" gets the veg icon and "2" the non-veg icon. Any other value clears the icon.
        if (itemDatum.item_type.equals("1")) {
            holderItemNew.type.setImageDrawable(context.getResources().getDrawable(R.drawable.veg_icon));
        } else {
            if (itemDatum.item_type.equals("2"))
                holderItemNew.type.setImageDrawable(context.getResources().getDrawable(R.drawable.non_veg_icon));
            else
                holderItemNew.type.setImageDrawable(null);
        }
        // With fromBestseller, each row but the last shows a divider, e.g. in a 4-item list
        // positions 0 to 2 show it and position 3 hides it. Without fromBestseller every divider
        // is hidden.
        if (fromBestseller) {
            if (position == (bestSellerList.size() - 1))
                holderItemNew.line.setVisibility(View.GONE);
            else
                holderItemNew.line.setVisibility(View.VISIBLE);
        } else
            holderItemNew.line.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return bestSellerList.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        ImageView img, type;
        CardView img_lay;
        TextView heading, price, details, finalprice;
        LinearLayout knowmore;
        View line;

        public ViewHolderItemNew(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            img_lay = itemView.findViewById(R.id.img_lay);
            heading = itemView.findViewById(R.id.heading);
            knowmore = itemView.findViewById(R.id.knowmore);
            details = itemView.findViewById(R.id.details);
            type = itemView.findViewById(R.id.type);
            price = itemView.findViewById(R.id.price);
            line = itemView.findViewById(R.id.line);
            finalprice = itemView.findViewById(R.id.finalprice);
        }
    }

    /**
     * requestWindowFeature(FEATURE_NO_TITLE) must come before setContentView, because window
     * features cannot be requested after content is added. The dialog loads the given image into
     * pop_up_image with the same placeholder as the list.
     */
    private void popUpImg(String stringImg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);

        ImageView img = dialog.findViewById(R.id.img);

        Glide.with(context).load(stringImg).dontAnimate().placeholder(R.drawable.img_not_available).into(img);
        dialog.show();

    }
}
