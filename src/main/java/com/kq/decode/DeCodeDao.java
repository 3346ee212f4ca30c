/*
 * Declares native methods implemented in the kq_decode library, which the static block loads when
 * the class is first initialized, so a missing library surfaces there as a link error.
 */
package com.kq.decode;

public class DeCodeDao
{
    static
    {
        System.loadLibrary("kq_decode");
    }

    //加密
    public native int DES_E_DV(DeCodeBean pSoft, OutString cOutCode);

    //解密
    public native int DES_D_DV(String cCodeString, DeCodeBean pDev);

    public native void Linear_E(String szIndata, OutString szOutdata);

    public native void Linear_D(String szIndata, OutString szOutdata);

    public native void SetKey(String cKey);
}
