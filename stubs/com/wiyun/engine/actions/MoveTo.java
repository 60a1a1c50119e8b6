// Stand-in for the game engine com.wiyun.engine: moves a node in a straight line from one point to another.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class MoveTo extends IntervalAction {
	private final float fromX, fromY, toX, toY;

	private MoveTo(float d, float fromX, float fromY, float toX, float toY) {
		super(d);
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	public static MoveTo make(float d, float fromX, float fromY, float toX, float toY) {
		return new MoveTo(d, fromX, fromY, toX, toY);
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		n.setPosition(fromX, fromY);
	}

	@Override
	protected void update(float t) {
		getTarget().setPosition(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
	}
}
