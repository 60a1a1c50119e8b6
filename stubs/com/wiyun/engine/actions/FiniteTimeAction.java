// Stand-in for the game engine com.wiyun.engine: an action with a duration, driven through update(t) with t from 0 to 1.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class FiniteTimeAction extends Action {
	final float duration;
	float left;

	protected FiniteTimeAction(float duration) {
		this.duration = duration;
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		left = duration;
	}

	@Override
	protected void step(float dt) {
		left -= dt;
		progress = left <= 0 || duration <= 0 ? 1 : 1 - left / duration;
		update(progress);
		done = progress >= 1;
	}

	protected void update(float t) {
	}

	public FiniteTimeAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
	}
}
