// Stand-in for the game engine com.wiyun.engine: something a node runs over time, with start, update and stop callbacks.
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Node;

public class Action extends BaseObject {
	// No caller tags its actions, so the tag passed on is always 0.
	public interface Callback {
		void onStart(int tag);

		void onStop(int tag);

		void onUpdate(int tag, float progress);
	}

	private Callback callback;
	private Node target;
	protected boolean done;
	protected float progress;

	public void setCallback(Callback c) { callback = c; }
	public boolean isDone() { return done; }
	public Node getTarget() { return target; }

	protected void start(Node n) {
		target = n;
		done = false;
		progress = 0;
	}

	protected void step(float dt) {
	}

	// Starts (or restarts) the action on a node and reports it.
	public final void begin(Node n) {
		start(n);
		if (callback != null)
			callback.onStart(0);
	}

	// Advances the action by dt seconds and reports the progress, and the stop once it is done.
	public final void tick(float dt) {
		if (done)
			return;
		step(dt);
		if (callback != null) {
			callback.onUpdate(0, progress);
			if (done)
				callback.onStop(0);
		}
	}
}
