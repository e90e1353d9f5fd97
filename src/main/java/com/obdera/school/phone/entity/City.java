package com.obdera.school.phone.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 城市（地区选择）；toString 为选择轮显示的名称
 */
@Getter
@Setter
public class City {
    private int provinceID;
    private int cityID;
    private String cityName;

    @Override
    public String toString() {
        return cityName;
    }
}
