/*
 * Fetches the province and city list, stores it in the static provinces field and passes the same
 * list to the callback; errors reach onError as the exception's text.
 */
package com.obdera.school.phone.util;

import android.content.Context;

import com.obdera.frame.callback.ApiListener;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.school.phone.entity.Province;
import com.obdera.school.phone.request.DataRequest;
import com.obdera.school.phone.request.RequestType;

import java.util.List;

/**
 * 省市数据（GET_AREAINFO）：加载一次后保存在 provinces 中供地区选择使用
 */
public class ProvinceDataUtil {
    /**
     * Null until the first successful load; each later success replaces it.
     */
    public static List<Province> provinces;

    public static void loadProvinces(Context context, final ResultCallback<List<Province>> callback) {
        callback.onPrepare();
        final DataRequest<List<Province>> request = new DataRequest<List<Province>>(RequestType.Get_AreaInfo);
        request.setListener(new ApiListener() {
            @Override
            public void onSuccess() {
                provinces = request.getData();
                callback.onSuccess(provinces);
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf gives the exception's toString, or "null" for a null throwable.
                callback.onError(String.valueOf(e));
            }
        });
        request.execute();
    }
}
