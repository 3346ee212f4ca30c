package com.kq.host;

import com.kq.decode.DeCodeBean;
import com.kq.decode.DeCodeDao;
import com.kq.decode.OutString;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for DeCodeDao's natives (libkq_decode): the licence coding refuses every call. It
 * encodes and decodes nothing and returns -1.
 */
@Implements(DeCodeDao.class)
public class ShadowDeCodeDao {

  @Implementation
  protected static void __staticInitializer__() {
  }

  @Implementation
  protected int DES_E_DV(DeCodeBean pSoft, OutString cOutCode) {
    return -1;
  }

  @Implementation
  protected int DES_D_DV(String cCodeString, DeCodeBean pDev) {
    return -1;
  }

  @Implementation
  protected void Linear_E(String szIndata, OutString szOutdata) {
  }

  @Implementation
  protected void Linear_D(String szIndata, OutString szOutdata) {
  }

  @Implementation
  protected void SetKey(String cKey) {
  }
}
