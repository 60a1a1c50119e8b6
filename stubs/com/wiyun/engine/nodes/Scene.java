// Stand-in for the game engine com.wiyun.engine: the root node of a screen, anchored at its lower left.
package com.wiyun.engine.nodes;

public class Scene extends Node {
	public Scene() {
		anchorX = 0;
		anchorY = 0;
	}
}
