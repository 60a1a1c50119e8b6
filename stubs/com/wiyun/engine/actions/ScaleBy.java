// Stand-in for the game engine com.wiyun.engine: multiplies a node's scale by a factor.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/**
 * by=2 at t=0.5 gives 1.5 times the starting scale.
 */
public class ScaleBy extends IntervalAction {
	private final float by;
	private float scaleX0, scaleY0;

	private ScaleBy(float d, float by) {
		super(d);
		this.by = by;
	}

	public static ScaleBy make(float d, float by) {
		return new ScaleBy(d, by);
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		scaleX0 = n.getScaleX();
		scaleY0 = n.getScaleY();
	}

	@Override
	protected void update(float t) {
		float k = 1 + (by - 1) * t;
		getTarget().setScale(scaleX0 * k, scaleY0 * k);
	}

	@Override
	public ScaleBy reverse() {
		return new ScaleBy(duration, 1 / by);
	}
}
