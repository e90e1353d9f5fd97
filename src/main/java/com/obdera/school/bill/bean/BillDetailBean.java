package com.obdera.school.bill.bean;

import java.io.Serializable;
import java.util.List;

/** A company's bills of a month: the unsorted ones and those sorted into each category. */
public class BillDetailBean {
    public List<Bill> noPlanList;
    public List<Bill> saleList;
    public List<Bill> buyList;
    public List<Bill> costList;
    public List<Bill> accountList;
    public List<Bill> payList;
    public List<Bill> tranList;
    public List<Bill> monthList;
    public List<Bill> primeList;
    public List<Bill> salaryList;

    public static class Bill implements Serializable {
        public String billID;
        public String billURL;
        public String billMark;
    }
}
