/*
 * Plain mutable holder for a model string, a software type code and year, month and day values,
 * exchanged with the native coder methods.
 */
package com.kq.decode;

public class DeCodeBean
{
    public String SubDevice;    //接收机型号
    public int SoftWareType;    //软件类型
    public int Year;            //要求的年限
    public int Month;
    public int Day;
};
