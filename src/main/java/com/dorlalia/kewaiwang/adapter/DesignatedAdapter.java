/*
 * Binds a list of pending questions into rows showing the asker's name, a rounded avatar decoded
 * from the photo string, grade and subject, the question text (tap to expand), the last image
 * found in the question HTML, and a coin amount. A row is either a grab row ("0") or a designated
 * row ("1"). Grab rows show time left from one static CountDownTimer shared by every instance;
 * timerQuestion and timerView tie its ticks to the row now showing that question. The cancel
 * button confirms in a bottom dialog for grab rows, or posts at once for designated rows. A
 * successful post removes the item, stops the timer and redraws, which lets the next bind start a
 * fresh countdown.
 */
package com.dorlalia.kewaiwang.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.WaitSolveBean;
import com.dorlalia.kewaiwang.problem.AnswerProblemActivity2;
import com.dorlalia.kewaiwang.problem.BigImageActivity;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.BitmapUtil;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.DealHtmlStringUtil;
import com.dorlalia.kewaiwang.utils.GetDisplayMetrics;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.MemoryCacheUtils;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.TextViewUtil;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.StrUtil;
import com.dorlalia.kewaiwang.utils_new.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignatedAdapter extends BaseAdapter{

    Context mContext;
    /**
     * Held by reference, so the removal in cancelProblem also shrinks the caller's list.
     */
    List<WaitSolveBean.ListInfoBean> mArrayList;
    private Dialog dialogView;

    private RequestQueue queue;

    /**
     * Per-adapter working value reused by every grab-row bind; it is reset to 300000 ms only for
     * section prefixes 01, 02 and 03, and then reduced by the elapsed time.
     */
    long Answertimeperiod;
    /**
     * Static, so it is shared by all adapters and outlives any one of them; null means no
     * countdown is running, which the done button and CountDown both test.
     */
    static CountDownTimer timer;
    /** The question the shared countdown counts for, and the row view that shows it now. */
    static String timerQuestion;
    static TextView timerView;
    /** When each server "today" was first bound, so that the time since is added to it. */
    private final Map<String, Long> todaySeen = new HashMap<>();
    /**
     * Sent as a POST field with each cancel or refuse request.
     */
    String mJSESSIONID;
    /**
     * Set on each cancelProblem call from the row type; for any other type it keeps the value from
     * the previous call.
     */
    String cancleUrl;
    public DesignatedAdapter(Context context, List<WaitSolveBean.ListInfoBean> mArrayList, String mJSESSIONID){
        mContext = context;
        this.mArrayList = mArrayList;
        this.mJSESSIONID = mJSESSIONID;
        queue = VolleyUtil.getInstance(mContext).getRequestQueue();
    }
    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_designated, null);
            holder = new ViewHolder();
            holder.designatedTv = convertView.findViewById(R.id.tv_designated);
            holder.imgHeadQuestioner = convertView.findViewById(R.id.img_head_questioner);
            holder.textQuestioner = convertView.findViewById(R.id.text_questioner);
            holder.textCourse = convertView.findViewById(R.id.text_course);
            holder.textQuestionTitle = convertView.findViewById(R.id.text_question_title);
            holder.textQuestion = convertView.findViewById(R.id.text_question);
            holder.imageQuestion = convertView.findViewById(R.id.image_question);
            holder.textKingoCoin = convertView.findViewById(R.id.text_kingo_coin);
            holder.cancelBt = convertView.findViewById(R.id.bt_cancel);
            holder.doneBt = convertView.findViewById(R.id.bt_done);
            holder.countdown = convertView.findViewById(R.id.count_down);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The title view is hidden on every bind.
        holder.textQuestionTitle.setVisibility(View.GONE);
        holder.textQuestioner.setText(mArrayList.get(position).getStuName());

        //取出年级
        String course = GetGradeAndCourse.getCourse(mContext, mArrayList.get(position).getBook_subject());
        // Grade comes first and the two are joined with no separator.
        String grade = GetGradeAndCourse.getGrade(mContext, mArrayList.get(position).getStudy_section());
        holder.textCourse.setText(grade + course);

        //提问的详细内容利用 富文本 去掉 p标签
        final CharSequence text = Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(mArrayList.get(position).getQUESTION_DESC())));
        //判断接收到的数据有没有文字
        if(text.toString().equals("")){
            // Text that is empty after the HTML clean-up hides the view, so a question with only
            // an image shows just the image.
            holder.textQuestion.setVisibility(View.GONE);
        }else{
            holder.textQuestion.setVisibility(View.VISIBLE);
            holder.textQuestion.setText(text);
            // The selected flag marks the expanded state; it is reset here because a recycled row
            // may have been left expanded.
            holder.textQuestion.setSelected(false);
            // A tap toggles between 3 and 100 max lines, but only when the text overflows; short
            // text ignores taps.
            holder.textQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //先判断内容是否超过三行
                    if(TextViewUtil.isOverFlowed(holder.textQuestion)){
                        //textview 已经展开
                        if(holder.textQuestion.isSelected()){
                            Log.d("===", "onClick: " );
                            holder.textQuestion.setSelected(false);
                            holder.textQuestion.setMaxLines(3);
                        }else{
                            holder.textQuestion.setMaxLines(100);
                            holder.textQuestion.setSelected(true);
                        }
                    }else{

                        Log.d("===", "onClick: " );
                    }
                }
            });
        }






        // Photo data for the avatar; decoding it and making it round happen below.
        String photo =  mArrayList.get(position).getStudent().getPhoto();
        Bitmap bitmap = null;



        // Any failure while decoding or rounding the avatar is only printed and the default avatar
        // shown, so binding the rest of the row continues.
        try{
            bitmap = DealBase64.stringToBitmap(DealBase64.sub(photo));
            bitmap = BitMapToRound.toRoundBitmap(bitmap);
            holder.imgHeadQuestioner.setImageBitmap(bitmap);

        }catch (Exception e){
            e.printStackTrace();
            holder.imgHeadQuestioner.setImageResource(R.mipmap.image_head);
        }

        //图片
        List<String> imgSrcs = DealHtmlStringUtil.getImgSrc(mArrayList.get(position).getQUESTION_DESC());
        //路径取最后一个
        if(imgSrcs.size() != 0){
            String imagePath =imgSrcs.get(imgSrcs.size()-1);
            if(imagePath.startsWith("http")){
                imagePath = imgSrcs.get(imgSrcs.size()-1);
            }else{
                imagePath = "https://www.kewai365.com/" + imgSrcs.get(imgSrcs.size()-1);
            }


            holder.imageQuestion.setVisibility(View.VISIBLE);

            loadImageByGlide(holder.imageQuestion,imagePath);

        }else{
            holder.imageQuestion.setVisibility(View.GONE);
        }

        holder.textKingoCoin.setText(mArrayList.get(position).getKinggo_coin());

        // The viewer receives the whole description HTML under "urls", not just the single image
        // chosen above.
        holder.imageQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BigImageActivity.class);
                intent.putExtra("urls", mArrayList.get(position).getQUESTION_DESC());
                mContext.startActivity(intent);
            }
        });

        // Whether the answer screen opens depends only on the shared timer being non-null, for
        // grab and designated rows alike; flag 2 and the whole bean travel with the question id.
        holder.doneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(timer!=null){
                    Intent intent = new Intent(mContext, AnswerProblemActivity2.class);
                    intent.putExtra("questionId", mArrayList.get(position).getQuestion_id());
                    intent.putExtra("flag", 2);
                    intent.putExtra("waitSolveBean", mArrayList.get(position));
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext,"已超过解答时间",Toast.LENGTH_SHORT).show();
                }
            }
        });
        String to_answer_type = mArrayList.get(position).getTo_answer_type();
        if("0".equals(to_answer_type)){//抢答
            holder.cancelBt.setText("放弃");
            holder.designatedTv.setText("抢答");


            //截取学段的前两位
            String classOfgrade = mArrayList.get(position).getStudy_section().substring(0,2);

            if(classOfgrade.equals("01")){
                // Each of the three known prefixes allows 300000 ms, which is five minutes.
                Answertimeperiod= 300*1000;

            }else if(classOfgrade.equals("02")){
                Answertimeperiod = 300*1000;

            }else if(classOfgrade.equals("03")){
                Answertimeperiod = 300*1000;

            }
            //获取现在时间
            long NowTimeStamp = 0;
            long AcceptTimeStamp = 0;
            try {
                // Accept time and the server "today" string are both parsed by dateToStamp, so a
                // parse failure in either leaves NowTimeStamp unset and skips the subtraction.
                AcceptTimeStamp = TimeUtils.dateToStamp(mArrayList.get(position).getACCEPT_TIME());
                String toDay = mArrayList.get(position).getToDay();
                // Device time since the first bind of this "today" string is added to it. For
                // example, if today is 10:00:00 and it was first seen at elapsed 50 s, a bind at
                // elapsed 80 s gives now = 10:00:30.
                if (!todaySeen.containsKey(toDay)) {
                    todaySeen.put(toDay, SystemClock.elapsedRealtime());
                }
                NowTimeStamp = TimeUtils.dateToStamp(toDay) + SystemClock.elapsedRealtime() - todaySeen.get(toDay);

                // Remaining time is allowed minus elapsed, up to now. For example, accepted 2
                // minutes ago gives 300000 - 120000 = 180000 ms, shown as 03:00. If a date fails
                // to parse, the exception is ignored and the full period stays.
                Answertimeperiod = Answertimeperiod - (NowTimeStamp - AcceptTimeStamp);//计算时间差;

            }catch (Exception e){

            }


            // CountDown starts no second timer while one is running, so only the first grab row
            // bound with an accept time gets a ticking countdown.
            if(mArrayList.get(position).getACCEPT_TIME()!=null){
                CountDown(holder.countdown,Answertimeperiod,mArrayList.get(position).getQuestion_id());
            }
            // A grab row's countdown is visible even when it has no accept time; that bind then
            // sets no countdown text.
            holder.countdown.setVisibility(View.VISIBLE);


        }else if("1".equals(to_answer_type)){//指定
            holder.cancelBt.setText("拒绝");
            holder.designatedTv.setText("指定");
            // Designated rows have no time limit on screen.
            holder.countdown.setVisibility(View.GONE);
        }

        holder.cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type is read again at click time, so the branch follows the item now at this
                // position.
                String to_answer_type = mArrayList.get(position).getTo_answer_type();
                if("0".equals(to_answer_type)){//抢答
                    showMyDialog(position);
                }else if("1".equals(to_answer_type)){//指定
                    String questionId = mArrayList.get(position).getQuestion_id();
                    cancelProblem(questionId, position);
                }
            }
        });
        Log.d("getView", "-----------1");
        return convertView;
    }

    /**
     * Only the latest dialog is kept in dialogView. Confirming sends the cancel request and
     * dismisses the dialog, while the other button only dismisses it.
     */
    private void showMyDialog(final int position) {
        dialogView = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_quit_problem, null);
        Button sureButton = view.findViewById(R.id.btn_sure);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String questionId = mArrayList.get(position).getQuestion_id();
                cancelProblem(questionId, position);
                dialogView.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });

        //将布局设置给Dialog
        dialogView.setContentView(view);
        Window dialogWindow = dialogView.getWindow();
        // Shown at the bottom of the window, in the sheet style given to the Dialog.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.y = 18;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp); // 将属性设置给窗体
        dialogView.show(); // 显示对话框
    }

    //放弃或拒绝问题
    private void cancelProblem(final String questionId, final int position) {
        // Blocks the screen until a response or error dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(mContext,null,"加载中，请稍后");
        // This local hides the field; both are the app's shared request queue.
        RequestQueue queue = VolleyUtil.getInstance(mContext).getRequestQueue();

        // Grab rows post to the cancel action and designated rows post to the refuse action.
        String to_answer_type = mArrayList.get(position).getTo_answer_type();
        if("0".equals(to_answer_type)){//抢答
            cancleUrl = "teacher/qa/answeringList/cancle.action";
        }else if("1".equals(to_answer_type)){//指定
            cancleUrl = "teacher/qa/answeringList/refuse.action";
        }
        String url = "https://www.kewai365.com/"+cancleUrl;
        StringRequestWithAuth request = new StringRequestWithAuth(mContext,Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    //取得该item对象，然后删除对象，刷新adapter

                if(mArrayList.size() > 0){
                    // Removes the item at the position captured at bind time. Cancelling the
                    // shared timer here means the rebind from notifyDataSetChanged starts a new
                    // countdown for the first grab row, with its remaining time recomputed.
                    mArrayList.remove(position);
                    //刷新adapter
                    TimerCancel();//清空倒计时;
                    notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the list is left unchanged; it is only redrawn, and a message is shown.
                notifyDataSetChanged();
                dialog.dismiss();
                ToastUtil.showToast(mContext, StrUtil.one);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("questionId",questionId);
                map.put("source","mobile");
                map.put("JSESSIONID",mJSESSIONID);
                return map;
            }
        };
        // First attempt times out after 5 s, and one retry follows; with multiplier 1.0 Volley
        // doubles the timeout to 10 s for it.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                1.0f
        ));
        // Tagged with the context, so the queue's cancelAll(mContext) can drop it.
        request.setTag(mContext);
        queue.add(request);
    }

    /**
     * Shows the placeholder while loading and the error image on failure; SOURCE caches the
     * original download on disk.
     */
    private void loadImageByGlide (final ImageView imageView, String imageUrl) {
        Glide
                .with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.loading)
                .diskCacheStrategy( DiskCacheStrategy.SOURCE )
                .fitCenter()
                .error(R.mipmap.image)
                .into(imageView);
    }

    /**
     * The cache is checked first, then a Volley request fetches the image. A bitmap is set only
     * while the view's tag still equals the URL, so the tag must be set before the call; a null
     * tag throws.
     */
    private void loadImageByImageLoader (final ImageView image, final String goodsUrl) {
        //加载网络图片
        int metrics[] = GetDisplayMetrics.getDisplayMetrics(mContext);
        final int displayWidth = metrics[0];
        final int displayHeight = metrics[1];
        final MemoryCacheUtils memoryCacheUtils = MemoryCacheUtils.getInstance();
        final Bitmap bitmap = memoryCacheUtils.getBitmapFromMemory(goodsUrl);
        if (bitmap != null) {
            if (image.getTag().equals(goodsUrl)) {
                image.setImageBitmap(bitmap);
            }
        } else {
            ImageRequest imageRequest = new ImageRequest(
                    goodsUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            //将图片缓存到内存中
                            memoryCacheUtils.setBitmapToMemory(goodsUrl, response);
                            if (image.getTag().equals(goodsUrl)) {
                                image.setImageBitmap(response);
                            }
                        }
                    },
                    0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure a fallback image scaled to screen width and one third of
                            // screen height is shown, with no tag check.
                            Bitmap originBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.image);
                            originBitmap = BitmapUtil.zoomDrawable(originBitmap, displayWidth, displayHeight / 3);
                            image.setImageBitmap(originBitmap);
                        }
                    });
            queue.add(imageRequest);
        }
    }

    //异步加载网咯图片
    private void asyncImage(ImageView image, String url){
        // A new task runs for each call, and there is no check for a view recycled in the
        // meantime.
        AsyncImageLoad asyncImageLoad = new AsyncImageLoad(image);
        asyncImageLoad.execute(url);
    }

    /**
     * Opens the URL and decodes it on the calling thread, so the network read blocks that thread;
     * an IOException is printed and the view is left as it was.
     */
    private void setBitmap(String url, ImageView i){
        try {
            URL myFileUrl = new URL(url);
            InputStream is = myFileUrl.openConnection().getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            Log.i("xied", "success");
            i.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads in doInBackground and sets the bitmap on the UI thread in onPostExecute; a failed
     * download (null bitmap) shows the launcher icon.
     */
    private class AsyncImageLoad extends AsyncTask<String, Void, Bitmap>{

        private ImageView image;
        private String imageUrl;
        public AsyncImageLoad(ImageView image) {
            this.image = image;
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                URL myFileUrl = new URL(params[0]);
                InputStream is = myFileUrl.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                Log.i("xied", "success");
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if(bitmap != null){
                Log.i("xied", bitmap.hashCode() + "这次看你有没有");
                image.setImageBitmap(bitmap);
                Log.i("xied", "啦啦啦");
            }else{
                image.setImageResource(R.mipmap.ic_launcher);
                Log.i("xied","图片没加载到");

            }
        }
    }

    /**
     * Volley ImageLoader cache backed by an LruCache keyed by the URL string.
     */
    private class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String ,Bitmap> mCache;
        public BitmapCache(){
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize);
        }
        @Override
        public Bitmap getBitmap(String s) {
            return mCache.get(s);
        }

        @Override
        public void putBitmap(String s, Bitmap bitmap) {
            mCache.put(s, bitmap);

        }
    }

    private class ViewHolder{
        private TextView designatedTv;
        private ImageView imgHeadQuestioner;
        private TextView textQuestioner;
        private TextView countdown;
        private TextView textCourse;
        private TextView textQuestionTitle;
        private TextView textQuestion;
        private ImageView imageQuestion;
        private TextView textKingoCoin;
        private Button cancelBt;
        private Button doneBt;
        private TextView timeText;
    }
    //倒计时;

    public void CountDown(final TextView countdown,long AnswerTime,String questionId){
        // The row shows its time left at once; the running timer ticks in the view that shows
        // its question now, and not in a view recycled for another one.
        countdown.setTag(questionId);
        formatLongToTimeStr(Math.max(AnswerTime, 0), countdown);
        if(timer == null){
            if(mArrayList.size()!= 0){
                timerQuestion = questionId;
                timerView = countdown;
                timer = new CountDownTimer(AnswerTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Skips ticks while the tracked view has been recycled for another
                        // question; once the question is bound again, the else-if branch points
                        // timerView at its new view.
                        if (timerQuestion.equals(timerView.getTag())) {
                            formatLongToTimeStr(millisUntilFinished,timerView);
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (timerQuestion.equals(timerView.getTag())) {
                            timerView.setText("00:00");
                        }
                        // Nulls the static timer after it runs out, so the done button shows its
                        // toast from then on.
                        TimerCancel();//清空倒计时;
                    }
                };
                timer.start();
            }
        }else if(questionId.equals(timerQuestion)){
            timerView = countdown;
        }
    }

    /**
     * Safe to call repeatedly; only a running timer is cancelled and cleared.
     */
    public void TimerCancel(){
        if(timer != null){
            timer.cancel();
            timer =null;

        }

    }

    /**
     * 设置动态的时间
     *
     * @param millis
     */
    @SuppressLint("SetTextI18n")
    public void formatLongToTimeStr(Long millis,TextView textView) {
        // Whole seconds split into minutes and seconds with two-digit padding; minutes are not
        // capped at 59. For example, 185000 ms gives 185 s, then 3 min 5 s, shown as "03:05";
        // 3600000 ms shows "60:00".
        int minute = 0;
        int second = 0;
        second = millis.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;          //取整
            second = second % 60;          //取余
        }

        if (minute >= 10 && second >= 10) {
            textView.setText(minute + ":" + second);
        } else if (minute >= 10 && second < 10) {
            textView.setText(minute + ":0" + second);
        } else if(minute < 10 && second >= 10){
            textView.setText("0"+minute + ":" + second);
        } else if(minute < 10 && second < 10){
            textView.setText("0"+minute + ":0" + second);
        }

    }
}
