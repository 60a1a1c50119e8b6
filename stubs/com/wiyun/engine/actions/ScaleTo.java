// Stand-in for the game engine com.wiyun.engine: scales a node evenly from one scale to another.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class ScaleTo extends IntervalAction {
	private final float from, to;

	private ScaleTo(float d, float from, float to) {
		super(d);
		this.from = from;
		this.to = to;
	}

	public static ScaleTo make(float d, float fromScale, float toScale) {
		return new ScaleTo(d, fromScale, toScale);
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		n.setScale(from);
	}

	@Override
	protected void update(float t) {
		getTarget().setScale(from + (to - from) * t);
	}

	@Override
	public ScaleTo reverse() {
		return new ScaleTo(duration, to, from);
	}
}
