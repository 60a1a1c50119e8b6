// Stand-in for the game engine com.wiyun.engine: a picture resource, known only by its id and pixel size.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Director;

public class Texture2D extends BaseObject {
	private final int resId;
	private final int pixelWidth, pixelHeight;

	private Texture2D(int resId, int w, int h) {
		this.resId = resId;
		this.pixelWidth = w;
		this.pixelHeight = h;
	}

	// Reads only the picture's bounds; textures already made come from the TextureManager's cache.
	public static Texture2D makePNG(int drawableResId) {
		Context c = Director.getInstance().getContext();
		TextureManager tm = TextureManager.getInstance();
		Texture2D t = tm.cached(c, drawableResId);
		if (t != null)
			return t;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		if (c != null)
			BitmapFactory.decodeResource(c.getResources(), drawableResId, o);
		t = new Texture2D(drawableResId, Math.max(0, o.outWidth), Math.max(0, o.outHeight));
		tm.put(t);
		return t;
	}

	public int getPixelHeight() { return pixelHeight; }
	public float getWidth() { return pixelWidth; }
	public float getHeight() { return pixelHeight; }
	public int getResourceId() { return resId; }
}
