/*
 * Binds a list of answered questions to ListView rows, one SolvedBean.ListInfoBean per row,
 * reusing row views through ViewHolder tags. getView picks the evaluation panel from the row's
 * CUR_STATE, fills the asker, course, question and answer text, decodes the asker's base64 photo,
 * and loads the last image found in the question HTML with Glide. Two click listeners per row
 * start AnswerProblemActivity or AppealActivity with the row's bean as an extra; the appeal
 * listener first checks that no more than 24 hours have passed since the evaluation. The remaining
 * private helpers load images through Volley, AsyncTask or a plain URLConnection.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.SolvedBean;
import com.dorlalia.kewaiwang.problem.AnswerProblemActivity;
import com.dorlalia.kewaiwang.problem.AppealActivity;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.BitmapUtil;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.DealHtmlStringUtil;
import com.dorlalia.kewaiwang.utils.GetDisplayMetrics;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.MemoryCacheUtils;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SolvedAdapter extends BaseAdapter{
/**
 * Used to inflate rows, resolve grade and course names, start activities and scope Glide requests.
 */
Context mContext;
/**
 * Held by reference, so changes the caller makes to this list show up after notifyDataSetChanged.
 */
ArrayList<SolvedBean.ListInfoBean> mArrayList;
    private RequestQueue queue;
    /**
     * Millisecond gap between evaluation time and today, written by the appeal click handler and
     * read right after it.
     */
    long timesub;
    /**
     * CUR_STATE of the row bound most recently; overwritten on every getView call.
     */
    String flag="";
    public SolvedAdapter(Context context, ArrayList<SolvedBean.ListInfoBean> arrayList) {
    this.mContext=context;
        this.mArrayList=arrayList;
        // The app's shared Volley queue. Only loadImageByImageLoader uses it.
        queue = VolleyUtil.getInstance(mContext).getRequestQueue();
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // The row data is read straight from mArrayList by position inside getView and the click
        // listeners.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // Inflating with a null root means the item layout's own layout params are not applied
            // against the ListView.
            convertView = View.inflate(mContext, R.layout.item_solved,null);
            viewHolder = new ViewHolder();
            viewHolder.imgHeadQuestioner = convertView.findViewById(R.id.img_head_questioner);
            viewHolder.textQuestioner = convertView.findViewById(R.id.text_questioner);
            viewHolder.textCourse = convertView.findViewById(R.id.text_course);
            viewHolder.textQuestion = convertView.findViewById(R.id.text_question);
            viewHolder.imageQuestion= convertView.findViewById(R.id.image_question);
            viewHolder.textKingoCoin = convertView.findViewById(R.id.text_kingo_coin);
            viewHolder.textNoKingoCoin= convertView.findViewById(R.id.text_no_kingo_coin);
            viewHolder.textAnswer = convertView.findViewById(R.id.text_answer);
           viewHolder.rlNoEvaluate=convertView.findViewById(R.id.rl_no_pingjia);
           viewHolder.lineEvaluate=convertView.findViewById(R.id.ll_evaluate);
            viewHolder.appraise=convertView.findViewById(R.id.text_an);
            viewHolder.appealBtn=convertView.findViewById(R.id.bt_appeal);
            viewHolder.textTime=convertView.findViewById(R.id.question_time);
            viewHolder.textChange=convertView.findViewById(R.id.text_change_answer);
            // Storing the holder as the tag lets later calls for a recycled view skip every
            // findViewById lookup.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        flag= mArrayList.get(position).getCUR_STATE();
        MyLog.i("flag====",flag);
                // State 3 shows the not-yet-evaluated panel with the coin amount; states 4, 5 and
                // 6 show the evaluation panel instead.
                if (flag.equals("3")){
    //未评价
                    viewHolder.rlNoEvaluate.setVisibility(View.VISIBLE);
                    viewHolder.lineEvaluate.setVisibility(View.GONE);
                    viewHolder.textNoKingoCoin.setText(""+mArrayList.get(position).getKINGGO_COIN());
                }else if (flag.equals("4")){
            //4 状态
                    viewHolder.rlNoEvaluate.setVisibility(View.GONE);
                    viewHolder.lineEvaluate.setVisibility(View.VISIBLE);
                    String stars="";
                    // A missing STARS value becomes "-1" so that showAppraise and the parseInt
                    // calls below get a number.
                    if (  mArrayList.get(position).getSTARS()==null){
                        stars="-1";
                    }else {
                        stars= mArrayList.get(position).getSTARS();
                    }
                    AppealActivity.showAppraise(stars,viewHolder.appraise);
              viewHolder.textKingoCoin.setText(""+mArrayList.get(position).getKINGGO_COIN());

                 // The appeal button appears only for a 1- or 2-star rating. For example "2" shows
                 // it, while "3" or the null fallback "-1" hides it.
                 if (( Integer.parseInt(stars)<=2)&&( Integer.parseInt(stars))>0){
                        viewHolder.appealBtn.setVisibility(View.VISIBLE);
                    }else{
                     viewHolder.appealBtn.setVisibility(View.GONE);
                 }
                }else if (flag.equals("5")){
                //5状态
                    viewHolder.rlNoEvaluate.setVisibility(View.GONE);
                    viewHolder.lineEvaluate.setVisibility(View.VISIBLE);
                    // State 5 shows the rating and coins but never offers an appeal.
                    AppealActivity.showAppraise( mArrayList.get(position).getSTARS(),viewHolder.appraise);
                    viewHolder.textKingoCoin.setText(""+mArrayList.get(position).getKINGGO_COIN());
                    viewHolder.appealBtn.setVisibility(View.GONE);
                }else if (flag.equals("6"))
                {
                    //6状态
                    viewHolder.rlNoEvaluate.setVisibility(View.GONE);
                    viewHolder.lineEvaluate.setVisibility(View.VISIBLE);
                    // State 6 uses the same null-to-"-1" fallback as state 4, but always hides the
                    // appeal button.
                    String stars="";
                    if (  mArrayList.get(position).getSTARS()==null){
                        stars="-1";
                    }else {
                        stars= mArrayList.get(position).getSTARS();
                    }
                    AppealActivity.showAppraise(stars,viewHolder.appraise);
                    viewHolder.textKingoCoin.setText(""+mArrayList.get(position).getKINGGO_COIN());
                    viewHolder.appealBtn.setVisibility(View.GONE);
                }

        viewHolder.textTime.setText(mArrayList.get(position).getCREATE_DATE());
        viewHolder.textQuestioner.setText(mArrayList.get(position).getXM());
        String course = GetGradeAndCourse.getCourse(mContext,mArrayList.get(position).getBOOK_SUBJECT());
        String grade = GetGradeAndCourse.getGrade(mContext,mArrayList.get(position).getSTUDY_SECTION());
        // Grade and course names are joined with no separator.
        viewHolder.textCourse.setText(grade+course);
        MyLog.i("========",mArrayList.get(position).getTITLE());
        // Limits the question preview to a single line in the row.
        viewHolder.textQuestion.setMaxLines(1);
        // The description is passed through both DealHtmlStringUtil helpers and Html.fromHtml,
        // then turned into a plain String and trimmed, so the preview shows text without any
        // styling spans.
        viewHolder.textQuestion.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(mArrayList.get(position).getQUESTION_DESC()))).toString().trim());
        MyLog.i("textView--",  "--"+ DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(mArrayList.get(position).getQUESTION_DESC())));
        // Unlike the question, the answer keeps the Spanned result, so HTML formatting in sol_desc
        // is rendered.
        viewHolder.textAnswer.setText(Html.fromHtml(mArrayList.get(position).getAnswer().getSol_desc()));

        // Any failure while decoding or rounding the base64 photo is caught, so the rest of the
        // row still renders. The image view then shows the default avatar.
        String base64_photo = mArrayList.get(position).getStudent().getPhoto();
        try {
            // The base64 text is trimmed by DealBase64.sub before decoding, and the decoded bitmap
            // is then cropped round for the avatar.
            Bitmap  bitmap= DealBase64.stringToBitmap(DealBase64.sub(base64_photo));
            Bitmap roundBitmap=BitMapToRound.toRoundBitmap(bitmap);
            viewHolder.imgHeadQuestioner.setImageBitmap(roundBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.imgHeadQuestioner.setImageResource(R.mipmap.image_head);
        }

        // A new listener is set on every bind, so a recycled view always acts on the position it
        // currently shows rather than the one it was first inflated for.
        viewHolder.textChange.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AnswerProblemActivity.class);
                        intent.putExtra("questionId",mArrayList.get(position).getAnswer().getQuestion_id());
                        // Flag 3 is the mode value AnswerProblemActivity receives together with
                        // the question id and the whole row bean.
                        intent.putExtra("flag",3);
                        intent.putExtra("solvedBean", mArrayList.get(position));
                        mContext.startActivity(intent);
                    }
                }
        );


        viewHolder.appealBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String td= "";//当前时间
                        String tm = "";//给定时间比较

                        // Both times come from the row data, so "today" is the value the server
                        // sent, not the device clock.
                        tm= mArrayList.get(position).getEVALUE_TIME();
                        td= mArrayList.get(position).getToDay();
                        try {
                            long tms = TimeUtils. dateToStamp3(tm) ;//评论时毫秒时间
                            long tds = TimeUtils. dateToStamp3(td) ;//当前时间的毫秒时间

                            // For example, an evaluation at 10:00 and a today value of 09:00 the
                            // next day give 82,800,000 ms, which is inside the window.
                            timesub=tds-tms; //毫秒差


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // 86,400,000 ms is 24 hours (24 × 60 × 60 × 1000), so the appeal is
                        // refused once that span is exceeded.
                        if (timesub>86400000){//超过申诉时间
                            Toast.makeText(mContext, "您已超过申诉时间", Toast.LENGTH_SHORT).show();
                        }else{

                        Intent intent=new Intent(mContext, AppealActivity.class);
                        // AppealActivity receives the full row bean under the key "solvedDetail".
                        intent.putExtra("solvedDetail",mArrayList.get(position));
                        Log.d("onClick====",""+position);
                        mContext.startActivity(intent);
                        }
                    }


                }
        );

        //处理有图的显示
        List<String> elements = DealHtmlStringUtil.getImgSrc(mArrayList.get(position).getQUESTION_DESC());
        // Only the last img src in the question HTML is shown; when there is none, the image view
        // is hidden.
        String url="";
            if (elements.size() != 0) {
                // An absolute http or https src is used as is; a relative path is prefixed with
                // the site's base address.
                if( elements.get(elements.size()-1).startsWith("http")){
                    url=elements.get(elements.size()-1);
                }else{
                    url="https://www.tutoring.example/"+elements.get(elements.size()-1);
                }
                MyLog.i("====true",position+mArrayList.get(position).getQUESTION_DESC());

                MyLog.i("url===",url);
                viewHolder.imageQuestion.setVisibility(View.VISIBLE);
                loadImageByGlide(viewHolder.imageQuestion,url);
            } else {
                MyLog.i("====false",position+"");
                viewHolder.imageQuestion.setVisibility(View.GONE);
            }
        MyLog.i("==="+position,mArrayList.get(position).getQUESTION_DESC());
        return convertView;
    }

    private void loadImageByGlide(ImageView imageQuestion,String url) {
        // Glide shows the loading drawable until the load finishes and the default image if it
        // fails. SOURCE caches the original downloaded data on disk, and fitCenter scales it to
        // fit the view.
        Glide.with(mContext).load(url).placeholder(R.drawable.loading)
               .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.image).fitCenter().into(imageQuestion);

    }


    /**
     * Per-row cache of child views, kept as the row view's tag; its fields must match the ids in
     * item_solved.
     */
    private class ViewHolder{
        private ImageView imgHeadQuestioner;
        private TextView textQuestioner;
        private TextView textCourse;
        private TextView textQuestion;
        private ImageView imageQuestion;
        private TextView textKingoCoin;
        private TextView textNoKingoCoin;
        private TextView textAnswer;
        private TextView textChange;
        private ImageView imgStar1;
        private ImageView imgStar2;
        private ImageView imgStar3;
        private ImageView imgStar4;
        private ImageView imgStar5;
        private RelativeLayout  rlNoEvaluate;
        private LinearLayout lineEvaluate;
        private  TextView appraise;
        private TextView appealBtn;
        private TextView textTime;
    }

    /**
     * Serves the bitmap from the MemoryCacheUtils singleton when present, otherwise fetches it
     * with a Volley ImageRequest and stores the result in that cache. The view's tag must already
     * be set to goodsUrl; the bitmap is applied only while the tag still equals the URL, so a
     * recycled view never shows another row's image.
     */
    private void loadImageByImageLoader(final ImageView image,final String goodsUrl) {
        final int[] displayMetrics = GetDisplayMetrics.getDisplayMetrics(mContext);
        final int mMeasuredWidth = displayMetrics[0];
        final int mMeasuredHeight = displayMetrics[1];
        final MemoryCacheUtils memoryCacheUtils=MemoryCacheUtils. getInstance();
        Bitmap cachedImage = memoryCacheUtils.getBitmapFromMemory(goodsUrl);
        if (cachedImage != null) {
            //从缓存读取
            MyLog. i("从缓存读取", "有缓存");
            if (image.getTag().equals(goodsUrl)){
                image.setImageBitmap(cachedImage);
            }
        } else {
            // Width and height limits of 0 tell Volley not to downscale the decoded bitmap.
            ImageRequest imageRequest = new ImageRequest(goodsUrl, new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap response) {
                    //保存缓存
                    memoryCacheUtils.setBitmapToMemory(goodsUrl, response);
                    if (image.getTag().equals(goodsUrl)){
                        image.setImageBitmap(response);
                    }


                }

            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the default image is scaled to the full screen width and one
                    // third of the screen height before display.
                    Bitmap originBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.image);
                    //根据图片资源真实宽高、手机屏幕宽度 计算实际显示的宽高
                    Bitmap b = BitmapUtil.zoomDrawable(originBitmap,
                            mMeasuredWidth, mMeasuredHeight / 3);
                    image.setImageBitmap(b);
                }
            });

            queue.add(imageRequest);
        }
    }

    /**
     * 异步加载图片
     */
    private void asyncImage(ImageView imageViewLoadable, String s) {
        // Each call starts a new AsyncTask, and its result goes to the view passed in.
        AsyncImageLoad loadable = new AsyncImageLoad(imageViewLoadable);
        loadable.execute(s);
    }
    private class AsyncImageLoad extends AsyncTask<String, Void, Bitmap>{
        private ImageView image;
        private String imageUrl;

        public AsyncImageLoad(ImageView image){
            this.image = image;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a worker thread; any IOException leaves b null, which onPostExecute treats
            // as a failed load.
            Bitmap b = null;
            try{
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                InputStream in = conn.getInputStream();
                b = BitmapFactory.decodeStream(in);
                Log.i("imgload","success");
                in.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            return b;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if(bitmap!=null){
                Log.i("imgload",bitmap.hashCode()+"这次看你有没有");
                image.setImageBitmap(bitmap);
                Log.i("imgload","啦啦啦");
            }else{
                image.setImageResource(R.mipmap.ic_launcher);
                Log.i("imgload","图片没加载到");
            }
        }
    }
    /**
     * 加载图片
     */
    private void setBitmap(String url, ImageView imageView) {
        // Downloads and decodes on the calling thread. An IOException is printed and leaves the
        // view unchanged.
        try {
            URL picUrl = new URL(url);
            URLConnection urlConnection = picUrl.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            Bitmap pngBM = BitmapFactory.decodeStream(inputStream);
            Log.i("imgload","success");
            imageView.setImageBitmap(pngBM);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Volley ImageLoader.ImageCache keyed by URL. getBitmap returns null on a miss, which lets
     * ImageLoader go to the network.
     */
    private class BitmapCache implements ImageLoader.ImageCache{

        private LruCache<String, Bitmap> mCache;
        public BitmapCache(){
            //分配10M缓存
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize);
        }
        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url,bitmap);
        }

    }
}
