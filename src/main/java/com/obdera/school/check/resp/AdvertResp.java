/*
 * Reply shape that adds one advert object to the shared code and msg fields.
 */
package com.obdera.school.check.resp;

import com.obdera.school.exam.entity.AdvertObj;

public class AdvertResp extends BaseResp {
    public AdvertObj adsMap;
}
