/*
 * Runs the play screen of a grid game in which a first touch selects a group of two or more
 * matching cells and a second touch inside it clears them. Layout is scaled from a 480-wide
 * design, and one sprite per cell is built from GameStateManager.screen. Clearing is a chain of
 * delayed engine actions: of_action_clear_selector_1 pops cells every 80 ms, _2 drops cells into
 * gaps, _3 shifts columns right over empty ones, and _4 checks for game over. After that,
 * of_action_clear_finish_1 removes leftovers while a bonus decays, and of_finish_one_level starts
 * the next level or shows the end overlay. ib_can_exit_and_savegame and isMoving hold off exit,
 * saving and touches while this runs.
 */
package hx.game.ktmwxc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Show;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements INodeVirtualMethods so that, once the constructor calls setJavaVirtualMethods(this),
 * the engine calls back jOnEnterTransitionDidFinish and jOnExit on this layer.
 */
public class LayerGame extends PubLayer implements INodeVirtualMethods
{
	/**
	 * Window size, read in of_init_rect_new and read again in of_play_pass_level; it centres the
	 * overlays and places the two shortcut buttons.
	 */
	WYSize s;
	/**
	 * Side of one grid cell in screen units. of_init_rect_new replaces the 10 with rMain width
	 * divided by columncount, and every touch-to-cell mapping and sprite position uses it.
	 */
	float boxlength=10;//主区域一格的长度
	WYRect rtop;//上切面板区域
	WYRect rbelow;//最底下，抹平屏幕用的
	
	WYRect rHighScoreText;//文本区域
	WYRect rScoreText;
	WYRect rLevelText;
	AtlasLabel numberMaxScore;
	AtlasLabel numberCurrentScore;
	AtlasLabel numberLevel;
	
	WYRect rTargetText;//目标分数
	AtlasLabel numberTargerScore;
	
	WYRect rScoreSelecting;//选择宝石的分数显示
	AtlasLabel numberScoreSelecting;
	
	AtlasLabel numberScoreFinishing;//结束时的加分显示
	/**
	 * Base scale of the floating bonus label. of_create_number_show sets it to rFinishScoreText
	 * height over the digit texture's pixel height, and the bonus animations scale relative to it.
	 */
	float numberScoreFinishingScaleInit=1;
	
	WYRect rPanelGame;//游戏背景键盘
	WYRect rMain;//主区域
	Sprite sPassPicture;//通关提示
	Sprite sFinishScoreText;
	Sprite sLogo;//logo
	Sprite sHighScoreLabel;//最高分
	Sprite sHighScoreText;
	Sprite sScoreLabel;//currentscore
	Sprite sScoreText;
	Sprite sLevelLabel;//currentlevel
	Sprite sLevelText;
	Sprite sTargetLabel;//目标分数标记
	Sprite sTargetText;
	Sprite sTimeLeft;//剩余时间闪动条
	WYRect rHighScoreLabel;//各区域
	WYRect rScoreLabel;
	WYRect rLevelLabel;
	WYRect rTargetLabel;
	WYRect rLogo;
	WYRect rTimeLeft;
	WYRect rPassPicture;
	WYRect rMessageBox;//消息框区域
	WYRect rFinishScoreText;//加分计算背景图区域
	WYRect rEffectCenterLabel;//中间特效显示区域
	
	WYRect rButtonMusic;
	Sprite sButtonMusic;
	Button bMusic;
	
	WYRect rButtonSound;
	Sprite sButtonSound;
	Button bSound;
	
	WYRect rButtonHome;
	Sprite sButtonHome;
	Button bHome;
	
	//光效果
	Sprite sprite_combo_1;
	Sprite sprite_combo_2;
	Sprite sprite_combo_3;
	Sprite sprite_combo_4;
	
	Sprite sprite_effect_nextlevel;//过一关效果
	Sprite sprite_effect_lose;//游戏结束
	
	/**
	 * False from the second touch of a clear until the chain settles. It becomes true again in
	 * of_action_clear_selector_4 when the game is not over, and in of_begin_next, of_fail or
	 * of_begin_load_do. While it is false, of_AlertDialog ignores requests and of_exit keeps
	 * retrying instead of saving a board in mid-update.
	 */
	public boolean ib_can_exit_and_savegame=true;//是否允许保存（或退出）游戏
	Random random=new Random();
	GameStateManager g;
	
	/**
	 * Order matters: the background and label setup read the rects built by of_init_rect_new, and
	 * the labels must exist before of_begin or of_begin_load_do refreshes them. When
	 * g.of_load_game() succeeds, of_begin_load_do shows the loaded state; otherwise of_begin
	 * starts a new game at level 1.
	 */
	public LayerGame(GameStateManager g1){		
		g=g1;
		// of_init_sprites returns early while g.sprites is set, so clearing it here makes it build
		// fresh sprites as children of this layer.
		g.sprites=null;
		g.layerGame=this;
		setKeyEnabled(true);//允许键盘按键
		of_init_rect_new();
		of_set_background_new();
		of_init_label_button_new();
		
		particle_manager.of_play_particle_starlight(4);//背景播放星星
		if(g.of_load_game()){
			of_begin_load_do();
		}
		else{
			of_begin();
		}
		
		if(PubSoundPool.ib_music){
			PubSoundPool.of_play(g.activity_main, R.raw.music_back);
		}
		if(PubSoundPool.get_sound()){
			PubSoundPool.play_action(PubSoundPool.sound_button_start);
		}
		
		// The two shortcut buttons call zzgg and add2q by selector name; each opens the payment
		// overlay, with payMode 4 or 5 respectively.
		zzggBtn=Button.make(R.drawable.zjgg,R.drawable.zjgg, this, "zzgg");
		addChild(zzggBtn);
		
		zzggBtn.setClickScale(1.1f);
		// Placed left of centre by 0.8 of its width, and 0.6 of its height above the bottom.
		// add2000Btn mirrors it on the right and takes its y from zzggBtn's height.
		zzggBtn.setPosition(s.width/2-zzggBtn.getWidth()*0.8f,zzggBtn.getHeight()*0.6f);
		zzggBtn.autoRelease();
		
		add2000Btn=Button.make(R.drawable.add2q,R.drawable.add2q, this, "add2q");
		addChild(add2000Btn);
		
		add2000Btn.setClickScale(1.1f);
		add2000Btn.setPosition(s.width/2+add2000Btn.getWidth()*0.8f,zzggBtn.getHeight()*0.6f);
		add2000Btn.autoRelease();
		// Registers this object for the INodeVirtualMethods callbacks near the end of the class.
		setJavaVirtualMethods(this);
		
		autoRelease(true);
	}
	
	Sprite overBgSprite=null;
	/**
	 * Builds the end-of-game overlay and submits the final score to the activity. The overlay is a
	 * background sprite at z 99999, so it sits above the grid, holding a score message plus rank
	 * and back buttons. Home and the two shortcut buttons are disabled first so nothing under the
	 * overlay reacts; back() re-enables them.
	 */
	public void showOver()
	{
		if(bHome!=null)
			bHome.setEnabled(false);
		add2000Btn.setEnabled(false);
		zzggBtn.setEnabled(false);
		String msg="亲，您的分数为:"+g.score_current+".赶紧来刷下排行榜吧，看看谁的分数高.";
		
		overBgSprite=Sprite.make((Texture2D)Texture2D.makePNG(R.drawable.pay_bj).autoRelease());
		overBgSprite.autoRelease(true);
		overBgSprite.setPosition(s.width/2, s.height/2);
		addChild(overBgSprite,99999);
		
		Label plabel = (Label)Label.make(msg, 18).autoRelease();
		plabel.setLineWidth(DP(190f));
		plabel.setAnchorY(1f);
		plabel.setFontStyle(Typeface.BOLD);
        plabel.setColor(new WYColor3B(0, 0, 0));
		// Anchored at its top edge, so the wrapped message grows downward from 62% of the
		// overlay's height.
		plabel.setPosition(overBgSprite.getWidth() /2f, overBgSprite.getHeight()*0.62f);
		overBgSprite.addChild(plabel);
		
			Button rankBtn=Button.make(R.drawable.rank,R.drawable.rank, this, "rank");
			overBgSprite.addChild(rankBtn);
			rankBtn.setPosition(overBgSprite.getWidth()/2-rankBtn.getWidth()*0.7f,overBgSprite.getHeight()*0.2f);
			rankBtn.autoRelease();
			
			Button returnBtn=Button.make(R.drawable.over_home,R.drawable.over_home, this, "back");
			overBgSprite.addChild(returnBtn);
			returnBtn.setPosition(overBgSprite.getWidth()/2+returnBtn.getWidth()*0.7f,rankBtn.getPositionY());
			returnBtn.autoRelease();
			
		g.activity_main.submitScore(g.score_current);
	}
	/**
	 * Called by selector name from rankBtn in showOver.
	 */
	public void rank(){
		g.activity_main.showRanking();
	}
	/**
	 * Closes the end overlay and leaves through of_exit. of_fail has already set
	 * ib_can_exit_and_savegame, so the exit saves at once instead of retrying.
	 */
	public void back(){
		if(bHome!=null)
			bHome.setEnabled(true);
		add2000Btn.setEnabled(true);
		zzggBtn.setEnabled(true);
		overBgSprite.setVisible(false);
		removeChild(overBgSprite, true);
		of_exit();
	}
	Button add2000Btn;
	Button zzggBtn;
	/**
	 * payMode 5 makes showPay show the 2000-point message and makes pay() charge 10.
	 */
	public void add2q()
	{
			g.activity_main.payMode=5;//加2Q分
			showPay();
	}
	/**
	 * payMode 4 makes showPay show the level-skip message and makes pay() charge 50.
	 */
	public void zzgg()
	{
			g.activity_main.payMode=4;//过关
			showPay();
	}
	
