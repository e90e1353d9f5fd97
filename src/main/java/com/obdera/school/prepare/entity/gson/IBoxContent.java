/*
 * Holds an int code and a list of entries, each with TaskName, TaskNo, AttrType and OperatType
 * strings.
 */
package com.obdera.school.prepare.entity.gson;

import java.util.List;

public class IBoxContent {
    public int code;
    public List<Ibox> iboxList;
    public static class Ibox {
        public String TaskName;
        public String TaskNo;
        public String AttrType;
        public String OperatType;
    }
}
