/*
 * Pager adapter for a banner slider. The page count follows the Bannaritem list, and each page
 * inflates item_banar and shows the fixed demo_img1 drawable whatever the item holds.
 */
package com.GarsaTro.eWards.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.models.Bannaritem;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter
{
    private List<Bannaritem> mImages;
    LayoutInflater layoutInflater;
    Context context;

    /**
     * layoutInflater is built once from the constructor's context and reused for every page.
     */
    public ImageSliderAdapter(List<Bannaritem> repos, Context context)
    {
        mImages = repos;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount()
    {
        // An empty list gives zero pages.
        return mImages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // The inflated view is added to the container and returned as the page's key, which
        // isViewFromObject matches by identity and destroyItem removes.
        View itemView = layoutInflater.inflate(R.layout.item_banar,container,false);
        ImageView imageView = itemView.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.demo_img1);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

}
