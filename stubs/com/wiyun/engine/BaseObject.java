// Stand-in for the game engine com.wiyun.engine: common base; memory management is left to the JVM.
package com.wiyun.engine;

public class BaseObject {
	public BaseObject autoRelease() { return this; }

	public void autoRelease(boolean b) {
	}
}
