/*
 * Holds one message's fields with a no-argument constructor and a getter and setter per field, so
 * a JSON mapper such as fastjson can fill it by property name. The underscore names carry straight
 * into property names like column_name. No method does more than read or write its own field.
 */
package com.stone.app.model;

/**
 * A message from the maker's message server. activityNewStatus is kept on the device only: 0 = unread, 1 = read.
 */
public class ActivityMessageModel {
    private String id;
    private String column_name;
    private String column_content;
    private String column_link;
    /**
     * Defaults to 0 when never set, like the status below.
     */
    private int column_flag;
    private String column_buffer;
    private String type;
    private String pic_url;
    /**
     * An int defaults to 0, so a message whose status is never set counts as unread. Marking it
     * read means calling setActivityNewStatus(1), and nothing here rejects other values.
     */
    private int activityNewStatus;

    public ActivityMessageModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getColumn_content() {
        return column_content;
    }

    public void setColumn_content(String column_content) {
        this.column_content = column_content;
    }

    public String getColumn_link() {
        return column_link;
    }

    public void setColumn_link(String column_link) {
        this.column_link = column_link;
    }

    public int getColumn_flag() {
        return column_flag;
    }

    public void setColumn_flag(int column_flag) {
        this.column_flag = column_flag;
    }

    public String getColumn_buffer() {
        return column_buffer;
    }

    public void setColumn_buffer(String column_buffer) {
        this.column_buffer = column_buffer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public int getActivityNewStatus() {
        return activityNewStatus;
    }

    public void setActivityNewStatus(int activityNewStatus) {
        this.activityNewStatus = activityNewStatus;
    }
}
