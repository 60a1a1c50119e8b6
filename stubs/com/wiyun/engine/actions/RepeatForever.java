// Stand-in for the game engine com.wiyun.engine: restarts an action each time it ends, and never ends itself.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
	private final IntervalAction inner;

	private RepeatForever(IntervalAction inner) {
		this.inner = inner;
	}

	public static RepeatForever make(IntervalAction a) {
		return new RepeatForever(a);
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		inner.begin(n);
	}

	@Override
	protected void step(float dt) {
		inner.tick(dt);
		if (inner.isDone())
			inner.begin(getTarget());
	}
}
