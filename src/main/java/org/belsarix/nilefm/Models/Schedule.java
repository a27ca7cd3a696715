/*
 * One schedule slot with title, date, start and end strings, slot type and images, plus a mutable
 * alarmSet flag.
 */
package org.belsarix.nilefm.Models;

public class Schedule {

    private String id;
    private String title;
    private String date;
    private String start;
    private String end;
    private String slot_type;
    private String show_image;
    private String show_image_hd;
    private String show_logo_original;
    /**
     * A primitive boolean, so it defaults to false and changes only through setAlarmSet.
     */
    private boolean alarmSet;

    /**
     * start is the only slot field that can be overwritten after creation.
     */
    public void setStart(String start) {
        this.start = start;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getSlot_type() {
        return slot_type;
    }

    public String getShow_image() {
        return show_image;
    }

    public String getShow_image_hd() {
        return show_image_hd;
    }

    public String getShow_logo_original() {
        return show_logo_original;
    }

    public boolean isAlarmSet() {
        return alarmSet;
    }

    public void setAlarmSet(boolean alarmSet) {
        this.alarmSet = alarmSet;
    }
}
