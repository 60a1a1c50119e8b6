// Stand-in for the game engine com.wiyun.engine: which rectangle of an atlas texture each character uses.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.types.WYRect;

import java.util.HashMap;

public class CharMap extends BaseObject {
	private final HashMap<Integer, WYRect> rects = new HashMap<>();

	public static CharMap make() {
		return new CharMap();
	}

	public void mapChar(WYRect rect, int c) {
		rects.put(c, rect);
	}

	public WYRect getRect(int c) {
		return rects.get(c);
	}
}
