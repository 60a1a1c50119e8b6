// Stand-in for the game engine com.wiyun.engine: moves a node by an offset in parabolic hops.
package com.wiyun.engine.actions;

public class JumpBy extends IntervalAction {
	private final float dx, dy, height;
	private final int jumps;

	private JumpBy(float d, float dx, float dy, float height, int jumps) {
		super(d);
		this.dx = dx;
		this.dy = dy;
		this.height = height;
		this.jumps = jumps;
	}

	public static JumpBy make(float d, float dx, float dy, float height, int jumps) {
		return new JumpBy(d, dx, dy, height, jumps);
	}

	@Override
	protected void update(float t) {
		float f = (t * jumps) % 1f;
		getTarget().setPosition(startX + dx * t, startY + dy * t + height * 4 * f * (1 - f));
	}
}
