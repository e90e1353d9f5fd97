package com.obdera.school.bill.bean;

import java.io.Serializable;
import java.util.List;

/** The companies with bills of a month (getCompanyBillList). */
public class CompanyListBean {
    public List<Company> companyBillList;

    public static class Company implements Serializable {
        public String companyID;
        public String companyName;
        public String year;
        public String month;
    }
}
