// Stand-in for the game engine com.wiyun.engine: makes a node invisible, at once.
package com.wiyun.engine.actions;

public class Hide extends FiniteTimeAction {
	private Hide() {
		super(0);
	}

	public static Hide make() {
		return new Hide();
	}

	@Override
	protected void update(float t) {
		getTarget().setVisible(false);
	}
}