	/**
	 * Grants 2000 points. of_score_add updates the real score, the bests and the one-time pass
	 * check, and of_score_adding_one moves the shown counter at once. Meanwhile a floating "2000"
	 * flies from the centre bonus area to the score display.
	 */
	public void add2000score()
	{
		of_score_add(2000);
		of_score_adding_one(2000);
		//计算加上的分数
		numberScoreFinishing.setText(String.format("%d", 2000));
		numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
		numberScoreFinishing.setVisible(true);
		//滚动
		MoveTo mt = (MoveTo)MoveTo.make(1.5f, rFinishScoreText.midX(),rFinishScoreText.midY(),
				rScoreText.midX()+rScoreText.size.height/2, rScoreText.midY()).autoRelease();						
		// The move and the ScaleTo below run together for 1.5 s.
		numberScoreFinishing.runAction(mt);
		//缩小淡出
		ScaleTo st=(ScaleTo)ScaleTo.make(1.5f, numberScoreFinishingScaleInit*2,0.5f).autoRelease();
		// The Hide runs only after the 1.5 s ScaleTo ends, and the label stays out of view until
		// another bonus sets it visible.
		IntervalAction seq=(IntervalAction)Sequence.make(st, (FiniteTimeAction)Hide.make().autoRelease()).autoRelease();
		numberScoreFinishing.runAction(seq);
	}
	/**
	 * Skips the level. score_target is added straight to score_current and to the shown counter,
	 * then the pending score_finishing bonus goes through of_score_add, which also runs the pass
	 * check. Example: 1500 points, target 2500 and no bonus give 4000; of_score_add(0) then sees
	 * 4000 >= 2500, sets ibPassCurrentAim and plays the pass animation, so of_finish_one_level
	 * takes the next-level path.
	 */
	public void goToNextLevel()
	{
		g.score_current+=g.score_target;//当前的跳入新一关的游戏
		of_score_adding_one(g.score_target);
		of_score_add(g.score_finishing);
		//计算加上的分数
		
		numberScoreFinishing.setText(String.format("%d", g.score_target));
		numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
		numberScoreFinishing.setVisible(true);
		//滚动
		MoveTo mt = (MoveTo)MoveTo.make(1.5f, rFinishScoreText.midX(),rFinishScoreText.midY(),
				rScoreText.midX()+rScoreText.size.height/2, rScoreText.midY()).autoRelease();						
		numberScoreFinishing.runAction(mt);
		//缩小淡出
		ScaleTo st=(ScaleTo)ScaleTo.make(1.5f, numberScoreFinishingScaleInit*2,0.5f).autoRelease();
		IntervalAction seq=(IntervalAction)Sequence.make(st, (FiniteTimeAction)Hide.make().autoRelease()).autoRelease();
		numberScoreFinishing.runAction(seq);
		
        // The shown counter takes the leftover bonus only after 1.5 s, when the flying label
        // reaches the score display.
        DelayTime delayTime1 = (DelayTime) DelayTime.make(1.5f).autoRelease();
        delayTime1.setCallback(new Action.Callback() { 
	        public void onStart(final int tag) {
	        }
	        public void onStop(final int tag) {of_score_adding_one(g.score_finishing);}
	        public void onUpdate(final int tag, final float progress) {} });
	    runAction(delayTime1);
		
		// Must follow the score updates, because it chooses between the next level and failure
		// from ibPassCurrentAim.
		of_finish_one_level();//完成进入下关的准备等
	}
	
	/**
	 * Converts the view touch into the engine's GL coordinates, the space the grid and button
	 * rects are built in. The same point is then tried against both the grid and the buttons.
	 */
	public boolean wyTouchesBegan(MotionEvent event)
	{
		WYPoint glPoint = Director.getInstance().convertToGL(event.getX(), event.getY()); 
		onTouchMain(glPoint);		
		onTouchButton(glPoint);//各按钮点击效果		
		return false;
	}
	/**
	 * The back key opens the exit confirmation, which does nothing while a clear is running, and
	 * is reported as handled; any other key returns false.
	 */
	public boolean wyKeyDown(KeyEvent event)
	{
		boolean isKeyDown = false;
		switch (event.getKeyCode()) 
		{
			case KeyEvent.KEYCODE_BACK:
			{
				of_AlertDialog(0);
				isKeyDown = true;
				break;
			}
		}
		return isKeyDown;
	}
	
	
	/**
	 * Each rect is tested on its own. The music and sound areas flip persisted settings, and home
	 * asks for confirmation.
	 */
	public void onTouchButton(WYPoint p)//各按钮点击效果
	{			
		if(rButtonMusic.containsPoint(p))
		{
			onButtonMusicClicked();
		}
		if(rButtonSound.containsPoint(p))
		{
			onButtonSoundClicked();
		}
		if(rButtonHome.containsPoint(p))
		{
			onButtonHomeClicked();
		}		
	}
	Sprite payBgSprite=null;
	/**
	 * Shows the purchase overlay for the current payMode. Modes 4 and 5 each get a message with
	 * the price and the balance from jinbi, and the overlay's buttons call pay and cancel by
	 * selector name. Both shortcut buttons are disabled while it is up, so a second overlay cannot
	 * be stacked on this one.
	 */
	public void showPay()
	{
		zzggBtn.setEnabled(false);
		add2000Btn.setEnabled(false);
		String msg=null;
		switch (g.activity_main.payMode) {
		case 4:
			msg="亲，需要立即过关么，立即过关可增加大量分数，帮助您过关，仅需50游戏币，您目前的游戏币为："+g.activity_main.jinbi+"，是否继续？";
			break;
		case 5:
			msg="亲，您需要增加2000分帮助您过关么，有了这招，您就是第一，仅需10游戏币，您目前的游戏币为："+g.activity_main.jinbi+"，是否继续？";
			break;
		default:
			break;
		}
		
		payBgSprite=Sprite.make((Texture2D)Texture2D.makePNG(R.drawable.pay_bj).autoRelease());
		payBgSprite.autoRelease(true);
		payBgSprite.setPosition(s.width/2, s.height/2);
		addChild(payBgSprite,99999);
		
		Label plabel = (Label)Label.make(msg, 14).autoRelease();
		plabel.setLineWidth(DP(220f));
		plabel.setAnchorY(1f);
		plabel.setFontStyle(Typeface.BOLD);
        plabel.setColor(new WYColor3B(0, 0, 0));
		plabel.setPosition(payBgSprite.getWidth() /2f, payBgSprite.getHeight()*0.62f);
		payBgSprite.addChild(plabel);
		
			Button resumeBtn=Button.make(R.drawable.over_jixu_up,R.drawable.over_jixu_p, this, "pay");
			payBgSprite.addChild(resumeBtn);
			resumeBtn.setPosition(payBgSprite.getWidth()/2-resumeBtn.getWidth()*0.6f,payBgSprite.getHeight()*0.16f);
			resumeBtn.autoRelease();
			
			Button returnBtn=Button.make(R.drawable.over_back_up,R.drawable.over_back_p, this, "cancel");
			payBgSprite.addChild(returnBtn);
			returnBtn.setPosition(payBgSprite.getWidth()/2+resumeBtn.getWidth()*0.6f,resumeBtn.getPositionY());
			returnBtn.autoRelease();
	}
	/**
	 * Closes the overlay first, which re-enables the buttons, then asks the activity to charge 50
	 * for mode 4 or 10 for mode 5.
	 */
	public void pay()
	{
		cancel();
		switch (g.activity_main.payMode) {
		case 4:
			g.activity_main.pay(50);
			break;
		case 5:
			g.activity_main.pay(10);
			break;
		default:
			break;
		}
	}
	/**
	 * Used by both the cancel button and pay(); it relies on showPay having set payBgSprite.
	 */
	public void cancel()
	{
		zzggBtn.setEnabled(true);
		add2000Btn.setEnabled(true);
		payBgSprite.setVisible(false);
		removeChild(payBgSprite, true);
	}
	/**
	 * Maps a touch to a cell and applies the two-touch select-then-clear rule, ignoring touches
	 * while a fall or shift move runs. Example: with boxlength 48, rMain.minX() 0 and rMain.maxY()
	 * 570, a touch at (100, 500) gives x1 100 and y1 70, so row 1, column 2.
	 */
	public void onTouchMain(WYPoint p)
	{
		if(isMoving)
			return ;
		if(!rMain.containsPoint(p)) return;//直接点击在主区域外的无用
		// Rows count down from the top edge of rMain, so y is measured from maxY rather than from
		// the bottom.
		float x1=p.x-rMain.minX();
		float y1=rMain.maxY()-p.y;///主区域y是从上倒下的
		int r=(int)(y1/boxlength);
		int c=(int)(x1/boxlength);
		// These guards drop indices outside the grid, such as a touch landing exactly on the
		// bottom or right edge, which gives r == rowcount or c == columncount.
		if(r<0 || r>=g.rowcount) return;
		if(c<0 || c>=g.columncount) return;
		//消除相同点
		if(g.downtimes==1){
			if(g.of_is_in_samed(r, c)){
				//消除选中的相同区域
				of_action_clear();
				return;
			}
			else{
				g.downtimes=0;//清除上次选择
			}
		}
		//寻找相同点
		if(g.of_find_same(r, c)>1)//找到相同点
		{
			// A result above 1 from of_find_same counts as a selectable group, whose cells are
			// those with g.same equal to 2. With downtimes at 1, of_reset_sprites draws the
			// selected textures and of_reset_number_show shows the pulsing selection score.
			g.downtimes=1;
			of_reset_sprites();
			of_action_same_updown();
			
			g.score_selecting=g.of_get_same_score();//计算选中的加分
			of_reset_number_show();
		}
		else
		{
			// A lone cell cannot be selected, but the redraw still removes the highlight of any
			// earlier selection.
			of_reset_sprites();
			of_reset_number_show();
		}
		return;
	}
	/**
	 * Plays a short jump, a tenth of a cell high, on every cell whose g.same entry is 2, which is
	 * the group picked by the last touch.
	 */
	private void of_action_same_updown()//同色上下跳动
	{
		for(int i=0;i<g.rowcount;i++){
			for(int j=0;j<g.columncount;j++){				
				if(g.same[i][j]==2){
					JumpBy jp=(JumpBy)JumpBy.make(0.2f,0,0,boxlength*0.1f,1).autoRelease();
					g.sprites[i][j].runAction(jp);
				}
			}
		}
		PubSoundPool.play_action(PubSoundPool.sound_select);
	}	
	/**
	 * Starts the clear chain. Touches and exit are blocked and the pop index is reset before the
	 * first of_action_clear_selector_1 runs 0.1 s later.
	 */
	private void of_action_clear()//同色消除效果
	{
		//开始清消过程
		setTouchEnabled(false);//清屏过程不允许操作
		ib_can_exit_and_savegame=false;//不能保存（或退出）游戏，防止在过程中保存结果而出错		
		ii_same_path_clearing=0;//清屏消除第一格
				
		DelayTime delayTime = (DelayTime) DelayTime.make(0.1f).autoRelease();
        delayTime.setCallback(new Action.Callback() { 
	        public void onStart(final int tag) {
	        }
	        public void onStop(final int tag) {
	        	of_action_clear_selector_1();
	        	}
	        public void onUpdate(final int tag, final float progress) {} });
	    runAction(delayTime);
	    
	    PubSoundPool.play_action(PubSoundPool.sound_pop_star);
	}
	
