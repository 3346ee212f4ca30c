/*
 * A GraphicsLayer tied to an existing native sub-layer id, which calls configLayer after each
 * symbol or alpha change so that the new value takes effect.
 */
package com.kq.android.map;

import com.kq.core.symbol.Symbol;

public class KQDxfSubLayer extends GraphicsLayer {

	public KQDxfSubLayer(long id, String name, int type) {
		super(name, type);
		this.id = id;
	}
	
	public KQDxfSubLayer(long id, String name, int type, String codepage) {
		super(name, type, codepage);
		this.id = id;
	}

	@Override
	public void setSymbol(Symbol symbol) {
		super.setSymbol(symbol);
		configLayer();
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		configLayer();
	}
}
