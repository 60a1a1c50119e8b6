// Stand-in for the game engine com.wiyun.engine: a finite action that plays over its duration and may be reversed.
package com.wiyun.engine.actions;

public class IntervalAction extends FiniteTimeAction {
	protected IntervalAction(float duration) {
		super(duration);
	}

	@Override
	public IntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
	}
}
