// Stand-in for the game engine com.wiyun.engine: moves a node by an offset from where it starts.
package com.wiyun.engine.actions;

public class MoveBy extends IntervalAction {
	private final float dx, dy;

	private MoveBy(float d, float dx, float dy) {
		super(d);
		this.dx = dx;
		this.dy = dy;
	}

	public static MoveBy make(float d, float dx, float dy) {
		return new MoveBy(d, dx, dy);
	}

	@Override
	protected void update(float t) {
		getTarget().setPosition(startX + dx * t, startY + dy * t);
	}

	@Override
	public MoveBy reverse() {
		return new MoveBy(duration, -dx, -dy);
	}
}
