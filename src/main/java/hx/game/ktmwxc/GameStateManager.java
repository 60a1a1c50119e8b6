/*
 * Holds the board state for a game that clears connected same-color tiles: a rowcount by
 * columncount grid of color codes (0 empty, 1 to colorcount a color), the tile textures, the
 * scores and the level. of_find_same flood-fills the group around one cell into the same matrix.
 * of_get_same_score and of_clear_choose_down then read that matrix, so they depend on it having
 * been filled for the current group. of_clear_choose_moveright packs the columns to the right, and
 * of_isOver reports whether any move remains. of_save_game and of_load_game keep the level, score
 * and grid in SharedPreferences named per game mode.
 */
package hx.game.ktmwxc;

import android.content.SharedPreferences;
import android.util.Log;

import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;

import java.util.ArrayList;
import java.util.Random;

public class GameStateManager{
	int gamestate=0;//当前游戏状态。0：初始状态、1：正常游戏状态
	
	public PubWiEngineActivity activity_main;
	Random random;
	int gamemodel=1;//游戏模式，1 挑战，2、时间 3、方块
	int gamelevel=1;//游戏关卡
	int score_target=1*1000;//目标分数
	int score_max=0;
	int score_current=0; 
	int score_selecting=0;
	int score_current_showing=0;//当前显示的分数
	int score_max_today=0;
	boolean is_new_record=false;
	int downtimes=0;
	int rowcount=5,columncount=5,colorcount=3; // 行数、列数、颜色数
	int boxlength=10;//显示小方块的边长
	int startx=0,starty=0;//方块区域定位的坐标
	ArrayList<int[]> same_path;//同颜色的连接路径
	int score_finishing;
	boolean ibPassCurrentAim=false;//是否达到当前的目标
	Sprite sprites[][];//子物体精灵
	int [][] screen;//屏幕二维矩阵
	/**
	 * Cell codes: 0 same color not yet reached, 1 queued for the fill, 2 in the group, 3 another
	 * color.
	 */
	int [][] same;//路径矩阵
	Texture2D[] pictures;//小图片
	Texture2D[] pictures_selected;//小图片
	public LayerGame layerGame;
	GameStateManager(PubWiEngineActivity act){
		activity_main=act;
		random=new Random();
		of_load_little_pictures();
		PubSoundPool.ib_music = PubFun3.of_get_key(act, "ibmusic");
		PubSoundPool.set_sound(PubFun3.of_get_key(act, "ibsound"));
	}
	/**
	 * Slot 0 of both arrays gets the empty-cell image, and slots 1 to 5 get colors from reloadPic,
	 * so a color code indexes them directly.
	 */
	private void of_load_little_pictures(){
		if(pictures==null){
			pictures=new Texture2D[6];
			pictures_selected=new Texture2D[6];
			
			pictures[0]=Texture2D.makePNG(R.drawable.pic_none);
			pictures_selected[0]=Texture2D.makePNG(R.drawable.pic_none);
			reloadPic();
		} 
	}
	
