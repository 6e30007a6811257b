/*
 * Describes a product parsed from JSON, with every value kept as a string.
 */
package com.dorvetia.wawajitv.model;

import org.json.JSONObject;

public class Product {

    private String channel;
    /**
     * Has a setter but no getter, so fromJson sets it and this class gives no way to read it back.
     */
    private String status;
    private String pid;
    private String name;
    /**
     * Unlike Meal's int price, this stays text, for example an empty string when Pprice is absent.
     */
    private String price;
    private String desc;
    private String order;

    /**
     * Five keys carry a P prefix or upper case (Pchannel, PID, Pname, Pprice, Pdesc) while status
     * and order do not; the fields drop that spelling. A missing key gives an empty string.
     */
    public static Product fromJson(JSONObject o) {
        Product p = new Product();
        p.setChannel(o.optString("Pchannel"));
        p.setStatus(o.optString("status"));
        p.setPid(o.optString("PID"));
        p.setName(o.optString("Pname"));
        p.setPrice(o.optString("Pprice"));
        p.setDesc(o.optString("Pdesc"));
        p.setOrder(o.optString("order"));
        return p;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
