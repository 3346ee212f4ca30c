package com.kq.core.symbol;

import java.io.Serializable;

/**
 * 
 * desc Symbol<br/>
 * Abstract base class for rendering properties to visually display data as
 * graphics, such as drawing a red square for one type of attribute at a
 * location or a blue circle for another attribute type at another location. A
 * wide range of rendering parameters can be changed to visually represent your
 * data layers, such as shape, color, transparency, size, and text size.
 * 
 */
public abstract class Symbol implements Serializable {
	/**
	 * drawLayer styles a native layer object and draw updates a single native graphic, both
	 * addressed by objid. The line and point subclasses scale alpha by percent.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Default transparency for symbol is 255
	 */
	protected int alpha = 255;

	/**
	 * 
	 * @return The transparency for the symbol.
	 */

	public int getAlpha() {
		return alpha;
	}

	/**
	 * Set the transparency for the symbol.
	 * 
	 * @param alpha
	 *            A integer that represents the transparency for the
	 *            symbol. The valid range is 0-255.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setAlphaPercent(float percent) {
		// The cast truncates, so 0.5 gives 127 and 1.0 gives 255.
		this.alpha = (int) (255 * percent);
	}

	public abstract void drawLayer(long objid, float percent);

	public abstract void draw(long objid, float percent);

	@Override
	public abstract Symbol clone();

	public abstract String toJSON();
}
