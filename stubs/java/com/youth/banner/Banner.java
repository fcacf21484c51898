package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the youth Banner library (not served by any registry): a pager of images that its
 * ImageLoader makes from setImages, with the page's title (style 4) over a row of circle dots
 * along the bottom, the dots centred for gravity 6. It moves to the next page every delay milliseconds
 * while auto-play is on and it is on screen, and tells its listener the data index of a tapped
 * page.
 */
public class Banner extends FrameLayout {
    /** Circle indicator with the title beside it. */
    private static final int CIRCLE_INDICATOR_TITLE = 4;
    private static final int CENTER = 6;
    private final ViewPager mPager;
    private final LinearLayout mBar;
    private final LinearLayout mDots;
    private final TextView mTitle;
    private final List<ImageView> mPages = new ArrayList<>();
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private int mStyle = 1;
    private int mGravity = CENTER;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                // From the last page this smooth-scrolls back across every page to the first,
                // whereas the library's banner loops on forward to the first page as if it came
                // next.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
                postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.VERTICAL);
        mBar.setBackgroundColor(0x66000000);
        int pad = dp(6);
        mBar.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mBar.addView(mTitle);
        mDots = new LinearLayout(context);
        mBar.addView(mDots, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public Banner setBannerStyle(int style) {
        mStyle = style;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    /** Builds the pages and dots from the images and titles given so far, and starts auto-play. */
    public Banner start() {
        mPages.clear();
        mDots.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            ImageView page = mImageLoader.createImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(getContext(), mImages.get(i), page);
            final int index = i;
            page.setOnClickListener(v -> {
                if (mListener != null) mListener.OnBannerClick(index);
            });
            mPages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.leftMargin = dp(4);
            mDots.addView(dot, params);
        }
        // Dots show for every style and the title only for style 4, whereas in the library style 0
        // shows no indicator and style 2 shows a page number instead of dots.
        mTitle.setVisibility(mStyle == CIRCLE_INDICATOR_TITLE ? VISIBLE : GONE);
        // Any gravity other than 6 puts the dots at the end, so 5 gives right-aligned dots here,
        // where the library puts them on the left.
        mDots.setGravity(mGravity == CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showPage(0);
        removeCallbacks(mAutoPlayTask);
        // This task keeps running while a finger is on the banner, unlike the library, which
        // pauses auto-play on touch down and resumes it on release.
        if (mAutoPlay) postDelayed(mAutoPlayTask, mDelayTime);
        return this;
    }

    private void showPage(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            mDots.getChildAt(i).setBackground(circle);
        }
        mTitle.setText(position < mTitles.size() ? mTitles.get(position) : "");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mAutoPlayTask);
        if (mAutoPlay && !mPages.isEmpty()) postDelayed(mAutoPlayTask, mDelayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }
}
