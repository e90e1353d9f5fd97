package com.obdera.school.bill.bean;

/** One bill category in the menu: its id, how many bills it holds, its icon and name. */
public class BillMenuBean {
    public int id;
    public int num;
    public int picUrl;
    public String name;

    public BillMenuBean(int id, int num, int picUrl, String name) {
        this.id = id;
        this.num = num;
        this.picUrl = picUrl;
        this.name = name;
    }
}
