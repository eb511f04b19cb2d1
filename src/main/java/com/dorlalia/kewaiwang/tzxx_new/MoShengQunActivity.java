/*
 * Searches for a group by its account and lists the match, opening a group screen when a row is
 * tapped. onCreate registers the activity with CacheActivity, loads uid and token from the
 * "user_info" preferences, and wires the views. The search button copies the input into
 * groupAccount and sends a GET. response() passes successful "search_group" replies to showGroup,
 * which fills arrayList with one group or none and sets a new MoShengQunAdapter. A tapped row
 * starts GroupActivity for a result with request code 1, and a result code of 1 coming back closes
 * this screen too.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.MoShengQunBean;
import com.dorlalia.kewaiwang.myview.ClearEditText;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.MyCallBack;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;

import java.util.ArrayList;

public class MoShengQunActivity extends  BaseActivity implements MyCallBack,View.OnClickListener{

    ListView listView;// 布局
    ClearEditText search_group;// 输入关键字
    TextView search_tv;// 搜索按钮

    TextView title_tv;
    ImageView iv_back;
    /**
     * Set only when the search button is tapped, then sent as the query parameter.
     */
    String  groupAccount="";
    String token = "";
    String AppKey = InterfaceTools.appKey;
    String groupId ="";
    String uid ="";
    boolean FLAG =true;

    /**
     * Holds the result of the last search, one group or none; the adapter shows this list and row
     * clicks index into it by position.
     */
    ArrayList<MoShengQunBean.DATABean> arrayList = new ArrayList<MoShengQunBean.DATABean>();

    String TAG = "MoShengQunActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mo_sheng_qun_kewaiwang);
        CacheActivity.addActivity(this);
        getSharedPre();// 拿sp 里面的token uid
        init();
    }
    private void init(){
        listView = findViewById(R.id.mo_sheng_qun_listview);
        search_group = findViewById(R.id.search_group);
        search_group.addTextChangedListener(textWatcher);
        iv_back = findViewById(R.id.img_return_title_kewaiwang);
        iv_back.setOnClickListener(this);
        title_tv = findViewById(R.id.text_title_kewaiwang);
        search_tv = findViewById(R.id.search_tv);
        search_tv.setOnClickListener(this);
        title_tv.setText("添加群组");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MoShengQunActivity.this,GroupActivity.class);
                intent.putExtra("flag","search");
                // The position is valid for arrayList because the adapter shows exactly that list.
                intent.putExtra("gid",arrayList.get(position).getGid());
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent,1);
            }
        });
    }
    private void getSharedPre() {
        SharedPreferences preferences = getSharedPreferences("user_info",Context.MODE_PRIVATE);
        uid = preferences.getString("uid","");
        token = preferences.getString("token","");
    }
    private void getSearchGroup() {
        OkhttpFactory.setBiaoshi("userGetGroupInfoByAccount");
        // Sends the typed account, the app key and the bearer token; the reply comes back tagged
        // "search_group".
        OkhttpFactory.setCanshu("groupAccount",groupAccount
                ,"app", InterfaceTools.appKey
                ,"authorization","bearer "+token);
        OkhttpFactory.http_get(this,"search_group");

    }
    @Override
    public void response(String response, String biaoshi, int code) {
        // Any code other than 1 shows the response as a toast and leaves the current list
        // unchanged.
        if(code ==1){
            if(biaoshi.equals("search_group")){
                this.FLAG = true;
                MyLog.i(TAG+"搜索群数据==",response);
                showGroup(response);
            }
        }else{
            Toast.makeText(this,response,Toast.LENGTH_LONG).show();
        }
    }
    private void showGroup(String response) {
        MoShengQunBean bean = GsonImpl.get().toObject(response,MoShengQunBean.class);
                // A NUM of 1 means one group was found: the list is emptied if needed and given
                // that group. Any other NUM empties it. For example, a search that finds a group
                // shows one row, and a following search that finds nothing shows none.
                if(bean.getNUM()==1 && arrayList.size()==0){
                    arrayList.add(bean.getDATA());
                    MoShengQunAdapter adapter = new MoShengQunAdapter(this,arrayList);
                    listView.setAdapter(adapter);
                }else if(bean.getNUM()==1 && arrayList.size()>0){
                    arrayList.removeAll(arrayList);
                    arrayList.add(bean.getDATA());
                    MoShengQunAdapter adapter = new MoShengQunAdapter(this,arrayList);
                    listView.setAdapter(adapter);
                }else{
                    arrayList.removeAll(arrayList);
                    MoShengQunAdapter adapter = new MoShengQunAdapter(this,arrayList);
                    listView.setAdapter(adapter);
                }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.img_return_title_kewaiwang){
            finish();
        }else if(view.getId() ==R.id.search_tv){
            groupAccount = search_group.getText().toString();
            getSearchGroup();
        }
    }
    /**
     * Only logs the text and copies it into groupId; a search starts only from the button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("-1-onTextChanged-->" + search_group.getText().toString() + "<--");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            System.out.println("-2-beforeTextChanged-->" + search_group.getText().toString() + "<--");
        }

        @Override
        public void afterTextChanged(Editable s) {
            groupId = s.toString();
            if(FLAG){
                FLAG = false;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1, so other results returned from GroupActivity keep this screen
        // open.
        if(resultCode ==1 && requestCode ==1){
            finish();
        }

    }

    /**
     * One row per group showing its name and group account beside a fixed group icon; getView
     * inflates a fresh row on every call.
     */
    class MoShengQunAdapter extends BaseAdapter{
        Context context;
        ArrayList<MoShengQunBean.DATABean> list;
        public MoShengQunAdapter(Context context,ArrayList<MoShengQunBean.DATABean> list ){
            this.context = context;
            this.list= list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.item_mo_sheng_qun,null);
            TextView name = view1.findViewById(R.id.moshengqun_name);
            TextView userid=view1.findViewById(R.id.moshengqun_userid);
            ImageView imageView = view1.findViewById(R.id.head);
            name.setText(list.get(i).getName());
            userid.setText(list.get(i).getGroupAccount());
            imageView.setImageResource(R.mipmap.group_head_kewaiwang);
            return view1;
        }
    }

}