	/**
	 * Index into g.same_path of the next cell to pop; of_action_clear resets it to 0.
	 */
	int ii_same_path_clearing=0;
	/**
	 * Pops one cell of g.same_path per call and reschedules itself every 80 ms until the path is
	 * used up, then hands over to of_action_clear_selector_2. Each pop hides the sprite, adds an
	 * explosion at z 3, adds that step's score and updates the bests, the record flag and the
	 * one-time pass check. Example: a 5-cell group pops at 0.1, 0.18, 0.26, 0.34 and 0.42 s, and
	 * the drop starts 0.2 s after the last pop.
	 */
	public void of_action_clear_selector_1()//完成一格消除后下一格
	{
		int[] p=g.same_path.get(ii_same_path_clearing);
		if(p==null){
			//无可消除的格子
		}
		else{
			int r1=p[0];
			int c1=p[1];
			int	cl=g.screen[r1][c1];
			
			WYPoint wyp=g.sprites[r1][c1].getAbsolutePosition();//保存起来好在粒子特效中身份粒子特效起始位置
			g.sprites[r1][c1].setVisible(false);//页面置为不可见
			addChild(of_get_particle_explorsion(g.sprites[r1][c1].getTexture(),cl,wyp),3);//显示粒子效果
			
			// Scored by the cell's position in the path. score_current rises now, while the shown
			// counter catches up 1.5 s later through of_play_score_adding.
			int sadding=g.of_get_same_score(ii_same_path_clearing);//全不为零，更新分数
			of_play_score_adding(sadding,wyp);//播放并累计分数
			g.score_current+=sadding;
			if(g.score_current>g.score_max){
				g.score_max=g.score_current;
			}
			if(g.score_current>g.score_max_today){
				g.score_max_today=g.score_current;
				g.is_new_record=true;//记录创新纪录
			}
			// ibPassCurrentAim limits the pass animation to one play per level, even as the score
			// keeps climbing.
			if(!g.ibPassCurrentAim && g.score_current>=g.score_target){
				g.ibPassCurrentAim=true;//一次只能就一次
				of_play_pass_level();//过此关成功
			}
			
			ii_same_path_clearing++;//下一格
			// After the last pop, a combo banner is picked by group size: 18 or more cells gives
			// type 4, 15 to 17 type 3, 12 to 14 type 2, 8 to 11 type 1, and fewer none. A 13-cell
			// clear shows type 2.
			if(ii_same_path_clearing>=g.same_path.size()){
				//播放相应的事务
				if(ii_same_path_clearing>=18) of_play_effect(4,3);
				else if(ii_same_path_clearing>=15) of_play_effect(3,3);
				else if(ii_same_path_clearing>=12) of_play_effect(2,3);
				else if(ii_same_path_clearing>=8) of_play_effect(1,3);

				// of_action_clear_selector_2 runs once after 0.2 s, and the 1 s DelayTime then
				// unschedules the same selector.
				final TargetSelector targetSelector = new TargetSelector(this,"of_action_clear_selector_2(float)", new Object[]{0f});
				scheduleOnce(targetSelector, 0.2f);
		        DelayTime delayTime = (DelayTime) DelayTime.make(1f).autoRelease();
		        delayTime.setCallback(new Action.Callback() { 
			        public void onStart(final int tag) {
			        }
			        public void onStop(final int tag) {unschedule(targetSelector);}
			        public void onUpdate(final int tag, final float progress) {} });
			    runAction(delayTime);		
			    return;
			}
			
			// Plays after every pop but the last; together with the sound in of_action_clear, that
			// gives one pop sound per cell.
			PubSoundPool.play_action(PubSoundPool.sound_pop_star);
			//无相应事务，每隔一格，延时80ms
			DelayTime delayTime = (DelayTime) DelayTime.make(0.08f).autoRelease();
	        delayTime.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {
		        	of_action_clear_selector_1();//自已再次调用自身
		        }
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime);		
		}		
	}
	/**
	 * A scale of 0 lets the three-argument form compute one from the cell size.
	 */
	private void of_play_score_adding(int sadding,WYPoint wyp){
		of_play_score_adding(sadding,wyp,0);
	}
	
	/**
	 * Flies a score number from a popped cell to the score display over 1.5 s, then adds it to the
	 * shown counter. As a result, score_current_showing lags score_current by the points still in
	 * flight.
	 */
	private void of_play_score_adding(int sadding,WYPoint wyp,float scale){		
		// Each digit maps to its own rectangle of the number texture, laid out left to right, with
		// '1' narrower than the others; of_create_number_show builds the same map.
		CharMap map = (CharMap) CharMap.make().autoRelease();        
        map.mapChar(WYRect.make(0,0,DP(20), DP(25)), '0');
        map.mapChar(WYRect.make(DP(20),0,DP(10),DP(25)), '1');
        map.mapChar(WYRect.make(DP(30),0,DP(21),DP(25)), '2');
        map.mapChar(WYRect.make(DP(51),0,DP(21),DP(25)), '3');
        map.mapChar(WYRect.make(DP(72),0,DP(21),DP(25)), '4');
        map.mapChar(WYRect.make(DP(93),0,DP(21),DP(25)), '5');
        map.mapChar(WYRect.make(DP(114),0,DP(21),DP(25)), '6');
        map.mapChar(WYRect.make(DP(135),0,DP(21),DP(25)), '7');
        map.mapChar(WYRect.make(DP(156),0,DP(21),DP(25)), '8');
        map.mapChar(WYRect.make(DP(177),0,DP(21),DP(25)), '9');
        
		Texture2D texture = (Texture2D)Texture2D.makePNG(R.drawable.number).autoRelease();
		AtlasLabel labelAdding=AtlasLabel.make(String.format("%d", sadding), texture, map);
		labelAdding.autoRelease();
		
		labelAdding.setPosition(wyp);		
		
		int ht=texture.getPixelHeight();
		float hr=boxlength;
		// The width scale is cell size over the texture's pixel height, times 0.8. For example, a
		// 48-unit cell and a 30-pixel texture give 1.28. A positive scale argument overrides it.
		float scx=hr/ht*0.8f;
		if(scale>0) scx=scale;
		
		MoveTo mt = (MoveTo)MoveTo.make(1.5f, wyp.x,wyp.y,
				rScoreText.midX()+rScoreText.size.height/2, rScoreText.midY()).autoRelease();
		labelAdding.runAction(mt);
		
		ScaleTo st=(ScaleTo)ScaleTo.make(1.5f, scx,0.5f).autoRelease();
		labelAdding.runAction(st);
		// A fresh tag lets of_remove_by_time find and remove this label once its 1.5 s flight
		// ends.
		final int tag=of_get_tag();
		addChild(labelAdding, 3, tag);
		of_remove_by_time(1.5f, tag);//设置1.5s后自动消亡

        DelayTime delayTime1 = (DelayTime) DelayTime.make(1.5f).autoRelease();
        delayTime1.setCallback(new Action.Callback() { 
	        public void onStart(final int tag) {
	        }
	        public void onStop(final int tag) {of_score_adding_one(sadding);}
	        public void onUpdate(final int tag, final float progress) {} });
	    runAction(delayTime1);
		
	}
	/**
	 * Changes only the displayed score; callers update the real score separately.
	 */
	public void of_score_adding_one(int adding){
		g.score_current_showing+=adding;
		of_reset_number_show();
	}
	/**
	 * Shows the pass banner: it starts at screen centre and moves over 1 s to rPassPicture, 20% of
	 * its height higher, while a ScaleTo with arguments 3 and 1 runs alongside. The fire-up
	 * particles play only when PubFaceService.use_new_face is false.
	 */
	public void of_play_pass_level(){
		s=Director.getInstance().getWindowSize();
		float x1=s.width/2;
		float y1=s.height/2;
		sPassPicture.setPosition(x1, y1);
		sPassPicture.setVisible(true);
		IntervalAction st=(IntervalAction)ScaleTo.make(1.0f, 3, 1).autoRelease();
		IntervalAction mt = (IntervalAction)MoveTo.make(1.0f, x1,y1,
				rPassPicture.midX(), rPassPicture.midY()+sPassPicture.getHeight()*0.2f).autoRelease();
		sPassPicture.runAction(mt);
		sPassPicture.runAction(st);	
		
		if(!PubFaceService.use_new_face)
			particle_manager.of_play_particle_fireup(1f);
		
		PubSoundPool.play_action(PubSoundPool.sound_target_achieved);
	}
	
	/**
	 * Shows one banner sprite: types 1 to 4 are the combo banners, 11 the next-level banner and 12
	 * the lose banner, and any other type returns at once. The type's sound is played before
	 * acttype is checked, so an unknown acttype returns after the sound but before any action
	 * runs.
	 */
	public void of_play_effect(int type,int acttype/*1,top to centre;2,bottom to centre;3,scale*/){
		Sprite sp1;
		switch(type){
		case 1:
			sp1=sprite_combo_1;
			PubSoundPool.play_action(PubSoundPool.sound_cheers);
			break;
		case 2:
			sp1=sprite_combo_2;
			PubSoundPool.play_action(PubSoundPool.sound_cheers);
			break;
		case 3:
			sp1=sprite_combo_3;
			PubSoundPool.play_action(PubSoundPool.sound_cheers);
			break;
		case 4:
			sp1=sprite_combo_4;
			PubSoundPool.play_action(PubSoundPool.sound_cheers);
			break;
		case 11://过关动画
			sp1=sprite_effect_nextlevel;
			PubSoundPool.play_action(PubSoundPool.sound_isgreat);
			break;
		case 12:
			sp1=sprite_effect_lose;
			PubSoundPool.play_action(PubSoundPool.sound_gameover);
			break;
		default:
			return;
		}
		sp1.setAutoFit(true);
		
		FiniteTimeAction show=(FiniteTimeAction)Show.make().autoRelease();
		FiniteTimeAction hide=(FiniteTimeAction)Hide.make().autoRelease();
		// dtime is the base time. Acttypes 1 and 2 slide in over dtime/20 (0.1 s) and hold for 2
		// s. Acttype 3 runs scale steps of 0.2, 0.2, 0.2, 0.2 and 0.5 s, then a 1 s fade, 2.3 s in
		// all.
		float dtime=2.0f;
		
		IntervalAction seq;
		float x1=rEffectCenterLabel.midX();
		float y1=rEffectCenterLabel.midY();
		float y0=rEffectCenterLabel.size.height/2;
		switch(acttype){
		case 1:
		{
			//from above the top to the centre, then disappear
			IntervalAction mt = (IntervalAction)MoveTo.make(dtime/20, x1,s.height+y0,
					x1,y1).autoRelease();
			DelayTime dt=(DelayTime)DelayTime.make(dtime).autoRelease();
			// Starts half the effect rect's height beyond the top of the screen and slides down to
			// the rect's centre.
			seq=Sequence.make(show,mt,dt,hide);
			break;
		}
		case 2:
		{
			//from below the bottom to the centre, then disappear
			IntervalAction mt = (IntervalAction)MoveTo.make(dtime/20, x1,-1*y0,
					x1,y1).autoRelease();
			DelayTime dt=(DelayTime)DelayTime.make(dtime).autoRelease();
			seq=Sequence.make(show,mt,dt,hide);
			break;
		}
		case 3:{
			IntervalAction st0=(IntervalAction)ScaleTo.make(dtime/10, 2.5f,0.8f).autoRelease();
			IntervalAction st1=(IntervalAction)ScaleTo.make(dtime/10, 0.8f,1.5f).autoRelease();
			// Plays st1 backwards, between st1 and st3.
			IntervalAction st2=(IntervalAction)st1.reverse().autoRelease();
			IntervalAction st3=(IntervalAction)ScaleTo.make(dtime/10, 0.8f,1.5f).autoRelease();
			IntervalAction st4=(IntervalAction)ScaleTo.make(dtime/4, 1.5f,0.8f).autoRelease();
	
			IntervalAction faST=(IntervalAction)FadeOut.make(dtime/2).autoRelease();
			seq=Sequence.make(show,st0,st1,st2,st3,st4,faST,hide);
			
			if(!PubFaceService.use_new_face)
				particle_manager.of_play_particle_fireup(1f);
			break;
		}
		default:
			return;
		}
		seq.autoRelease();
		// Alpha is restored on every call because acttype 3 ends in a FadeOut; without it, the
		// next show of the same sprite would stay transparent.
		sp1.setAlpha(255);
		sp1.runAction(seq);
	}
	/**
	 * Shakes every visible cell for 1.5 s, which starts the end-of-board sequence before the
	 * leftover cells are removed.
	 */
	public void of_play_finish_shake(){		
		for(int i=0;i<g.rowcount;i++){
			for(int j=0;j<g.columncount;j++){
				if(g.sprites[i][j].isVisible()){
					IntervalAction mt = (IntervalAction)Shake.make(1.5f,2f).autoRelease();
					g.sprites[i][j].runAction(mt);
				}
			}
			PubSoundPool.play_action(PubSoundPool.sound_blitz);
		}
	}
	/**
	 * Ends a level after its clears. If the target was reached, the next-level banner rises from
	 * below and of_begin_next runs 1.5 s later; when score_max equals score_current, the best
	 * score is passed to PubFun3.of_submit_award. Otherwise the lose banner drops from above and
	 * of_fail runs after 2 s.
	 */
	public void of_finish_one_level(){//当前面板所有点都清除完了
		// Touch comes back here, but ib_can_exit_and_savegame stays false until of_begin_next or
		// of_fail.
		setTouchEnabled(true);
		if(g.ibPassCurrentAim){
			of_play_effect(11, 2);

	        DelayTime delayTime1 = (DelayTime) DelayTime.make(1.5f).autoRelease();
	        delayTime1.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {of_begin_next();}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime1);
			
			if(g.score_max==g.score_current)//new record
				PubFun3.of_submit_award(g.gamemodel, g.score_max);
		}
		else{
			of_play_effect(12, 1);
	        DelayTime delayTime1 = (DelayTime) DelayTime.make(2f).autoRelease();
	        delayTime1.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {of_fail();}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime1);
		}
	}
	/**
	 * gamestate 4 is set before the end-of-game overlay shows, so leaving through back() saves the
	 * ended state.
	 */
	public void of_fail(){
		// The clear chain left this false; setting it lets back() exit and save at once.
		ib_can_exit_and_savegame=true;
		g.gamestate=4;
		showOver();//显示结束画面，由back()退出并保存
	}
	/**
	 * Advances a level: the level and target go up, the selection and leftover bonus are cleared,
	 * and a new board is generated, retextured onto the existing sprite grid and dropped in. The
	 * score is kept, so it may already meet the new target; for example, 5200 points against a new
	 * target of 5000 passes the level at once.
	 */
	public void of_begin_next(){//从当前level到下一个level
		g.gamelevel++;
		g.score_target =g.of_get_targer_score();
		g.downtimes=0;
		g.score_finishing=0;//上一关的剩余分已加过
		if(g.score_current>=g.score_target){//在下一关新开始前直接获取更高的分数
			g.ibPassCurrentAim=true;
			of_play_pass_level();
		}
		else{
			g.ibPassCurrentAim=false;
			sPassPicture.setVisible(false);			
		}
		
		// of_reset_sprites reuses g.sprites, since of_init_sprites builds only when it is null. It
		// puts every sprite back on its home cell before of_play_screen_init animates from there.
		g.of_reset_screen();
		of_reset_sprites();//由screen内容构造Sprite
		
		of_reset_number_show();
		of_play_screen_init();//下一关数据
		
		ib_can_exit_and_savegame=true;
	}
	/**
	 * Removes leftover cells one per call, every 0.2 s, taking the first in row-major order and
	 * multiplying score_finishing by 0.7 with truncation each time. Once the bonus drops under
	 * 200, the rest go at once with no bonus; if the cells run out first, the remaining bonus is
	 * added. From 2000 the bonus goes 1400, 980, 686, 480, 336, 235, 164, so six leftovers keep
	 * 235, seven or more keep nothing, and an empty board keeps all 2000.
	 */
	public void of_action_clear_finish_1(){
		//逐个消除剩余的格子，每次消除一个
		int r1=-1;int c1=-1;
		// The r1 == -1 test keeps the first match, so later cells in the scan do not overwrite it.
		for(int i=0;i<g.rowcount;i++)
			for(int j=0;j<g.columncount;j++)
				if(g.screen[i][j]>0 && r1==-1)
				{
					r1=i;
					c1=j;
				}				
		if(r1>=0){
			int	cl=g.screen[r1][c1];
			WYPoint wyp=g.sprites[r1][c1].getAbsolutePosition();
			g.sprites[r1][c1].setVisible(false);
			g.screen[r1][c1]=0;
			addChild(of_get_particle_explorsion(g.sprites[r1][c1].getTexture(),cl,wyp),3);
			PubSoundPool.play_action(PubSoundPool.sound_pop_star);
			
			//计算加上的分数
			g.score_finishing=(int)(g.score_finishing*0.7);
			// Below 200 the bonus is set to 0 and its label hidden, so nothing is added.
			if(g.score_finishing<200)
			{
				numberScoreFinishing.setVisible(false);
				g.score_finishing=0;
				//一次全清
				for(int i=0;i<g.rowcount;i++)
					for(int j=0;j<g.columncount;j++)
						if(g.screen[i][j]>0)//设置不可见，由粒子效果代替
						{
							int	cl2=g.screen[i][j];
							WYPoint wyp2=g.sprites[i][j].getAbsolutePosition();
							g.sprites[i][j].setVisible(false);
							g.screen[i][j]=0;
							addChild(of_get_particle_explorsion(g.sprites[i][j].getTexture(),cl2,wyp2),3);
						}
				PubSoundPool.play_action(PubSoundPool.sound_clear);
				// Ends the level with no bonus added.
				of_finish_one_level();
				return;
			}
			else{
				numberScoreFinishing.setText(String.format("%d", g.score_finishing));
				numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
				numberScoreFinishing.setScale(numberScoreFinishingScaleInit);
				numberScoreFinishing.setVisible(true);
				
		        DelayTime delayTime1 = (DelayTime) DelayTime.make(0.2f).autoRelease();
		        delayTime1.setCallback(new Action.Callback() { 
			        public void onStart(final int tag) {
			        }
			        public void onStop(final int tag) {
			        	of_action_clear_finish_1();
			        	}
			        public void onUpdate(final int tag, final float progress) {} });
			    runAction(delayTime1);	
			    return;
			}	
		}
		// Reached only when no cell remains, so the surviving bonus goes through of_score_add,
		// with its pass check, before the level ends.
		of_score_add(g.score_finishing);
		//计算加上的分数
		
		numberScoreFinishing.setText(String.format("%d", g.score_finishing));
		numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
		numberScoreFinishing.setVisible(true);
		//滚动
		MoveTo mt = (MoveTo)MoveTo.make(1.5f, rFinishScoreText.midX(),rFinishScoreText.midY(),
				rScoreText.midX()+rScoreText.size.height/2, rScoreText.midY()).autoRelease();						
		numberScoreFinishing.runAction(mt);
		//缩小淡出
		ScaleTo st=(ScaleTo)ScaleTo.make(1.5f, numberScoreFinishingScaleInit*2,0.5f).autoRelease();
		IntervalAction seq=(IntervalAction)Sequence.make(st, (FiniteTimeAction)Hide.make().autoRelease()).autoRelease();
		numberScoreFinishing.runAction(seq);
		
        DelayTime delayTime1 = (DelayTime) DelayTime.make(1.5f).autoRelease();
        delayTime1.setCallback(new Action.Callback() { 
	        public void onStart(final int tag) {
	        }
	        public void onStop(final int tag) {of_score_adding_one(g.score_finishing);}
	        public void onUpdate(final int tag, final float progress) {} });
	    runAction(delayTime1);
	    
		of_finish_one_level();
	    
		return;
	}
	/**
	 * Adds to the real score and keeps score_max, score_max_today and is_new_record in step. It
	 * plays the pass animation the first time the level's target is reached and leaves the shown
	 * counter alone.
	 */
	private void of_score_add(int sadding){
		g.score_current+=sadding;
		if(g.score_current>g.score_max){
			g.score_max=g.score_current;
		}
		if(g.score_current>g.score_max_today){
			g.score_max_today=g.score_current;
			g.is_new_record=true;//记录创新纪录
		}
		if(!g.ibPassCurrentAim && g.score_current>=g.score_target){
			g.ibPassCurrentAim=true;//一次只能就一次
			of_play_pass_level();//过此关成功
		}
	}
	/**
	 * New game: the bests are read back from storage for g.gamemodel, all scores and the selection
	 * are reset, and level 1 starts with its target and a fresh board.
	 */
	public void of_begin(){
		g.score_max=PubFun3.of_read_maxscore(g.activity_main, g.gamemodel);//最高分
		g.score_max_today=PubFun3.of_read_maxscore_today(g.activity_main, g.gamemodel);//今日最高分
		g.is_new_record=false;
		g.score_current=0;
		g.score_current_showing=0;//开始时重置当前分数显示
		g.score_selecting=0;
		g.downtimes=0;
		g.gamelevel=1;
		g.score_target =g.of_get_targer_score();
		g.ibPassCurrentAim=false;
		g.of_reset_screen();
		
		of_begin_load_do();
	}
	/**
	 * Shared by new and loaded games. It sets gamestate 1, builds sprites if needed, enables
	 * touch, refreshes the labels and drops the board in. The pass banner shows if the level was
	 * already passed.
	 */
	public void of_begin_load_do(){
		g.gamestate=1;
		of_init_sprites();
		setTouchEnabled(true);
		of_reset_number_show();
		of_play_screen_init();
		if(g.ibPassCurrentAim)
			sPassPicture.setVisible(true);
		else
			sPassPicture.setVisible(false);
		ib_can_exit_and_savegame=true;
	}
	/**
	 * Redraws the whole grid from g.screen: empty cells (0 or less) are hidden, and members of a
	 * selected group get the selected texture. Every sprite is moved back to its cell centre; for
	 * example, with boxlength 48 and rMain.maxY() 570, row 0 is centred at y 546 and row 1 at 498.
	 */
	public void of_reset_sprites()//重新设置图片显示
	{
		Log.d("layer","of_reset_sprites");
		
		if(g.sprites==null) 
			of_init_sprites();
		for(int i=0;i<g.rowcount;i++){
			for(int j=0;j<g.columncount;j++){
				if(g.screen[i][j]<=0){//无格子时不显示
					g.sprites[i][j].setVisible(false);
				}
				else{
					if(g.downtimes==1 && g.of_is_in_samed(i, j))//=1第一次点击,页面更新为选中项
						g.sprites[i][j].setTexture(g.pictures_selected[g.screen[i][j]]);
					else//=0无点击或=1点击时点在了其他的点
						g.sprites[i][j].setTexture(g.pictures[g.screen[i][j]]);
					g.sprites[i][j].setVisible(true);
				}
				
				float x1=rMain.minX()+(j+0.5f)*boxlength;///屏幕区内横向是往右依次增加的
				float y1=rMain.maxY()-(i+0.5f)*boxlength;///屏幕区内是从上到下一次增加的
				g.sprites[i][j].setPosition(x1,y1);
			}	
		}
	}
	/**
	 * Drops every sprite in from above its current position, which of_reset_sprites or
	 * of_init_sprites must have set. Row i starts (rowcount - i) × 3 cells above rMain and falls
	 * for 0.22 × (rowcount - i) s, so the bottom row lands first, and odd columns start 0.3 cell
	 * higher and take 0.05 s longer. With 10 rows, row 9 lands at 0.22 and 0.27 s and row 0 at 2.2
	 * and 2.25 s, and a knock sound is timed to each landing.
	 */
	public void of_play_screen_init(){
		for(int i=0;i<g.rowcount;i++){
			float t1=0.22f*(g.rowcount-i);
			for(int j=0;j<g.columncount;j++){
				float x1=g.sprites[i][j].getPositionX();
				float y1=g.sprites[i][j].getPositionY();
				float y2=rMain.maxY()+(g.rowcount-i)*boxlength*3;
	
				float t2=t1;
				if(j%2==1){ y2+=boxlength*0.3f;t2+=0.05f;}
				
				MoveTo mt = (MoveTo) MoveTo.make(t2, x1, y2,x1,y1).autoRelease();
				g.sprites[i][j].runAction(mt);
				
			}
	        DelayTime delayTime1 = (DelayTime) DelayTime.make(t1).autoRelease();
	        delayTime1.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {of_play_screen_init_sound();}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime1);
			
			DelayTime delayTime = (DelayTime) DelayTime.make(t1+0.05f).autoRelease();
	        delayTime.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {of_play_screen_init_sound();}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime);
			
		}
	}
	public void of_play_screen_init_sound()
	{
		PubSoundPool.play_action(PubSoundPool.sound_knock);
	}
	public void of_play_next_stage_sound(float delta)
	{
		PubSoundPool.play_action(PubSoundPool.sound_isgreat);
	}
	/**
	 * Builds one sprite per cell, empty cells included, so later drops and shifts can retexture
	 * sprites in place. Values are clamped to 0..5 to index g.pictures, and the content size is
	 * two units under the cell, which leaves a gap between neighbours. It returns early if the
	 * grid already exists or there is no board.
	 */
	public void of_init_sprites()//由screen内容构造Sprite
	{
		if(g.sprites!=null) return;
		if(g.screen== null) return;
		g.sprites=new Sprite[g.rowcount][g.columncount];
		for(int i=0;i<g.rowcount;i++){
			for(int j=0;j<g.columncount;j++){

				int li_color=g.screen[i][j];
				if(li_color<0) li_color=0;
				if(li_color>=5)	li_color=5;
				g.sprites[i][j]=(Sprite)Sprite.make(g.pictures[li_color]).autoRelease();
				float x1=rMain.minX()+(j+0.5f)*boxlength;///屏幕区内横向是往右依次增加的
				float y1=rMain.maxY()-(i+0.5f)*boxlength;///屏幕区内是从上到下一次增加的
				g.sprites[i][j].setPosition(x1,y1);
				g.sprites[i][j].setContentSize(boxlength-2,boxlength-2);
				g.sprites[i][j].setAutoFit(true);

				if(li_color==0)//尽量如同后台数据
					g.sprites[i][j].setVisible(false);
				addChild(g.sprites[i][j]);
			}
		}
	}
	/**
	 * Set while a fall or shift move runs; onTouchMain ignores touches meanwhile.
	 */
	boolean isMoving=false;
	/**
	 * Animates gravity per column using g.screen and g.same, which this method does not change;
	 * g.of_clear_choose_down is called only after every column is handled. Scanning bottom-up,
	 * la_same_order holds the empty rows lowest first, and each filled cell above a gap takes the
	 * lowest one while its own row joins the queue. Example: rows 3 and 4 cleared and rows 1 and 2
	 * filled give the queue [4,3]; row 2 moves to 4, giving [3,2], then row 1 moves to 3, giving
	 * [2,1].
	 */
	public void of_action_clear_selector_2(float d)//已消除格子上方的格子下落
	{
		of_reset_number_show();
		int li_count_down=0;//向下移动的格子数
		for(int j=0;j<g.columncount;j++){
			int[] samecol=new int[g.rowcount];
			boolean lb_exists_same=false;//是否有相同的
			for(int i=g.rowcount-1;i>=0;i--){
				samecol[i]=g.same[i][j];
				if(g.same[i][j] == 2){
					lb_exists_same=true;//有相同的上面有移动
				}
			}
			if(!lb_exists_same)//此列无变化，跳过
				continue;
			//存在相同，需要下移动
			ArrayList<Integer> la_same_order=new ArrayList<Integer>();
			for(int i=g.rowcount-1;i>=0;i--){
				if(samecol[i]==2)//有相同，需要下移动
				{
					la_same_order.add(i);
				}
				else if(g.screen[i][j]>0&& la_same_order.size()>0){
					//根据la_same_order第一个数据往下移动，并布新la_same_order
					int li_first=la_same_order.get(0);
					// The destination sprite takes the falling cell's texture and starts from the
					// source sprite's position, so no sprite changes row; only textures and
					// visibility move.
					g.sprites[li_first][j].setTexture(g.pictures[g.screen[i][j]]);
					g.sprites[li_first][j].setVisible(true);
					g.sprites[i][j].setVisible(false);
					WYPoint wyp1=g.sprites[li_first][j].getAbsolutePosition();
					WYPoint wyp2=g.sprites[i][j].getAbsolutePosition();
					g.sprites[li_first][j].setPosition(wyp2);
					// Starts 0.3 cell above the source position and ends at the destination's home
					// position after 0.3 s.
					MoveTo mt = (MoveTo)MoveTo.make(0.3f, wyp2.x,wyp2.y+1.0f*0.3f*boxlength,
							wyp1.x,wyp1.y).autoRelease();
					mt.setCallback(new Action.Callback() { 
				        public void onStart(final int tag) {
				        	isMoving=true;
				        }
				        public void onStop(final int tag) {isMoving=false;}
				        public void onUpdate(final int tag, final float progress) {} });
					g.sprites[li_first][j].runAction(mt);
					
					li_count_down++;
					la_same_order.remove(0);
					la_same_order.add(i);//在后面补了新的i做空格
					// The vacated source row now counts as a gap for cells further up.
					samecol[i]=2;//新增的空格移动置2
					samecol[li_first]=3;//设置为3为了排除在后面执行of_reset_sprites时慢了一拍，从而不把新到对于位置的设置为可见
				}
			}			
		}
		g.of_clear_choose_down();
		// When anything fell, a knock plays at 0.2 s and the column shift waits 0.4 s, so the 0.3
		// s falls finish first; otherwise the shift runs at once.
		if(li_count_down>0){
	        DelayTime delayTime1 = (DelayTime) DelayTime.make(0.2f).autoRelease();
	        delayTime1.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {of_play_screen_init_sound();}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime1);
		    
			final TargetSelector targetSelector = new TargetSelector(this,"of_action_clear_selector_3(float)", new Object[]{0f});//下落完成后再移动列
			scheduleOnce(targetSelector, 0.4f);
	        DelayTime delayTime = (DelayTime) DelayTime.make(1f).autoRelease();
	        delayTime.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {unschedule(targetSelector);}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime);		
		}
		else{
			of_action_clear_selector_3(0f);
		}
	}
	/**
	 * Slides non-empty columns right over the empty columns listed by g.of_find_column_space. Each
	 * column moves by the count of empty columns to its right, and columns are handled right to
	 * left, so each destination is copied out before it is overwritten. Example: with 5 columns
	 * and column 3 empty, columns 2, 1 and 0 move to 3, 2 and 1 in that order, while column 4
	 * stays.
	 */
	public void of_action_clear_selector_3(float d)//非空列向右移动，填补空列
	{
		ArrayList<Integer> acol=g.of_find_column_space();
		// With no empty column, the shift is skipped and of_action_clear_selector_4 runs straight
		// away.
		if(acol.size()==0){//无需要移动的
			of_action_clear_selector_4();
			return;
		}
		else{
	        DelayTime delayTime = (DelayTime) DelayTime.make(0.2f).autoRelease();
	        delayTime.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {of_play_screen_init_sound();}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime);
		}
		for(int j=g.columncount-1;j>=0;j--){
			boolean lb_isnull=true;
			for(int i=0;i<g.rowcount;i++){//只移动有格子的列
				if(g.screen[i][j]>0){
					lb_isnull=false;
					break;
				}
			}
			if(lb_isnull)//无需移动
				continue;
			int li_count=0;
			for(int k=0;k<acol.size();k++){
				if(acol.get(k)>j) li_count++;
			}
			if(li_count<=0) continue;//此列右边没有空列，不用移动
			int li_col=j+li_count;//本列需要移到到的列，右边每有一个空列就多移动一列
			for(int i=0;i<g.rowcount;i++){//所有都置可不可见，值都需要复制
				// Textures are copied for every row, empty ones included; visibility then decides
				// what shows, and the source sprite is hidden in each case.
				g.sprites[i][li_col].setTexture(g.pictures[g.screen[i][j]]);
				g.sprites[i][j].setVisible(false);
				
				if(g.screen[i][j]>0){
					g.sprites[i][li_col].setVisible(true);
					WYPoint wp1=g.sprites[i][li_col].getAbsolutePosition();
					WYPoint wp2=g.sprites[i][j].getAbsolutePosition();
					g.sprites[i][li_col].setPosition(wp2);
					// A relative move from the source position back to the destination's home,
					// taking 0.2 s.
					MoveBy mt = (MoveBy)MoveBy.make(0.2f, (wp1.x-wp2.x),0).autoRelease();
					mt.setCallback(new Action.Callback() { 
				        public void onStart(final int tag) {
				        	isMoving=true;
				        }
				        public void onStop(final int tag) {isMoving=false;}
				        public void onUpdate(final int tag, final float progress) {} });
					g.sprites[i][li_col].runAction(mt);
				}
				else{
					g.sprites[i][li_col].setVisible(false);
				}
			}
		}
		// Called after the sprite loop, which read g.screen as it stood before this call.
		g.of_clear_choose_moveright();
		
        // of_action_clear_selector_4 waits 0.3 s, past the 0.2 s slides.
        DelayTime delayTime1 = (DelayTime) DelayTime.make(0.3f).autoRelease();
        delayTime1.setCallback(new Action.Callback() { 
	        public void onStart(final int tag) {
	        }
	        public void onStop(final int tag) { of_action_clear_selector_4();}
	        public void onUpdate(final int tag, final float progress) {} });
	    runAction(delayTime1);
	}
	/**
	 * Last step of a clear: it re-enables touch and drops the selection. When g.of_isOver() is
	 * true, a 2000 bonus is set, the cells shake and of_action_clear_finish_1 starts 1 s later;
	 * otherwise exit and saving are allowed again.
	 */
	public void of_action_clear_selector_4()
	{	
		setTouchEnabled(true);
		g.downtimes=0;
		of_reset_number_show();
		
		if(g.of_isOver()){
			Log.d("of_isOver","of_isOver");
			g.score_finishing=2000;
			of_play_finish_shake();
			
	        DelayTime delayTime1 = (DelayTime) DelayTime.make(1f).autoRelease();
	        delayTime1.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {of_action_clear_finish_1();}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime1);
		}
		else{
			ib_can_exit_and_savegame=true;
		}
	}
	
	public void of_exit(){
		of_exit(0);
	}
	/**
	 * Exits only when no clear is running. Otherwise it schedules itself again after 0.2 s and
	 * unschedules that selector 1 s later, repeating until the flag is set. On exit it saves both
	 * bests and the game, releases the pictures and pops the scene.
	 */
	public void of_exit(float del){
		if(!ib_can_exit_and_savegame){//当前过程执行中，稍后再次尝试退出
			final TargetSelector targetSelector = new TargetSelector(this,"of_exit(float)", new Object[]{0f});
	        DelayTime delayTime = (DelayTime) DelayTime.make(1f).autoRelease();
	        delayTime.setCallback(new Action.Callback() { 
		        public void onStart(final int tag) {
		        }
		        public void onStop(final int tag) {unschedule(targetSelector);}
		        public void onUpdate(final int tag, final float progress) {} });
		    runAction(delayTime);
			scheduleOnce(targetSelector, 0.2f);
			return;
		}
		else{
			PubFun3.of_save_maxscore(g.activity_main, g.gamemodel, g.score_max);
			PubFun3.of_save_maxscore_today(g.activity_main, g.gamemodel, g.score_max_today);
			g.of_save_game();//保存当前状态	
			g.releasePic();//释放图片以降低内存占用
			
			Director.getInstance().popScene();
		}
	}

	/**
	 * Layout is designed for a 480-wide screen and scaled by ratio = s.width/480. Example: 10
	 * columns and 10 rows give a 48 box and a 480 main height, so l_height_dis = -(620-480-90) =
	 * -50 shifts the panels down 50 units.
	 */
	private void of_init_rect_new()//对于包含留活动区域与固定区域的最新面板布局
	{
		s=Director.getInstance().getWindowSize();
		float ratio=s.width/480;
		//根据屏幕调用不同的计算方式
		float l_boxlen=480.0f/g.columncount;
		float l_main_height=l_boxlen*g.rowcount;
		float l_height_dis=(620-l_main_height-90)*-1;
		// Screens up to 320 wide and above 720 get a 750-unit game panel, and those in between get
		// 800; the score and level text rects differ across the same three bands.
		if(s.width<=320){
			rPanelGame=WYRect.make(0*ratio, 0+l_height_dis*ratio, 480*ratio, 750*ratio);
		}
		else if(s.width>320 && s.width <=720){
			rPanelGame=WYRect.make(0*ratio, 0+l_height_dis*ratio, 480*ratio, 800*ratio);
		}
		else{
			rPanelGame=WYRect.make(0*ratio, 0+l_height_dis*ratio, 480*ratio, 750*ratio);
		}
		// The top strip sits 69 units below the top edge and is 64 high. The buttons and target
		// text are also placed from s.height, so they stay at the top whatever the grid height.
		rtop=WYRect.make(0f, s.height-69*ratio, s.width, 64*ratio);
		rbelow=WYRect.make(0f, 0f, s.width, 99*ratio);
		// The grid starts 90 design units up and spans the full 480 design width, so boxlength
		// comes out as s.width / columncount; for example, 720 wide with 10 columns gives 72.
		rMain=WYRect.make(0*ratio, 90*ratio, 480*ratio, (l_main_height)*ratio);
		boxlength=rMain.size.width/g.columncount;
		
		if(s.width<=320){
			rHighScoreText=WYRect.make(184*ratio, 663*ratio+l_height_dis*ratio, 100*ratio, 27*ratio);
			rScoreText=WYRect.make(32*ratio,665*ratio+l_height_dis*ratio, 100*ratio, 27*ratio);
			rLevelText=WYRect.make(360*ratio, 660*ratio+l_height_dis*ratio, 50*ratio, 27*ratio);
		}else if(s.width>320 && s.width <=720){
			rHighScoreText=WYRect.make(184*ratio, 703*ratio+l_height_dis*ratio, 110*ratio, 38*ratio);
			rScoreText=WYRect.make(32*ratio,705*ratio+l_height_dis*ratio, 110*ratio, 38*ratio);
			rLevelText=WYRect.make(360*ratio, 700*ratio+l_height_dis*ratio, 60*ratio, 38*ratio);
		}
		else{
			rHighScoreText=WYRect.make(184*ratio, 658*ratio+l_height_dis*ratio, 110*ratio, 33*ratio);
			rScoreText=WYRect.make(32*ratio,660*ratio+l_height_dis*ratio, 110*ratio, 33*ratio);
			rLevelText=WYRect.make(360*ratio, 655*ratio+l_height_dis*ratio, 60*ratio, 33*ratio);
		}
		
		rButtonMusic=WYRect.make(5*ratio, s.height-45*ratio, 40*ratio, 40*ratio);
		rButtonSound=WYRect.make(50*ratio, s.height-45*ratio, 40*ratio, 40*ratio);
		rButtonHome=WYRect.make(s.width-45*ratio, s.height-45*ratio, 40*ratio, 40*ratio);
		
		rTargetText=WYRect.make(230*ratio, s.height-37f*ratio, 120*ratio, 25*ratio);
		rScoreSelecting=WYRect.make(0f, 632*ratio+l_height_dis*ratio,s.width, 50*ratio);
		if(s.width<=320){
			rTimeLeft=WYRect.make(0f, 619*ratio+l_height_dis*ratio,476*ratio, 31*ratio);
			rPassPicture=WYRect.make(320*ratio, 730*ratio+l_height_dis*ratio, 160*ratio, 60*ratio);
		}
		else if(s.width>320 && s.width <=720){
			rTimeLeft=WYRect.make(0f, 672*ratio+l_height_dis*ratio,476*ratio, 31*ratio);
			rPassPicture=WYRect.make(320*ratio, 730*ratio+l_height_dis*ratio, 160*ratio, 60*ratio);
		}
		else{
			rTimeLeft=WYRect.make(0f, 628*ratio+l_height_dis*ratio,476*ratio, 31*ratio);
			rPassPicture=WYRect.make(320*ratio, 700*ratio+l_height_dis*ratio, 160*ratio, 60*ratio);
		}
		// These three are sized from the screen itself, not from the 480 design. rFinishScoreText,
		// for one, is 60% of the width, centred horizontally, starting at half the height.
		rMessageBox=WYRect.make(0.2f*s.width,0.3f*s.height,0.6f*s.width,0.2f*s.width);			
		rFinishScoreText=WYRect.make(0.2f*s.width,0.5f*s.height,0.6f*s.width,0.2f*s.width);	
		rEffectCenterLabel=WYRect.make(0.0f*s.width,0.5f*s.height-0.3f*s.width,1.0f*s.width,0.6f*s.width);	
		
		// Called after every rect is set.
		PubFaceService.layergame_init_rect(this);
	}
	/**
	 * Puts a full-screen background at z 0, then the top strip and game panel images from their
	 * rects at the same z.
	 */
	private void of_set_background_new(){
		Sprite back = Sprite.make(R.drawable.background_main);  
        back.setAnchor(0, 0);        
        back.setPosition(0, 0);    
        back.setContentSize(s.width,s.height);
        back.setAutoFit(true);
        addChild(back,0); 
        back.autoRelease();
        
        of_create_label_sprite(rtop, R.drawable.panel_up, 0);
        of_create_label_sprite(rPanelGame, R.drawable.panel_game, 0);
	}
	
	private void of_init_label_button(){
		sLogo=of_create_label_sprite(rLogo,R.drawable.gamelogo);
		sLogo.autoRelease();
		sHighScoreLabel=of_create_label_sprite(rHighScoreLabel,R.drawable.label_maxscore);
		sHighScoreLabel.autoRelease();
		sScoreLabel=of_create_label_sprite(rScoreLabel,R.drawable.label_score);
		sScoreLabel.autoRelease();
		sLevelLabel=of_create_label_sprite(rLevelLabel,R.drawable.label_level);
		sLevelLabel.autoRelease();
		sTargetLabel=of_create_label_sprite(rTargetLabel,R.drawable.label_aimscore);
		sTargetLabel.autoRelease();
		
		sButtonMusic=of_create_label_sprite(rButtonMusic,R.drawable.button_music);
		sButtonMusic.autoRelease();
		sButtonSound=of_create_label_sprite(rButtonSound,R.drawable.button_sound);
		sButtonSound.autoRelease();
		sButtonHome=of_create_label_sprite(rButtonHome,R.drawable.button_home);
		sButtonHome.autoRelease();
		
		sPassPicture=of_create_label_sprite(rPassPicture,R.drawable.label_pass_level);
		sPassPicture.setVisible(false);
		sPassPicture.autoRelease();
		sPassPicture.setPosition(sPassPicture.getPositionX(), sPassPicture.getPositionY()+
				sPassPicture.getHeight()*0.2f);	
		
		of_set_button_pic_by_status();
		
		of_create_number_show();
	
		sprite_combo_1=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_1);
		sprite_combo_2=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_2);
		sprite_combo_3=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_3);
		sprite_combo_4=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_4);
		sprite_effect_nextlevel=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_effect_nextlevel);
		sprite_effect_lose=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_effect_lose);
		sprite_combo_1.setVisible(false);
		sprite_combo_2.setVisible(false);
		sprite_combo_3.setVisible(false);
		sprite_combo_4.setVisible(false);
		sprite_effect_nextlevel.setVisible(false);
		sprite_effect_lose.setVisible(false);
		sprite_combo_1.autoRelease();
		sprite_combo_2.autoRelease();
		sprite_combo_3.autoRelease();
		sprite_combo_4.autoRelease();
		sprite_effect_nextlevel.autoRelease();
		sprite_effect_lose.autoRelease();
	}
	/**
	 * Builds the on-screen controls from the rects, so it must run after of_init_rect_new. It
	 * creates the music, sound and home images at z 4, the hidden pass banner lifted 20% of its
	 * height, and the number labels. It also creates six banners that stay hidden until
	 * of_play_effect shows them.
	 */
	private void of_init_label_button_new(){
		sButtonMusic=of_create_label_sprite(rButtonMusic,R.drawable.button_music,4);
		sButtonSound=of_create_label_sprite(rButtonSound,R.drawable.button_sound,4);
		sButtonHome=of_create_label_sprite(rButtonHome,R.drawable.button_home,4);
		sButtonMusic.autoRelease();
		sButtonSound.autoRelease();
		sButtonHome.autoRelease();
		
		sPassPicture=of_create_label_sprite(rPassPicture,R.drawable.label_pass_level);
		sPassPicture.setVisible(false);
		sPassPicture.autoRelease();
		sPassPicture.setPosition(sPassPicture.getPositionX(), sPassPicture.getPositionY()+
				sPassPicture.getHeight()*0.2f);	
		
		of_set_button_pic_by_status();
		
		of_create_number_show();
	
		sprite_combo_1=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_1);
		sprite_combo_2=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_2);
		sprite_combo_3=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_3);
		sprite_combo_4=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_4);
		sprite_effect_nextlevel=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_effect_nextlevel);
		sprite_effect_lose=of_create_label_sprite(rEffectCenterLabel,R.drawable.label_effect_lose);
		sprite_combo_1.setVisible(false);
		sprite_combo_2.setVisible(false);
		sprite_combo_3.setVisible(false);
		sprite_combo_4.setVisible(false);
		sprite_effect_nextlevel.setVisible(false);
		sprite_effect_lose.setVisible(false);
		sprite_combo_1.autoRelease();
		sprite_combo_2.autoRelease();
		sprite_combo_3.autoRelease();
		sprite_combo_4.autoRelease();
		sprite_effect_nextlevel.autoRelease();
		sprite_effect_lose.autoRelease();
	}
	/**
	 * Fills the progress bar by the shown score, counting from the previous level's target to the
	 * current one. Example: a previous target of 1000, a target of 3000 and 2000 shown give 0.5,
	 * so the bar is scaled to half width and centred a quarter of rTimeLeft's width from its left
	 * edge. Level 1 counts from 0, the scale is capped at 1, and a span of zero or less leaves the
	 * bar as it was.
	 */
	private void of_set_time_left_show(){
		int li_init_target=g.of_get_targer_score(g.gamemodel, g.gamelevel-1);
		if(g.gamelevel<=1) li_init_target=0;
		int li_all=g.score_target-li_init_target;
		int li_cur=g.score_current_showing-li_init_target;
		float scale;
		if(li_all>0){
			scale=(float)li_cur/(float)li_all;
			if(scale>1) scale=1f;
			sTimeLeft.setScaleX(scale);
			float x1=rTimeLeft.size.width*scale/2+rTimeLeft.minX();
			float y1=rTimeLeft.midY();
			sTimeLeft.setPosition(x1,y1);
		}		
	}
	/**
	 * Picks the enabled or disabled textures from the current PubSoundPool flags; it is called
	 * again after each toggle.
	 */
	public void of_set_button_pic_by_status(){
		Texture2D t1;
		if(PubSoundPool.ib_music)
			t1=Texture2D.makePNG(R.drawable.button_music);
		else
			t1=Texture2D.makePNG(R.drawable.button_music_disabled);
		t1.autoRelease();
		sButtonMusic.setTexture(t1);	
		
		Texture2D t2;
		if(PubSoundPool.get_sound())	
			t2=Texture2D.makePNG(R.drawable.button_sound);
		else
			t2=Texture2D.makePNG(R.drawable.button_sound_disabled);
		t2.autoRelease();
		sButtonSound.setTexture(t2);
	}
	/**
	 * Creates six digit labels that share one texture and character map. Each is placed at its
	 * rect's centre and scaled to its rect's height, the endless pulse starts on the selection
	 * score, and the finishing label starts hidden.
	 */
	public void of_create_number_show(){
		
		CharMap map = (CharMap) CharMap.make().autoRelease();        
        map.mapChar(WYRect.make(0,0,DP(20), DP(25)), '0');
        map.mapChar(WYRect.make(DP(20),0,DP(10),DP(25)), '1');
        map.mapChar(WYRect.make(DP(30),0,DP(21),DP(25)), '2');
        map.mapChar(WYRect.make(DP(51),0,DP(21),DP(25)), '3');
        map.mapChar(WYRect.make(DP(72),0,DP(21),DP(25)), '4');
        map.mapChar(WYRect.make(DP(93),0,DP(21),DP(25)), '5');
        map.mapChar(WYRect.make(DP(114),0,DP(21),DP(25)), '6');
        map.mapChar(WYRect.make(DP(135),0,DP(21),DP(25)), '7');
        map.mapChar(WYRect.make(DP(156),0,DP(21),DP(25)), '8');
        map.mapChar(WYRect.make(DP(177),0,DP(21),DP(25)), '9');
        
		Texture2D texture = (Texture2D)Texture2D.makePNG(R.drawable.number).autoRelease();
		numberMaxScore=AtlasLabel.make("0", texture, map);
		numberCurrentScore=AtlasLabel.make("0", texture, map);
		numberLevel=AtlasLabel.make("0", texture, map);
		numberTargerScore=AtlasLabel.make("0", texture, map);
		numberScoreSelecting=AtlasLabel.make("0", texture, map);
		numberScoreFinishing=AtlasLabel.make("0", texture, map);			
		numberMaxScore.autoRelease();
		numberCurrentScore.autoRelease();
		numberLevel.autoRelease();
		numberTargerScore.autoRelease();
		numberScoreSelecting.autoRelease();
		numberScoreFinishing.autoRelease();
		
		sTimeLeft=of_create_label_sprite(rTimeLeft,R.drawable.panel_time_left_bar);
		sTimeLeft.autoRelease();
		
		
		numberMaxScore.setAnchor(0, 0.5f);
        numberCurrentScore.setAnchor(0, 0.5f);
        numberLevel.setAnchor(0.5f, 0.5f);
	    numberTargerScore.setAnchor(0, 0.5f);
	    numberScoreSelecting.setAnchor(0.5f, 0.5f);
	    numberScoreFinishing.setAnchor(0.5f, 0.5f);
	    
        numberMaxScore.setPosition(rHighScoreText.midX(), rHighScoreText.midY());
        numberMaxScore.setContentSize(rHighScoreText.size.width,rHighScoreText.size.height);
        numberMaxScore.setAlignment(2);
        numberCurrentScore.setPosition(rScoreText.midX(), rScoreText.midY());
        
        numberLevel.setPosition(rLevelText.midX(), rLevelText.midY());
	    
	    numberTargerScore.setPosition(rTargetText.midX(), rTargetText.midY());
	    
	    numberScoreSelecting.setPosition(rScoreSelecting.midX(), rScoreSelecting.midY());
	    numberScoreSelecting.setContentSize(rScoreSelecting.size.width,rScoreSelecting.size.height);
	    
	    numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
	    numberScoreFinishing.setContentSize(rFinishScoreText.size.width,rFinishScoreText.size.height);
		
	    addChild(numberMaxScore, 1);
	    addChild(numberCurrentScore, 1);
	    addChild(numberLevel, 1);
	    addChild(numberTargerScore, 1);
	    addChild(numberScoreSelecting, 1);
	    addChild(numberScoreFinishing, 3);
	    	
	    //调整各自数字的显示比例
	    int ht=texture.getPixelHeight();
	    // The height scale is rect height over texture pixel height, and the width scale is 0.8 of
	    // it; for example, a 38-unit rect over a 25-pixel texture gives 1.216 by 1.52. The
	    // selection label uses the height scale on both axes.
	    float hr=rScoreText.size.height;
	    float scy=hr/ht;
	    float scx=scy*0.8f;
	    numberMaxScore.setScale(scx,scy);
	    numberCurrentScore.setScale(scx,scy);
	    numberLevel.setScale(scx,scy);
	    hr=rTargetText.size.height;
	    scy=hr/ht;scx=scy*0.8f;
	    numberTargerScore.setScale(scx,scy);
	    hr=rScoreSelecting.size.height;
	    scy=hr/ht;scx=scy*0.8f;
	    numberScoreSelecting.setScale(scy,scy);
	    hr=rFinishScoreText.size.height;
	    // Stored so the bonus animations and of_action_clear_finish_1 can scale from it and
	    // restore it.
	    numberScoreFinishingScaleInit=hr/ht;
	    numberScoreFinishing.setScale(numberScoreFinishingScaleInit);
	    numberScoreFinishing.setVisible(false);
	    
	    // A ScaleTo followed by its reverse, repeated forever, pulses the selection score;
	    // of_reset_number_show only toggles its visibility.
	    ScaleTo st=(ScaleTo)ScaleTo.make(0.5f, 1.2f,0.9f).autoRelease();
	    IntervalAction scaleBack = (IntervalAction)st.reverse().autoRelease();
	    IntervalAction pulseSequence = (IntervalAction)Sequence.make(st,scaleBack).autoRelease();
	    Action repeatPulse = (Action)RepeatForever.make(pulseSequence).autoRelease();
		numberScoreSelecting.runAction(repeatPulse);
		
		of_reset_number_show();
	    
	}
	/**
	 * Refreshes every number from GameStateManager. The current-score label shows
	 * score_current_showing, which trails score_current while labels are still flying.
	 */
	public void of_reset_number_show(){
		numberMaxScore.setText(String.format("%d", g.score_max));
		numberCurrentScore.setText(String.format("%d", g.score_current_showing));
		of_set_time_left_show();
		numberLevel.setText(String.format("%d", g.gamelevel));
		numberTargerScore.setText(String.format("%d", g.score_target));	
		numberScoreSelecting.setText(String.format("%d", g.score_selecting));
		// The selection score shows only between the first and second touch.
		if(g.downtimes==1)//点击第一次，显示选择框
			numberScoreSelecting.setVisible(true);
		else
			numberScoreSelecting.setVisible(false);
		
		// Recentred after setText, because each label's width follows its digit count.
		of_reset_number_centre(numberCurrentScore, rScoreText);
		of_reset_number_centre(numberMaxScore, rHighScoreText);
		of_reset_number_centre(numberTargerScore, rTargetText);
	}
	public void of_reset_number_centre(AtlasLabel numberLabel,WYRect rect)
	{
		//按字符数估算宽度，使数字在区域内居中
		float ff=numberLabel.getScaleX()*DP(20)*numberLabel.getText().length();
		// These labels are anchored at x 0, so putting their left edge half the estimated width
		// left of the rect's centre centres them. For example, a scale of 1.2 and four digits give
		// a width of 4.8 × DP(20).
		float x1=rect.midX()-ff/2;
	    numberLabel.setPosition(x1,rect.midY());
	}
	public Button of_create_button(WYRect r,int id,String selector)
	{
		Texture2D tex = (Texture2D) Texture2D.makePNG(id).autoRelease();
		Sprite s1 = Sprite.make(tex);
		s1.autoRelease();
		s1.setAutoFit(true);
		Button b = Button.make(s1, null, null, null, this, selector);
		b.setPosition(r.midX(), r.midY());
		b.setContentSize(r.size.width,r.size.height);
		b.setTextureRect(r, null, null, null);
		b.setClickScale(1.2f);
		addChild(b,1);
		b.autoRelease();
		return b;
	}
	/**
	 * Flips background music, stores the setting under "ibmusic", starts or stops the track, then
	 * updates the button image.
	 */
	public void onButtonMusicClicked(){	
		of_button_down_imitate(sButtonMusic);
		if(PubSoundPool.ib_music)
		{
			PubSoundPool.ib_music=false;
			PubFun3.of_save_key(g.activity_main, "ibmusic", false);
			PubSoundPool.of_stop();
		}
		else
		{
			PubSoundPool.ib_music=true;
			PubFun3.of_save_key(g.activity_main, "ibmusic", true);
			PubSoundPool.of_play(g.activity_main, R.raw.music_back);
		}
		of_set_button_pic_by_status();		//设置显示更新
	}
	/**
	 * Flips sound effects and stores the setting under "ibsound"; the music is not affected.
	 */
	public void onButtonSoundClicked(){			
		of_button_down_imitate(sButtonSound);
		if(PubSoundPool.get_sound())
		{
			PubSoundPool.set_sound(false);
			PubFun3.of_save_key(g.activity_main, "ibsound", false);
		}
		else
		{
			PubSoundPool.set_sound(true);
			PubFun3.of_save_key(g.activity_main, "ibsound", true);
		}
		of_set_button_pic_by_status();		//设置显示更新
	}
	/**
	 * Leads to the same exit confirmation as the back key.
	 */
	public void onButtonHomeClicked(){			
		of_button_down_imitate(sButtonHome);
		of_AlertDialog(0);
	}
	/**
	 * The buttons are plain sprites hit-tested by rect, so this imitates a press by scaling one by
	 * 1.2 over 0.1 s and back.
	 */
	public void of_button_down_imitate(Sprite target){
		IntervalAction scale = (IntervalAction)ScaleBy.make(0.1f, 1.2f).autoRelease();
		IntervalAction reverse = (IntervalAction)scale.reverse().autoRelease();
		IntervalAction seq = (IntervalAction)Sequence.make(scale, reverse).autoRelease();
		//此处无需等待时间，直接执行回退即可。
		target.runAction(seq);	
	}
	//return to the main game screen
	public void of_AlertDialog(float delta)
	{
		// Requests made while a clear runs are dropped, not queued.
		if(ib_can_exit_and_savegame)
			of_AlertDialog_wiyun(0);
	}
	//退出确认对话框
	public void of_AlertDialog_wiyun(float delta)
	{
		// Calls showCHAPING on the activity first. The dialog is then built through runOnUiThread,
		// because Android dialogs must be created on the UI thread; confirming runs of_exit, and
		// cancelling just dismisses.
		g.activity_main.showCHAPING();
		g.activity_main.runOnUiThread(new Runnable() {  
            public void run() {  
            	new AlertDialog.Builder(g.activity_main).setMessage(g.activity_main.getString(R.string.leavemes))
                .setPositiveButton(g.activity_main.getString(R.string.sure), new DialogInterface.OnClickListener() {
                	
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					of_exit();
    				}
    			}).setNegativeButton(g.activity_main.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                	
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					
    				}
    			}).show();  
        	}  
        });
	}
	public void onOKButton(float delta,Object d){
		of_exit();
	}
	@Override
	public void jDraw() {
		
	}
	@Override
	public void jOnEnter() {
		
	}
	/**
	 * Hides the activity banner once the scene has finished entering; jOnExit shows it again.
	 */
	@Override
	public void jOnEnterTransitionDidFinish() {
		g.activity_main.hideBanner();
	}
	@Override
	public void jOnExit() {
		// Removes every child, including the grid sprites, when the layer leaves the stage; the
		// next LayerGame sets g.sprites to null so that new ones are built.
		removeAllChildren(true);
		g.activity_main.showBanner();
	}

}
