/*
 * Shows a square, auto-advancing image carousel: a ViewPager with a dot indicator, fed by
 * CarouselImagesAdapter through showData. The constructor inflates the layout, binds the adapter
 * and indicator, and sizes the pager to the screen width on both sides. startCarousel queues a
 * delayed message, and CarouselHandler turns each message into one page step, then queues the next
 * one. The loop keeps running until stopCarousel removes the pending message.
 */
package com.telbenex.main.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telbenex.main.R;
import com.telbenex.main.common.adapters.CarouselImagesAdapter;
import com.telbenex.main.common.models.CarouselImage;
import com.telbenex.main.common.util.ScreenUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class CarouselImagesView extends RelativeLayout {

    private static final String TAG = CarouselImagesView.class.getSimpleName();

    protected ViewPager mViewPager;
    protected CirclePageIndicator mPageIndicator;

    private static final int CAROUSEL_NEXT_MSG = 0;
    private static final int CAROUSEL_INTERVAL_TIME = 3000;
    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds this view.
     */
    private final Handler mHandler = new CarouselHandler();
    private CarouselImagesAdapter mCarouselImagesAdapter;

    public CarouselImagesView(Context context) {
        this(context, null);
    }

    public CarouselImagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselImagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_carousel_images, this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        mCarouselImagesAdapter = new CarouselImagesAdapter(getContext());
        mViewPager.setAdapter(mCarouselImagesAdapter);

        mPageIndicator.setViewPager(mViewPager);

        setViewPagerSize();
    }

    public void showData(List<CarouselImage> imagesList) {
        mCarouselImagesAdapter.showData(imagesList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is replaced by the measured width, so the view is always square whatever height
        // its parent offered.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Gives the pager a fixed square size of screen width by screen width, so it stays square like
     * the view around it.
     */
    private void setViewPagerSize() {
        LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
        final int width = ScreenUtils.INSTANCE.getScreenWidthPx(getContext());
        lp.width = width;
        lp.height = width;
        mViewPager.setLayoutParams(lp);
    }


    public void startCarousel() {
        // Clears any pending step first, so calling this repeatedly restarts the 3000 ms timer
        // instead of stacking several loops.
        mHandler.removeMessages(CAROUSEL_NEXT_MSG);
        mHandler.sendEmptyMessageDelayed(CAROUSEL_NEXT_MSG, CAROUSEL_INTERVAL_TIME);

    }

    /**
     * Cancels only the queued step; the current page stays where it is.
     */
    public void stopCarousel() {
        mHandler.removeMessages(CAROUSEL_NEXT_MSG);
    }

    class CarouselHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CAROUSEL_NEXT_MSG && mViewPager != null && mCarouselImagesAdapter != null) {
                int index = mViewPager.getCurrentItem();
                // True on the last page (count 5, index 4 > 3) or with no pages (count 0, index 0
                // > -2); both jump to page 0 without animation, otherwise index 3 animates to 4.
                if (index > mCarouselImagesAdapter.getCount() - 2) {
                    mViewPager.setCurrentItem(0, false);
                } else {
                    mViewPager.setCurrentItem(index + 1);
                }
                mViewPager.invalidate();

                // Re-arms the timer, so one start message keeps the carousel cycling.
                mHandler.sendEmptyMessageDelayed(CAROUSEL_NEXT_MSG, CAROUSEL_INTERVAL_TIME);
            }
        }
    }
}
