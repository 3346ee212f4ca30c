/*
 * Satisfies BaseParser with methods that each return null without reading their argument, so every
 * parse and format call yields null.
 */
package com.kq.core.parser;

import com.kq.android.map.Graphic;

import java.util.List;

public class KMLParser extends BaseParser {

	@Override
	public Object parse(String content) {
		
		return null;
	}
	@Override
	public Graphic parseGraphic(String content){
		return null;
	}
	@Override
	public List<Graphic> parseGraphics(String content){
		return null;
	}
	@Override
	public String format(Graphic graphic){
		return null;
	}
	@Override
	public String format(List<Graphic> graphics){
		return null;
	}
}
