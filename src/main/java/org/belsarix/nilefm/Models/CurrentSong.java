/*
 * Parcelable snapshot of a song's title, start value and two tweet texts. getTweetLocal picks the
 * Arabic tweet when it is present and falls back to the default one otherwise. toString returns
 * that choice, so code that prints or displays the object directly shows the tweet, not the title.
 */
package org.belsarix.nilefm.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentSong implements Parcelable {
    private String title;
    private String started;
    private String tweet;
    private String tweet_arabic;

    /**
     * Protected, so code outside the package and its subclasses gets instances only through
     * CREATOR; it reads the four strings in the order writeToParcel writes them.
     */
    protected CurrentSong(Parcel in) {
        this.title = in.readString();
        this.started = in.readString();
        this.tweet = in.readString();
        this.tweet_arabic = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getTweet() {
        return tweet;
    }

    public void setTweet(String tweet) {
        this.tweet = tweet;
    }

    public String getTweet_arabic() {
        return tweet_arabic;
    }

    /**
     * Null or empty tweet_arabic falls back to tweet: tweet_arabic "" with tweet "X" gives "X".
     * The result is null when tweet_arabic is empty and tweet is null.
     */
    public String getTweetLocal() {
        if (tweet_arabic == null || tweet_arabic.isEmpty()) {
            return tweet;
        } else {
            return tweet_arabic;
        }
    }

    public void setTweet_arabic(String tweet_arabic) {
        this.tweet_arabic = tweet_arabic;
    }

    @Override
    public String toString() {
        return getTweetLocal();
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<CurrentSong> CREATOR = new Creator<CurrentSong>() {
        @Override
        public CurrentSong createFromParcel(Parcel in) {
            return new CurrentSong(in);
        }

        @Override
        public CurrentSong[] newArray(int size) {
            return new CurrentSong[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(started);
        dest.writeString(tweet);
        dest.writeString(tweet_arabic);
    }
}
