// Stand-in for the game engine com.wiyun.engine: a node showing a texture; its content size follows the texture unless fixed.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Sprite extends Node {
	private Texture2D texture;
	private boolean autoFit, sizeSet;

	protected Sprite(Texture2D t) {
		texture = t;
		if (t != null) {
			width = t.getWidth();
			height = t.getHeight();
		}
	}

	public static Sprite make(int drawableResId) {
		return new Sprite(Texture2D.makePNG(drawableResId));
	}

	public static Sprite make(Texture2D t) {
		return new Sprite(t);
	}

	public void setTexture(Texture2D t) {
		texture = t;
		if (!autoFit && !sizeSet && t != null) {
			width = t.getWidth();
			height = t.getHeight();
		}
	}

	public Texture2D getTexture() { return texture; }
	public void setAutoFit(boolean b) { autoFit = b; }

	@Override
	public void setContentSize(float w, float h) {
		super.setContentSize(w, h);
		sizeSet = true;
	}
}
