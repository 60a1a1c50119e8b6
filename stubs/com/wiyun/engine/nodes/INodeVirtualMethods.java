// Stand-in for the game engine com.wiyun.engine: lifecycle callbacks a node can hand to the engine.
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
