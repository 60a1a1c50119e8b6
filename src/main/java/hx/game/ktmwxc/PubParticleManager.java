/*
 * Spawns decorative sprites on the PubLayer it was built with: twinkling stars that keep running,
 * and a short-lived rising fire burst. Stars are added at z 0 and are never removed. Fire sprites
 * are added at z 3, each with a fresh tag from the layer, and the layer's timed removal deletes
 * them when their move and fade end.
 */
package hx.game.ktmwxc;

import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYSize;

import java.util.Random;

public class PubParticleManager {
	PubLayer layer;
	Random random=new Random();

	PubParticleManager(PubLayer l){
		layer=l;
	}
	//背景中闪烁的星星，随层一直播放
	public void of_play_particle_starlight(int n){
		WYSize s=Director.getInstance().getWindowSize();
		for(int i=0;i<n;i++){
			Sprite star=Sprite.make(i%2==0?R.drawable.particle_stars1:R.drawable.particle_stars2);
			star.setPosition(random.nextFloat()*s.width, random.nextFloat()*s.height);
			// The random first argument differs for each star, so the stars do not pulse in step.
			// reverse then plays the scaling back.
			IntervalAction grow=(IntervalAction)ScaleTo.make(0.6f+random.nextFloat(), 0.3f, 1.5f).autoRelease();
			IntervalAction twinkle=(IntervalAction)Sequence.make(grow, grow.reverse()).autoRelease();
			// RepeatForever keeps the grow-and-shrink loop going for as long as the star is on the
			// layer.
			star.runAction(RepeatForever.make(twinkle));
			layer.addChild(star, 0);
		}
	}
	//焰火升起，持续seconds秒后消失
	public void of_play_particle_fireup(float seconds){
		WYSize s=Director.getInstance().getWindowSize();
		int[] ids=new int[]{R.drawable.particle_fireup1,R.drawable.particle_fireup2,
				R.drawable.particle_fireup3,R.drawable.particle_fireup4};
		for(int i=0;i<12;i++){
			Sprite fire=Sprite.make(ids[i%ids.length]);
			fire.setPosition(random.nextFloat()*s.width, 0);
			// Each sprite starts on the bottom edge and rises between 40% and 90% of the screen
			// height.
			fire.runAction((MoveBy)MoveBy.make(seconds, 0, s.height*(0.4f+random.nextFloat()*0.5f)).autoRelease());
			fire.runAction((FadeOut)FadeOut.make(seconds).autoRelease());
			int tag=layer.of_get_tag();
			layer.addChild(fire, 3, tag);
			// Removal is scheduled for the same duration as the move and the fade, so the sprite
			// goes at the moment it is fully faded.
			layer.of_remove_by_time(seconds, tag);
		}
	}
}