	public void releasePic(){
		Log.d("releasePic", "1");
		Log.d("releasePic", "2");
    	// Both arrays are six long, so a single index walks both, including slot 0.
    	TextureManager textureManager = (TextureManager) TextureManager.getInstance().autoRelease();
		for(int i=0;i<pictures.length;i++){
			if(pictures[i]!=null){
				textureManager.removeTexture(pictures[i], true);
			}
			if(pictures_selected[i]!=null){
				textureManager.removeTexture(pictures_selected[i], true);
			}
		}
		Log.d("releasePic", "3");
		
	}
	public void reloadPic(){
		Texture2D[] picsStore=new Texture2D[5];
		Texture2D[] picsStore_selected=new Texture2D[5];
		
		int[] rids=new int[]{R.drawable.s1,R.drawable.s2,
				R.drawable.s3,R.drawable.s4,
				R.drawable.s5,R.drawable.s6,
				R.drawable.s7,R.drawable.s8,
				R.drawable.s9,R.drawable.s10};

		// Both lists hold the same ids and lose the same position each pass, so pictures[i] and
		// pictures_selected[i] always come from one drawable.
		ArrayList<Integer> rids_local=new ArrayList<Integer>();
		ArrayList<Integer> rids_click_local=new ArrayList<Integer>();

		for(int i=0;i<rids.length;i++){
			rids_local.add(rids[i]);
			rids_click_local.add(rids[i]);
		}
		
		// 随机选取5张不重复的图片
		for(int i=0;i<picsStore.length;i++){
			// Removing the chosen id leaves only unused ids in the list, so the five colors are
			// distinct picks from the ten drawables.
			int id=random.nextInt(rids_local.size());
			picsStore[i]=Texture2D.makePNG(rids_local.get(id));
			picsStore_selected[i]=Texture2D.makePNG(rids_click_local.get(id));
			rids_local.remove(id);
			rids_click_local.remove(id);
		}
		
		// The shift by one keeps slot 0 for the empty image.
		for(int i=1;i<picsStore.length+1;i++){
			pictures[i]=picsStore[i-1];
		}
		for(int i=1;i<picsStore_selected.length+1;i++){
			pictures_selected[i]=picsStore_selected[i-1];
		}
	}
	
	
	public void of_reset_screen(){
		screen=new int[rowcount][columncount];
		for(int rowindex=0;rowindex<rowcount;rowindex++){
			for(int colindex=0;colindex<columncount;colindex++){
				// Math.random() is below 1, so t runs from 1 to colorcount, never 0.
				int t=(int)(Math.random()*colorcount)+1;
				screen[rowindex][colindex]=t;
			}
		}
		// A board with no adjacent equal pair is thrown away and redrawn, so a new board always
		// offers at least one move.
		if(of_isOver()){
			of_reset_screen();
		}else{
			same=null; 
		}
	}
	public void of_save_game(){
		//保存游戏状态。0：初始状态、1：正常游戏状态
		String save_name = "samestar.save." + gamemodel;
		SharedPreferences sh = activity_main.getSharedPreferences(save_name , 0);
		SharedPreferences.Editor shedit = sh.edit();
		shedit.putInt("gamestate", gamestate);
		shedit.putInt("gamelevel", gamelevel);
		shedit.putInt("score_current", score_current);
		// Each cell gets its own key "screen.row,col", so loading needs the same rowcount and
		// columncount.
		for(int rowindex=0;rowindex<rowcount;rowindex++){
			for(int colindex=0;colindex<columncount;colindex++){
				shedit.putInt("screen." + rowindex + "," + colindex, screen[rowindex][colindex]);
			}
		}
		shedit.commit(); 
		
	}
	
	public boolean of_load_game(){
		
		String save_name = "samestar.save." + gamemodel;
		SharedPreferences shedit = activity_main.getSharedPreferences(save_name , 0);
		int temp_gamestate = shedit.getInt("gamestate", 0);
		// Only a save written with gamestate 1 is restored; anything else, or no save at all,
		// returns false and leaves the fields unchanged.
		if(temp_gamestate==1){
			gamelevel = shedit.getInt("gamelevel", 1);
			// The target is recomputed from the level rather than stored.
			score_target = of_get_targer_score();
			
			score_current = shedit.getInt("score_current", 0);
			score_current_showing = score_current;
			if(score_current>=score_target){
				ibPassCurrentAim=true;
			}else{
				ibPassCurrentAim=false;
			}
			score_max = PubFun3.of_read_maxscore(activity_main, gamemodel);
			score_max_today = PubFun3.of_read_maxscore_today(activity_main, gamemodel);
			is_new_record=false;
			screen=new int[rowcount][columncount];
			for(int rowindex=0;rowindex<rowcount;rowindex++){
				for(int colindex=0;colindex<columncount;colindex++){
					// A missing key reads as 0, which the grid treats as an empty cell.
					screen[rowindex][colindex] = shedit.getInt("screen." + rowindex + "," + colindex, 0);
				}
			}
			downtimes=0;
			same=null;
			score_finishing=0;
			return true;
		}else{
			return false;
		}
		
		
	}
	
	
	public int of_find_same(int r ,int c){
		//r,行，c,列，计算选中的个数，以便计算得分。
		int li_value = screen[r][c];
		// An empty cell returns 0 and leaves the same matrix from the last group untouched.
		if (li_value<1){ return 0;}
		same = new int[rowcount][columncount];
		for(int rowindex=0;rowindex<rowcount;rowindex++){
			for(int colindex=0;colindex<columncount;colindex++){
				if (screen[rowindex][colindex] == li_value ){ 
					same[rowindex][colindex] = 0;
				}else{
					same[rowindex][colindex] = 3;
				}
			}
		}
		// The clicked cell is seeded as queued so the recursive fill starts from it.
		same[r][c] = 1;
		same_path=new ArrayList<int[]>();
		of_find_same(r, c, li_value);
		
		// The count includes the clicked cell, so a lone tile gives 1.
		int count=0;
		for(int rowindex=0;rowindex<rowcount;rowindex++){
			for(int colindex=0;colindex<columncount;colindex++){
				if(same[rowindex][colindex]==2){count++;}
			}
		}
		
		return count;
	}
	
