package com.obdera.school.phone.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 省份及其城市（地区选择）；toString 为选择轮显示的名称
 */
@Getter
@Setter
public class Province {
    private int provinceID;
    private String provinceName;
    private List<City> citys;

    @Override
    public String toString() {
        return provinceName;
    }
}
