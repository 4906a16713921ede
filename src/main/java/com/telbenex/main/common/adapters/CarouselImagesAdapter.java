/*
 * Pages a list of carousel images in a ViewPager. showData replaces the list and asks for a
 * redraw, instantiateItem builds a center-cropped ImageView per page and loads its image through
 * GlideApp, and destroyItem takes the page off again.
 */
package com.telbenex.main.common.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbenex.main.common.glide.GlideApp;
import com.telbenex.main.common.models.CarouselImage;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per image of the carousel.
 */
public class CarouselImagesAdapter extends PagerAdapter {
    private final Context context;
    private final List<CarouselImage> images = new ArrayList<>();

    public CarouselImagesAdapter(Context context) {
        this.context = context;
    }

    public void showData(List<CarouselImage> imagesList) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // don't reach the pager until showData is called again.
        images.clear();
        images.addAll(imagesList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's view is itself the key that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(context).load(images.get(position).getImage()).centerCrop().into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
