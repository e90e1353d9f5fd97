package com.obdera.school.phone.entity;

import java.util.List;

import lombok.Data;

/**
 * 已登录设备列表（DEVICELIST 返回）
 */
@Data
public class DeviceBean {
    private String code;
    private String msg;
    private List<DeviceListBean> deviceList;

    @Data
    public static class DeviceListBean {
        private String id;
        private String mname;
        private String stat;
    }
}
