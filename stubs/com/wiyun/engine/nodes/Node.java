// Stand-in for the game engine com.wiyun.engine: a scene-graph node with children in z order, geometry, and hooks to the Director's actions and selectors.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Node extends BaseObject {
	final ArrayList<Node> children = new ArrayList<>();
	Node parent;
	int z;
	int tag = -1;
	float x, y;
	float anchorX = 0.5f, anchorY = 0.5f;
	float width, height;
	float scaleX = 1, scaleY = 1;
	boolean visible = true;
	int alpha = 255;
	WYColor3B color = new WYColor3B(255, 255, 255);
	INodeVirtualMethods virtualMethods;

	public Node getParent() { return parent; }

	public void addChild(Node child) {
		addChild(child, 0, -1);
	}

	public void addChild(Node child, int z) {
		addChild(child, z, -1);
	}

	// Kept sorted by z; a child goes after every child of equal or lower z.
	public void addChild(Node child, int z, int tag) {
		if (child.parent != null)
			child.parent.children.remove(child);
		child.parent = this;
		child.z = z;
		child.tag = tag;
		int i = children.size();
		while (i > 0 && children.get(i - 1).z > z)
			i--;
		children.add(i, child);
	}

	public void removeChild(Node child, boolean cleanup) {
		if (child == null || !children.remove(child))
			return;
		child.parent = null;
		if (cleanup)
			child.cleanup();
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		removeChild(getChildByTag(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (Node c : new ArrayList<>(children))
			removeChild(c, cleanup);
	}

	public Node getChildByTag(int tag) {
		for (Node c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	// Stops the running actions and scheduled selectors of this node and its descendants.
	void cleanup() {
		stopAllActions();
		Director.getInstance().unscheduleAll(this);
		for (Node c : new ArrayList<>(children))
			c.cleanup();
	}

	// This node and its descendants in visit order; with visibleOnly, hidden subtrees are skipped.
	void collect(List<Node> out, boolean visibleOnly) {
		if (visibleOnly && !visible)
			return;
		out.add(this);
		for (Node c : new ArrayList<>(children))
			c.collect(out, visibleOnly);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() { return x; }
	public float getPositionY() { return y; }

	public void setAnchor(float ax, float ay) {
		anchorX = ax;
		anchorY = ay;
	}

	public void setAnchorY(float ay) { anchorY = ay; }

	public void setContentSize(float w, float h) {
		width = w;
		height = h;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }

	public void setScale(float s) {
		setScale(s, s);
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public void setScaleX(float sx) { scaleX = sx; }
	public float getScaleX() { return scaleX; }
	public float getScaleY() { return scaleY; }
	public void setVisible(boolean v) { visible = v; }
	public boolean isVisible() { return visible; }

	public void setAlpha(int a) {
		alpha = Math.max(0, Math.min(255, a));
	}

	public int getAlpha() { return alpha; }
	public void setColor(WYColor3B c) { color = c; }

	// World origin and scale of this node's own space {ox, oy, kx, ky}: its lower-left corner, with ancestors' scales applied.
	private float[] space() {
		float[] p = parent == null ? new float[] { 0, 0, 1, 1 } : parent.space();
		float kx = p[2] * scaleX, ky = p[3] * scaleY;
		return new float[] { p[0] + x * p[2] - anchorX * width * kx, p[1] + y * p[3] - anchorY * height * ky, kx, ky };
	}

	public WYPoint getAbsolutePosition() {
		float[] p = parent == null ? new float[] { 0, 0, 1, 1 } : parent.space();
		return WYPoint.make(p[0] + x * p[2], p[1] + y * p[3]);
	}

	public WYRect getBoundingBoxInWorld() {
		float[] s = space();
		return WYRect.make(s[0], s[1], width * s[2], height * s[3]);
	}

	public void runAction(Action action) {
		Director.getInstance().addAction(this, action);
	}

	public void stopAllActions() {
		Director.getInstance().removeActions(this);
	}

	public void scheduleOnce(TargetSelector sel, float delaySeconds) {
		Director.getInstance().schedule(this, sel, delaySeconds);
	}

	public void unschedule(TargetSelector sel) {
		Director.getInstance().unschedule(this, sel);
	}

	public void setJavaVirtualMethods(INodeVirtualMethods m) { virtualMethods = m; }
}
