/*
 * Carries one slider entry, made of a description, an image, a type string and a key/value map of
 * extra data, which can be filled field by field after the empty constructor.
 */
package com.evvebex.tamilstickers.models;

import java.util.HashMap;

public class SliderItem {
    private String des;
    private String img;
    private String type;
    private HashMap<String, Object> data;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public SliderItem(){

    }

    public SliderItem(String des, String img, String type, HashMap<String, Object> data) {
        this.des = des;
        this.img = img;
        this.type = type;
        this.data = data;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in this item.
     */
    public HashMap<String, Object> getData() {
        return data;
    }

    public String getDes() {
        return des;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setType(String type) {
        this.type = type;
    }
}
