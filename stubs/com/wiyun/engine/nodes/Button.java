// Stand-in for the game engine com.wiyun.engine: a node that, when touched while enabled, calls a no-argument method of its target.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	private final TargetSelector selector;
	private boolean enabled = true;

	protected Button(Node normal, Object target, String selectorName) {
		this.selector = new TargetSelector(target, selectorName + "()", null);
		if (normal != null) {
			width = normal.getWidth();
			height = normal.getHeight();
		}
	}

	public static Button make(int normalResId, int selectedResId, Object target, String selectorName) {
		return new Button(Sprite.make(normalResId), target, selectorName);
	}

	/**
	 * The selected, disabled and focused nodes are dropped here, while the engine's Button shows
	 * them for its states.
	 */
	public static Button make(Node normal, Node selected, Node disabled, Node focused, Object target, String selectorName) {
		return new Button(normal, target, selectorName);
	}

	public void setEnabled(boolean b) { enabled = b; }
	public boolean isEnabled() { return enabled; }
	// Nothing is drawn, so the pressed scale and texture rects have no effect.
	public void setClickScale(float s) {
	}

	public void setTextureRect(WYRect normal, WYRect selected, WYRect disabled, WYRect focused) {
	}

	void click() {
		selector.invoke();
	}
}
