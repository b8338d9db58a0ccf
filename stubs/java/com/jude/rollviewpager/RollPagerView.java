/*
 * Stands in for RollViewPager's RollPagerView (com.jude.rollviewpager): a banner view holding a
 * ViewPager. While attached to a window it turns to the next page (after the last: the first) every
 * setPlayDelay ms; each turn takes setAnimationDurtion ms.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.lang.reflect.Field;

public class RollPagerView extends FrameLayout {
    private ViewPager viewPager;
    private int playDelay;
    private int animationDuration = 500;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ViewPager picks its own page-turn time; its Scroller is swapped for one that takes
        // animationDuration instead.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, animationDuration);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        restartPlay();
    }

    /** Time in ms between two page turns. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        restartPlay();
    }

    /** Time in ms a page turn takes. */
    public void setAnimationDurtion(int duration) {
        animationDuration = duration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private void restartPlay() {
        handler.removeCallbacks(nextPage);
        if (playDelay > 0 && isAttachedToWindow()) {
            handler.postDelayed(nextPage, playDelay);
        }
    }
}
