// Stand-in for the game engine com.wiyun.engine: makes a node visible, at once.
package com.wiyun.engine.actions;

public class Show extends FiniteTimeAction {
	private Show() {
		super(0);
	}

	public static Show make() {
		return new Show();
	}

	@Override
	protected void update(float t) {
		getTarget().setVisible(true);
	}
}
