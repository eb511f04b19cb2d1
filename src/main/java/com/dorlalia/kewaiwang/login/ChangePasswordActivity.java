/*
 * Hosts a two-page password screen: a ViewPager shows LoginChangeFragment at index 0 and
 * MoneyChangeFragment at index 1, with two text tabs above it. The caller's "flag" extra picks the
 * starting page. Tab clicks and page swipes both call resetTextAndImage and then mark one tab
 * selected in white, so the highlighted tab and the visible page stay in step.
 */
package com.dorlalia.kewaiwang.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.MyFragmentPagerAdapter;
import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;

import java.util.ArrayList;

public class ChangePasswordActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView titleText;
    private ImageView imgReturn;
    private TextView loginPassword;
    private TextView moneyPassword;
    private ViewPager viewPager;
    /**
     * Starts as "0", but onCreate overwrites it with the extra, which is null when the intent
     * carries no "flag"; initData treats null the same as "0".
     */
    String flag = "0";

    ArrayList<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Intent intent = getIntent();
        if (intent!=null){
            flag = intent.getStringExtra("flag");
        }
        initView();
        initData();
    }

    private void initData() {
        titleText.setText("修改密码");

        // The order of adds fixes the page indices that flag, onClick and onPageSelected rely on:
        // 0 is the login page and 1 is the money page.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new LoginChangeFragment());
        mFragments.add(new MoneyChangeFragment());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);

        //传过来是哪个
        if (flag==null||flag.equals("0")){
            // A null or "0" flag opens page 0 with the login tab lit; any value other than "0" or
            // "1" leaves both tabs unselected and the pager on page 0.
            loginPassword.setSelected(true);
            loginPassword.setTextColor(getResources().getColor(R.color.white));
        }else if (flag.equals("1")){
            moneyPassword.setSelected(true);
            moneyPassword.setTextColor(getResources().getColor(R.color.white));
            // The page listener is attached only further down, so this jump fires no
            // onPageSelected; that is why the tab highlight above is set by hand.
            viewPager.setCurrentItem(1);
        }

        imgReturn.setOnClickListener(this);
        loginPassword.setOnClickListener(this);
        moneyPassword.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    private void initView() {
        titleText = findViewById(R.id.text_title);
        imgReturn = findViewById(R.id.img_return_title);
        loginPassword = findViewById(R.id.login_password);
        moneyPassword = findViewById(R.id.money_password);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks highlight the tab directly as well as moving the pager, because
        // setCurrentItem on the page already shown reports no page change; when the page does
        // change, onPageSelected repeats the same highlight.
        switch (v.getId()) {
            case R.id.img_return_title:
                this.finish();
                break;
            case R.id.login_password:
                resetTextAndImage();
                loginPassword.setSelected(true);
                loginPassword.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(0);
                break;
            case R.id.money_password:
                resetTextAndImage();
                moneyPassword.setSelected(true);
                moneyPassword.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Handles swipes; the positions match the indices of the fragment list built in initData.
        if (position == 0) {
            resetTextAndImage();
            loginPassword.setSelected(true);
            loginPassword.setTextColor(getResources().getColor(R.color.white));
        } else if (position == 1) {
            resetTextAndImage();
            moneyPassword.setSelected(true);
            moneyPassword.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clears the selected state of both tabs and sets both to mainGreen; each caller then selects
     * exactly one tab, so this must run first or it would undo that selection.
     */
    public void resetTextAndImage() {
        loginPassword.setSelected(false);
        moneyPassword.setSelected(false);
        loginPassword.setTextColor(getResources().getColor(R.color.mainGreen));
        moneyPassword.setTextColor(getResources().getColor(R.color.mainGreen));
    }

}
