/*
 * Shows the signed-in user's friends as a pinyin-sorted RecyclerView with a side bar of index
 * letters. On view creation it reads uid and token from the "user_info" preferences, wires the
 * views, then sends a GET through OkhttpFactory; pull-to-refresh sends the same request. The reply
 * comes back in response(), which stops any refresh spinner and passes the JSON to showFriends.
 * showFriends refills the list field, rebuilds the side bar's letters, and installs a new
 * SortAdapter and layout manager. Letter touches on the side bar scroll the list only after that
 * adapter and manager exist.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.FriendListBean;
import com.dorlalia.kewaiwang.myview.SideBar;
import com.dorlalia.kewaiwang.tzxx_new.linkman.PinyinComparator;
import com.dorlalia.kewaiwang.tzxx_new.linkman.PinyinUtils;
import com.dorlalia.kewaiwang.tzxx_new.linkman.SortAdapter;
import com.dorlalia.kewaiwang.tzxx_new.linkman.SortModel;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.MyCallBackTwo;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkManFragment extends Fragment implements MyCallBackTwo  {
    /**
     * Raw friend beans from the last successful load, in server order rather than the sorted order
     * of SourceDateList; cleared and refilled in place and passed to SortAdapter with it.
     */
    ArrayList<FriendListBean.DATABean> list = new ArrayList<FriendListBean.DATABean>();
    private RecyclerView mRecyclerView;
    // 边部栏
    private SideBar sideBar;
    // 居中显示索引字母
    private TextView dialog;
    // 整体布局
    View view;
    // 适配器
    private SortAdapter adapter=null;
    // SharedPreferences
    SharedPreferences preferences;
    /**
     * Read once in getSharedPre, empty when the preference is missing; the token is sent as
     * "bearer " + token.
     */
    String uid,token;
    Context context;
    String TAG = "LinkManFragment";
    SwipeRefreshLayout swiperefreshlayout;// 刷新

    /**
     * Null until the first non-empty load, then replaced on each one.
     */
    private List<SortModel> SourceDateList;
    // 排序(实现了中英文混排)
    private PinyinComparator pinyinComparator;

    /**
     * Created in showFriends, so it stays null until friends have loaded; the side-bar listener
     * checks for that.
     */
    LinearLayoutManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.linkman_fragment_kewaiwang3,null);
        context = getActivity();
        // Preferences are read before getFriend because the request needs uid and token, and
        // initView runs first so the views exist when the reply arrives.
        getSharedPre();
        initView(view);
        getFriend();
        return view;

    }
    private void getSharedPre() {
        preferences = getActivity().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        token =  preferences.getString("token", "");
    }

    private void initView(View view) {
        pinyinComparator = new PinyinComparator();
        sideBar = view.findViewById(R.id.sideBar);
        dialog = view.findViewById(R.id.dialog);
        swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(Color.RED,Color.BLUE);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFriend();

            }
        });
        // 设置右侧SideBar触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 列表尚未加载时没有适配器
                if (adapter == null || manager == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position,0);// 滚动到该位置
                }

            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerView);
    }
    private void getFriend() {
        // The endpoint and parameters are set on OkhttpFactory before the call that sends them;
        // the tag "hao_you_lie_biao" routes the reply in response.
        OkhttpFactory.setBiaoshi("auth/getUserFriendList");
        OkhttpFactory.setCanshu("uid",uid
                ,"authorization","bearer "+token);
        OkhttpFactory.http_get_two(this,"hao_you_lie_biao");
    }
    @Override
    public void response(String response, String biaoshi, int code) {
        MyLog.i(TAG+" 好友列表",response);
        // Code 1 is success; any other code shows the response text as a toast. The spinner is
        // stopped in both branches so a pull-to-refresh never keeps spinning, and the success
        // toast appears only after a pull, because the first load is not refreshing.
        if(code==1){
            if(biaoshi.equals("hao_you_lie_biao")){
                if(swiperefreshlayout!=null){
                    if(swiperefreshlayout.isRefreshing()){
                        swiperefreshlayout.setRefreshing(false);
                        Toast.makeText(context,"刷新成功！",Toast.LENGTH_LONG).show();
                    }
                }
                showFriends(response);
            }
        }else{
            if(swiperefreshlayout!=null){
                if(swiperefreshlayout.isRefreshing()){
                    swiperefreshlayout.setRefreshing(false);
                }
            }
            Toast.makeText(context,response,Toast.LENGTH_LONG).show();
        }
    }

    private void showFriends(String response) {
        try {
            // Any exception here, such as malformed JSON or missing data, is caught below and only
            // logged, so the previous list stays on screen.
            FriendListBean bean = GsonImpl.get().toObject(response,FriendListBean.class);
            String[] names = null;
            String[] uids = null;
            String[] appKeys = null;
            ArrayList<String> list =  new ArrayList<String>();// 索引字母

            // Empty state: both views turn white, the side bar shows a single blank entry, and
            // both lists are emptied in place, so the existing adapter redraws with no rows.
            if(bean.getNUM()==0){
                mRecyclerView.setBackgroundResource(R.color.white);
                sideBar.setBackgroundResource(R.color.white);
                sideBar.array=new String[]{" "};
                sideBar.invalidate();
                if(SourceDateList!=null &&SourceDateList.size()>0){
                    SourceDateList.removeAll(SourceDateList);
                }

                if(this.list!=null && this.list.size()>0){
                    this.list.removeAll(this.list);
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }

                return;
            }

            mRecyclerView.setBackgroundResource(R.color.llBg);
            sideBar.setBackgroundResource(R.color.llBg);

            // Cleared in place rather than replaced, because an existing SortAdapter was given
            // this same list object.
            if(this.list.size()>0){
                this.list.removeAll(this.list);
            }
            this.list.addAll(bean.getDATA());
            int size = bean.getDATA().size();
            names = new String[size];
            uids = new String[size];
            appKeys = new String[size];
            // For example, pinyin "zhang", "li" and "zhao" give initials Z, L and Z, so the letter
            // list becomes [Z, L] and is later sorted to [L, Z].
            for(int i = 0;i<bean.getDATA().size();i++){
                names[i] =  bean.getDATA().get(i).getName();
                uids[i] = bean.getDATA().get(i).getUid();
                appKeys[i] = bean.getDATA().get(i).getAppKey();

                // The index letter is the first pinyin character in upper case. For example,
                // pinyin "zhang" gives "Z". As in filledData, an initial outside A–Z is "#".
                String name = PinyinUtils.getPingYin(names[i]).substring(0,1);
                String letter = name.toUpperCase();
                if (!letter.matches("[A-Z]")) {
                    letter = "#";
                }
                // Every initial is in SideBar.array1, so the first one is always kept. Later
                // initials are appended once each.
                if(list.size()==0){
                    for(int j =0;j<SideBar.array1.length;j++){
                        if(letter.equals(SideBar.array1[j])){
                            list.add(SideBar.array1[j]);
                        }
                    }
                }else if(list.size()>0){
                    // 已有该字母则不再添加
                    boolean flag = false;
                    for(int j =0;j<list.size();j++){
                        if(letter.equals(list.get(j))){
                            flag = true;
                        }
                    }
                    if(!flag){
                        list.add(letter);
                    }
                }
            }
            // Reached when DATA is empty but NUM is not zero; the screen keeps its previous
            // contents.
            if(list.size()==0){
                return;
            }
            String[] letters = new String[list.size()];
            // Natural string order, so "#" comes before A–Z.
            Collections.sort(list);
            for(int j =0;j<list.size();j++){
                letters[j] = list.get(j);
            }
            // The side bar shows only the letters that occur among the friends.
            sideBar.array = letters;
            sideBar.invalidate();
            SourceDateList = filledData(names,appKeys,uids);
            Collections.sort(SourceDateList,pinyinComparator);

            // A new manager and adapter are built on every load instead of notifying the old ones,
            // which also sets manager for the side-bar listener.
            manager = new LinearLayoutManager(context); //线性管理器
            manager.setOrientation(LinearLayoutManager.VERTICAL);// 垂直
            //设置布局管理器
            mRecyclerView.setLayoutManager(manager);//设置RecyclerView 布局
            adapter = new SortAdapter(context, SourceDateList,this.list,uid,token);
            mRecyclerView.setAdapter(adapter);
        }catch (Exception e){
            MyLog.i(TAG,"联系人列表解析有误或者服务器正在重启");
        }

    }

    /**
     * appKeys and uids must be at least as long as names. An initial outside A–Z is filed under
     * "#".
     */
    private List<SortModel> filledData(String[] names,String[] appKeys,String[] uids) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < names.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(names[i]);
            sortModel.setAppKey(appKeys[i]);
            sortModel.setUid(uids[i]);
            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(names[i]);
            // An empty pinyin string throws here, and showFriends' catch handles it.
            String name = pinyin.substring(0, 1).toUpperCase();//切割第一个值 首字母
            // 转换索引
            if (name.matches("[A-Z]")) {
                sortModel.setLetters(name.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
