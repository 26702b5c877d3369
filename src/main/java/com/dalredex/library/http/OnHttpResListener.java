/*
 * Callback given a finished Retrofit call with its parsed BaseRes response.
 */
package com.dalredex.library.http;

import com.dalredex.api.response.BaseRes;

import retrofit2.Call;

/**
 * 接口返回的监听
 */
public interface OnHttpResListener {
    void onSuccess(Call<? extends BaseRes> call, BaseRes response);
}
