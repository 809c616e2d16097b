/*
 * Runs one underwater stage on top of GameStage. init resets the player, the bomb, shot and
 * missile pools and the kill quota. tickframe then advances one frame in a fixed order: input,
 * enemy spawning and firing by Kind, bomb hits, shot and missile hits on the player, the falling
 * item, and finally movement. drawframe renders that state, drawing moving objects back along
 * their last step for smooth motion. Everything is shared through static arrays and counters plus
 * inherited X, Y, Vx, Vy, Kind and Dead, where index 0 is the player and 1..Enemy are enemies. A
 * pool slot is free when its Y sits at its sentinel: bombs at BOMB_RET_LINE or more, shots at 32
 * or less, missiles at -16 or less.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameDeep
	extends GameStage
{
	public GameDeep()
	{
		Log.d("SuperDepth","GameDeep");
	}
	static final int MAX_BOMB		= 16;
	static final int MAX_SHOT		= 16;
	static final int MAX_MISSILE	= 8;
	/**
	 * Cleared when a bomb is dropped and set again only in a frame where neither HOLD_1 nor HOLD_2
	 * is down.
	 */
	private static int bombReady;		// ボムを押しっぱなしで発射出来ない様に。
	/**
	 * Last frame's horizontal and vertical step of each bomb, which drawframe subtracts times dP
	 * to interpolate.
	 */
	private static int bombPrevVx[] = new int[MAX_BOMB];
	private static int bombStepY[] = new int[MAX_BOMB];
	private static int	bx_true[] = new int[MAX_BOMB];		// ボムを打った時点でのX
	// Local val
	private static int	bombX[] = new int[MAX_BOMB];
	private static int	bombY[] = new int[MAX_BOMB];
	private static int	bombVx[] = new int[MAX_BOMB];
	private static int	shotX[] = new int[MAX_SHOT];
	private static int	shotY[] = new int[MAX_SHOT];
	private static int	missileX[] = new int[MAX_MISSILE];
	private static int	missileY[] = new int[MAX_MISSILE];
	private static int	missileVx[] = new int[MAX_MISSILE];
	/**
	 * Live counts of missiles, shots and bombs; firing checks them against the pool sizes.
	 */
	private static int	msum, ksum, bsum;
	private static int	escape;
	/**
	 * deadsum counts kills this stage toward clear_norma; enemysum is recounted every frame from
	 * enemies whose Y is nonzero.
	 */
	private static int	clear_norma,deadsum, enemysum;
	private static int	m_tick_1st;
	
	/**
	 * Puts every pool slot at its free sentinel and the player at X 288, then branches on whether
	 * Past_stage equals Stage to pick the retry or new-stage path.
	 */
	@Override
	public void init()
	{
		// 外部変数の追加
		init_extern_val();
		
		int		i;
		for( i=0;i<MAX_BOMB;i++ )
		{
			bombY[i] = BOMB_RET_LINE;
			bombVx[i] = 0;
			bombPrevVx[i] = bombStepY[0] = 0;
		}
		for( i=0;i<MAX_SHOT;i++ )	shotY[i] = 32;
		for( i=0;i<MAX_MISSILE;i++ )
		{
			missileY[i] = -16;
			missileVx[i] = 0;
		}
		Ivy = 0;
		Ivx = 0;
		Iy = Ix = Imode = 0;
		bombReady = 1;
		msum = ksum = bsum = 0;
		
		X[0] = 288;			Y[0] = SHIP_DEEP_Y;
		Kind[0] = 0;		Myu8 = Myu4 = Myu3 = Myu2 = 0;
		enemysum = 0;deadsum = 0;
		m_gameOver = 0;
		if( Past_stage==Stage ) 	Mybomb = INIT_BOMB;		//リトライの場合
		if( Past_stage==Stage ) 	Mypower = 0;		//リトライの場合
		if( Past_stage!=Stage )
			info_stage();
		else
		{
			Vmax[0] = INIT_SPEED;Mybomb = INIT_BOMB;
			Mypower = 0;My3way = 0;
			info_ready();
			}
		// Dead value 10 means alive; anything below 10 is an explosion countdown run by tickframe.
		Dead[0] = 10;
		if( DEBUG_POWER>0 )	{ Mypower = My3way = 1;Mybomb = BOMBMAX;Vmax[0] = 10;}
		// With Stage 6 and Mypower and My3way both 1, the quota is 15+1*5+10 = 30 kills.
		clear_norma = 15+floor(Stage/4)*5+10*(Mypower&My3way);
		if( DEBUG_CLEAR>0 )	clear_norma = DEBUG_CLEAR;
		m_tick_1st = 0;
	}
	/**
	 * Returns 1 when the base class or the player's death ends the frame early, otherwise 0.
	 */
	@Override
	public int		tickframe( CommonFunc d )
	{
		int		i,rtn,j,k;
		rtn = 0;
		k = 0;
		j = k;
		
		if( super.tickframe(d)!= 0 )	return 1;
		if( m_tick_1st==0 )
		{
			m_tick_1st = 1;
			d.PlayBGM(BGM_DEEP);
			}
		// Cleared every frame, so the ship moves only while a direction is held.
		Vx[0] = 0;
		if( Dead[0]<10 )
		{
			// When the countdown passes zero a ship is lost, then either game over or the
			// MODE_DEAD scene follows.
			if( Dead[0]--<=0 ){ Ship--;Dead[0] = 0;if( Ship<=0 )game_over(d);
				else game_scene(MODE_DEAD);return 1;}
			if( DEBUG_MODE>0 )	Dead[0] = 10;
			}
		else
		{
		// A move is taken only if it keeps X in 48..527; at X 520 with Vmax 10, 530 fails and the
		// ship stays.
		if( (m_key_state&HOLD_R)!=0 && X[0]+Vmax[0]<528 )	Vx[0] = Vmax[0];
		if( (m_key_state&HOLD_L)!=0 && X[0]-Vmax[0]>=48 )		Vx[0] = -Vmax[0];
		// TRIG_1 drops the bomb 16 left of the ship drifting left, TRIG_2 drops it 64 right
		// drifting right; without My3way the drift is 0.
		if( (m_key_state&TRIG_1)!=0 && bsum<Mybomb && bombReady!=0  )
		{
			for( i=0;i<Mybomb;i++ )	if( bombY[i]>=BOMB_RET_LINE )	{ j=i;break; }
			bombY[j] = Y[0];bombX[j] = X[0]-16;bx_true[j] = bombX[j];
			bombVx[j] = -(7*My3way);bsum++;
			bombReady = 0;
			d.PlaySE(EFS_BOMB);
			}
		if( (m_key_state&TRIG_2)!=0 && bsum<Mybomb  && bombReady!=0 )
		{
			for( i=0;i<Mybomb;i++ )	if( bombY[i]>=BOMB_RET_LINE )	{ j=i;break; }
			bombY[j] = Y[0];bombX[j] = X[0]+64;bx_true[j] = bombX[j];
			bombVx[j] = (7*My3way);bsum++;
			bombReady = 0;
			d.PlaySE(EFS_BOMB);
			}
		if( (m_key_state&HOLD_1)==0 && (m_key_state&HOLD_2)==0 )
			bombReady = 1;
		}
		
		// 敵関係
		enemysum = 0;
		for( i=1;i<=Enemy;i++ )
		{
			if( Y[i]!=0 )	enemysum++;
			// When the explosion countdown reaches 0 the slot is emptied (Y 0) and Dead goes back
			// to 10 so the slot can respawn.
			if( Dead[i]<10 )
			{
				Dead[i]--;if( Dead[i]==0 ){ Y[i] = Vy[i] = 0;Dead[i] = 10; }
				}
			else
			{
			switch( Kind[i] )
			{
			case 1:		// 左右通常型
				// Spawns with 1-in-15 odds into an empty slot while the quota is unmet; X is -320
				// or 896 and Vx points toward 320, so from -320 it moves right at 2..5.
				if( random(15)==0 && Y[i]==0 && deadsum<clear_norma )
				{
					Y[i] = random(7)*32+64;
					X[i] = random(2)*1216-320;
					Vx[i] = sgn(320-X[i])*(random(4)+2);Vy[i]=0;
				}
				// Once the quota is met, remaining enemies leave at speed 8 in their current
				// direction.
				if( deadsum>=clear_norma )	Vx[i] = sgn(Vx[i])*8;
				if( X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=896 )	    Y[i] = 0;
				// Fire odds are 1 in 100, or 1 in 60 with Mypower 1, and only while X is within
				// 1..575.
				if( Y[i]!=0 && random(100-Mypower*40)==0 && ksum<MAX_SHOT && X[i]>0 && X[i]<576 )
				{
					// k ends on the highest-numbered free shot slot.
					for( j=0;j<MAX_SHOT;j++ )	if( shotY[j]<=32 )	k = j;
					shotY[k] = Y[i]+12;shotX[k] = X[i]+24;ksum++;
				}
			break;
			case 2:
				if( random(40)==0 && Y[i]==0 && deadsum<clear_norma )
				{
					Y[i] = random(2)*32+224;
					X[i] = random(2)*1216-320;
					Vx[i] = sgn(320-X[i])*(random(3)+7);Vy[i]=0;
				}
				if( X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=896 )	    Y[i] = 0;
				// With Mypower and My3way both 1 the odds become 1 in 50-20-10 = 20.
				if( Y[i]!=0 && random(50-Mypower*20-My3way*10)==0 && msum<MAX_MISSILE && X[i]>0 && X[i]<=576 )
				{
					for( j=0;j<MAX_MISSILE;j++ )	if( missileY[j]<=-16 )	k = j;
					missileY[k] = Y[i]+12;missileX[k] = X[i]+24;missileVx[k] = 0;msum++;
    				d.PlaySE(EFS_MISSILE);
					}
			break;
			case 3:		// 下地潜り型
				if( random(60-Mypower*20-My3way*10)==0 && Y[i]==0 && deadsum<clear_norma )
				{
					Y[i] = random(2)*32+64;
					X[i] = random(2)*1248-320;
					Vx[i] = sgn(320-X[i])*(random(4)+16);Vy[i]=0;
				}
				if( deadsum>=clear_norma )	Vx[i] = sgn(Vx[i])*8;
				if( X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=928 )	    Y[i] = 0;
				if( Y[i]!=0 && random(20-My3way*5-Mypower*5)==0 && ksum<MAX_SHOT && X[i]>0 && X[i]<576 )
				{
					for( j=0;j<MAX_SHOT;j++ )	if( shotY[j]<=32 )	k = j;
					shotY[k] = Y[i]+16;shotX[k] = X[i]+16;ksum++;
				}
			break;
			case 4:		// 止まってミサイルを4発撃つ型
				if( random(30)==0 && Y[i]==0 && deadsum<clear_norma )
				{
					Y[i] = 288;
					X[i] = random(2)*1216-320;
					Vx[i] = sgn(320-X[i])*(random(4)+5);Vy[i]=0;
					Ret_y[i] = 0;
				}
				// Ret_y counts up to 4 while the enemy is stopped and down while it moves. It also
				// picks the sprite in drawframe (Wigwam_T1+Ret_y).
				if( Vx[i]==0 && Ret_y[i]<4 )	Ret_y[i]++;
				if( Vx[i]!=0 && Ret_y[i]>0 )	Ret_y[i]--;
				// Stops at random while its next X stays within 32..544.
				if( X[i]+Vx[i]>=32 && X[i]+Vx[i]<=544 && random(60-Mypower*20-My3way*10)==0 )	Vx[i] = 0;
				if( X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=896 )	    Y[i] = 0;
				if( Y[i]!=0 )
				{
					// At Ret_y 4 it fires four missiles 16 apart, only while fewer than four
					// missiles are live.
					if( Ret_y[i]==4 && msum<(MAX_MISSILE/2) && X[i]>0 && X[i]<=576 )
					{
						for( int l=0;l<4;l++ )
						{	for( j=0;j<MAX_MISSILE;j++ )	if( missileY[j]<=-16 )	{k = j;break;}
							missileY[k] = Y[i]+8;missileX[k] = X[i]+l*16;missileVx[k] = 0;
							}
						msum+=4;
    					d.PlaySE(EFS_MISSILE);
					}
					// Resuming in the same frame makes Ret_y count down again, so each stop fires
					// one burst.
					if( Ret_y[i]==4 )
						Vx[i] = sgn(320-X[i])*(random(4)+5);
				}
			break;
			case 9:		// 直線で追いかけて来るタコちゃん
				if( random(15)==0 && Y[i]==0 && deadsum<clear_norma )
				{
					// Ret_y is the target row 96..224 and Y starts 32 above or below it.
					Ret_y[i] = (96+random(5)*32);
					Y[i] = Ret_y[i]-32+random(2)*64;
					X[i] = random(2)*1248-320;
					Vx[i] = sgn(320-X[i])*(random(5)+5);Vy[i]=0;
				}
				if( deadsum>=clear_norma )	Vx[i] = sgn(Vx[i])*10;
				if( X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=928 )	    Y[i] = Vy[i] = 0;
				// Vy gains 1 toward the row each frame, so the enemy swings across it: from 32
				// above, Vy runs 1,2,3... and reverses only after passing the row.
				if( Y[i]!=0 )	Vy[i]+=sgn(Ret_y[i]-Y[i]);
			break;
			default:
			break;
			}
		}}
		// The stage clears only when the quota is met, the screen is empty and no item is falling.
		if( enemysum==0 && deadsum>=clear_norma && Imode==0 )
			{ game_scene(MODE_NEXT);return 0; }

		// ボム関係
		for( i=0;i<Mybomb;i++ )
		{
			if( bombY[i]<BOMB_RET_LINE )
			{
			// Bombs sink 2 per frame, or 6 with Mypower 1.
			bombStepY[i] = (2+4*Mypower);bombY[i] += bombStepY[i];
			if( My3way==1 ) 
			{ 
				bombPrevVx[i] = bombVx[i]; bombX[i] += bombVx[i];
				// bombVx is pulled by 1 toward the drop X each frame; launched at -7 it slows,
				// reverses and swings back past the drop point.
				bombVx[i] += sgn( bx_true[i]-bombX[i] );
			}
			for( j=1;j<=Enemy;j++ )
			{
				// Only living, visible enemies are tested; box sizes depend on Kind.
				if( Dead[j]>=10 && Y[j]!=0 )
				{
				switch( Kind[j] )
				{
				case 1:
				case 2:
				case 4:
				if( X[j]-8<=bombX[i] && X[j]+56>=bombX[i] )
				{
				if( Y[j]-12<=bombY[i] && Y[j]+24>=bombY[i] )
				{
				dead_action(d,j,0);deadsum++;bombY[i] = BOMB_RET_LINE;
				}}
				break;
				case 3:
				if( X[j]-8<=bombX[i] && X[j]+24>=bombX[i] )
				{
				if( Y[j]-6<=bombY[i] && Y[j]+24>=bombY[i] )
				{dead_action(d,j,0);deadsum++;bombY[i] = BOMB_RET_LINE;}}
				break;
				case 9:
				if( X[j]-8<=bombX[i] && X[j]+24>=bombX[i] )
				{
				if( Y[j]-6<=bombY[i] && Y[j]+24>=bombY[i] )
				{dead_action(d,j,0);bombY[i] = BOMB_RET_LINE;deadsum++;
				 // A Kind 9 kill within X 32..576 drops an item when none is active; it rises at 4
				 // per frame with Icount -1.
				 if( Imode==0 && X[j]>=32 && X[j]<=576 )
				 {
					select_item();
					Ix = X[j]+8;Iy = Y[j]+8;Ivx = 0;Ivy = -4;Icount = -1;}}}
				break;
				}
				}
			}
			// A bomb that reached BOMB_RET_LINE this frame, by sinking or by a hit, is freed here. bsum then
			// counts only the live bombs.
			if( bombY[i]>=BOMB_RET_LINE )	bsum--;
			}
		}
		
		// 玉たち
		for( i=0;i<MAX_SHOT;i++ )
		{
			// Shots rise 2 per frame; the extra line below slows some of them to 1.
			if( shotY[i]>32 )
			{
				shotY[i]-=2;
				if( shotX[i]<=X[0]-6 || shotX[i]>=X[0]+54 && (shotY[i]<=48||random(4)==0) )
					shotY[i]++;
				// Drifts +1 when Myu2 is 0, -1 when it is 1.
				shotX[i] += (1-Myu2*2);
				// Only a living player (Dead 10) is hit; Dead 9 starts the explosion and shotY 0
				// frees the shot.
				if( Dead[0]==10 && X[0]-6<=shotX[i] && X[0]+54>=shotX[i] )
				{
					if( Y[0]-12<=shotY[i] && Y[0]+24>=shotY[i] )
					{
						Dead[0] = 9;shotY[i] = 0;
						d.PlaySE(EFS_DEAD);
					}
				}
				if( shotY[i]<=32 )	ksum--;
			}
		}
		for( i=0;i<MAX_MISSILE;i++ )
		{
			if( missileY[i]>-16 )
			{
				// Missiles rise 8 per frame; while low they steer toward the ship's middle, higher
				// up their drift is reduced by Myu2; speed is capped at 8.
				missileY[i]-=8;
				if( missileY[i]>(160-Mypower*30-My3way*30) )
					missileVx[i] += sgn(X[0]+24-missileX[i])*random(2);
				else
					missileVx[i] -= sgn(missileVx[i])*Myu2;
				if( abs(missileVx[i])>8 )	missileVx[i] = sgn(missileVx[i])*8;
				missileX[i] += missileVx[i];
				if( Dead[0]==10 && X[0]-4<=missileX[i] && X[0]+52>=missileX[i] )
				{
					if( Y[0]-12<=missileY[i] && Y[0]+24>=missileY[i] )
					{
						Dead[0] = 9;missileY[i] = -16;
						d.PlaySE(EFS_DEAD);
					}
				}
				// Leaving X 16..623 frees the missile.
				if( missileX[i]<16 || missileX[i]>=624 )	missileY[i] = -16;
				if( missileY[i]<=-16 )	msum--;
			}
		}
		// アイテム
		if( Imode!=0 )
		{
			// The item rises while Icount is negative, then waits 50 frames at row 32 and
			// disappears when Icount reaches 0; Imode 4 triggers a flash instead of an effect.
			if( Icount<0 )	Iy += Ivy;
			else	Icount--;
			if( X[0]-4<=Ix && X[0]+52>=Ix )	if( Y[0]<=Iy && Y[0]+26>=Iy )
					{	
						if( Imode==4 )
							m_flash_flag = 1;
						else
						{
							effect_item();
							info_item();
							d.PlaySE(EFS_ITEM);
						}
						Imode = 0;
					}
			if( Icount<0 && Iy<=32 )	{ Iy = 32;	Icount = 50; }
			if( Icount==0 )	Imode = 0;
		}
		// 座標更新
		for( i=Enemy;i>=1;i-- )
		{
			X[i] += Vx[i];Y[i] += Vy[i];
		}
		X[0] += Vx[0];
		return rtn;
	}
	/**
	 * FLASH_IN kills each living visible enemy toward the quota and clears all projectiles;
	 * FLASH_OUT shows info and plays a sound.
	 */
	@Override
	public void tickflash( CommonFunc d,int in_out )
	{
		int	i;
		if( in_out==FLASH_IN )
		{
			for( i=1;i<MAX_BOMB;i++ )
			{
				if( Dead[i]==10 && Y[i]!=0 && X[i]>0 && X[i]<576 )
				{deadsum++;dead_action(d,i,1);}
			}
			for( i=0;i<Mybomb;i++ )	bombY[i] = BOMB_RET_LINE;bsum = 0;
			for( i=0;i<MAX_SHOT;i++ )	shotY[i] = 32;ksum = 0;
			for( i=0;i<MAX_MISSILE;i++ )	missileY[i] = -16;msum = 0;
			d.PlaySE(EFS_DEAD);
		}
		else	if( in_out==FLASH_OUT )
		{
			info_flush();d.PlaySE(EFS_ITEM);
		}
	}
	
	/**
	 * With m_delay 4 and spent 1, dP = 2/4 = 0.5 and dT = 0.25; objects are drawn at position
	 * minus velocity times dP.
	 */
	@Override
	public void drawframe( CommonFunc d, int spent )
	{
		int		i,j,k,sY;
		float dP,dT;
		
		dP = (float)(m_delay-1-spent)/m_delay;
		dT = (float)spent/m_delay;
		super.drawframe(d,spent);
		sY = 41 + norm(Myu8<4);
		if( d.isScaled() )
		{
		d.DrawRect(32,0,608,sY-22,0xFF00BBDD);
		d.DrawRect(32,sY-2,608,324,0xFF000077);		// ここから下が噴き出す所
		d.DrawBitmap(32, Y[0]+norm(Myu8<4),BitmapConst.Horizon, null, 1.0f, 1.0f, 0.0f,0);
		}
		else
		{
		d.DrawRect(32,0,608,sY,0xFF00BBDD);
		d.DrawRect(32,sY,608,324,0xFF000077);		// ここから下が噴き出す所
		}
		for( i=Enemy;i>=1;i-- )
		{
		// The left draw limit for Kinds 3 and 9 differs from the others via normN.
		if( Y[i]>=16 && (X[i]>=normN(32,Kind[i]==3||Kind[i]==9)-32&&X[i]<608) )
		{
			if( Dead[i]<10 )
			{
			switch( Kind[i] )
			{
			case 1:
			case 2:
			case 4:
			put_exp_32(d,i);
			break;
			case 3:
			case 9:
			put_exp_16(d,i);
			break;
			}
			}
			else
			{
			switch( Kind[i] )
			{
			case 1:
			// A negative X scale mirrors the sprite while it moves right.
			d.DrawBitmap(X[i]-Vx[i]*dP, Y[i],BitmapConst.Tiddler,null,Vx[i]>0?-1:1,1.0f,0.0f,0);
			break;
			case 2:
			d.DrawBitmap(X[i]-Vx[i]*dP, Y[i],BitmapConst.Asthmatic,null,Vx[i]>0?-1:1,1.0f,0.0f,0);
			break;
			case 3:
			d.DrawBitmap(X[i]-Vx[i]*dP, Y[i],BitmapConst.Coypu,null,Vx[i]>0?-1:1,1.0f,0.0f,0);
			break;
			case 4:
				d.DrawBitmap(X[i]-Vx[i]*dP, Y[i],Ret_y[i]+BitmapConst.Wigwam_T1,null, 1.0f, 1.0f, 0.0f,0);
				d.DrawBitmap(X[i]-Vx[i]*dP, Y[i]+16,BitmapConst.Wigwam_B,null, 1.0f, 1.0f, 0.0f,0);
			break;
			case 9:
			d.DrawBitmap(X[i]-Vx[i]*dP, Y[i]-Vy[i]*dP,BitmapConst.Hoot,null,Vx[i]>0?-1:1,1.0f,0.0f,0);
			break;
			}
			}
		}
		}
		
		// Stocked bombs are drawn 16 apart from 320-Mybomb*8, centring the row on 320; k shifts
		// the sprite by 2 with Mypower, else by 4 with My3way.
		j = (320-Mybomb*8);
		if( Mypower==1 )	k = Mypower*2;
		else	k = My3way*4;
		float rd = 0;
		// Myu4 picks one of four phases of a ±40 tilt for falling bombs.
		switch( Myu4 )
		{	case 0:	rd = 40*dT;	break;
			case 1: rd = 40*dP;	break;
			case 2: rd = -40*dT;	break;
			case 3: rd = -40*dP;	break;
		}
		for( i=0;i<Mybomb;i++ )
		{
			if( bombY[i]>=BOMB_RET_LINE )
				{ d.DrawBitmap(j, 6,BitmapConst.Bomb_Blu_M+k, null, 1.0f, 1.0f, 0.0f, 0);	j+=16;}
			else
				{ d.DrawBitmap(bombX[i]-bombPrevVx[i]*dP, bombY[i]-bombStepY[i]*dP, BitmapConst.Bomb_Blu_M+k, null, 1.0f,1.14f, rd, 0); }
		}
		for( i=0;i<MAX_SHOT;i++ )
		{
			if( shotY[i]>32 )
				d.DrawBitmap(shotX[i], shotY[i]-(-2)*dP, BitmapConst.Mine, null, 1.0f, 1.0f, 0.0f, 0);
		}
		for( i=0;i<MAX_MISSILE;i++ )
		{
			if( missileY[i]>-16 )
				d.DrawBitmap(missileX[i]-missileVx[i]*dP, missileY[i]-(-8)*dP, BitmapConst.MissileE_M, null, 1.0f, 1.0f, missileVx[i]*4, 0);
		}
		if( Dead[0]<10 ) put_exp_32(d,0);
		else	d.DrawBitmap(X[0]-Vx[0]*dP, Y[0]+norm(Myu8<4), BitmapConst.Yamaboku_DEEP, null, 1.0f, 1.0f, 0.0f, 0);
		// The waiting item blinks in its last 15 frames, hidden whenever Myu2 is 0.
		if( Imode!=0 && (Icount>15||Icount<=0||Myu2!=0) )
		{	if( Icount>0 )
				d.DrawBitmap(Ix, Iy+norm(Myu8<4)-16,Imode+BitmapConst.PowerUp_Blu-1,null,1.0f,1.0f,0.0f,0);
			else
				d.DrawBitmap(Ix, Iy-Ivy*dP-16,Imode+BitmapConst.PowerUp_Blu-1,null,1.0f,1.0f,0.0f,0);
		}
		// ステージナンバー
		d.DrawBitmap(32, 320.0f, (Stage>1)?BitmapConst.Bottom2:BitmapConst.Bottom1, null, 1.0f, 1.0f, 0.0f, 0);
	}
	/**
	 * Draws the radar strip at y 352..400, one box per visible enemy with size and colour by Kind,
	 * and the player's box last.
	 */
	@Override
	public void drawrader( CommonFunc d,int spent )
	{
		int		i;
	d.DrawRect(32,352,240,400,0xFF999999);d.DrawRect(240,352,400,400,0xFF000000);d.DrawRect(400,352,608,400,0xFF999999);
	for( i=Enemy;i>=1;i-- )
	{
	if( Y[i]>=16 )
	{
		switch( Kind[i] )
		{
		case 1:		lader_box(d,i,7,6);		break;
		case 2:		lader_box(d,i,7,2);		break;
		case 3:		lader_box(d,i,3,4);		break;
		case 4:		lader_box(d,i,7,3);		break;
		case 9:		lader_box(d,i,3,15-Myu2*7);		break;
		}
	}
	}
	lader_box(d,0,7,15);

	}
}
