package com.kq.app.oa.entity;

/**
 * 用户权限
 */
public class Permissions {
}
