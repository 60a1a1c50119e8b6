/*
 * Base layer for game screens. It adds helpers for density-scaled sizes, unique child tags, timed
 * removal, sprites fitted into a rectangle and a short burst effect. Tags come from one counter,
 * so a caller can pair of_get_tag with of_remove_by_time to add a node and schedule its deletion
 * without keeping a reference to it. PubParticleManager, built here with this layer, relies on
 * that pair.
 */
package hx.game.ktmwxc;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.Random;

public class PubLayer extends Layer {
	PubParticleManager particle_manager;//粒子特效
	/**
	 * of_get_tag pre-increments, so the first tag handed out is 10001.
	 */
	int ii_tag=10000;//已分配的最大标记
	Random random_particle=new Random();

	public PubLayer(){
		particle_manager=new PubParticleManager(this);
	}
	public float DP(float v){
		// Converts dp to pixels with the display density, e.g. DP(30) on a density-2 screen gives
		// 60.
		return v*Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}
	public int of_get_tag(){
		return ++ii_tag;
	}
	//到时间后按标记删除
	public void of_remove_by_time(float seconds,final int tag){
		DelayTime delayTime = (DelayTime) DelayTime.make(seconds).autoRelease();
		delayTime.setCallback(new Action.Callback() {
			public void onStart(final int t) {}
			// Removal runs from the delay's stop callback, so the child stays for the full number
			// of seconds.
			public void onStop(final int t) {removeChildByTag(tag, true);}
			public void onUpdate(final int t, final float progress) {} });
		runAction(delayTime);
	}
	public Sprite of_create_label_sprite(WYRect r,int id){
		return of_create_label_sprite(r, id, 2);
	}
	public Sprite of_create_label_sprite(WYRect r,int id,int z){
		Sprite sp=Sprite.make(id);
		sp.setContentSize(r.size.width, r.size.height);
		sp.setAutoFit(true);
		sp.setPosition(r.midX(), r.midY());
		addChild(sp, z);
		return sp;
	}
	//消除时的爆炸效果：小方块碎片四散淡出，结束后自行删除
	public Node of_get_particle_explorsion(Texture2D texture,int colour,WYPoint p){
		final Node node=new Node();
		node.setPosition(p);
		for(int i=0;i<6;i++){
			Sprite sp=Sprite.make(texture);
			sp.setScale(0.3f);
			// Six pieces are spaced 60 degrees apart, and each angle is pushed by up to one more
			// radian at random so the burst is not symmetric. The distance is 30 to 49 dp.
			double a=Math.PI*2*i/6+random_particle.nextFloat();
			float d=DP(30+random_particle.nextInt(20));
			sp.runAction((MoveBy)MoveBy.make(0.5f, (float)Math.cos(a)*d, (float)Math.sin(a)*d).autoRelease());
			sp.runAction((FadeOut)FadeOut.make(0.5f).autoRelease());
			node.addChild(sp);
		}
		DelayTime delayTime = (DelayTime) DelayTime.make(0.5f).autoRelease();
		delayTime.setCallback(new Action.Callback() {
			public void onStart(final int t) {}
			// The node removes itself through its parent once the 0.5 s pieces have faded. The
			// null check covers a node that was never added or was already taken off.
			public void onStop(final int t) {if(node.getParent()!=null) node.getParent().removeChild(node, true);}
			public void onUpdate(final int t, final float progress) {} });
		node.runAction(delayTime);
		return node;
	}
}
