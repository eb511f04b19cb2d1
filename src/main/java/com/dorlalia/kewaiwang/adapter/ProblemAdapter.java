/*
 * Binds a list of open student questions to rows showing the asker, subject and grade, creation
 * time, HTML question text, a rounded avatar decoded from base64, the last image found in the
 * question, and a coin value. Each row's button sends a claim request for its question through the
 * shared Volley queue, with the session id as a form parameter. getData then parses the reply: on
 * success it opens the answer screen and broadcasts a refresh; on refusal it shows the server's
 * message and calls back into MainActivity. In both parsed outcomes the row is removed from the
 * backing list and the adapter is refreshed. A single ProgressDialog field is shown when a request
 * starts and dismissed by whichever callback runs.
 */
package com.dorlalia.kewaiwang.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.ProblemBean;
import com.dorlalia.kewaiwang.problem.AnswerProblemActivity;
import com.dorlalia.kewaiwang.problem.BigImageActivity;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.DealHtmlStringUtil;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.TextViewUtil;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.SendOrdBroadcastReciver;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so removals in getData also change the caller's list; getCount reads its
     * size.
     */
    private List<ProblemBean.ListInfoBean> mArrayList;
    /**
     * Replaced by each getHttp call; both the error callback and getData dismiss whatever dialog
     * this currently holds.
     */
    private ProgressDialog dialog;
    private String mJSESSIONID;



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
        // The row position doubles as its id, so ids shift when getData removes a row.
        return position;
    }

    public ProblemAdapter(Context context, List<ProblemBean.ListInfoBean> arrayList, String jsessionid) {
        mContext = context;
        mArrayList = arrayList;
        mJSESSIONID = jsessionid;
    }


    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final View view;
        // View lookups run once per inflated row and are cached in the tag; recycled rows reuse
        // the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_problem, null);
            viewHolder.imgHeadQuestioner = view.findViewById(R.id.img_head_questioner);
            viewHolder.textQuestioner = view.findViewById(R.id.text_questioner);
            viewHolder.textCourse = view.findViewById(R.id.text_course);
            viewHolder.textCreateTime = view.findViewById(R.id.text_create_time);
            viewHolder.textQuestion = view.findViewById(R.id.text_question);
            viewHolder.imageQuestion = view.findViewById(R.id.image_question);
            viewHolder.textKingoCoin = view.findViewById(R.id.text_kingo_coin);
            viewHolder.problemBt = view.findViewById(R.id.bt_problem);
            viewHolder.textQuestionerTitle = view.findViewById(R.id.text_question_title);
            viewHolder.layout = view.findViewById(R.id.ly);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textQuestioner.setText(mArrayList.get(position).getStuName());
        String course = GetGradeAndCourse.getCourse(mContext, mArrayList.get(position).getBook_subject());
        String grade = GetGradeAndCourse.getGrade(mContext, mArrayList.get(position).getStudy_section());
        // Grade and course are joined with no separator.
        viewHolder.textCourse.setText(grade + course);
        viewHolder.textCreateTime.setText(mArrayList.get(position).getCreate_date());
        viewHolder.textQuestionerTitle.setText(mArrayList.get(position).getTitle());
        // The title is bound but always hidden in this row layout.
        viewHolder.textQuestionerTitle.setVisibility(View.GONE);

        // The description is stripped by clearHtml, wrapped by getHtmlStr, rendered with
        // Html.fromHtml and flattened to plain text; this string only decides visibility and is
        // logged.
        final String questionText = Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(mArrayList.get(position).getQUESTION_DESC()))).toString();
        // A description that renders to nothing, for example one holding only an image tag, hides
        // the text view.
        if (questionText.equals("")) {
            viewHolder.textQuestion.setVisibility(View.GONE);
        } else {
            viewHolder.textQuestion.setVisibility(View.VISIBLE);
            viewHolder.textQuestion.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(mArrayList.get(position).getQUESTION_DESC()))));
            // The selected flag records whether the text is expanded; it is reset here because a
            // recycled row may have been left expanded.
            viewHolder.textQuestion.setSelected(false);
            viewHolder.textQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only text that overflows its lines toggles: a collapsed view grows to 100
                    // lines and is marked selected, and an expanded one goes back to 3 lines.
                    if (!TextViewUtil.isOverFlowed(viewHolder.textQuestion)) {
                        Log.d("===", "onClick: ");
                    } else {
                        if (viewHolder.textQuestion.isSelected()) {
                            Log.d("===", "onClick: ");
                            viewHolder.textQuestion.setSelected(false);
                            viewHolder.textQuestion.setMaxLines(3);
                        } else {
                            viewHolder.textQuestion.setMaxLines(100);
                            viewHolder.textQuestion.setSelected(true);
                        }
                    }


                }
            });



        }
        MyLog.i("textView==" + questionText, "---" + DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(mArrayList.get(position).getQUESTION_DESC())));
        String base64 = mArrayList.get(position).getStudent().getPhoto(); //此处编写头像获取
        Bitmap bitmap;
        // Any failure while decoding or rounding the photo is caught, so the row still binds
        // with the default avatar.
        try {
            // Any exception from the avatar steps below falls through to the default head image.
            base64 = DealBase64.sub(base64);
            MyLog.i("base64", base64);
            bitmap = DealBase64.stringToBitmap(base64); //base64转换成bitmap
            bitmap = BitMapToRound.toRoundBitmap(bitmap);  //转换成圆形
            viewHolder.imgHeadQuestioner.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.imgHeadQuestioner.setImageResource(R.mipmap.image_head);
        }
        List<String> imgSrc = DealHtmlStringUtil.getImgSrc(mArrayList.get(position).getQUESTION_DESC());


        String url;
        // The last img src is used: a value starting with "http" (which also covers https) is kept
        // as is, otherwise it is appended to the service base address, so "upload/a.png" becomes
        // the base plus "upload/a.png".
        if (imgSrc.size() != 0) {
            MyLog.i("====true", position + imgSrc.get(0));
            if (imgSrc.get(imgSrc.size() - 1).startsWith("http")) {
                url = imgSrc.get(imgSrc.size() - 1);
            } else {
                url = "https://www.tutor-service.example/" + imgSrc.get(imgSrc.size() - 1);
            }
            MyLog.i("url===", url);
            // The image and its container are shown or hidden together, so a row without images
            // collapses fully.
            viewHolder.imageQuestion.setVisibility(View.VISIBLE);
            viewHolder.layout.setVisibility(View.VISIBLE);
            loadImageByGlide(viewHolder.imageQuestion, url);
        } else {
            MyLog.i("====false", position + "");
            viewHolder.imageQuestion.setVisibility(View.GONE);
            viewHolder.layout.setVisibility(View.GONE);

        }
        viewHolder.imageQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BigImageActivity.class);
                // The raw description HTML is passed under "urls", not the resolved address, so
                // the full-size screen receives every image source.
                intent.putExtra("urls", mArrayList.get(position).getQUESTION_DESC());
                mContext.startActivity(intent);
            }
        });

        viewHolder.problemBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at click time from the position captured at bind time.
                String questionId = mArrayList.get(position).getQuestion_id();
                getHttp(questionId, position);
            }
        });
        MyLog.i("===" + position, mArrayList.get(position).getQUESTION_DESC());
        viewHolder.textKingoCoin.setText(mArrayList.get(position).getKinggo_coin());

        return view;
    }


    public class ViewHolder {
        ImageView imgHeadQuestioner;
        TextView textQuestioner;
        TextView textCourse;
        TextView textCreateTime;
        TextView textQuestion, textQuestionerTitle;
        ImageView imageQuestion;
        TextView textKingoCoin;
        Button problemBt;
        LinearLayout layout;

    }

    /**
     * Glide加载
     */
    private void loadImageByGlide(ImageView imageView, String url) {
        // Shows a placeholder while loading and a fallback image on failure; SOURCE caches the
        // original downloaded data on disk.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.loading)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.image)
                .into(imageView);
    }

    private void getHttp(final String id, final int position) {
        MyLog.i("qustionId===", id);

        // Modal loading dialog, stored in the field so the asynchronous callbacks can dismiss it.
        dialog = ProgressDialog.show(mContext, null, "加载中，请稍后");
        RequestQueue queue = VolleyUtil.getInstance(mContext).getRequestQueue();

        // Both callbacks run on the main thread, so they can touch views and the list directly.
        StringRequestWithAuth request = new StringRequestWithAuth(mContext, Request.Method.POST, "https://www.tutor-service.example/teacher/qa/respond/getRush.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getData(response, position);
                MyLog.i("抢答接口回调成功", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("接口回调失败", "https://www.tutor-service.example/teacher/qa/respond/getRush.action");
                // On network failure the list is left unchanged; it is redrawn, the dialog closed
                // and the StrUtil.one message shown.
                notifyDataSetChanged();
                dialog.dismiss();
                ToastUtil.showToast(mContext, StrUtil.one);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form body for the POST: question id, a fixed "mobile" source, and the session id
                // kept from the constructor.
                Map<String, String> map = new HashMap<>();
                map.put("questionId", id);
                map.put("source", "mobile");
                map.put("JSESSIONID", mJSESSIONID);
                return map;
            }
        };

        // With Volley's policy the first attempt waits 5000 ms; a single retry follows with the
        // timeout grown by the 1.0 multiplier to 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Tagging with the context lets every pending request for it be cancelled together through
        // the queue.
        request.setTag(mContext);
        queue.add(request);

    }

    /**
     * An empty response changes nothing; the dialog is dismissed whatever the response.
     */
    private void getData(String str, int position) {
        try {
            if (!str.equals("")) {
                JSONObject object = new JSONObject(str);
                // getString throws JSONException when "SUCCESS" or "MSG" is missing, which lands
                // in the catch below.
                if (object.getString("SUCCESS").equals("1")) {
                    Toast.makeText(mContext, "成功抢到该题，请答题", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext, AnswerProblemActivity.class);
                    // The extras are read from the row before it is removed, because removal
                    // shifts later rows to lower positions.
                    intent.putExtra("questionId", mArrayList.get(position).getQuestion_id());
                    intent.putExtra("flag", 1);
                    intent.putExtra("problemDetail", mArrayList.get(position));
                    mContext.startActivity(intent);
                    // Removing the claimed row shifts the rows after it up by one;
                    // notifyDataSetChanged redraws them with their new positions.
                    if (mArrayList.size() > 0) {
                        mArrayList.remove(position);
                        notifyDataSetChanged();
                    }

                    // Notifies the receiver identified by StrUtil.TwoFragment with the
                    // StrUtil.Reflash action so that screen reloads.
                    SendOrdBroadcastReciver.sendBroadcastReciver(mContext, StrUtil.TwoFragment, StrUtil.Reflash);

                } else {
                    // The server's MSG text explains why the claim was refused.
                    Toast.makeText(mContext, object.getString("MSG"), Toast.LENGTH_LONG).show();  //提示没有抢到试题的原因
                    // This cast requires the adapter to have been built with a MainActivity
                    // context.
                    final MainActivity mainActivity = (MainActivity) mContext;
                    mainActivity.question(1);
                    // A refused question is also dropped from the list, just as a claimed one is.
                    if (mArrayList.size() > 0) {
                        mArrayList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }

        } catch (JSONException e) {
            // Malformed JSON leaves the list unchanged and shows the same StrUtil.one message as a
            // network failure.
            e.printStackTrace();
            ToastUtil.showToast(mContext, StrUtil.one);
        } finally {
            // Runs on every path, including an empty response or a parse failure, so the dialog
            // never stays open after a reply.
            dialog.dismiss();
        }
    }
}
