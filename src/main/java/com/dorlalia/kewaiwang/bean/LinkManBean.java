/*
 * Holds four strings, seq, username, userid and url, and implements Android's Parcelable through
 * writeToParcel, a Parcel constructor and the CREATOR factory. Both the write and the read go seq,
 * username, userid, url, so adding a field means changing both at the same position.
 */
package com.dorlalia.kewaiwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkManBean implements Parcelable
{
    String seq;
    String username;
    String userid;
    String url;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public LinkManBean(String seq, String username, String userid, String url)
    {
        this.seq = seq;
        this.username = username;
        this.userid = userid;
        this.url = url;
    }

    /**
     * Must read in exactly the write order; Parcel strings carry no keys, so a mismatch shifts
     * every later value into the wrong field.
     */
    protected LinkManBean(Parcel in)
    {
        seq = in.readString();
        username = in.readString();
        userid = in.readString();
        url = in.readString();
    }

    /**
     * Android finds this factory through its public static CREATOR field when unparceling, so it
     * must keep that name and those modifiers.
     */
    public static final Creator<LinkManBean> CREATOR = new Creator<LinkManBean>()
    {
        @Override
        public LinkManBean createFromParcel(Parcel in)
        {
            return new LinkManBean(in);
        }

        @Override
        public LinkManBean[] newArray(int size)
        {
            return new LinkManBean[size];
        }
    };

    public void setSeq(String seq)
    {
        this.seq = seq;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getSeq()
    {
        return seq;
    }

    public String getUsername()
    {
        return username;
    }

    public String getUserid()
    {
        return userid;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(seq);
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeString(url);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
