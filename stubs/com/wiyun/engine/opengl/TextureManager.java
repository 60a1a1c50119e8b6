// Stand-in for the game engine com.wiyun.engine: a small cache of made textures by resource id.
package com.wiyun.engine.opengl;

import android.content.Context;

import com.wiyun.engine.BaseObject;

import java.util.HashMap;

public class TextureManager extends BaseObject {
	private static TextureManager instance;
	private final HashMap<Integer, Texture2D> cache = new HashMap<>();
	private Context owner;

	public static TextureManager getInstance() {
		if (instance == null)
			instance = new TextureManager();
		return instance;
	}

	// The cache belongs to one Context; a new one (a fresh attach) starts it empty.
	Texture2D cached(Context c, int resId) {
		if (c != owner) {
			cache.clear();
			owner = c;
		}
		return cache.get(resId);
	}

	void put(Texture2D t) {
		cache.put(t.getResourceId(), t);
	}

	public void removeTexture(Texture2D t, boolean removeFromCache) {
		if (t != null && cache.get(t.getResourceId()) == t)
			cache.remove(t.getResourceId());
	}
}
