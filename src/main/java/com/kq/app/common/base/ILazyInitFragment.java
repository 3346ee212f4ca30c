/*
 * Empty marker interface; implementing it adds only the type, no methods.
 */
package com.kq.app.common.base;

public interface ILazyInitFragment {
}
