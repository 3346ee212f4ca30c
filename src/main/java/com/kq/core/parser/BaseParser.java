/*
 * Abstract contract for a text format: parse a string into an object, one Graphic or a Graphic
 * list, and format Graphics back to a string.
 */
package com.kq.core.parser;

import com.kq.android.map.Graphic;

import java.util.List;

public abstract class BaseParser {
	public abstract Object parse(String content);
	public abstract Graphic parseGraphic(String content);
	public abstract List<Graphic> parseGraphics(String content);
	public abstract String format(Graphic graphic);
	public abstract String format(List<Graphic> graphics);
}
