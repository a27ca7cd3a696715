/*
 * Parcelable holder for nine String fields about a show: keys, title, descriptions and logo URLs
 * at three sizes. It can be filled through setters or rebuilt from a Parcel. writeToParcel writes
 * the fields in a fixed order and the Parcel constructor reads them back in that same order, so
 * the two lists must stay in step. Adding, removing or reordering a field in only one of them
 * shifts every later value into the wrong field. Android uses CREATOR to rebuild single instances
 * and typed arrays.
 */
package org.belsarix.nilefm.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentShow implements Parcelable {

    private String otherkey;
    private String value;
    private String id;
    private String title;
    private String description;
    private String description_summary;
    private String show_logo;
    private String show_logo_hd;
    private String show_logo_original;

    /**
     * No-arg constructor leaves every field null until the setters run.
     */
    public CurrentShow() {
    }

    public void setShow_logo_original(String show_logo_original) {
        this.show_logo_original = show_logo_original;
    }

    public void setOtherkey(String otherkey) {
        this.otherkey = otherkey;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_summary(String description_summary) {
        this.description_summary = description_summary;
    }

    public void setShow_logo(String show_logo) {
        this.show_logo = show_logo;
    }

    public void setShow_logo_hd(String show_logo_hd) {
        this.show_logo_hd = show_logo_hd;
    }

    /**
     * Read order must match writeToParcel exactly; readString returns null wherever null was
     * written, so unset fields come back as null after the round trip.
     */
    protected CurrentShow(Parcel in) {
        this.otherkey = in.readString();
        this.value = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.description_summary = in.readString();
        this.show_logo = in.readString();
        this.show_logo_hd = in.readString();
        this.show_logo_original = in.readString();

    }

    public String getOtherkey() {
        return otherkey;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_summary() {
        return description_summary;
    }

    public String getShow_logo() {
        return show_logo;
    }

    public String getShow_logo_hd() {
        return show_logo_hd;
    }

    public String getShow_logo_original() {
        return show_logo_original;
    }

    /**
     * Parcelable requires this public static CREATOR field; the framework calls it to create
     * instances and arrays when unparcelling.
     */
    public static final Creator<CurrentShow> CREATOR = new Creator<CurrentShow>() {
        @Override
        public CurrentShow createFromParcel(Parcel in) {
            return new CurrentShow(in);
        }

        @Override
        public CurrentShow[] newArray(int size) {
            return new CurrentShow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.otherkey);
        dest.writeString(this.value);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.description_summary);
        dest.writeString(this.show_logo);
        dest.writeString(this.show_logo_hd);
        dest.writeString(this.show_logo_original);
    }
}
