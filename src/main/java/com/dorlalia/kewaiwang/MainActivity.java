/*
 * Hosts four tab fragments in one ViewPager and keeps a row of four TextView tabs in step with it.
 * A tap on a tab moves the pager, and each page change recolours the tabs through selectTab. The
 * fragments list and the tabs array are both indexed by the same position, so their orders must
 * match. question lets other code jump to the first page and pass an inner page number on to the
 * fragment shown there.
 */
package com.dorlalia.kewaiwang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.kewaiwang.adapter.MyFragmentPagerAdapter;
import com.dorlalia.kewaiwang.tzxx_new.MessageFragment;
import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 主界面：问题、辅导、消息、我的四个页面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ProblemFragment problemFragment;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        problemFragment = new ProblemFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(problemFragment);
        fragments.add(new CoachFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        tabs = new TextView[]{findViewById(R.id.tab_problem), findViewById(R.id.tab_coach),
                findViewById(R.id.tab_message), findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        viewPager = findViewById(R.id.main_viewpager);
        // A limit of size minus one (3 here) keeps every page alive once it is created, so
        // switching tabs never rebuilds a fragment.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page listener fires only on a change, so the first tab is coloured by hand at start.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab, the one at position, gets mainGreen; all others get mainGray.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.mainGreen : R.color.mainGray));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched by identity, and the tab's index is the page index: tab_message at
            // index 2 selects MessageFragment.
            if (tabs[i] == v) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * 切换到问题页的第i页：1 待解答，2 已解答
     */
    public void question(int i) {
        viewPager.setCurrentItem(0);
        // The instance kept in the field is the one placed at page 0, so this call reaches the
        // fragment the pager now shows.
        problemFragment.swap(i);
    }
}
