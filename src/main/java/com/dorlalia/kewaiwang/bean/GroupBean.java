/*
 * Holds three strings, seq, newsid and newsmc, and implements Android's Parcelable so the bean can
 * be written to and rebuilt from a Parcel. writeToParcel and the Parcel constructor use the same
 * field order, which must stay matched.
 */
package com.dorlalia.kewaiwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupBean implements Parcelable
{

    String seq;
    String newsid;
    String newsmc;

    /**
     * Reads in the order writeToParcel writes; reordering either side without the other puts
     * values into the wrong fields.
     */
    protected GroupBean(Parcel in) {
        seq = in.readString();
        newsid = in.readString();
        newsmc = in.readString();

    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel in) {
            return new GroupBean(in);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    public void setSeq(String seq){
        this.seq=seq;
    }
    public void setNewsid(String newsid){
        this.newsid=newsid;
    }
    public void setNewsmc(String newsmc){
        this.newsmc=newsmc;
    }
    public String getSeq(){
        return seq;
    }
    public String getNewsid(){
        return newsid;

    }
    public String getNewsmc(){
        return newsmc;
    }
    public GroupBean(String seq,String newsid,String newsmc){
        this.seq=seq;
        this.newsid=newsid;
        this.newsmc=newsmc;

    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seq);
        dest.writeString(newsid);
        dest.writeString(newsmc);

    }
    /**
     * Returns 0 because the bean writes only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
