/*
 * setPages installs the adapter, rebuilds the dots if indicator images were given, and jumps
 * without animation to the first item. While looping, that is the middle copy. The pager's own
 * listener turns each pager index into a data position by modulo, refreshes the dots and forwards
 * the event. Auto turning is a runnable that posts itself again each time. Detaching cancels it
 * but leaves mTurning set, so attaching again resumes it.
 */
package com.zenvarix.terminal.app.ui.widget.convenientBanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenvarix.terminal.app.ui.widget.convenientBanner.holder.CBViewHolderCreator;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.holder.Holder;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.listener.OnItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A page banner: a ViewPager whose pages are built by the holders of a CBViewHolderCreator, with
 * a row of indicator dots on top. It can loop (the pager then shows many copies of the list and
 * starts in the middle) and turn pages by itself every startTurning interval. Positions given to
 * and reported by the banner are positions in the data list.
 */
public class ConvenientBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /**
     * Copies of the list the pager holds while looping.
     */
    private static final int LOOP_COPIES = 300;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private final List<ImageView> mDots = new ArrayList<>();
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator mCreator;
    private int[] mIndicatorRes;
    /**
     * Because this starts true, setPages opens at the middle copy unless setCanLoop(false) was
     * called first.
     */
    private boolean mCanLoop = true;
    private boolean mTurning;
    private long mTurningTime;
    private OnItemClickListener mOnItemClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private final BannerAdapter mAdapter = new BannerAdapter();

    /**
     * Moves on one page, then posts itself again. When turning has been stopped or there are fewer
     * than two items, it does not post again, so the chain ends until startTurning is called.
     */
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mDatas.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // Past the last page, a looping banner moves to middle(), which is data position
                // 0; otherwise it goes back to page 0. For example, with 3 items, page 899 leads
                // to 900, which is replaced by 450.
                if (next >= mAdapter.getCount()) {
                    next = mCanLoop ? middle() : 0;
                }
                mViewPager.setCurrentItem(next, true);
                postDelayed(this, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The dots start at the bottom centre with 10 dp margins; setPageIndicatorAlign later
        // changes only their gravity.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        addView(mIndicatorLayout, lp);
        // Converts every pager index to a data position before forwarding it. onPageSelected
        // redraws the dots before the outside listener hears of the change.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateDots();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The order matters: the data is stored, the adapter is set and notified, the dots are rebuilt
     * for the new size, and then the pager is positioned. A null list becomes an empty one.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mCreator = holderCreator;
        mDatas = datas == null ? new ArrayList<>() : datas;
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (mIndicatorRes != null) {
            setPageIndicator(mIndicatorRes);
        }
        // For example, with 4 items and looping on, this opens on page 600, which is data position
        // 0.
        mViewPager.setCurrentItem(mCanLoop ? middle() : 0, false);
        return this;
    }

    /**
     * Turns to the next page every autoTurningTime milliseconds.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        // Cancelling first means calling startTurning twice leaves a single chain of posts.
        stopTurning();
        mTurning = true;
        mTurningTime = autoTurningTime;
        postDelayed(mTurnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        mIndicatorLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * page_indicatorId[0] is the dot of the other pages, page_indicatorId[1] the current one.
     */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        mIndicatorRes = page_indicatorId;
        // One dot is made per data item, so calling this before setPages makes none. setPages
        // calls it again with the stored resources.
        mIndicatorLayout.removeAllViews();
        mDots.clear();
        // 3 dp of padding on the left and right of each dot.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            mDots.add(dot);
            mIndicatorLayout.addView(dot);
        }
        updateDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mIndicatorLayout.getLayoutParams();
        switch (align) {
            case ALIGN_PARENT_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case ALIGN_PARENT_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        mIndicatorLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        // Remembers the data position before the change. The adapter is notified because getCount
        // depends on mCanLoop, and the pager is then put back on the same data position. For
        // example, with 5 items on data position 2, turning looping on gives page 752.
        int current = getCurrentItem();
        mCanLoop = canLoop;
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(canLoop ? middle() + current : current, false);
        return this;
    }

    /**
     * Duration of one page change, in milliseconds.
     */
    public void setScrollDuration(int scrollDuration) {
        // Swaps the support ViewPager's private mScroller for a Scroller that keeps the pager's
        // own interpolator but fixes the duration. It depends on the private field names mScroller
        // and sInterpolator.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            final Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            field.set(mViewPager, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Ignores the duration the pager asks for and uses the one set here.
                    super.startScroll(startX, startY, dx, dy, scrollDuration);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            // the pager keeps its own duration
        }
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        return this;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Position of the current page in the data list.
     */
    public int getCurrentItem() {
        return realPosition(mViewPager.getCurrentItem());
    }

    public void setcurrentitem(int index) {
        // base is the pager index of data position 0 in the current copy. For example, with 5
        // items on page 753, base is 750 and index 1 gives 751. Without looping, base is 0.
        int base = mCanLoop ? mViewPager.getCurrentItem() - getCurrentItem() : 0;
        mViewPager.setCurrentItem(base + index, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancels the post but keeps mTurning, so the chain restarts here.
        if (mTurning) {
            startTurning(mTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending turn so it does not keep firing while the view is detached.
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    /**
     * The start of copy 150 of 300, which maps to data position 0; an empty list gives 0.
     */
    private int middle() {
        int size = mDatas.size();
        return size == 0 ? 0 : size * (LOOP_COPIES / 2);
    }

    private int realPosition(int position) {
        int size = mDatas.size();
        // For example, with 7 items, page 1053 gives 1053 % 7 = 3; an empty list gives 0, which
        // also avoids a division by zero.
        return size == 0 ? 0 : position % size;
    }

    private void updateDots() {
        // Both images are needed, so nothing is drawn until setPageIndicator supplies two.
        if (mIndicatorRes == null || mIndicatorRes.length < 2) {
            return;
        }
        int current = getCurrentItem();
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == current ? mIndicatorRes[1] : mIndicatorRes[0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = mDatas.size();
            // Looping is used only with more than one item, so a single item is a single page.
            return mCanLoop && size > 1 ? size * LOOP_COPIES : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page makes a new holder and binds the data at its real position.
            final int real = realPosition(position);
            Holder<T> holder = (Holder<T>) mCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), real, mDatas.get(real));
            // The click reports the data position, not the pager index.
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
            // setPages and setCanLoop rebuild the views from the current data.
            return POSITION_NONE;
        }
    }
}
