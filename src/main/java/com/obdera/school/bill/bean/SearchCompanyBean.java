package com.obdera.school.bill.bean;

import java.util.List;

/** The companies the user collects bills for (getMyCompanyList). */
public class SearchCompanyBean {
    public List<Company> companyList;

    public static class Company {
        public String companyID;
        public String companyName;
    }
}