	private void of_find_same(int r ,int c,int li_value ){
		//计算选中的个数，以便计算得分。
		if(same[r][c]==1){
			same[r][c] = 2;
			same_path.add(new int[]{r,c});
			// Each step marks a same-colored neighbor as queued before recursing into it, and the
			// check for 2 stops a cell from being entered twice. The recursion depth can reach the
			// cell count.
			if((r<rowcount-1) && screen[r+1][c] == li_value && (same[r+1][c] !=2) ){ same[r+1][c] = 1; of_find_same(r+1, c, li_value); }
			if((r>0) && screen[r-1][c] == li_value && (same[r-1][c] !=2) ){ same[r-1][c] = 1; of_find_same(r-1, c, li_value); }
			if((c<columncount-1) && screen[r][c+1] == li_value && (same[r][c+1] !=2) ){ same[r][c+1] = 1; of_find_same(r, c+1, li_value); }
			if((c>0) && screen[r][c-1] == li_value && (same[r][c-1] !=2) ){ same[r][c-1] = 1; of_find_same(r, c-1, li_value); }
		}  
	}
	
	public boolean of_is_in_samed(int r, int c){ 
		if(same==null){ return false; }
		if(r<0 || r>=rowcount || c<0 || c>=columncount){ return false;}
		if(same[r][c]==2){ 
			return true; 			 
		}else{
			return false;
		}
	}
	public void of_clear_choose_down(){
		//清除小方块主函数
		if (same.length == rowcount) {
			for(int i=0;i<rowcount;i++){
				for(int j=0;j<columncount;j++)
				if (same[i][j]==2) { //块下移
					for (int k=i-1;k>=0;k--){
						screen[k+1][j] = screen[k][j];
					}
					// Same is not shifted along with the grid, so the marks keep pointing at the
					// original rows.
					screen[0][j] =0;
				}
			}
		}
	}	
	public void of_clear_choose_moveright() {
		// 移动右边的竖行主函数
		for(int j=0;j<columncount;j++){
			boolean b=true;
			for(int i=0;i<rowcount;i++){
				if(screen[i][j]>0){
					b=false;break;
				}
			}
			// Columns go left to right, so runs of empty columns collapse. From A,empty,empty,B,
			// j=1 gives 0,A,empty,B and j=2 gives 0,0,A,B.
			if(b){
				for(int i=0;i<rowcount;i++){
					for (int k=j-1;k>=0;k--){
						screen[i][k+1] = screen[i][k];	
					}
					screen[i][0] = 0;
				}
			}
		}
	}
	
	/**
	 * Lists the empty columns to the right of the first filled one. For empty,X,empty,Y,empty it
	 * returns [2,4]; a grid with no filled column returns an empty list.
	 */
	public ArrayList<Integer> of_find_column_space(){
		ArrayList<Integer> aret = new ArrayList<Integer>();
		int li_first_col = -1;
		// 找出第一个非空列之后的空列
		boolean lb_isnull = true;
		for(int j=0;j<columncount;j++){
			lb_isnull = true;
			for(int i=0;i<rowcount;i++){
				if (screen[i][j]>0){ lb_isnull = false;break;}
			}
			if(!lb_isnull && li_first_col==-1) {li_first_col=j;}
			if( lb_isnull ){
				if(li_first_col>=0){ 
					aret.add(j); 
				}
			}
		}
		return aret;
	}	
	
