// Stand-in for the game engine com.wiyun.engine: a window-sized node that can take touches and keys from the Director.
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
	private boolean touchEnabled, keyEnabled;

	public Layer() {
		anchorX = 0;
		anchorY = 0;
		WYSize s = Director.getInstance().getWindowSize();
		width = s.width;
		height = s.height;
	}

	public void setTouchEnabled(boolean b) { touchEnabled = b; }
	public boolean isTouchEnabled() { return touchEnabled; }
	public void setKeyEnabled(boolean b) { keyEnabled = b; }
	public boolean isKeyEnabled() { return keyEnabled; }
	public boolean wyTouchesBegan(MotionEvent e) { return false; }
	public boolean wyKeyDown(KeyEvent e) { return false; }
}
