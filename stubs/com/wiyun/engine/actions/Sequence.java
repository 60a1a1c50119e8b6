// Stand-in for the game engine com.wiyun.engine: runs actions one after another on the same node.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private final FiniteTimeAction[] actions;
	private int index;
	private boolean begun;

	private Sequence(FiniteTimeAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	private static float total(FiniteTimeAction[] actions) {
		float d = 0;
		for (FiniteTimeAction a : actions)
			d += a.duration;
		return d;
	}

	public static Sequence make(FiniteTimeAction... actions) {
		return new Sequence(actions.clone());
	}

	@Override
	protected void start(Node n) {
		super.start(n);
		index = 0;
		begun = false;
	}

	// Time left over when one action ends goes to the next; zero-duration actions run at their turn.
	@Override
	protected void step(float dt) {
		left -= dt;
		float rest = dt;
		while (index < actions.length) {
			FiniteTimeAction a = actions[index];
			if (!begun) {
				a.begin(getTarget());
				begun = true;
			}
			float use = Math.min(rest, Math.max(a.left, 0));
			a.tick(use);
			rest -= use;
			if (!a.isDone())
				break;
			index++;
			begun = false;
		}
		done = index >= actions.length;
		progress = done || duration <= 0 ? 1 : Math.min(1, 1 - left / duration);
	}

	@Override
	public Sequence reverse() {
		FiniteTimeAction[] r = new FiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++)
			r[i] = actions[actions.length - 1 - i].reverse();
		return new Sequence(r);
	}
}