	public int of_get_same_score() {
		if(same.length != rowcount){return 0;}
		int li_score = 0;
		int t = 0;
		for(int rowindex=0;rowindex<rowcount;rowindex++){
			for(int colindex=0;colindex<columncount;colindex++){
				if(same[rowindex][colindex]==2) {t = t +1;}
			}
		}
		if(t<=1){return 0;}
		// This totals 5t plus 10 times 0+1+…+(t-1), which equals 5t². For t=4 that is 20+60=80.
		li_score = t * 5 ;
		for(int i=0;i<t;i++){
			li_score = li_score + i * 10 ;
		}
		return li_score;
	}
	
	/**
	 * Scores the block at position index of a group; summing it for 0 to t-1 gives the same 5t² as
	 * the method above.
	 */
	public int of_get_same_score(int index) {
		if(index<0){return 0;}
		return index * 10 + 5 ;
	}
	public int of_get_targer_score(int lm_gamemodel, int lm_gamelevel) {
		int ret=1000;
		// Base targets are 1000 per level up to 5, then 1500, 1600 and 1800 per level from 5000,
		// 12500 and 20500. A level of 0 or below gives 0 or less.
		if (lm_gamelevel<=5){ret = lm_gamelevel * 1000; }
			else if (lm_gamelevel>5 && lm_gamelevel<=10){ ret = ( lm_gamelevel - 5 ) * 1500 + 5000;}
				else if (lm_gamelevel>10 && lm_gamelevel<=15){ ret =  ( lm_gamelevel - 10 )  * 1600 + 12500;}
					else { ret = ( lm_gamelevel - 15 )  * 1800 + 20500;}
		
		// The multiplier and the bonus below are picked by the field gamemodel, not by
		// lm_gamemodel. Level 7 in mode 1 gives 8000, times 1.2 is 9600, plus 7*600 is 13800.
		if (gamemodel==1){ ret = (int)( ret * 1.2);}//游戏模式 1，加大
		if (gamemodel==2){ ret = (int)( ret * 1.1);}//游戏模式 2，加一点
		if (gamemodel==3){ ret = (int)( ret * 1.1);}//游戏模式 3，加一点
		if (lm_gamelevel>=5 && gamemodel==1){ ret = ret + ( lm_gamelevel * 600 );}//游戏模式 1，加大
		if (lm_gamelevel>=5 && gamemodel==2){ ret = ret + ( lm_gamelevel * 300 ); }//游戏模式 2，加一点
		if (lm_gamelevel>=5 && gamemodel==3){ ret = ret + ( lm_gamelevel * 200 ); }//游戏模式 3，加一点
		return ret;
	}
	
	public int of_get_targer_score() {
		return of_get_targer_score(gamemodel,gamelevel);
	}
	
	public boolean of_isOver() {		
		// This loop checks the right and lower neighbor of every cell outside the last row and
		// column. The two loops after it cover pairs along the last row and the last column, so
		// every adjacent pair is tested.
		for(int rowindex=0;rowindex<rowcount-1;rowindex++){
			for(int colindex=0;colindex<columncount-1;colindex++){
				if(screen[rowindex][colindex]>0 && screen[rowindex][colindex]==screen[rowindex][colindex+1]){
					return false;
				}else if(screen[rowindex][colindex]>0 && screen[rowindex][colindex]==screen[rowindex+1][colindex]){
					return false;
				}
			}
		}
		for(int colindex=0;colindex<columncount-1;colindex++){
			if(screen[rowcount-1][colindex]>0 && screen[rowcount-1][colindex]==screen[rowcount-1][colindex+1]){
				return false;
			}
		}
		for(int rowindex=0;rowindex<rowcount-1;rowindex++){
			if(screen[rowindex][columncount-1]>0 && screen[rowindex][columncount-1]==screen[rowindex+1][columncount-1]){
				return false;
			}
		}
		// Empty cells never count as a match, so an all-empty grid also reports over.
		return true;
	}
}
