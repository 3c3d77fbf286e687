/*
 * A LinearLayout that inflates a pager (Myviewf) and a BottomBar and keeps them in step. The
 * chained setters only store icons, labels, colors and fragments; loadBottomBar hands them to the
 * bar and loadViewPage builds the adapter, so the setters must come before those two calls.
 * Tapping a tab jumps the pager to that page, and selecting a page highlights the matching tab
 * through shouButton; each direction then notifies its optional callback.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.g.MyFragmentAdapter;
import com.example.tools.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPageAddBottom extends LinearLayout {
    Context context;
    /**
     * Starts empty and is replaced by setPagerItemList; the adapter uses whatever list is held
     * when loadViewPage runs.
     */
    private List<Fragment> pagerItemList = new ArrayList<>();
    private Myviewf mViewPager;
    BottomBar bottomBar;
    int[] iconSel;// 选中图片
    int[] iconNot;// 未选中图片

    int selColor;
    int notColor;

    String[] bottomString;

    public ViewPageAddBottom(Context context) {
        super(context);
        init(context, null);
    }

    public ViewPageAddBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPageAddBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.tools_view_page_and_title, this);
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        mViewPager = (Myviewf) findViewById(R.id.viewpager);

    }

    public void loadBottomBar(final BottomBarClick bottomBarClick) {
        bottomBar.setTextColor(selColor, notColor);

        // The arrays are read at this point, so setIcon or setBottomBarString called later does
        // not reach the bar.
        bottomBar.init(context, iconSel, iconNot, bottomString);
        bottomBar.setViewOnclick(new BottomBar.ViewOnclick() {
            @Override
            public void viewOnclick(int i) {
                // Passing false jumps straight to the page without the smooth scroll animation.
                mViewPager.setCurrentItem(i, false);

                if (bottomBarClick != null) {
                    bottomBarClick.click(i);
                }
            }
        });
    }

    public ViewPageAddBottom setBottomBarTextColor(int sel, int not) {
        this.selColor = sel;
        this.notColor = not;
        return this;
    }

    public ViewPageAddBottom setIcon(int[] sel, int[] not) {
        this.iconSel = sel;
        this.iconNot = not;
        return this;
    }

    public ViewPageAddBottom setBottomBarString(String[] bottomString) {
        this.bottomString = bottomString;
        return this;
    }

    public ViewPageAddBottom setPagerItemList(List<Fragment> pagerItemList) {
        this.pagerItemList = pagerItemList;
        return this;
    }

    //对应底部
    public void setViewPagerPage(int index) {

        // Uses the default smooth scroll; the resulting onPageSelected then updates the bottom
        // bar.
        mViewPager.setCurrentItem(index);
    }


    public void loadViewPage(FragmentManager manager, final ViewPageSelected viewPageSelected) {
        MyFragmentAdapter mAdapter = new MyFragmentAdapter(manager, pagerItemList);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to four pages on each side alive, so with five fragments or fewer no page is
        // destroyed while switching.
        mViewPager.setOffscreenPageLimit(4);

        // onPageSelected(position) 页面选中时调用,可以联动底部tab
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step with swipes as well as tab taps.
                bottomBar.shouButton(i);
                if (viewPageSelected != null) {
                    viewPageSelected.selected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    public interface BottomBarClick {
        void click(int position);
    }

    public interface ViewPageSelected {
        void selected(int postion);
    }
}
