// Stand-in for the game engine com.wiyun.engine: a 2D size.
package com.wiyun.engine.types;

public class WYSize {
	public float width, height;

	public static WYSize make(float w, float h) {
		WYSize s = new WYSize();
		s.width = w;
		s.height = h;
		return s;
	}
}
