// Stand-in for the game engine com.wiyun.engine: jitters a node around where it starts, and puts it back at the end.
package com.wiyun.engine.actions;

public class Shake extends IntervalAction {
	private final float range;

	private Shake(float d, float range) {
		super(d);
		this.range = range;
	}

	public static Shake make(float d, float range) {
		return new Shake(d, range);
	}

	@Override
	protected void update(float t) {
		if (t >= 1)
			getTarget().setPosition(startX, startY);
		else
			getTarget().setPosition(startX + (float) (Math.random() * 2 - 1) * range, startY + (float) (Math.random() * 2 - 1) * range);
	}
}
