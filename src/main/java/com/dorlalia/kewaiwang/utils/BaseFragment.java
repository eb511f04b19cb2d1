/*
 * Lazy-loading fragment base that calls the subclass's loadData at most once, after
 * onActivityCreated has run and setUserVisibleHint has reported the fragment visible. Either event
 * may come first, because each re-checks the isPrepared, isVisible and isFirst flags through
 * onVisible. The first time all three hold, the load runs and isFirst is cleared.
 */
package com.dorlalia.kewaiwang.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * 标志位 标志Fragment已经初始化完成
     */
    public boolean isPrepared = false;

    /**
     * 是否已被加载过一次 第二次就不再去请求数据
     */
    private boolean isFirst = true;
    /**
     * fragment是否处于可见状态
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {   //fragment可见时调用的方法
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible() {
        // If setUserVisibleHint(true) is never called, isVisible stays false and loadData does not
        // run.
        if (isPrepared && isVisible && isFirst) {
            loadData();
            isFirst = false;
            return;
        }
    }

    /**
     * 不可见
     */
    protected void onInVisible() {

    }

    /**
     * 当视图初始化并且对用户可见的时候去真正的加载数据
     */
    protected abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true; //相当于视图的初始化加载完成
        onVisible();
    }
}
