/*
 * Plays short effects through one shared SoundPool and background music through at most one
 * looping MediaPlayer, each behind its own on/off flag. init must run first, because callers pass
 * back the effect ids it stores. Before init, play_action does nothing, since the pool is still
 * null. Everything is static, so the activity and the game layers share one sound state.
 */
package hx.game.ktmwxc;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class PubSoundPool {
	public static boolean ib_music=true;//背景音乐开关
	static boolean ib_sound=true;//音效开关
	static SoundPool soundPool;
	static MediaPlayer mediaPlayer;//背景音乐，同时只有一个
	public static int sound_button_start,sound_select,sound_pop_star,sound_cheers,sound_isgreat,
		sound_gameover,sound_blitz,sound_target_achieved,sound_clear,sound_knock;

	//启动时载入各音效
	public static void init(Context context){
		// Releasing the old pool first lets init run again, for example on a second activity
		// launch, without keeping two pools.
		if(soundPool!=null) soundPool.release();
		// Up to 8 effects can sound at once.
		soundPool=new SoundPool.Builder().setMaxStreams(8).build();
		// load returns an id at once while decoding goes on, so an effect played right after start
		// may not be ready yet.
		sound_button_start=soundPool.load(context, R.raw.sound_button_start, 1);
		sound_select=soundPool.load(context, R.raw.sound_select, 1);
		sound_pop_star=soundPool.load(context, R.raw.sound_pop_star, 1);
		sound_cheers=soundPool.load(context, R.raw.sound_cheers, 1);
		sound_isgreat=soundPool.load(context, R.raw.sound_isgreat, 1);
		sound_gameover=soundPool.load(context, R.raw.sound_gameover, 1);
		sound_blitz=soundPool.load(context, R.raw.sound_blitz, 1);
		sound_target_achieved=soundPool.load(context, R.raw.sound_target_achieved, 1);
		sound_clear=soundPool.load(context, R.raw.sound_clear, 1);
		sound_knock=soundPool.load(context, R.raw.sound_knock, 1);
	}
	public static void set_sound(boolean b){
		ib_sound=b;
	}
	public static boolean get_sound(){
		return ib_sound;
	}
	public static void play_action(int sound){
		if(ib_sound && soundPool!=null){
			// Plays at full volume on both channels, priority 1, no loop, normal rate.
			soundPool.play(sound, 1f, 1f, 1, 0, 1f);
		}
	}
	//循环播放背景音乐
	public static void of_play(Context context,int raw){
		// Stopping first keeps a single player. It also runs while music is off, so calling
		// of_play with music switched off silences whatever was playing.
		of_stop();
		if(!ib_music) return;
		mediaPlayer=MediaPlayer.create(context, raw);
		// MediaPlayer.create returns null when the resource cannot be prepared, and then no music
		// plays.
		if(mediaPlayer!=null){
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}
	public static void of_stop(){
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
}
