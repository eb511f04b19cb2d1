/*
 * Shows three child fragments in a ViewPager, in the order OneFragment, TwoFragment,
 * ThreeFragment, and links them to a TabLayout. onCreateView calls initViews before initData,
 * because initData uses the pager and tab views that initViews looks up. After the tabs are
 * linked, a posted task calls setIndicator, which reaches into the tab strip by reflection so that
 * every tab gets an equal share of the width with set side margins. swap lets other code pick a
 * page by index.
 */
package com.dorlalia.kewaiwang;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlalia.kewaiwang.adapter.MyFragmentPagerAdapter;
import com.dorlalia.kewaiwang.problem.OneFragment;
import com.dorlalia.kewaiwang.problem.ThreeFragment;
import com.dorlalia.kewaiwang.problem.TwoFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 问题界面
 */

public class ProblemFragment extends Fragment {
    /**
     * Page indexes follow the order set in initData: 0 OneFragment, 1 TwoFragment, 2
     * ThreeFragment.
     */
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    ArrayList<Fragment> mFragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_problem,container,false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view){
        mViewPager = view.findViewById(R.id.viewpager);
        mTabLayout = view.findViewById(R.id.tab_layout);
    }

    private void initData(){
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new OneFragment());
        mFragments.add(new TwoFragment());
        mFragments.add(new ThreeFragment());
        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),mFragments));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.mainGreen));
        //设置默认文字颜色，和点击选择之后的文字颜色
        mTabLayout.setTabTextColors(getResources().getColor(R.color.topTabGray), getResources().getColor(R.color.mainGreen));//设置tab的正常文本色与选中之后的文本色
        /**
         * post:
         * Causes the Runnable r to be added to the message queue.
         * The runnable will be run on the user interface thread.
         */
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 14, 14);
            }
        });
        //使ViewPager设置关联之后，TabLayout的标题默认显示为ViewPagerFragment页面的标题
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 设置tablayout的下划线宽度
     * @param tabLayout
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        Field mTabStrip = null;
        try {
            // "mTabStrip" is a private field inside the support TabLayout. If the field is absent,
            // a stack trace is printed and the tabs keep their own indicator width.
            mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        mTabStrip.setAccessible(true);
        LinearLayout mTabStripLinearLayout = null;
        try {
            mTabStripLinearLayout = (LinearLayout) mTabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Dips are turned into pixels with the system display metrics, and the cast cuts off the
        // fraction: 14 dp at density 2.625 gives 36.75, stored as 36.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        int childCount = mTabStripLinearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mTabStripLinearLayout.getChildAt(i);
            // Padding is cleared and each tab is given width 0 with weight 1, so all tabs share
            // the strip equally; the left and right margins then shrink each tab, and its
            // underline, by that many pixels on each side.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }



    /**
     * i is a page index in the order described at mViewPager.
     */
    public void swap(int i) {
        mViewPager.setCurrentItem(i);
    }
}
