/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for the four fields.
 */
package com.obdera.school.exam.entity;

import lombok.Data;

/**
 * 首页广告（adsMap）：广告图、小图标与跳转地址
 */
@Data
public class AdvertObj {
    private int adsID;
    private String goUrl;
    private String imgUrl;
    private String iconUrl;
}
