// Stand-in for the game engine com.wiyun.engine: does nothing for a while (its callback marks the end).
package com.wiyun.engine.actions;

public class DelayTime extends IntervalAction {
	private DelayTime(float d) {
		super(d);
	}

	public static DelayTime make(float d) {
		return new DelayTime(d);
	}
}
