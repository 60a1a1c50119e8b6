// Stand-in for the game engine com.wiyun.engine: takes a node's alpha down to 0.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class FadeOut extends IntervalAction {
	private int startAlpha;

	private FadeOut(float d) {
		super(d);
	}

	public static FadeOut make(float d) {
		return new FadeOut(d);
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		startAlpha = n.getAlpha();
	}

	@Override
	protected void update(float t) {
		getTarget().setAlpha(Math.round(startAlpha * (1 - t)));
	}
}
