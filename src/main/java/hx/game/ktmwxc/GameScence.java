/*
 * Engine Scene subclass that stores the activity passed in and turns on autoRelease.
 */
package hx.game.ktmwxc;

import com.wiyun.engine.nodes.Scene;

public class GameScence extends Scene {

	PubWiEngineActivity mainActivity;

	public GameScence(PubWiEngineActivity mainActivity) {
        this.mainActivity = mainActivity;
        autoRelease(true);
    }
	
}
