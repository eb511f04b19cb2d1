// Stand-in for the unavailable SmartRefreshLayout library (1.0.x API): the refresh layout interface.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Setters here return void; the library's return the layout for chaining.
 */
public interface RefreshLayout {
    void autoRefresh();

    void setRefreshHeader(ClassicsHeader header);

    void setRefreshFooter(ClassicsFooter footer);

    void setFooterMaxDragRate(float rate);

    void setPrimaryColorsId(int... colorIds);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    ViewGroup getLayout();

    void finishRefresh();

    void finishLoadmore();

    void setLoadmoreFinished(boolean finished);
}
