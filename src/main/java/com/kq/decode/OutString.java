/*
 * Wraps one mutable string field so text can be handed back through a method argument.
 */
package com.kq.decode;

public class OutString
{
    public String mString;
}
