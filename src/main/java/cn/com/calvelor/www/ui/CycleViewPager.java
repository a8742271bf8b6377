/*
 * Makes a ViewPager loop by wrapping the given adapter with one extra page at each end. The page
 * in front of the first shows the last item, and the page after the last shows the first. A
 * wrapping page-change listener is always installed, even by the constructors with a null
 * delegate. When scrolling settles on one of the extra pages, it jumps without animation to the
 * real page with the same content. onMeasure also sizes the pager's height to its tallest child.
 */
package cn.com.calvelor.www.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * viewPager 无限循环
 */
public class CycleViewPager extends ViewPager
{
    private CyclePagerAdapter wrapperAdapter;

    public CycleViewPager(Context context)
    {
        super(context);
        this.setOnPageChangeListener(null);
    }

    public CycleViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        wrapperAdapter = new CyclePagerAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        // Wrapper position 1 is the first real item.
        this.setCurrentItem(1);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        // Each listener, null included, is wrapped so the jump at the ends keeps working.
        // Delegates receive wrapper positions, not inner ones.
        super.setOnPageChangeListener(new CyclePageChangeListener(listener));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = 0;
        int cc = getChildCount();
        for(int i = 0; i < cc; i++)
        {
            View child = getChildAt(i);
            // Each child is measured with an unspecified height to get its natural height. With no
            // children h stays 0 and the measurement from super is kept.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childHeight = child.getMeasuredHeight();
            if(childHeight > h)
            {
                h = childHeight;
            }
        }
        if(h > 0)
        {
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    class CyclePageChangeListener implements OnPageChangeListener
    {
        private OnPageChangeListener delegate;
        private int currentPosition;

        public CyclePageChangeListener(OnPageChangeListener listener)
        {
            this.delegate = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if(null != delegate)
            {
                delegate.onPageScrollStateChanged(state);
            }

            // With 3 items the wrapper has 5 pages: settling on 4 jumps to 1, and settling on 0
            // jumps to 3.
            if(state == ViewPager.SCROLL_STATE_IDLE)
            {
                if(currentPosition == wrapperAdapter.getCount() - 1)
                {
                    setCurrentItem(1, false);
                }
                else if(currentPosition == 0)
                {
                    setCurrentItem(wrapperAdapter.getCount() - 2, false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if(null != delegate)
            {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            currentPosition = position;
            if(null != delegate)
            {
                delegate.onPageSelected(position);
            }
        }
    }

    class CyclePagerAdapter extends PagerAdapter
    {
        private PagerAdapter innerAdapter;

        public CyclePagerAdapter(PagerAdapter adapter)
        {
            this.innerAdapter = adapter;
            // Forwards data changes in the inner adapter so that the wrapper's count and pages
            // refresh as well.
            innerAdapter.registerDataSetObserver(new DataSetObserver()
            {
                @Override
                public void onChanged()
                {
                    CyclePagerAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated()
                {
                    CyclePagerAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount()
        {
            //两侧循环添加数量
            return 2 + innerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Page objects come from the inner adapter, so it is the one that can match them to
            // views.
            return innerAdapter.isViewFromObject(view, object);
        }

        private int toInnerPosition(int position)
        {
            int pos = position;
            // With 3 inner items: position 0 maps to 2, position 4 maps to 0, and position 2 maps
            // to 1.
            if(position == 0)
            {
                //第一个之前 显示 数量的最后
                pos = innerAdapter.getCount() - 1;
            }
            else if(position == innerAdapter.getCount() + 1)
            {
                //最后一个之后显示第一个
                pos = 0;
            }
            else
            {
                //初始就是第一个  position =1 但是实际 为 0
                pos = position - 1;
            }
            return pos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return innerAdapter.instantiateItem(container, toInnerPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            innerAdapter.destroyItem(container, toInnerPosition(position), object);
        }
    }
}
