/*
 * Holds the new-face flag and an empty LayerGame area hook.
 */
package hx.game.ktmwxc;

public class PubFaceService {
	public static boolean use_new_face=false;//只有随包发布的界面

	//界面区域的调整；随包界面沿用of_init_rect_new设置的区域
	public static void layergame_init_rect(LayerGame layer){
	}
}
