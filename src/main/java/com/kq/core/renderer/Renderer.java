package com.kq.core.renderer;

import com.kq.core.symbol.Symbol;

import java.io.Serializable;

/**
 * 要素渲染器接口
 */

public interface Renderer extends Serializable {
    /**
     * 根据图形ID获取符号样式
     *
     * @param graphicId
     * @return
     */
    public Symbol getSymbol(long graphicId);

    /**
     * @return String json字符串
     * @Description:转换为JSON
     */
    public String toJSON();

}
