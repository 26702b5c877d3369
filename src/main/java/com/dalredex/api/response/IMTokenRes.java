/*
 * Response wrapper whose result is a TokenBean holding a single token string; getResult returns
 * null until that field is set.
 */
package com.dalredex.api.response;

public class IMTokenRes extends BaseRes {
    private TokenBean result;

    public TokenBean getResult() {
        return result;
    }

    public void setResult(TokenBean result) {
        this.result = result;
    }

    public static class TokenBean {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
