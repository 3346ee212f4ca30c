/*
 * Stores the fallback symbol that ClassBreakRenderer, UniqueValueRenderer and CustomRenderer
 * return from getSymbol when no rule or callback yields one.
 */
package com.kq.core.renderer;

import com.kq.core.symbol.Symbol;

/**
 * 要素渲染器公用参数抽象类
 */

public abstract class BaseRenderer implements Renderer {
    private static final long serialVersionUID = 1L;
    private Symbol defaultSymbol;

    public Symbol getDefaultSymbol() {
        return defaultSymbol;
    }

    public void setDefaultSymbol(Symbol defaultSymbol) {
        this.defaultSymbol = defaultSymbol;
    }
}
