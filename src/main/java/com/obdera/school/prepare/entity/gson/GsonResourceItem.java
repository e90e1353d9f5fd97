package com.obdera.school.prepare.entity.gson;

public class GsonResourceItem {
    public static class ResourceListEntity { }
}
