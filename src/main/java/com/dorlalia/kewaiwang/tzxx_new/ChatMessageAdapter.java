/*
 * Renders a chat history in a ListView, turning each HistoryBean.DATABean row into one recycled
 * view. That view holds left and right variants of text, image, voice, video and file bubbles, and
 * getView shows only the parts that match the row's mtp, its typ and how useCode compares with the
 * row's fid or tid. Pictures and video thumbnails load through Universal Image Loader, Fresco or
 * Glide, either from getAttFile or getStoreFile URLs built on InterfaceTools.msg_file or, when crt
 * is 1, from a local path. Voice bubbles are sized from a duration measured with a MediaPlayer and
 * play on tap; when the audio is not on the device, a tap runs DownLoadVoice on a Timer thread
 * with the caller's Handler, the row index and a side flag. updateView takes a row view, the same
 * side flag and a local audio path and binds them the same way, while file taps open a file or
 * start DownLoadFileUtil with that Handler, and showDate turns crt seconds into the time headers.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hrb.library.MiniMusicView;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.HistoryBean;
import com.dorlalia.kewaiwang.myview.RoundImageView;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.CommonsUtils;
import com.dorlalia.kewaiwang.utils_new.DateFormatUtil;
import com.dorlalia.kewaiwang.utils_new.DensityUtil;
import com.dorlalia.kewaiwang.utils_new.DownLoadFileUtil;
import com.dorlalia.kewaiwang.utils_new.DownLoadVoice;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;
import com.dorlalia.kewaiwang.utils_new.ToBigImageOrViedeoOrFileUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 聊天adapter
 */
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Computed once when the class loads: the external storage root, then a folder named after the
     * app package, then a trailing slash. The constructor lists the mp4 files found under it.
     */
    private  static  String savePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/com.dorlalia.kewaiwang/";
    /**
     * Log tag for the MyLog calls in getView and showDate; several other log calls in this class
     * pass their own literal tags instead.
     */
    String TAG = "ChatMessageAdapter";
    /**
     * Used to inflate rows, start PersonActivity, show toasts and ProgressDialogs and feed the
     * image, voice and file helpers. startActivity is called on it without FLAG_ACTIVITY_NEW_TASK,
     * and ProgressDialog.show needs a window; Android allows both only from an Activity context,
     * so that is what the constructor needs.
     */
    Context context;
    /**
     * The constructor keeps the caller's ArrayList reference, not a copy. setList clears and
     * refills that same object, so the caller's list changes with it, and every listener reads
     * list.get(index) at the moment it fires.
     */
    ArrayList<HistoryBean.DATABean> list;
    /**
     * Compared with each row's fid, and under mtp "3" also with its tid, to choose the right-hand
     * or left-hand layout. It is also the uid in every video thumbnail URL, on both sides.
     */
    String useCode;
    /**
     * Each tap that starts a voice or file download replaces this with a new ProgressDialog. No
     * code in this class dismisses it; it is public, so code outside the adapter can reach it.
     */
    public ProgressDialog dialog;
    /**
     * Handed unchanged to DownLoadVoice.down and DownLoadFileUtil.downFile; the adapter itself
     * never posts to it or sends it messages.
     */
    Handler handler;
    /**
     * Listing of the mp4 files under savePath, taken once in the constructor; setJsonArray
     * replaces it.
     */
    JSONArray jsonArray;
    String path_one="";
    String path_two="";
    int myindex=-1;
    boolean player_flag=false;
    /**
     * Set to 1 by eleven of the twelve voice playback completion listeners in this class.
     */
    int flag=1;
    AnimationDrawable animationDrawable;
    MediaPlayer mPlayer1;

    /**
     * Stores the three references as given and then lists the mp4 files under savePath
     * synchronously, on the thread that builds the adapter.
     */
    public ChatMessageAdapter(Context context, ArrayList<HistoryBean.DATABean> list,
                              String useCode, Handler handler) {
        super();
        this.context = context;
        this.list = list;
        this.useCode = useCode;
        jsonArray = DensityUtil.getAllFiles(savePath, "mp4");
        this.handler = handler;
    }

    /**
     * Empties the held list in place and copies the new rows in, so the object first given to the
     * constructor stays the one the adapter reads. The argument must be a different list from the
     * held one: removeAll(this.list) runs before addAll and would empty it first. The ListView is
     * not told of the change here, so any refresh is left to the caller.
     */
    public void setList(ArrayList<HistoryBean.DATABean> list, String useCode) {
        this.list.removeAll(this.list);
        this.list.addAll(list);
        this.useCode = useCode;
    }

    /**
     * ListView asks getView for positions 0 to size - 1, so an empty list shows no rows and
     * getView is never called.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * The position doubles as the row id, so a row's id changes whenever rows are inserted or
     * removed above it.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. A view is inflated only when ListView has no old one to recycle; otherwise
     * the Holder saved in its tag is reused. One layout carries left and right versions of every
     * bubble kind, so each branch first hides the parts that belong to other kinds and then shows
     * one side. Without that, a recycled view would keep parts of the row it showed before. The
     * outer test is mtp "3" or "4" and the inner one typ "0" to "4"; any other value leaves those
     * views as they were.
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflating with a null parent drops the root element's layout params from the XML;
            // ListView supplies its own params when it attaches the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_message_layout_kewaiwang, null);
            // The findViewById lookups below run once per inflated view. Later binds of the same
            // view read the cached references from the tag, and updateView refreshes a few of them
            // itself.
            holder = new Holder();
            holder.tv_news_time = convertView.findViewById(R.id.tv_news_time);

            holder.tv_left = convertView.findViewById(R.id.text_left);
            holder.tv_right = convertView.findViewById(R.id.text_right);
            holder.left = convertView.findViewById(R.id.left);
            holder.right = convertView.findViewById(R.id.right);
            holder.iv_left = convertView.findViewById(R.id.left_imageview);
            holder.iv_right = convertView.findViewById(R.id.right_imageview);

            holder.tv_ll_left = convertView.findViewById(R.id.tv_ll_left);
            holder.tv_ll_right = convertView.findViewById(R.id.tv_ll_right);

            holder.name_left = convertView.findViewById(R.id.name_left);
            holder.name_right = convertView.findViewById(R.id.name_right);

            holder.left_touxiang = convertView.findViewById(R.id.left_touxiang);
            holder.right_touxiang = convertView.findViewById(R.id.right_touxiang);
            holder.left_video_iv = convertView.findViewById(R.id.left_video_iv);
            holder.right_video_iv = convertView.findViewById(R.id.right_video_iv);
            holder.right_video = convertView.findViewById(R.id.right_video);
            holder.left_video = convertView.findViewById(R.id.left_video);
            holder.right_yu_ying_ll = convertView.findViewById(R.id.ll_right_yu_ying);
            holder.left_yu_ying_ll = convertView.findViewById(R.id.ll_left_yu_ying);
            holder.right_yu_ying_iv = convertView.findViewById(R.id.right_yu_ying_picture);
            holder.left_yu_ying_iv = convertView.findViewById(R.id.left_yu_ying_picture);
            holder.right_yu_ying_tv = convertView.findViewById(R.id.right_yu_ying_tv);
            holder.left_yu_ying_tv = convertView.findViewById(R.id.left_yu_ying_tv);
            holder.iea_ll_singer = convertView.findViewById(R.id.iea_ll_singer);
            holder.iea_ll_singer_right = convertView.findViewById(R.id.iea_ll_singer_right);
            holder.left_file_ll = convertView.findViewById(R.id.left_ll_file);
            holder.right_file_ll = convertView.findViewById(R.id.right_ll_file);
            holder.left_file_name = convertView.findViewById(R.id.left_file_name);
            holder.left_file_size = convertView.findViewById(R.id.left_file_size);
            holder.right_file_name = convertView.findViewById(R.id.right_file_name);
            holder.right_file_size = convertView.findViewById(R.id.right_file_size);
            holder.left_jzVideoPlayerStandard=convertView.findViewById(R.id.left_JZV);
            holder.right_jzVideoPlayerStandard=convertView.findViewById(R.id.right_JZV);
            holder.left_video_ll=convertView.findViewById(R.id.left_video_ll);
            holder.right_video_ll=convertView.findViewById(R.id.right_video_ll);
            holder.left_first_ll=convertView.findViewById(R.id.left_first_ll);
            holder.left_frameLayout_iv=convertView.findViewById(R.id.left_video_background);
            holder.right_frameLayout_iv=convertView.findViewById(R.id.right_video_background);
            holder.left_frame=convertView.findViewById(R.id.framelayout_left);
            holder.right_frame=convertView.findViewById(R.id.framelayout_right);
            // Stores the holder on the view, so later getView calls and updateView can get it back
            // with getTag and cast it to Holder.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ImageLoaderConfiguration configuration;

        // These options become the defaults for every ImageLoader.displayImage call in the
        // adapter, none of which passes its own options. They set the loading and failure images,
        // turn on memory and disk caching, and decode to RGB_565, which takes half the memory of
        // ARGB_8888 per pixel.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)//设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_launcher_round)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Loader threads run two steps below normal priority, and LIFO serves the newest requests
        // first. Disk cache files are named by the MD5 of the URL, and only one decoded size of
        // each image is kept in memory.
        configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
        // Hidden first because a recycled view may still show the header of the row it held
        // before; the checks below turn it back on only when this row needs one.
        holder.tv_news_time.setVisibility(View.GONE);

        // The first row always gets a header, since there is no earlier row to compare it with.
        if (index == 0) {
            holder.tv_news_time.setVisibility(View.VISIBLE);
            String time = showDate(list.get(index).getCrt());
            holder.tv_news_time.setText(time);
        } else {
            // previous holds the previous row's time and current holds this row's; both
            // are seconds. The 10 * 60 = 600 threshold puts a header above a row that comes at
            // least ten minutes after the one before it. For example, 1000 then 1600 shows a
            // header, but 1000 then 1599 does not. A row whose crt is 1 gives a negative gap after
            // any real timestamp, so it never gets a header unless it is the first row.
            Long previous = list.get(index - 1).getCrt();
            Long current = list.get(index).getCrt();
            MyLog.i(TAG, "时间抽==" + current);
            if (current - previous >= 10 * 60) {
                String time = showDate(current);
                holder.tv_news_time.setVisibility(View.VISIBLE);
                holder.tv_news_time.setText(time);
            }

        }

        // mtp "3": the right side needs useCode to equal fid and the left side needs it to equal
        // tid. A row matching neither keeps only what the top of its typ branch set.
        // PersonActivity gets from = "3" for the right side and "4" for the left.
        if (list.get(index).getMtp().equals("3")) {

            if (list.get(index).getTyp().equals("0")) {//文本消息

                // The image, voice, file and video parts left over from a recycled row are hidden
                // before the text side is chosen; the touxiang views and name labels are hidden
                // too until a side shows its own.
                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);

                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);

                holder.tv_ll_left.setVisibility(View.VISIBLE);
                holder.tv_ll_right.setVisibility(View.VISIBLE);

                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);
                // Right-hand text: the head image comes from LoadUserHeadImage.readImg keyed by
                // fid. A null bitmap falls back to the image_head resource, so a recycled view
                // never keeps another user's picture.
                if (useCode.equals(list.get(index).getFid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    MyLog.i("fid=====", list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }

                    // index is captured as final, so the listener reads list.get(index) at tap
                    // time. If setList has run since the bind, it opens the profile of whatever
                    // row is now at that index.
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "3");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);

                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());
                    holder.name_right.setVisibility(View.VISIBLE);

                    // EmojiUtil.handlerEmojiText puts txt into tv_right. On IOException only the
                    // stack trace is printed, and tv_right may keep the text of the row the view
                    // showed before.
                    try {
                        EmojiUtil.handlerEmojiText(holder.tv_right, list.get(index).getTxt(), context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (useCode.equals(list.get(index).getTid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }

                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "4");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);

                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.VISIBLE);

                    holder.name_left.setText(list.get(index).getFro());
                    try {
                        EmojiUtil.handlerEmojiText(holder.tv_left, list.get(index).getTxt(), context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (list.get(index).getTyp().equals("1")) {  //图片消息

                // Image rows use iv_left and iv_right, which are SimpleDraweeView, an ImageView
                // subclass. So the same view can be filled by ImageLoader, by a Fresco controller,
                // or under mtp "4" by Glide.
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);

                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);


                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);


                holder.iv_left.setVisibility(View.VISIBLE);
                holder.iv_right.setVisibility(View.VISIBLE);

                // Right-hand picture: the head image and the profile link follow the same rule as
                // the text rows, keyed by fid with from = "3".
                if (useCode.equals(list.get(index).getFid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "3");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());
                    holder.iv_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (list.get(index).getCrt() == 1) {
                                String url = "file:///" + list.get(index).getMid();
                                ToBigImageOrViedeoOrFileUtil.toBigImageLoacal(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getTxt(), "1", url);
                            } else {
                                MyLog.i(TAG, "小图");
                                // ati must not be null here, because equals is called on it
                                // directly; only the file rows test ati for null first.
                                if (list.get(index).getAti().equals("")) {
                                    String momentImage = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();

                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), list.get(index).getTxt(), "2", momentImage);
                                } else {
                                    MyLog.i(TAG, "大图");
                                    String momentImage = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();

                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), list.get(index).getTxt(), "3", momentImage);
                                }
                            }
                        }
                    });

                    if (list.get(index).getCrt() == 1) {
                        String url = "file:///" + list.get(index).getMid();
                        ImageLoader.getInstance().displayImage(url, holder.iv_right);

                    } else {
                        // Only a txt of exactly [图片] is drawn by ImageLoader as a plain still
                        // image. Any other txt goes through a Fresco controller with autoplay
                        // turned on, so animated images start playing when they are shown.
                        if (list.get(index).getTxt().equals("[图片]")) {
                            String url = InterfaceTools.msg_file + "file/getAttFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&mid=" + list.get(index).getMid();

                            ImageLoader.getInstance().displayImage(url, holder.iv_right);
                        } else {

                            String url = InterfaceTools.msg_file + "file/getAttFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&mid=" + list.get(index).getMid();

                            // Setting a new controller on the view replaces the request the
                            // recycled view had, so the previous row's picture does not load into
                            // this row.
                            AbstractDraweeController dr_left = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(url))
                                    .setAutoPlayAnimations(true)
                                    .build();
                            holder.iv_right.setController(dr_left);

                        }
                    }
                } else if (useCode.equals(list.get(index).getTid())) {
                    // Left-hand picture: the thumbnail is always fetched from the server, with tid
                    // as uid and no crt check. The crt of 1 case only changes what a tap opens.
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }
                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "4");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);

                    holder.right.setVisibility(View.GONE);
                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);

                    holder.name_left.setText(list.get(index).getFro());

                    if (list.get(index).getTxt().equals("[图片]")) {
                        String url = InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid();

                        ImageLoader.getInstance().displayImage(url, holder.iv_left);
                    } else {
                        String url = InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid();
                        AbstractDraweeController dr_left = Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse(url))
                                .setAutoPlayAnimations(true)
                                .build();
                        holder.iv_left.setController(dr_left);


                    }

                    holder.iv_left.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (list.get(index).getCrt() == 1) {
                                String url = "file:///" + list.get(index).getMid();
                                ToBigImageOrViedeoOrFileUtil.toBigImageLoacal(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getTxt(), "1", url);
                            } else {
                                if (list.get(index).getAti().equals("")) {
                                    String momentImage = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();
                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), list.get(index).getTxt(), "2", momentImage);

                                } else {
                                    String momentImage = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), list.get(index).getTxt(), "3", momentImage);

                                }
                            }
                        }
                    });
                }
            } else if (list.get(index).getTyp().equals("2")) {   //语音消息

                // Voice rows hide every other kind and show both voice containers; the side chosen
                // below then hides the other container.
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);

                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);

                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);


                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);

                holder.right_yu_ying_ll.setVisibility(View.VISIBLE);
                holder.left_yu_ying_ll.setVisibility(View.VISIBLE);

                // Right-hand voice: useCode equals fid. The head image, name and profile link work
                // as in the text rows, with from = "3".
                if (useCode.equals(list.get(index).getFid())) {

                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "3");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);

                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);

                    holder.left_yu_ying_ll.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());
                    // The animated indicator is the background drawable of iea_ll_singer_right.
                    // Stopping it at bind time keeps a recycled view from still animating for a
                    // different row. This local shadows the field of the same name, and every
                    // listener below captures this instance.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iea_ll_singer_right.getBackground();
                    animationDrawable.stop();


                    // A crt of 1 means mid already holds the local audio path, so this path has no
                    // cache lookup and no download.
                    long crt = list.get(index).getCrt();
                    MyLog.i("gggggggggg", crt + "     ==" + list.get(index).getMid());
                    if (crt == 1) {
                        MyLog.i("ffffffff", crt + "     ==" + list.get(index).getMid());
                        final String path_local = list.get(index).getMid();

                        // The duration, in milliseconds, comes from preparing a throwaway
                        // MediaPlayer synchronously on the UI thread and releasing it straight
                        // away. If setDataSource or prepare throws IOException, duration stays 0
                        // and the bubble is still sized below, as for 0 seconds.
                        double duration = 0;
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(path_local);
                            mediaPlayer.prepare();
                            duration = mediaPlayer.getDuration();
                            mediaPlayer.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MyLog.i("音频长度==========" + duration, "----");
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.right_yu_ying_iv.getLayoutParams();
                        // The width uses whole seconds, truncated, while the label rounds up. For
                        // example 4300 ms sizes the bar for 4 s but shows 5”, while exactly 4000
                        // ms gives 4 for both; 0 ms gives 0 for both.
                        lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                        holder.right_yu_ying_iv.setLayoutParams(lp);

                        holder.right_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");

                        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer_right.getLayoutParams();
                        // The indicator's left margin is the bar width minus 30 dp. If
                        // getVoiceLineWight returns W pixels, the indicator starts W - dp(30) from
                        // the left; the left-hand bubbles subtract 40 dp instead.
                        llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 30), 0, 0, 0);
                        holder.iea_ll_singer_right.setLayoutParams(llp);
                        // Each tap builds a new player, prepares it synchronously and starts it
                        // together with the animation, so a tap during playback starts a second
                        // player alongside the first. If an IOException is thrown, start and the
                        // animation are skipped.
                        holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                final MediaPlayer mPlayer = new MediaPlayer();
                                try {
                                    mPlayer.reset();
                                    mPlayer.setDataSource(path_local);
                                    mPlayer.prepare();
                                    mPlayer.start();
                                    animationDrawable.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // On completion the listener sets flag to 1, releases this tap's
                                // player, stops the animation and selects frame 0, so the icon
                                // goes back to its first frame rather than stopping mid-cycle.
                                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        flag = 1;
                                        mPlayer.release();
                                        animationDrawable.stop();
                                        animationDrawable.selectDrawable(0);

                                    }
                                });
                            }
                        });
                    } else {
                        // Server audio: an empty ati keys the file by mid and downloads from
                        // getAttFile, and a non-empty ati keys it by ati and downloads from
                        // getStoreFile. LoadUserHeadImage.readPath(key, ate) returning "" selects
                        // the download path; anything else is used as the local file to measure
                        // and play.
                        if (list.get(index).getAti().equals("")) {
                            final String path = InterfaceTools.msg_file + "file/getAttFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&mid=" + list.get(index).getMid();
                            final String path_local = list.get(index).getMid();
                            // Not on the device yet: the bubble keeps whatever width and label the
                            // recycled view had, and the tap downloads the file instead of playing
                            // it.
                            if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The URL and key are set on DownLoadVoice before the task
                                        // is scheduled, so down sees both when it runs. A new
                                        // Timer with delay 0 runs down on that Timer's own thread,
                                        // off the UI thread. The last argument, 1, marks the
                                        // right-hand bubble, the same value updateView treats as
                                        // right.
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                        DownLoadVoice.setUrl(path);
                                        DownLoadVoice.setUid(path_local);
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                DownLoadVoice.down(handler, list.get(index).getAte(), index, 1);
                                            }
                                        }, 0);
                                    }
                                });
                            } else {
                                // On the device: readPath returns the local path that is measured
                                // and played. Here all the sizing sits inside the try, so an
                                // IOException leaves the width, label and margin from the row the
                                // view showed before.
                                double duration = 0;
                                MyLog.i("音频长度==", "----1111111");
                                MyLog.i(TAG, "音频长度==" + 1 + duration);
                                try {
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                    mediaPlayer.prepare();
                                    duration = mediaPlayer.getDuration();
                                    mediaPlayer.release();
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.right_yu_ying_iv.getLayoutParams();
                                    lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                    holder.right_yu_ying_iv.setLayoutParams(lp);
                                    holder.right_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");

                                    RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer_right.getLayoutParams();
                                    llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 30), 0, 0, 0);
                                    holder.iea_ll_singer_right.setLayoutParams(llp);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                MyLog.i(TAG, "音频长度==" + 2 + duration);
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // readPath is called again at tap time instead of reusing
                                        // the path measured at bind time, so the player uses
                                        // whatever path it returns at that moment.
                                        final MediaPlayer mPlayer = new MediaPlayer();
                                        try {
                                            mPlayer.reset();
                                            mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                            mPlayer.prepare();
                                            mPlayer.start();
                                            animationDrawable.start();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer arg0) {
                                                mPlayer.release();
                                                animationDrawable.stop();
                                                animationDrawable.selectDrawable(0);

                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // Same cache test and download as above, but keyed by ati, with
                            // getStoreFile as the download URL.
                            final String path = InterfaceTools.msg_file + "file/getStoreFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&ati=" + list.get(index).getAti();
                            final String path_local = list.get(index).getAti();
                            if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                        DownLoadVoice.setUrl(path);
                                        DownLoadVoice.setUid(path_local);
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                DownLoadVoice.down(handler, list.get(index).getAte(), index, 1);
                                            }
                                        }, 0);
                                    }
                                });
                            } else {
                                // Here the sizing runs after the try, as in the local-file branch,
                                // so a failed measure sizes the bubble for 0 seconds and labels it
                                // 0”.
                                double duration = 0;
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                try {
                                    mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                    mediaPlayer.prepare();
                                    duration = mediaPlayer.getDuration();
                                    mediaPlayer.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                MyLog.i("音频长度==", "----222222");
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.right_yu_ying_iv.getLayoutParams();
                                lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                holder.right_yu_ying_iv.setLayoutParams(lp);
                                holder.right_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");
                                MyLog.i("音频长度==" + duration, "----");
                                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer_right.getLayoutParams();
                                llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 30), 0, 0, 0);
                                holder.iea_ll_singer_right.setLayoutParams(llp);
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        final MediaPlayer mPlayer = new MediaPlayer();
                                        try {
                                            mPlayer.reset();
                                            mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                            mPlayer.prepare();
                                            mPlayer.start();
                                            animationDrawable.start();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer arg0) {
                                                flag = 1;
                                                mPlayer.release();
                                                animationDrawable.stop();
                                                animationDrawable.selectDrawable(0);

                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                } else if (useCode.equals(list.get(index).getTid())) {
                    // Left-hand voice under mtp "3": useCode equals tid. There is no crt test on
                    // this side, so the audio always comes from the readPath cache or a download,
                    // and DownLoadVoice.down gets side 0.
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());

                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }
                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Shows the row index as a toast before opening the profile with from
                            // = "4".
                            ToastUtil.showToast(context, index + "");
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "4");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);

                    holder.name_left.setText(list.get(index).getFro());
                    holder.right_yu_ying_ll.setVisibility(View.GONE);

                    // The left indicator is the background of iea_ll_singer. It is stopped at bind
                    // time for the same reason as on the right, and its margin below subtracts 40
                    // dp rather than 30.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iea_ll_singer.getBackground();
                    animationDrawable.stop();


                    if (list.get(index).getAti().equals("")) {
                        final String path = InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid();

                        final String path_local = list.get(index).getMid();
                        // Not cached: a tap opens the progress dialog, sets the URL and key on
                        // DownLoadVoice and runs down on a new Timer thread with side 0. That is
                        // the value updateView treats as the left bubble.
                        if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                    DownLoadVoice.setUrl(path);
                                    DownLoadVoice.setUid(path_local);
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            DownLoadVoice.down(handler, list.get(index).getAte(), index, 0);
                                        }
                                    }, 0);
                                }
                            });
                        } else {
                            // Sizing sits inside the try, so an IOException leaves the recycled
                            // view's previous width, label and indicator margin in place.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            double duration = 0;
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration();
                                mediaPlayer.release();
                                MyLog.i("音频长度==========" + duration, "----");
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.left_yu_ying_iv.getLayoutParams();
                                lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                holder.left_yu_ying_iv.setLayoutParams(lp);
                                holder.left_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");

                                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer.getLayoutParams();
                                // For example, if getVoiceLineWight returns 200 px and dp(40) is
                                // 80 px on a 2x screen, the indicator's left margin is 120 px.
                                llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 40), 0, 0, 0);
                                holder.iea_ll_singer.setLayoutParams(llp);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    final MediaPlayer mPlayer = new MediaPlayer();
                                    try {
                                        mPlayer.reset();
                                        mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                        mPlayer.prepare();
                                        mPlayer.start();
                                        animationDrawable.start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {
                                            flag = 1;
                                            mPlayer.release();
                                            animationDrawable.stop();
                                            animationDrawable.selectDrawable(0);

                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        final String path = InterfaceTools.msg_file + "file/getStoreFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&ati=" + list.get(index).getAti();
                        final String path_local = list.get(index).getAti();
                        // Same left-hand flow, keyed by ati with getStoreFile, and again passing
                        // side 0 to DownLoadVoice.down.
                        if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                    DownLoadVoice.setUrl(path);
                                    DownLoadVoice.setUid(path_local);
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            DownLoadVoice.down(handler, list.get(index).getAte(), index, 0);
                                        }
                                    }, 0);
                                }
                            });
                        } else {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            double duration = 0;
                            try {
                                mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration();
                                mediaPlayer.release();
                                MyLog.i("音频长度==========" + duration, "----");
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.left_yu_ying_iv.getLayoutParams();
                                lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                holder.left_yu_ying_iv.setLayoutParams(lp);
                                holder.left_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");

                                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer.getLayoutParams();
                                llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 40), 0, 0, 0);
                                holder.iea_ll_singer.setLayoutParams(llp);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    final MediaPlayer mPlayer = new MediaPlayer();
                                    try {
                                        mPlayer.reset();
                                        mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                        mPlayer.prepare();
                                        mPlayer.start();
                                        animationDrawable.start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {
                                            flag = 1;
                                            mPlayer.release();
                                            animationDrawable.stop();
                                            animationDrawable.selectDrawable(0);

                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            } else if (list.get(index).getTyp().equals("3")) {  //视频消息
                // Video rows hide the text, picture, voice and file parts and show both video
                // containers; the side branch below hides one of them again.
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);

                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);

                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);


                holder.left_video.setVisibility(View.VISIBLE);
                holder.right_video.setVisibility(View.VISIBLE);
                holder.left_video_ll.setVisibility(View.VISIBLE);
                holder.right_video_ll.setVisibility(View.VISIBLE);

                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);

                if (useCode.equals(list.get(index).getFid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "3");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);

                    // left is shown and then hidden again, so the net result is that right is
                    // visible and left is gone. Just below, the left video container is hidden and
                    // the right one kept.
                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());
                    holder.left_video_ll.setVisibility(View.GONE);
                    holder.right_video_ll.setVisibility(View.VISIBLE);

                    holder.right_frame.setVisibility(View.GONE);
                    holder.right_frame.setVisibility(View.VISIBLE);
                    holder.right_frameLayout_iv.setVisibility(View.VISIBLE);


                    // A crt of 1 builds the thumbnail from a local file with
                    // DensityUtil.getBitmap, using InterfaceTools.dir_path and mid. Otherwise it
                    // is loaded from getAttFile with useCode, not fid, as uid.
                    if (list.get(index).getCrt() == 1) {
                        holder.right_frameLayout_iv.setImageBitmap(DensityUtil.getBitmap(InterfaceTools.dir_path, list.get(index).getMid(),context));
                    } else {
                        String VideoPhoto = InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + useCode
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid();
                        ImageLoader.getInstance().displayImage(VideoPhoto, holder.right_frameLayout_iv);
                    }

                    // A tap plays the video. With crt 1, toVideaPlayer gets ati, the tag "local"
                    // and dev. Otherwise it gets "server" and a getAttFile URL keyed by mid when
                    // ati is empty, or a getStoreFile URL keyed by ati; both use fid as uid.
                    holder.right_frameLayout_iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (list.get(index).getCrt() == 1) {
                                ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "local", list.get(index).getDev());
                            } else {
                                if (list.get(index).getAti().equals("")) {
                                    String url_video = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();

                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), "server", url_video);
                                } else {
                                    String url_video = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "server", url_video);
                                }
                            }
                        }
                    });
                } else if (useCode.equals(list.get(index).getTid())) {

                    // Left-hand video: the thumbnail comes from the server for every crt, again
                    // with useCode as uid. Only the tap listener checks crt, with the same three
                    // cases as the right side.
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }
                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "4");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);


                    holder.right.setVisibility(View.GONE);
                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);

                    holder.name_left.setText(list.get(index).getFro());

                    holder.left_frame.setVisibility(View.VISIBLE);

                    holder.left_frameLayout_iv.setVisibility(View.VISIBLE);
                    String url = InterfaceTools.msg_file + "file/getAttFile?"
                            + "uid=" + useCode
                            + "&app=" + list.get(index).getApp()
                            + "&mid=" + list.get(index).getMid();
                    ImageLoader.getInstance().displayImage(url, holder.left_frameLayout_iv);
                    holder.left_frameLayout_iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (list.get(index).getCrt() == 1) {
                                ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "local", list.get(index).getDev());
                            } else {

                                if (list.get(index).getAti().equals("")) {
                                    String url_video = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();
                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), "server", url_video);
                                } else {
                                    String url_video = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "server", url_video);
                                }
                            }
                        }
                    });
                }
            } else if (list.get(index).getTyp().equals("4")) {
                // File rows hide the other kinds and show both file containers; the chosen side
                // then hides the other one.
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);

                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);

                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);

                holder.left_file_ll.setVisibility(View.VISIBLE);
                holder.right_file_ll.setVisibility(View.VISIBLE);

                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);
                // Right-hand file: the head image, name and profile link work as for the other
                // kinds. The visibility calls repeated below end in the same state.
                if (useCode.equals(list.get(index).getFid())) {
                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.VISIBLE);

                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "3");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.right_file_ll.setVisibility(View.VISIBLE);
                    holder.left_file_ll.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());
                    // The name is atn, a dot and then ate; for example, atn "report" and ate "pdf"
                    // show report.pdf. The size label is cleared, so a recycled view shows no old
                    // size.
                    holder.right_file_name.setText(list.get(index).getAtn() + "." + list.get(index).getAte());
                    holder.right_file_size.setText("");


                    // With a crt of 1, mid is opened as a local file. Otherwise toOpenFileServer
                    // is asked with the key and ate, and only a true result shows a progress
                    // dialog and starts DownLoadFileUtil.downFile with the URL, the key, ate and
                    // the adapter's handler.
                    holder.right_file_ll.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (list.get(index).getCrt() == 1) {
                                ToBigImageOrViedeoOrFileUtil.toOpenFileLoacal(context, list.get(index).getMid());
                            } else {
                                // Unlike the picture, voice and video rows, a null ati is treated
                                // here like an empty one, so the key falls back to mid.
                                if (list.get(index).getAti() == null || list.get(index).getAti().equals("")) {
                                    String path = InterfaceTools.msg_file + "file/getAttFile?" + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp() + "&mid=" + list.get(index).getMid();
                                    boolean needsDownload = ToBigImageOrViedeoOrFileUtil.toOpenFileServer(context, list.get(index).getMid(), list.get(index).getAte());
                                    if (needsDownload) {
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后。。。");
                                        DownLoadFileUtil.downFile(path, list.get(index).getMid(), list.get(index).getAte(), handler);
                                    }
                                } else {

                                    String path = InterfaceTools.msg_file + "file/getStoreFile?" + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp() + "&ati=" + list.get(index).getAti();
                                    boolean needsDownload = ToBigImageOrViedeoOrFileUtil.toOpenFileServer(context, list.get(index).getAti(), list.get(index).getAte());
                                    if (needsDownload) {
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后。。。");
                                        DownLoadFileUtil.downFile(path, list.get(index).getAti(), list.get(index).getAte(), handler);
                                    }
                                }
                            }
                        }
                    });
                } else if (useCode.equals(list.get(index).getTid())) {
                    // Left-hand file: useCode equals tid. The head image and profile link still
                    // use fid, with from = "4".
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());

                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }
                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "4");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.VISIBLE);

                    holder.right.setVisibility(View.VISIBLE);
                    holder.left_file_ll.setVisibility(View.VISIBLE);
                    holder.right_file_ll.setVisibility(View.GONE);
                    holder.name_left.setText(list.get(index).getFro());
                    holder.left_file_name.setText(list.get(index).getAtn() + "." + list.get(index).getAte());
                    holder.left_file_size.setText("");

                    holder.left_file_ll.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (list.get(index).getCrt() == 1) {

                                ToBigImageOrViedeoOrFileUtil.toOpenFileLoacal(context, list.get(index).getMid());
                            } else {
                                // The same choice as on the right, tested the other way round: a
                                // non-null, non-empty ati selects getStoreFile keyed by ati, and
                                // anything else selects getAttFile keyed by mid.
                                if (list.get(index).getAti() != null && !list.get(index).getAti().equals("")) {

                                    String path = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    boolean needsDownload = ToBigImageOrViedeoOrFileUtil.toOpenFileServer(context, list.get(index).getAti(), list.get(index).getAte());
                                    if (needsDownload) {
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后。。。");
                                        DownLoadFileUtil.downFile(path, list.get(index).getAti(), list.get(index).getAte(), handler);
                                    }

                                } else {
                                    String path = InterfaceTools.msg_file + "file/getAttFile?" + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp() + "&mid=" + list.get(index).getMid();
                                    boolean needsDownload = ToBigImageOrViedeoOrFileUtil.toOpenFileServer(context, list.get(index).getMid(), list.get(index).getAte());
                                    if (needsDownload) {
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后。。。");
                                        DownLoadFileUtil.downFile(path, list.get(index).getMid(), list.get(index).getAte(), handler);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else if (list.get(index).getMtp().equals("4")) {

            // mtp "4": a row whose fid differs from useCode always goes to the left, with no tid
            // test, so every row gets a side. PersonActivity gets from = "5" on the right and "6"
            // on the left.
            if (list.get(index).getTyp().equals("0")) {//文本消息

                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);

                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);

                holder.tv_ll_left.setVisibility(View.VISIBLE);
                holder.tv_ll_right.setVisibility(View.VISIBLE);

                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);

                // Right-hand text under mtp "4": the same steps as under mtp "3", with from = "5".
                if (useCode.equals(list.get(index).getFid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());

                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }

                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "5");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());
                    try {
                        EmojiUtil.handlerEmojiText(holder.tv_right, list.get(index).getTxt(), context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Left-hand text covers every row not sent from useCode. The head image and
                    // profile link are keyed by fid, with from = "6".
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());

                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }

                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "6");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);

                    holder.name_left.setText(list.get(index).getFro());
                    try {
                        EmojiUtil.handlerEmojiText(holder.tv_left, list.get(index).getTxt(), context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (list.get(index).getTyp().equals("1")) {  //图片消息

                // Picture rows under mtp "4" hide the other kinds and show both picture views
                // before one side is chosen.
                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);

                holder.iv_left.setVisibility(View.VISIBLE);
                holder.iv_right.setVisibility(View.VISIBLE);

                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);
                if (useCode.equals(list.get(index).getFid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "5");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);
                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());

                    if (list.get(index).getCrt() == 1) {
                        String url = "file:///" + list.get(index).getMid();
                        ImageLoader.getInstance().displayImage(url, holder.iv_right);

                    } else {
                        if (list.get(index).getTxt().equals("[图片]")) {
                            String url = InterfaceTools.msg_file + "file/getAttFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&mid=" + list.get(index).getMid();

                            ImageLoader.getInstance().displayImage(url, holder.iv_right);
                        } else {

                            String url = InterfaceTools.msg_file + "file/getAttFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&mid=" + list.get(index).getMid();
                            Glide.with(context).load(url).into(holder.iv_right);
                        }
                    }

                    holder.iv_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (list.get(index).getCrt() == 1) {
                                String url = "file:///" + list.get(index).getMid();
                                ToBigImageOrViedeoOrFileUtil.toBigImageLoacal(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getTxt(), "1", url);
                            } else {
                                if (list.get(index).getAti().equals("")) {
                                    String url = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();
                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), list.get(index).getTxt(), "2", url);
                                } else {
                                    String url = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), list.get(index).getTxt(), "3", url);
                                }
                            }
                        }
                    });

                } else {

                    // Left-hand picture under mtp "4": the thumbnail always comes from the server
                    // with tid as uid. ImageLoader handles the [图片] placeholder text and Glide
                    // handles any other txt.
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }

                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "6");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);
                    holder.name_left.setText(list.get(index).getFro());

                    if (list.get(index).getTxt().equals("[图片]")) {
                        String url = InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid();

                        ImageLoader.getInstance().displayImage(url, holder.iv_left);
                    } else {
                        Glide.with(context).load(InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid()).into(holder.iv_left);
                    }

                    holder.iv_left.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (list.get(index).getCrt() == 1) {
                                String url = "file:///" + list.get(index).getMid();
                                ToBigImageOrViedeoOrFileUtil.toBigImageLoacal(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getTxt(), "1", url);
                            } else {
                                if (list.get(index).getAti().equals("")) {
                                    String url = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();
                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), list.get(index).getTxt(), "2", url);
                                } else {
                                    String url = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    ToBigImageOrViedeoOrFileUtil.toBigImageUrl(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), list.get(index).getTxt(), "3", url);
                                }
                            }
                        }
                    });
                }
            } else if (list.get(index).getTyp().equals("2")) {

                // Voice rows under mtp "4" hide every other kind and show both voice containers;
                // the side below then hides the other one.
                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);
                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);

                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);

                holder.right_yu_ying_ll.setVisibility(View.VISIBLE);
                holder.left_yu_ying_ll.setVisibility(View.VISIBLE);


                if (useCode.equals(list.get(index).getFid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "5");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);
                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());

                    holder.left_yu_ying_ll.setVisibility(View.GONE);
                    // The right indicator animation is stopped at bind time and captured by the
                    // play and completion listeners below, as under mtp "3".
                    final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iea_ll_singer_right.getBackground();
                    animationDrawable.stop();
                    // Local audio at mid. Unlike the matching mtp "3" branch, the sizing here sits
                    // inside the try, so an IOException leaves the recycled view's previous size
                    // and label.
                    if (list.get(index).getCrt() == 1) {
                        final String path_local = list.get(index).getMid();
                        double duration = 0;
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(path_local);
                            mediaPlayer.prepare();
                            duration = mediaPlayer.getDuration();
                            mediaPlayer.release();
                            MyLog.i("音频长度===" + duration, "----");
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.right_yu_ying_iv.getLayoutParams();
                            lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                            holder.right_yu_ying_iv.setLayoutParams(lp);

                            holder.right_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");

                            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer_right.getLayoutParams();
                            llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 30), 0, 0, 0);
                            holder.iea_ll_singer_right.setLayoutParams(llp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                final MediaPlayer mPlayer = new MediaPlayer();
                                try {
                                    mPlayer.reset();
                                    mPlayer.setDataSource(path_local);
                                    mPlayer.prepare();
                                    mPlayer.start();
                                    animationDrawable.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        flag = 1;
                                        mPlayer.release();
                                        animationDrawable.stop();
                                        animationDrawable.selectDrawable(0);

                                    }
                                });
                            }
                        });
                    } else {
                        // Server audio keyed by mid, using getAttFile, when ati is empty, and by
                        // ati, using getStoreFile, otherwise. A "" from readPath makes the tap
                        // download the file with side 1 instead of playing it.
                        if (list.get(index).getAti().equals("")) {
                            final String path = InterfaceTools.msg_file + "file/getAttFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&mid=" + list.get(index).getMid();
                            final String path_local = list.get(index).getMid();
                            if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                        DownLoadVoice.setUrl(path);
                                        DownLoadVoice.setUid(path_local);
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                DownLoadVoice.down(handler, list.get(index).getAte(), index, 1);
                                            }
                                        }, 0);
                                    }
                                });
                            } else {
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                double duration = 0;
                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                    mediaPlayer.prepare();
                                    duration = mediaPlayer.getDuration();
                                    mediaPlayer.release();
                                    MyLog.i("音频长度==========" + duration, "----");
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.right_yu_ying_iv.getLayoutParams();
                                    lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                    holder.right_yu_ying_iv.setLayoutParams(lp);
                                    holder.right_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");

                                    RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer_right.getLayoutParams();
                                    llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 30), 0, 0, 0);
                                    holder.iea_ll_singer_right.setLayoutParams(llp);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        final MediaPlayer mPlayer = new MediaPlayer();
                                        try {
                                            mPlayer.reset();
                                            mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                            mPlayer.prepare();
                                            mPlayer.start();
                                            animationDrawable.start();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer arg0) {
                                                flag = 1;
                                                mPlayer.release();
                                                animationDrawable.stop();
                                                animationDrawable.selectDrawable(0);

                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            final String path = InterfaceTools.msg_file + "file/getStoreFile?"
                                    + "uid=" + list.get(index).getTid()
                                    + "&app=" + list.get(index).getApp()
                                    + "&ati=" + list.get(index).getAti();
                            final String path_local = list.get(index).getAti();
                            if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                        DownLoadVoice.setUrl(path);
                                        DownLoadVoice.setUid(path_local);
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                DownLoadVoice.down(handler, list.get(index).getAte(), index, 1);
                                            }
                                        }, 0);
                                    }
                                });
                            } else {
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                double duration = 0;
                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                    mediaPlayer.prepare();
                                    duration = mediaPlayer.getDuration();
                                    mediaPlayer.release();
                                    MyLog.i("音频长度==========" + duration, "----");
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.right_yu_ying_iv.getLayoutParams();
                                    lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                    holder.right_yu_ying_iv.setLayoutParams(lp);
                                    holder.right_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");

                                    RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.iea_ll_singer_right.getLayoutParams();
                                    llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000)) - CommonsUtils.dip2px(context, 30), 0, 0, 0);
                                    holder.iea_ll_singer_right.setLayoutParams(llp);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                holder.right_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        final MediaPlayer mPlayer = new MediaPlayer();
                                        try {
                                            mPlayer.reset();
                                            mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                            mPlayer.prepare();
                                            mPlayer.start();
                                            animationDrawable.start();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer arg0) {
                                                flag = 1;
                                                mPlayer.release();
                                                animationDrawable.stop();
                                                animationDrawable.selectDrawable(0);

                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Left-hand voice under mtp "4" applies to every row not sent from useCode.
                    // The repeated visibility calls below leave left shown, right hidden and the
                    // right voice container hidden.
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }
                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "6");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.VISIBLE);

                    holder.right.setVisibility(View.GONE);
                    holder.name_left.setText(list.get(index).getFro());
                    holder.right_yu_ying_ll.setVisibility(View.GONE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);
                    holder.name_left.setText(list.get(index).getFro());

                    holder.right_yu_ying_ll.setVisibility(View.GONE);
                    // play_yu_ying is set as the left bubble's image on each bind. In this mtp "4"
                    // left branch the iea_ll_singer margin is not changed, unlike under mtp "3",
                    // so it keeps its current value.
                    holder.left_yu_ying_iv.setImageResource(R.drawable.play_yu_ying);

                    final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iea_ll_singer.getBackground();
                    animationDrawable.stop();
                    if (list.get(index).getAti().equals("")) {
                        final String path = InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid();
                        final String path_local = list.get(index).getMid();

                        // Not cached: a tap shows the dialog and runs DownLoadVoice.down on a new
                        // Timer thread with side 0. When cached, the bubble is sized inside the
                        // try and plays the path readPath returns at tap time.
                        if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                    DownLoadVoice.setUrl(path);
                                    DownLoadVoice.setUid(path_local);
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            DownLoadVoice.down(handler, list.get(index).getAte(), index, 0);
                                        }
                                    }, 0);
                                }
                            });
                        } else {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            double duration = 0;
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration();
                                mediaPlayer.release();
                                MyLog.i("音频长度==========" + duration, "----");
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.left_yu_ying_iv.getLayoutParams();
                                lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                holder.left_yu_ying_iv.setLayoutParams(lp);
                                holder.left_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mPlayer1 = new MediaPlayer();
                                    final MediaPlayer mPlayer = new MediaPlayer();
                                    try {
                                        mPlayer.reset();
                                        mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                        mPlayer.prepare();
                                        mPlayer.start();
                                        animationDrawable.start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {
                                            flag = 1;
                                            mPlayer.release();
                                            animationDrawable.stop();
                                            animationDrawable.selectDrawable(0);

                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // Same left-hand flow keyed by ati: getStoreFile for the download, and
                        // readPath(ati, ate) for the cache test and for playback.
                        final String path = InterfaceTools.msg_file + "file/getStoreFile?"
                                + "uid=" + list.get(index).getTid()
                                + "&app=" + list.get(index).getApp()
                                + "&ati=" + list.get(index).getAti();
                        final String path_local = list.get(index).getAti();
                        if (LoadUserHeadImage.readPath(path_local, list.get(index).getAte()).equals("")) {
                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog = ProgressDialog.show(context, null, "正在下载，请稍后");
                                    DownLoadVoice.setUrl(path);
                                    DownLoadVoice.setUid(path_local);
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            DownLoadVoice.down(handler, list.get(index).getAte(), index, 0);
                                        }
                                    }, 0);
                                }
                            });
                        } else {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            double duration = 0;
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration();
                                mediaPlayer.release();
                                MyLog.i("音频长度==========" + duration, "----");
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.left_yu_ying_iv.getLayoutParams();
                                lp.width = CommonsUtils.getVoiceLineWight(context, (int) (duration / 1000));
                                holder.left_yu_ying_iv.setLayoutParams(lp);
                                holder.left_yu_ying_tv.setText((int) Math.ceil(duration / 1000) + "”");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            holder.left_yu_ying_iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    final MediaPlayer mPlayer = new MediaPlayer();
                                    try {
                                        mPlayer.reset();
                                        mPlayer.setDataSource(LoadUserHeadImage.readPath(path_local, list.get(index).getAte()));
                                        mPlayer.prepare();
                                        mPlayer.start();
                                        animationDrawable.start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer arg0) {
                                            flag = 1;
                                            mPlayer.release();
                                            animationDrawable.stop();
                                            animationDrawable.selectDrawable(0);

                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            } else if (list.get(index).getTyp().equals("3")) {
                // Video rows under mtp "4" hide the other kinds and show both video containers
                // before one side is chosen.
                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);
                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_file_ll.setVisibility(View.GONE);
                holder.right_file_ll.setVisibility(View.GONE);


                holder.left_video.setVisibility(View.VISIBLE);
                holder.right_video.setVisibility(View.VISIBLE);
                holder.left_video_ll.setVisibility(View.VISIBLE);
                holder.right_video_ll.setVisibility(View.VISIBLE);


                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);

                if (useCode.equals(list.get(index).getFid())) {
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "5");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());

                    holder.right_frame.setVisibility(View.VISIBLE);

                    holder.right_frameLayout_iv.setVisibility(View.VISIBLE);
                    // Under mtp "4", DensityUtil.getBitmap gets only mid and context, without the
                    // InterfaceTools.dir_path argument used under mtp "3". A server thumbnail uses
                    // useCode as uid.
                    if (list.get(index).getCrt() == 1) {
                        holder.right_frameLayout_iv.setImageBitmap(DensityUtil.getBitmap(list.get(index).getMid(),context));
                    } else {
                        String url = InterfaceTools.msg_file + "file/getAttFile?"
                                + "uid=" + useCode
                                + "&app=" + list.get(index).getApp()
                                + "&mid=" + list.get(index).getMid();
                        ImageLoader.getInstance().displayImage(url, holder.right_frameLayout_iv);
                    }

                    holder.right_frameLayout_iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (list.get(index).getCrt() == 1) {
                                ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "local", list.get(index).getDev());
                            } else {
                                if (list.get(index).getAti().equals("")) {
                                    String url_video = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();
                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), "server", url_video);
                                } else {
                                    String url_video = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "server", url_video);
                                }
                            }
                        }
                    });
                } else {
                    // Left-hand video under mtp "4": the thumbnail always comes from the server
                    // with useCode as uid, and the tap runs the same local and server choice as
                    // the right side.
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }
                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "6");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);

                    holder.name_left.setText(list.get(index).getFro());

                    holder.left_frame.setVisibility(View.VISIBLE);

                    holder.left_frameLayout_iv.setVisibility(View.VISIBLE);
                    String url = InterfaceTools.msg_file + "file/getAttFile?"
                            + "uid=" + useCode
                            + "&app=" + list.get(index).getApp()
                            + "&mid=" + list.get(index).getMid();
                    ImageLoader.getInstance().displayImage(url, holder.left_frameLayout_iv);

                    holder.left_frameLayout_iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (list.get(index).getCrt() == 1) {
                                ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "local", list.get(index).getDev());
                            } else {
                                if (list.get(index).getAti().equals("")) {
                                    String url_video = InterfaceTools.msg_file + "file/getAttFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&mid=" + list.get(index).getMid();
                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getMid(), "server", url_video);
                                } else {
                                    String url_video = InterfaceTools.msg_file + "file/getStoreFile?"
                                            + "uid=" + list.get(index).getFid()
                                            + "&app=" + list.get(index).getApp()
                                            + "&ati=" + list.get(index).getAti();
                                    ToBigImageOrViedeoOrFileUtil.toVideaPlayer(context, list.get(index).getAtn(), list.get(index).getAte(), list.get(index).getAti(), "server", url_video);
                                }
                            }
                        }
                    });
                }
            }
            //文件消息
            else if (list.get(index).getTyp().equals("4")) {
                // File rows under mtp "4" hide the other kinds, show both file containers and then
                // keep one side.
                holder.tv_ll_left.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);

                holder.iv_left.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);

                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.right_yu_ying_ll.setVisibility(View.GONE);
                holder.left_yu_ying_ll.setVisibility(View.GONE);
                holder.left_video.setVisibility(View.GONE);
                holder.right_video.setVisibility(View.GONE);
                holder.left_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.right_jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.left_video_ll.setVisibility(View.GONE);
                holder.right_video_ll.setVisibility(View.GONE);

                holder.left_file_ll.setVisibility(View.VISIBLE);
                holder.right_file_ll.setVisibility(View.VISIBLE);


                holder.right_touxiang.setVisibility(View.GONE);
                holder.left_touxiang.setVisibility(View.GONE);
                holder.name_right.setVisibility(View.GONE);
                holder.name_left.setVisibility(View.GONE);
                if (useCode.equals(list.get(index).getFid())) {
                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.VISIBLE);

                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.right_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.right_touxiang.setImageBitmap(bitmap);
                    }
                    holder.right_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "5");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.VISIBLE);
                    holder.left_touxiang.setVisibility(View.GONE);
                    holder.name_right.setVisibility(View.VISIBLE);
                    holder.name_left.setVisibility(View.GONE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                    holder.name_right.setText(list.get(index).getFro());
                    holder.right_file_name.setText(list.get(index).getAtn() + "." + list.get(index).getAte());
                    holder.right_file_size.setText("");
                    // Both file sides under mtp "4" share the fileClick factory; the side only
                    // decides which container gets the listener.
                    holder.right_file_ll.setOnClickListener(fileClick(index));
                } else {

                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    Bitmap bitmap = LoadUserHeadImage.readImg(list.get(index).getFid());
                    if (bitmap == null) {
                        holder.left_touxiang.setImageResource(R.mipmap.image_head);
                    } else {
                        holder.left_touxiang.setImageBitmap(bitmap);
                    }
                    holder.left_touxiang.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            intent.putExtra("uid", list.get(index).getFid());
                            intent.putExtra("from", "6");
                            context.startActivity(intent);
                        }
                    });

                    holder.right_touxiang.setVisibility(View.GONE);
                    holder.left_touxiang.setVisibility(View.VISIBLE);
                    holder.name_right.setVisibility(View.GONE);
                    holder.name_left.setVisibility(View.VISIBLE);

                    holder.left.setVisibility(View.VISIBLE);
                    holder.right.setVisibility(View.GONE);
                    holder.name_left.setText(list.get(index).getFro());
                    holder.left_file_name.setText(list.get(index).getAtn() + "." + list.get(index).getAte());
                    holder.left_file_size.setText("");
                    holder.left_file_ll.setOnClickListener(fileClick(index));
                }
            }
        }

        // The returned view keeps its Holder tag, which updateView casts back when it rebinds a
        // voice bubble.
        return convertView;
    }


    /**
     * Caches a row's child views so that binding a recycled row skips findViewById; getView fills
     * it when it inflates a view and stores it as that view's tag.
     */
    class Holder {
        TextView tv_news_time, tv_left, tv_right;
        LinearLayout tv_ll_left, tv_ll_right, right_yu_ying_ll, left_yu_ying_ll, iea_ll_singer, iea_ll_singer_right;
        RoundImageView left_touxiang, right_touxiang;
        SimpleDraweeView iv_left, iv_right;
        ImageView  right_video, left_video, right_yu_ying_iv, left_yu_ying_iv, right_video_iv, left_video_iv;
        LinearLayout left, right, left_first_ll,left_video_ll, right_video_ll,left_file_ll, right_file_ll;
        JZVideoPlayerStandard left_jzVideoPlayerStandard,right_jzVideoPlayerStandard;
        TextView right_yu_ying_tv, left_yu_ying_tv, left_file_name, left_file_size, right_file_name, right_file_size, name_left, name_right;
        MiniMusicView mmv_voice_player_left, mmv_voice_player_right;
        ImageView left_video_background,right_video_background,left_frameLayout_iv,right_frameLayout_iv;
        FrameLayout left_frame,right_frame;
    }

    /**
     * A tap on a file row under mtp "4", on either side, as under mtp "3": a crt of 1 opens the
     * local file at mid; a server file opens when it is already downloaded, else it is downloaded.
     * A null or empty ati selects getAttFile keyed by mid, otherwise getStoreFile keyed by ati.
     */
    private View.OnClickListener fileClick(final int index) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A local copy is opened directly, so no URL is built and nothing is downloaded.
                if (list.get(index).getCrt() == 1) {
                    ToBigImageOrViedeoOrFileUtil.toOpenFileLoacal(context, list.get(index).getMid());
                    return;
                }
                // byMid picks the endpoint, the query parameter name and the key together, so the
                // URL and the key passed to toOpenFileServer and downFile always agree. For
                // example, an empty ati with mid m1 gives getAttFile?uid=<fid>&app=<app>&mid=m1
                // and the key m1.
                boolean byMid = list.get(index).getAti() == null || list.get(index).getAti().equals("");
                String key = byMid ? list.get(index).getMid() : list.get(index).getAti();
                String path = InterfaceTools.msg_file + (byMid ? "file/getAttFile?" : "file/getStoreFile?") + "uid=" + list.get(index).getFid()
                        + "&app=" + list.get(index).getApp() + (byMid ? "&mid=" : "&ati=") + key;
                // A true result from toOpenFileServer leads to a download: a new progress dialog
                // goes into the dialog field, and downFile gets the URL, the key, ate and the
                // adapter's handler.
                if (ToBigImageOrViedeoOrFileUtil.toOpenFileServer(context, key, list.get(index).getAte())) {
                    dialog = ProgressDialog.show(context, null, "正在下载，请稍后。。。");
                    DownLoadFileUtil.downFile(path, key, list.get(index).getAte(), handler);
                }
            }
        };
    }

    /**
     * 得到聊天消息的时间格式
     */
    private String showDate(Long time) {
        String result = "";
        Date now = new Date(System.currentTimeMillis());
        // The value from DateFormatUtil.dateToLong is divided by 1000, which brings it to the
        // seconds unit that time is in.
        long nowDate = DateFormatUtil.dateToLong(now) / 1000;
        // Ages under 259200 s (3 × 86400) take the detailed path. Older times, including a crt of
        // 1, get the full date, while a time in the future gives a negative age and also takes the
        // detailed path.
        if (nowDate - time < 3 * 24 * 60 * 60) {
            // 三天内的消息：今天、昨天或完整日期

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String format = formatter.format(now);
            // Seconds since local midnight are read from now formatted in the default time zone;
            // characters 11–12, 14–15 and 17–18 are the hours, minutes and seconds. At 09:30:00
            // this gives 9·3600 + 30·60 = 34200.
            int hh = Integer.parseInt(format.substring(11, 13));
            int mm = Integer.parseInt(format.substring(14, 16));
            int ss = Integer.parseInt(format.substring(17, 19));
            long last_hh = nowDate - time;
            long now_hms = hh * 60 * 60 + mm * 60 + ss;
            // With now at 09:30:00 (34200): a message 3 h old (10800) is from today and shows
            // HH:mm. One 20 h old (72000) is within 34200 + 86400 = 120600 and shows 昨天 with
            // HH:mm. One 40 h old (144000) is past both limits and shows yyyy-MM-dd HH:mm.
            if (last_hh <= now_hms) {

                result = DateFormatUtil.longToString(time * 1000, "HH:mm");
                MyLog.i(TAG, "第一个");
            } else if (last_hh <= now_hms + 24 * 60 * 60) {
                result = "昨天 "
                        + DateFormatUtil.longToString(time * 1000, "HH:mm");
            } else {
                // Formatted with the full date by the same helper as the other cases, after time
                // is turned back into milliseconds.
                result = DateFormatUtil.longToString(time * 1000,
                        "yyyy-MM-dd HH:mm");

            }
        } else {// 三天前的消息，显示完整日期
            MyLog.i(TAG, "第三个");
            result = DateFormatUtil.longToString(time * 1000,
                    "yyyy-MM-dd HH:mm");

        }
        return result;
    }
    /**
     * Binds a local audio file to an existing row view. The view must be one that getView
     * returned, because its tag is cast to Holder; a null view returns at once. Side 0 resizes the
     * left bubble with a 40 dp indicator offset, and any other value resizes the right one with 30
     * dp. These are the 0 and 1 that getView passes to DownLoadVoice.down.
     */
    public void updateView(View view, int index, final int side, final String path){
        if(view==null){
            return;
        }
        // The duration is measured the same way as in getView. On IOException it stays 0, and the
        // bubble below is still sized for 0 seconds and labelled 0”.
        MediaPlayer mediaPlayer = new MediaPlayer();
        double duration = 0;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Holder tag = (Holder) view.getTag();
        if(side==0){
            // The left voice views are looked up again from the view and written back into the
            // holder before use; left_yu_ying_tv still comes from the holder as getView bound it.
            tag.left_yu_ying_ll = view.findViewById(R.id.ll_left_yu_ying);
            tag.iea_ll_singer=view.findViewById(R.id.iea_ll_singer);
            tag.left_yu_ying_iv =view.findViewById(R.id.left_yu_ying_picture);
            MyLog.i("音频长度==========" + duration, "----");
            final AnimationDrawable animationDrawable=(AnimationDrawable)tag.iea_ll_singer.getBackground();
            animationDrawable.stop();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tag.left_yu_ying_iv.getLayoutParams();
            lp.width = CommonsUtils.getVoiceLineWight(context, (int)(duration/1000));
            tag.left_yu_ying_iv.setLayoutParams(lp);
            tag.left_yu_ying_tv.setText((int)Math.ceil(duration/1000)+"”");
            RelativeLayout.LayoutParams llp=(RelativeLayout.LayoutParams) tag.iea_ll_singer.getLayoutParams();
            llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int)(duration/1000))- CommonsUtils.dip2px(context, 40), 0, 0, 0);
            tag.iea_ll_singer.setLayoutParams(llp);
            // This replaces any listener set in getView, such as the download listener, so from
            // now on a tap on this bubble plays path.
            tag.left_yu_ying_iv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MediaPlayer mPlayer=new MediaPlayer();
                    try {
                        mPlayer.reset();
                        mPlayer.setDataSource(path);
                        mPlayer.prepare();
                        mPlayer.start();
                        animationDrawable.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // On completion the listener sets flag, releases this tap's player and returns
                    // the animation to frame 0; each tap creates its own player.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer arg0)
                        {
                            flag=1;
                            mPlayer.release();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    });
                }
            });

        }else{
            // Any side value other than 0 lands here and rebinds the right voice views from the
            // view itself.
            tag.right_yu_ying_ll=view.findViewById(R.id.ll_right_yu_ying);
            tag.iea_ll_singer_right=view.findViewById(R.id.iea_ll_singer_right);
            tag.right_yu_ying_iv=view.findViewById(R.id.right_yu_ying_picture);
            final AnimationDrawable animationDrawable=(AnimationDrawable)tag.iea_ll_singer_right.getBackground();
            animationDrawable.stop();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tag.right_yu_ying_iv.getLayoutParams();
            lp.width = CommonsUtils.getVoiceLineWight(context, (int)(duration/1000));
            tag.right_yu_ying_iv.setLayoutParams(lp);
            tag.right_yu_ying_tv.setText((int)Math.ceil(duration/1000)+"”");
            MyLog.i("MessageDetailActivity","duration="+duration);
            MyLog.i("MessageDetailActivity","时长="+Math.round(duration/1000));
            RelativeLayout.LayoutParams llp=(RelativeLayout.LayoutParams) tag.iea_ll_singer_right.getLayoutParams();
            // (int)(duration)/1000 truncates to whole milliseconds and then divides as integers.
            // For any duration of 0 or more this gives the same whole seconds as (int)(duration /
            // 1000); 4300 ms gives 4 either way.
            llp.setMargins(CommonsUtils.getVoiceLineWight(context, (int)(duration)/1000)- CommonsUtils.dip2px(context, 30), 0, 0, 0);
            tag.iea_ll_singer_right.setLayoutParams(llp);
            // This replaces the getView listener on the right bubble, so later taps play path with
            // the right-hand animation.
            tag.right_yu_ying_iv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MediaPlayer mPlayer=new MediaPlayer();
                    try {
                        mPlayer.reset();
                        mPlayer.setDataSource(path);
                        mPlayer.prepare();
                        mPlayer.start();
                        animationDrawable.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer arg0)
                        {
                            flag=1;
                            mPlayer.release();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    });
                }
            });
        }
    }
    /**
     * Replaces the mp4 listing that the constructor took from savePath.
     */
    public void setJsonArray(JSONArray jsonArray){
        this.jsonArray=jsonArray;
    }
}
