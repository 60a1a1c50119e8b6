// Stand-in for the game engine com.wiyun.engine: the scene stack, a 16 ms frame loop on the main looper that steps actions and selectors, and touch and key dispatch.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.opengl.EngineView;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class Director {
	public interface IDirectorLifecycleListener {
		void onSurfaceChanged(int width, int height);

		void onDirectorEnded();
	}

	private static final class Timer {
		final Node node;
		final TargetSelector selector;
		float left;

		Timer(Node node, TargetSelector selector, float left) {
			this.node = node;
			this.selector = selector;
			this.left = left;
		}
	}

	private static Director instance;

	private EngineView view;
	private Context context;
	private Handler handler;
	private boolean looping;
	private long lastFrame;
	private final ArrayList<Scene> scenes = new ArrayList<>();
	private final ArrayList<Action> actions = new ArrayList<>();
	private final ArrayList<Timer> timers = new ArrayList<>();
	private final ArrayList<IDirectorLifecycleListener> listeners = new ArrayList<>();
	private final Runnable frame = this::frame;

	public static Director getInstance() {
		if (instance == null)
			instance = new Director();
		return instance;
	}

	// A fresh start: drops everything left from an earlier view and restarts the frame loop.
	public void attachInView(EngineView v) {
		stopLoop();
		view = v;
		context = v.getContext();
		scenes.clear();
		actions.clear();
		timers.clear();
		listeners.clear();
		handler = new Handler(Looper.getMainLooper());
		startLoop();
	}

	public Context getContext() { return context; }

	// The view's size; before the view is laid out, the display's size.
	public WYSize getWindowSize() {
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0)
			return WYSize.make(view.getWidth(), view.getHeight());
		if (context != null) {
			DisplayMetrics m = context.getResources().getDisplayMetrics();
			return WYSize.make(m.widthPixels, m.heightPixels);
		}
		return WYSize.make(0, 0);
	}

	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, getWindowSize().height - y);
	}

	public void addLifecycleListener(IDirectorLifecycleListener l) {
		listeners.add(l);
	}

	// Called by EngineView when it gets or changes its size.
	public void surfaceChanged(int width, int height) {
		for (IDirectorLifecycleListener l : new ArrayList<>(listeners))
			l.onSurfaceChanged(width, height);
	}

	public void runWithScene(Scene s) {
		scenes.add(s);
		if (view != null && !looping)
			startLoop();
		ArrayList<Node> tree = new ArrayList<>();
		s.collect(tree, false);
		for (Node n : tree)
			if (n.virtualMethods != null)
				n.virtualMethods.jOnEnter();
		for (Node n : tree)
			if (n.virtualMethods != null)
				n.virtualMethods.jOnEnterTransitionDidFinish();
	}

	public void popScene() {
		if (scenes.isEmpty())
			return;
		Scene s = scenes.remove(scenes.size() - 1);
		ArrayList<Node> tree = new ArrayList<>();
		s.collect(tree, false);
		for (Node n : tree)
			if (n.virtualMethods != null)
				n.virtualMethods.jOnExit();
		s.cleanup();
		if (scenes.isEmpty())
			end();
	}

	public Scene getRunningScene() {
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}

	private void end() {
		stopLoop();
		actions.clear();
		timers.clear();
		for (IDirectorLifecycleListener l : new ArrayList<>(listeners))
			l.onDirectorEnded();
	}

	private void startLoop() {
		looping = true;
		lastFrame = SystemClock.uptimeMillis();
		handler.removeCallbacks(frame);
		handler.postDelayed(frame, 16);
	}

	private void stopLoop() {
		looping = false;
		if (handler != null)
			handler.removeCallbacks(frame);
	}

	private void frame() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000f;
		lastFrame = now;
		step(dt);
		if (looping) {
			handler.removeCallbacks(frame);
			handler.postDelayed(frame, 16);
		}
	}

	// Callbacks may add or remove actions, selectors and nodes, so both lists are walked over copies.
	private void step(float dt) {
		for (Action a : new ArrayList<>(actions)) {
			if (!actions.contains(a))
				continue;
			a.tick(dt);
			if (a.isDone())
				actions.remove(a);
		}
		for (Timer t : new ArrayList<>(timers)) {
			if (!timers.contains(t))
				continue;
			t.left -= dt;
			if (t.left <= 0) {
				timers.remove(t);
				t.selector.invoke();
			}
		}
	}

	// An action runs on one node at a time; running it again restarts it.
	void addAction(Node n, Action a) {
		actions.remove(a);
		actions.add(a);
		a.begin(n);
	}

	void removeActions(Node n) {
		actions.removeIf(a -> a.getTarget() == n);
	}

	void schedule(Node n, TargetSelector sel, float delay) {
		timers.add(new Timer(n, sel, delay));
	}

	void unschedule(Node n, TargetSelector sel) {
		timers.removeIf(t -> t.node == n && t.selector == sel);
	}

	void unscheduleAll(Node n) {
		timers.removeIf(t -> t.node == n);
	}

	// On a touch down, the topmost enabled visible Button under it is clicked; otherwise every visible touch-enabled Layer gets it.
	public boolean dispatchTouch(MotionEvent e) {
		Scene s = getRunningScene();
		// Touch moves, ups and cancels are dropped here, so layers only ever get touches that
		// begin, while the engine also passes moved and ended touches to touch-enabled layers.
		if (s == null || e.getActionMasked() != MotionEvent.ACTION_DOWN)
			return false;
		WYPoint p = convertToGL(e.getX(), e.getY());
		ArrayList<Node> visible = new ArrayList<>();
		s.collect(visible, true);
		for (int i = visible.size() - 1; i >= 0; i--) {
			Node n = visible.get(i);
			if (n instanceof Button && ((Button) n).isEnabled() && n.getBoundingBoxInWorld().containsPoint(p)) {
				((Button) n).click();
				return true;
			}
		}
		boolean handled = false;
		for (int i = visible.size() - 1; i >= 0; i--) {
			Node n = visible.get(i);
			if (n instanceof Layer && ((Layer) n).isTouchEnabled())
				handled |= ((Layer) n).wyTouchesBegan(e);
		}
		return handled;
	}

	public boolean dispatchKey(KeyEvent e) {
		Scene s = getRunningScene();
		// Key ups are dropped here, while the engine also passes them to key-enabled layers.
		if (s == null || e.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		ArrayList<Node> tree = new ArrayList<>();
		s.collect(tree, false);
		boolean handled = false;
		for (Node n : tree)
			if (n instanceof Layer && ((Layer) n).isKeyEnabled())
				handled |= ((Layer) n).wyKeyDown(e);
		return handled;
	}
}
