/*
 * Login result that LoginActivity maps from JSON with Gson: a token plus the nested RUser profile.
 */
package com.kq.app.oa.entity;

/**
 * 登录用户：token 与用户信息
 */
public class AppUser {
    private String token;
    private RUser ruser;

    public String getToken() {
        return token;
    }

    public RUser getRuser() {
        return ruser;
    }
}
