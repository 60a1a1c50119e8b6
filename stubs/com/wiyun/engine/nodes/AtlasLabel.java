// Stand-in for the game engine com.wiyun.engine: a text node drawn from an atlas texture; content size comes from the mapped rectangles.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class AtlasLabel extends Node {
	private final CharMap map;
	private String text;

	protected AtlasLabel(String text, Texture2D tex, CharMap map) {
		this.map = map;
		setText(text);
	}

	public static AtlasLabel make(String text, Texture2D tex, CharMap map) {
		return new AtlasLabel(text, tex, map);
	}

	public void setText(String t) {
		text = t == null ? "" : t;
		float w = 0, h = 0;
		for (int i = 0; i < text.length(); i++) {
			WYRect r = map.getRect(text.charAt(i));
			if (r != null) {
				w += r.size.width;
				h = Math.max(h, r.size.height);
			}
		}
		width = w;
		height = h;
	}

	public String getText() { return text; }
	/**
	 * The alignment is ignored here, while the engine uses it to place the characters.
	 */
	public void setAlignment(int a) {
	}
}
