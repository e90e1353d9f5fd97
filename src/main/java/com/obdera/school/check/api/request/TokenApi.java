package com.obdera.school.check.api.request;

import d.ae;

import f.c.f_2;
import f.c.u;

import io.a.i;

import java.util.Map;

//获取token
public interface TokenApi {

    /**
     * Takes the map from TokenRequest.fetchToken, including the pkey digest.
     */
    @f_2(a = "/mobile/api/getToken.shtm")
    i<ae> getToken(@u Map<String, String> params);

}
