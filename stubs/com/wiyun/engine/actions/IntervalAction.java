// Stand-in for the game engine com.wiyun.engine: a finite action that plays over its duration, moving from where its node stood.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class IntervalAction extends FiniteTimeAction {
	float startX, startY;//where the node stood when the action started

	protected IntervalAction(float duration) {
		super(duration);
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		startX = n.getPositionX();
		startY = n.getPositionY();
	}
}
