// Stand-in for WeTabLayout (cn.we.tablayout): a horizontally scrolling strip with one text tab per
// page of a ViewPager. Tapping a tab turns the pager to its page; when the page changes the tab is
// highlighted, the indicator drawable shows under it and the strip scrolls it into view.
package cn.we.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class WeTabLayout extends HorizontalScrollView {
    private static final int SELECT_COLOR = Color.parseColor("#FF333333");
    private static final int NORMAL_COLOR = Color.parseColor("#FF999999");

    private final LinearLayout tabsContainer;
    private int indicatorResId;
    private ViewPager viewPager;
    private int selectedPosition = -1;

    public WeTabLayout(Context context) {
        this(context, null);
    }

    public WeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The drawable shown under the selected tab. */
    public void setIndicatorResId(int resId) {
        indicatorResId = resId;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            indicatorOf(i).setImageResource(resId);
        }
    }

    /**
     * Builds one tab per page from titles: pages up to the adapter's count, stopping at the first
     * null title.
     */
    public void attachToViewPager(ViewPager pager, String[] titles) {
        viewPager = pager;
        tabsContainer.removeAllViews();
        selectedPosition = -1;
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count && i < titles.length && titles[i] != null; i++) {
            addTab(i, titles[i]);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    /** Tab i of the strip (a clickable LinearLayout holding its title and indicator). */
    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    private void addTab(final int position, String title) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(dp(12), dp(6), dp(12), dp(4));

        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(NORMAL_COLOR);
        text.setGravity(Gravity.CENTER);
        tab.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView indicator = new ImageView(context);
        indicator.setMinimumWidth(dp(16));
        indicator.setMinimumHeight(dp(3));
        if (indicatorResId != 0) {
            indicator.setImageResource(indicatorResId);
        }
        indicator.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(2);
        tab.addView(indicator, lp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void select(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        selectedPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            boolean selected = i == position;
            TextView text = textOf(i);
            text.setTextColor(selected ? SELECT_COLOR : NORMAL_COLOR);
            text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            indicatorOf(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            tabsContainer.getChildAt(i).setSelected(selected);
        }
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabsContainer.getChildAt(selectedPosition);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    private TextView textOf(int position) {
        return (TextView) ((LinearLayout) tabsContainer.getChildAt(position)).getChildAt(0);
    }

    private ImageView indicatorOf(int position) {
        return (ImageView) ((LinearLayout) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
