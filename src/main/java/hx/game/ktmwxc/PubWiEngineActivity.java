/*
 * Android entry activity that hosts the engine view, owns the coin balance and builds the game
 * once the view has a size. onCreate attaches the engine, loads the sounds and reads the saved
 * coin count. The first onSurfaceChanged then creates the GameStateManager, the scene and
 * LayerGame. Game code calls back here for payments, the leaderboard and ads, and pay acts on
 * payMode, which must be set before paying.
 */
package hx.game.ktmwxc;

import android.app.Activity;
import android.os.Bundle;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.EngineView;

import services.Ads;
import services.Billing;
import services.Leaderboard;

public class PubWiEngineActivity extends Activity implements Director.IDirectorLifecycleListener {
	public int payMode=0;//4 立即过关，5 加2000分
	public int jinbi=0;//游戏币
	GameStateManager gameStateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EngineView view=new EngineView(this);
		setContentView(view);
		Director.getInstance().attachInView(view);
		Director.getInstance().addLifecycleListener(this);
		PubSoundPool.init(this);
		jinbi=PubFun3.of_prefs(this).getInt("jinbi", 0);
	}
	//引擎视图有了大小后再建游戏场景
	public void onSurfaceChanged(int width, int height) {
		// The null check makes the game setup run only once, so later size changes do not restart
		// the game.
		if(gameStateManager!=null) return;
		gameStateManager=new GameStateManager(this);
		GameScence scene=new GameScence(this);
		scene.addChild(new LayerGame(gameStateManager));
		Director.getInstance().runWithScene(scene);
	}
	public void onDirectorEnded() {
		finish();
	}
	@Override
	protected void onDestroy() {
		PubSoundPool.of_stop();
		super.onDestroy();
	}
	//支付游戏币，不够时向计费服务购买
	public void pay(int coins){
		if(jinbi<coins){
			// Only the shortfall is bought, e.g. 4 coins against a cost of 10 asks for 6. If the
			// total is still short afterwards, nothing is spent and nothing is given.
			jinbi+=Billing.buyCoins(this, coins-jinbi);
			if(jinbi<coins) return;
		}
		jinbi-=coins;
		// The new balance is saved under jinbi in the same file onCreate reads.
		PubFun3.of_prefs(this).edit().putInt("jinbi", jinbi).commit();
		// Any other payMode spends the coins and gives no reward.
		if(payMode==4){
			gameStateManager.layerGame.goToNextLevel();
		}else if(payMode==5){
			gameStateManager.layerGame.add2000score();
		}
	}
	public void submitScore(double score){
		Leaderboard.submitScore(score);
	}
	public void showRanking(){
		Leaderboard.showRanking(this);
	}
	public void showBanner(){
		Ads.showBanner();
	}
	public void hideBanner(){
		Ads.hideBanner();
	}
	public void showCHAPING(){
		Ads.showInterstitial();
	}
}
