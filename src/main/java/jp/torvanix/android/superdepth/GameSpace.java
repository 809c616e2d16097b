/*
 * Runs the space stage of the shooter. init resets shots, bullets, the player and the kill target.
 * tickframe handles one frame of input, enemy spawning and steering, shots, bullets, collisions
 * and the dropped item, and drawframe and drawrader render the result. The player's X never
 * changes: its horizontal velocity Vx[0] instead shifts every enemy, bullet, item and star by
 * -Vx[0] each frame, with index 0 of the inherited arrays being the player and 1..Enemy the
 * enemies. Positions advance at the end of tickframe, so drawframe draws them pulled back by
 * velocity times dP.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameSpace extends GameStage {
	//自機の弾
	private static int[] lvy = new int[16];
	/**
	 * Player shot slots: a slot is free when its ly is -16 or less, and lvy_norm (-1, 0 or +1)
	 * picks the diagonal of a 3-way shot. Only indices below Mybomb are used, so Mybomb must not
	 * exceed 16. lsum counts live shots, and l_ok is a latch so a held button fires once.
	 */
	private static int[] lx = new int[16];
    private static int[] ly = new int[16];
	private static int[] lvx = new int[16];
	private static int[] lvy_norm = new int[16];
	private static int lsum,l_ok;
	
	//敵の弾
	private static int[] sx = new int[16];
	/**
	 * Enemy bullet slots: a slot is free when its sy is 352 or more, and ssum counts live bullets
	 * against the cap of 16.
	 */
	private static int[] sy = new int[16];
	private static int[] svx= new int[16];
	private static int[] svy = new int[16];
	private static int ssum;
	
	/**
	 * Zero until the first tickframe after init, which starts the space BGM once.
	 */
	private static int m_tick_1st;
	
	/**
	 * deadsum counts kills this stage and enemysum the enemies on screen this frame; the stage
	 * ends when deadsum reaches clear_norma with none left on screen.
	 */
	private static int deadsum,enemysum;
	private static int clear_norma,esc;

	public GameSpace(){
		Log.d("SuperDepth","GameSpace");
	}

	public void init(){
		int i;
		// Arriving from SCN_SKY2SPACE keeps the existing star field; otherwise 70 stars get random
		// positions, a colour of 2..5 or 12..15 and a parallax factor of 1..3.
		if(m_prev_scene != SCN_SKY2SPACE){
			for(i=0;i<70;i++){
				star_x[i] = random(640);
				star_y[i] = random(352);
				star_col[i] = random(4)+2+10*random(2);
				star_v[i] = random(3)+1;
			}
		}
		init_extern_val();
		// Shot slots start at y -32 and bullet slots at 352, so both count as free.
		for(i=0;i<16;i++){ly[i]=-32;lvx[i]=16;lvy_norm[i]=0;lvy[i]=0;}
		for(i=0;i<16;i++){sy[i]=352;svx[i]=0;svy[i]=0;}
		Ivy=0;Ivx=0;Iy=0;Ix=0;Imode=0;
		l_ok=1;
		ssum=0;
		lsum=0;
		X[0] = 288; Y[0] = 288;
		Vx[0] = 0;Vy[0]=0;
		Myu4=0;
		Myu8=0;
		enemysum=0;
		deadsum=0;
		m_gameOver = 0;
		
		// When Past_stage equals Stage, speed, shot count and both power-ups go back to their
		// starting values; otherwise they carry over.
		if(Past_stage == Stage){
			Vmax[0]=INIT_SPEED;
			Mybomb=INIT_BOMB;
			Mypower=0;
			My3way=0;
			info_ready();
		}else{
			info_stage();
		}
		// A Dead value of 10 means alive; 9 down to 0 is the explosion countdown.
		Dead[0]=10;
		
		if(DEBUG_POWER>0){
			My3way=1;
			Mypower=1;
			Mybomb=BOMBMAX;
			Vmax[0]=10;
		}
		if(Vmax[0]<6){Vmax[0]=6;}
		// Example: Stage 5 with both Mypower and My3way set gives 24+8+8 = 40 kills to clear the
		// stage.
		clear_norma=24+8*(Stage/4)+8*(Mypower&My3way);
		if(DEBUG_CLEAR>0){
			clear_norma=DEBUG_CLEAR;
		}

		m_tick_1st = 0;
	}
	
	public int tickframe(CommonFunc cf){
		int i,j=0,k=0,l;
		if(super.tickframe(cf)!=0){
			return 1;
		}
		
		if(m_tick_1st==0){
			m_tick_1st=1;
			cf.PlayBGM(BGM_SPACE);
		}
		// Vertical speed is rebuilt from held keys each frame, so the ship stops when no key is
		// held, while Vx[0] keeps its value and changes by 2 per frame, clamped to ±8.
		Vy[0]=0;
		
		// The test reads Dead[0] before decrementing it: a hit sets 9, and the ship is lost ten
		// frames later, when the value read is 0.
		if(Dead[0]<10){
			if(Dead[0]--<=0){
				Ship--;
				Dead[0]=0;
				if(Ship<=0) {
					game_over(cf);
				} else {
					game_scene(MODE_DEAD);
				}
				return 1;
			}
			if(DEBUG_MODE>0){Dead[0]=10;}
		}else{
			//MY MOVE
			if( ((m_key_state&HOLD_D)!=0) && Y[0]+Vmax[0]<320 ){
				// The ship moves only if the whole step stays inside 0..319, so it stops short of
				// an edge instead of being clamped to it.
				Vy[0]=Vmax[0];
			}
			if( ((m_key_state&HOLD_U)!=0) && Y[0]-Vmax[0]>=0 ){
				Vy[0]=-Vmax[0];
			}
			if( ((m_key_state&HOLD_R)!=0)){
				Vx[0]+=2;
			}
			if( ((m_key_state&HOLD_L)!=0)){
				Vx[0]-=2;
			}
			if( abs(Vx[0])>8){Vx[0]=sgn(Vx[0])*8;}
			
			// With My3way the budget drops by 2 so that all three shots fit in Mybomb slots. This
			// branch takes the lowest free slot and fires left from X+5 at 12 or 18 pixels per
			// frame.
			if( ((m_key_state&TRIG_1)!=0) && (lsum<Mybomb-(My3way*2)) && (l_ok!=0)){
				for(i=0;i<Mybomb;i++){
					//イキテルか
					if(ly[i]<=-16){
						j=i;break;
					}
				}
				ly[j]=Y[0]+12;lx[j]=X[0]+5;
				lvx[j]=-12-Mypower*6;
				lvy_norm[j]=0;
				lsum++;
				l_ok=0;
				if(My3way==1){
					for(i=0;i<Mybomb;i++){
						if(ly[i]<=-16){
							j=i;break;
						}
					}
					ly[j]=Y[0]+12;lx[j]=X[0]+5;
					lvx[j]=-12-Mypower*6;
					lvy_norm[i]=-1;
					for(i=0;i<Mybomb;i++){
						if(ly[i]<=-16){
							j=i;break;
						}
					}
					ly[j]=Y[0]+12;lx[j]=X[0]+5;
					lvx[j]=-12-Mypower*6;
					lvy_norm[i]=+1;
					lsum+=2;
				}
				cf.PlaySE(EFS_FIRE);
			}
			if( ((m_key_state&TRIG_2)!=0) && (lsum<Mybomb-(My3way*2)) && (l_ok!=0)){
				// This search has no break, so it takes the highest free slot; the shot starts at
				// X+44 and moves right.
				for(i=0;i<Mybomb;i++){
					//イキテルか
					if(ly[i]<=-16){j=i;}
				}
				ly[j]=Y[0]+11;lx[j]=X[0]+44;
				lvx[j]=Mypower*6+12;
				lvy_norm[j]=0;
				lsum++;
				l_ok=0;
				if(My3way==1){
					for(i=0;i<Mybomb;i++){
						if(ly[i]<=-16){
							j=i;break;
						}
					}
					ly[j]=Y[0]+11;lx[j]=X[0]+44;
					lvx[j]=Mypower*6+12;
					lvy_norm[i]=-1;
					for(i=0;i<Mybomb;i++){
						if(ly[i]<=-16){
							j=i;break;
						}
					}
					ly[j]=Y[0]+11;lx[j]=X[0]+44;
					lvx[j]=Mypower*6+12;
					lvy_norm[i]=+1;
					lsum+=2;
				}
				cf.PlaySE(EFS_FIRE);
			}
			// l_ok is re-armed only when neither HOLD_1 nor HOLD_2 is down. The fire tests above
			// use TRIG_1 and TRIG_2.
			if( ((m_key_state&HOLD_1)==0) && ((m_key_state&HOLD_2)==0) ){
				l_ok=1;
			}
		}
		//ENEMY add	
		enemysum=0;
		for(i=1;i<=Enemy;i++){
			if( (Y[i]>-32) && (Y[i]<352) ){
				enemysum++;
			}else{
				Vy[i] = 0;
			}
			// An exploding enemy skips its movement; when the countdown reaches 0 it is parked at
			// y -32 and marked alive so it can spawn again.
			if(Dead[i]<10){
				Dead[i]--;
				if(Dead[i]==0){
					Y[i]=-32;
					Dead[i]=10;
				}
				continue;
			}
			switch(Kind[i]){
			case 1://gossy
				// Spawns with a chance of 1 in 15 while parked and before the target is met, at y
				// -31 or 351 and far off either side, heading toward the centre and y 100.
				if( random(15)==0 && (Y[i]<=-32 || Y[i]>=352) && deadsum<clear_norma )
				{
					Y[i] = -31+382*(random(2));
					if(random(2)==0)
						X[i] = random(320+32)-320;
					else
						X[i] = random(320)+640-32;
					Vx[i] = sgn(320-X[i])*(random(3)+1);
					Vy[i] = sgn(100-Y[i])*(random(3)+1);
					Vmax[i] = random(3)+2;
					Ret_y[i] = random(50)+150-Vy[i]*3; 
				}
				// Any move that would take it outside -320..927 relative to the scroll parks it.
				if((X[i]+Vx[i]-Vx[0]<=-320) || (X[i]+Vx[i]-Vx[0]>=960-32)){
					Y[i]=-32;Vy[i]=0;
				}
				if((Y[i]>-32) && (Y[i]<352) ){
					if( abs(X[i]-X[0])>50 ){
						Vx[i]+=sgn(X[0]-X[i]);
					}
					// On screen it steers toward the player, horizontally only when more than 50
					// pixels away; once the target is met, Vy is forced to ±8 so it leaves.
					Vy[i]+=sgn(Y[0]-Y[i])*Myu2;
					if(abs(Vx[i])>Vmax[i]+2){Vx[i]=sgn(Vx[i])*(Vmax[i]+2);}
					if(abs(Vy[i])>Vmax[i]){Vy[i]=sgn(Vy[i])*Vmax[i];}
					
					if( deadsum>=clear_norma ){Vy[i]=sgn(Vy[i])*8;}
					
				}
				//END 1
				break;
			case 2://bou-ru
				// Enters on a row 0..320 in steps of 32, from x -320 or 896, at 8..12 pixels per
				// frame toward the centre.
				if( random(15)==0 && Y[i]<=-32 && deadsum<clear_norma){
					Y[i]=random(11)*32;
					X[i] = random(2)*(1280-64)-320;
					Vx[i] = sgn(320-X[i])*(random(5)+8);
					Vy[i] = 0;
				}
				if((X[i]+Vx[i]-Vx[0]<=-320) || (X[i]+Vx[i]-Vx[0]>=928-32)){
					Y[i]=-32;Vy[i]=0;
				}
				// Fires only when fully visible and more than 120 pixels from the player, with a
				// chance of 1 in 30, 20 or 10 as power-ups are gained; the highest free bullet
				// slot is used.
				if(Y[i]>-32 && random(30-My3way*10-Mypower*10)==0 && ssum<16
						&& 0<X[i] && X[i]<=640-64){
					if(abs(X[i]-X[0])>120 ){
						for(j=0;j<16;j++){
							if(sy[j]>=352){k = j;}
						}
						sy[k]=Y[i]+16;
						sx[k]=X[i]+16;
						// A bullet moves 4..7 pixels toward the player on each axis, or drifts by
						// -2..2 when within 32. Vx[0] is added because the move step subtracts it
						// again, which cancels the scroll at the current speed.
						if(abs(X[0]+32-sx[k])>32){
							svx[k]=sgn(X[0]-sx[k])*(random(4)+4)+Vx[0];
						}else{
							svx[k]=random(5)-2+Vx[0];
						}
						if(abs(Y[0]+16-sy[k])>32){
							svy[k]=sgn(Y[0]-sy[k])*(random(4)+4);
						}else{
							svy[k]=random(5)-2;
						}
						ssum++;
					}
				}
				break;
			case 3://テレポーラ
				// Spawn chance is 1 in 120, 100 or 80. It enters at y -15 or 351 moving 3..5
				// pixels toward y 100 and picks a trigger row Ret_y in 26..325.
				if( random(120-Mypower*20-My3way*20)==0 && (Y[i]<=-32 || Y[i]>=352) && deadsum<clear_norma ){
					Y[i]=-15+366*(random(2));
					X[i] = random(640-80)+16+16;
					Vx[i] = sgn(320-X[i])*(random(3)+1)+Vx[0];
					Vy[i] = sgn(100-Y[i])*(random(3)+3);
					Ret_y[i] = random(300)+16+10;
				}
				if((X[i]+Vx[i]-Vx[0]<=-320) || (X[i]+Vx[i]-Vx[0]>=960-16)){
					Y[i]=-32;Vy[i]=0;
				}
				// When this frame's move would carry it across Ret_y, it fires up to four aimed
				// bullets and then destroys itself with Dead 9 (19/2 in integer division), without
				// adding to deadsum.
				if(Y[i]>-32 && (norm(Y[i]<Ret_y[i])!=norm(Y[i]+Vy[i]<Ret_y[i]))){
					for(l=0;l<4;l++){
						if(ssum<16 && 16<X[i] && X[i]<=640-32){
							for(j=0;j<16;j++){
								if(sy[j]>=352){k = j;}
							}
							sy[k]=Y[i]+12;
							sx[k]=X[i]+12;
							if(abs(X[0]+32-sx[k])>32){
								svx[k]=sgn(X[0]-sx[k])*(random(4)+4)+Vx[0];
							}else{
								svx[k]=random(5)-2+Vx[0];
							}
							if(abs(Y[0]+16-sy[k])>32){
								svy[k]=sgn(Y[0]-sy[k])*(random(4)+4);
							}else{
								svy[k]=random(5)-2;
							}
							ssum++;
						}
					}
					
					Dead[i]=19/2;
					Vx[i]=0;Vy[i]=0;
					
				}
				break;
			case 4://r2
				// Enters like kind 2, but more rarely (1 in 160, 120 or 80) and with Vmax 12 or
				// 13.
				if( random(160-Mypower*40-My3way*40)==0 && (Y[i]<=-32 || Y[i]>=352) && deadsum<clear_norma ){
					Y[i]=random(11)*32;
					X[i] = random(2)*(1280-64)-320;
					Vx[i] = sgn(320-X[i])*(random(5)+8);
					Vy[i] = 0;
					Vmax[i] = random(2)+12;
				}
				if((X[i]+Vx[i]-Vx[0]<=-320) || (X[i]+Vx[i]-Vx[0]>=928-32)){
					Y[i]=-32;Vy[i]=0;
				}
				if(Y[i]>-32 && Y[i]<352)
				{
					// Fires at any distance, with a chance of 1 in 30, 18 or 6. It then homes in:
					// horizontally when more than 100 pixels away, and vertically by 1 each frame.
					if(random(30-My3way*12-Mypower*12)==0 && ssum<16
						&& 0<X[i] && X[i]<=640-64){
							for(j=0;j<16;j++){
								if(sy[j]>=352){k = j;}
							}
							sy[k]=Y[i]+16;
							sx[k]=X[i]+16;
							if(abs(X[0]+32-sx[k])>32){
								svx[k]=sgn(X[0]-sx[k])*(random(4)+4)+Vx[0];
							}else{
								svx[k]=random(5)-2+Vx[0];
							}
							if(abs(Y[0]+16-sy[k])>32){
								svy[k]=sgn(Y[0]-sy[k])*(random(4)+4);
							}else{
								svy[k]=random(5)-2;
							}
							ssum++;
					}
					if( abs(X[i]-X[0])>100 ){
						Vx[i]+=sgn(X[0]-X[i]);
					}
					Vy[i]+=sgn(Y[0]-Y[i]);
					if(abs(Vx[i])>Vmax[i]){Vx[i]=sgn(Vx[i])*Vmax[i];}
					if(abs(Vy[i])>Vmax[i]){Vy[i]=sgn(Vy[i])*Vmax[i];}
				}
				break;
			case 9://me[01]
				// Ret_y is a row in 32..288 and the enemy starts 32 above or below it, so the pull
				// toward Ret_y makes it weave around that row.
				if( random(10)==0 && (Y[i]<=-32 || Y[i]>=352) && deadsum<clear_norma ){
					Ret_y[i] = random(9)*32+32;
					Y[i] = Ret_y[i] -32 + random(2)*64;
					X[i] = random(2)*(1280-32)-320;
					Vx[i] = sgn(320-X[i])*(random(5)+5);
					Vy[i] = 0;
				}
				if( deadsum>=clear_norma ){Vx[i]=sgn(Vx[i])*10;}
				if((X[i]+Vx[i]-Vx[0]<=-320) || (X[i]+Vx[i]-Vx[0]>=960-32)){
					Y[i]=-32;Vy[i]=0;
				}
				if(Y[i]>-32 && Y[i]<352) {
					Vy[i]+=sgn(Ret_y[i]-Y[i]);
				}
				break;
			default:
				break;
			}
		}
		
		// The stage ends only when the target is met, no enemy is on screen and no item is in
		// flight.
		if( enemysum == 0 && deadsum >= clear_norma && Imode==0 ){
			game_scene(MODE_NEXT);
			return 0;
		}

		//AUTOSHOT TAMA   TASUKI
		for(i=0;i<Mybomb;i++){
			//動いているかな
			if(ly[i]>-16){
				lx[i]+=lvx[i];
				// Diagonal speed grows with power, at 4 or 6 pixels per frame; hits are tested at
				// the new position before the edge test.
				lvy[i]=lvy_norm[i]*(4+Mypower*2);
				ly[i]+=lvy[i];
				for(j=1;j<=Enemy;j++)
				{
					if(Dead[j]>=10 && (Y[j]>-32) && (Y[j]<352)){
						switch(Kind[j]){
						case 1:
							if( (X[j]-8<=lx[i]) && (X[j]+24>=lx[i]) && 
								(Y[j]-8<=ly[i]) && (Y[j]+24>=ly[i]) ){
								dead_action(cf,j,0);
								deadsum++;
								// Without Mypower a shot stops at its first hit; with it the shot
								// passes through and can hit several enemies.
								if(Mypower==0){ly[i]=-16;}
							}
							break;
						case 2:
						case 4:
							if( (X[j]-8<=lx[i]) && (X[j]+56>=lx[i]) && 
								(Y[j]-12<=ly[i]) && (Y[j]+24>=ly[i]) ){
								dead_action(cf,j,0);
								deadsum++;
								if(Mypower==0){ly[i]=-16;}
							}
							break;
						case 3:
							if( (X[j]-12<=lx[i]) && (X[j]+12>=lx[i]) && 
								(Y[j]-10<=ly[i]) && (Y[j]+10>=ly[i]) ){
								dead_action(cf,j,0);
								deadsum++;
								if(Mypower==0){ly[i]=-16;}
							}
							break;
						case 9:
							if( (X[j]-8<=lx[i]) && (X[j]+24>=lx[i]) && 
								(Y[j]-8<=ly[i]) && (Y[j]+24>=ly[i]) ){
								dead_action(cf,j,0);
								deadsum++;
								if(Mypower==0){ly[i]=-16;}
								//ITEM
								if(Imode==0){
									select_item();
									Ix = X[j]+8;Iy = Y[j]+8;
									if(abs(X[0]+32-Ix)>32){
										Ivx=sgn(X[0]-Ix)*(random(2)+1)+Vx[0]/2;
									}else{
										Ivx=random(3)-2+Vx[0]/2;
									}
									if(abs(Y[0]+16-Iy)>32){
										Ivy=sgn(Y[0]-Iy)*(random(3)+2);
									}else{
										Ivy=random(2)*4-2;
									}
								}
							}
							break;
						default:
							break;
						}
					}
				}
				if((lx[i]<0) || (lx[i]>640-17) || (ly[i]>=352) ){
					ly[i]=-16;
				}
				// A shot live at the start of this pass and freed during it is removed from lsum
				// once.
				if(ly[i]<=-16){lsum--;}
			}
		}
		
		for(i=0;i<16;i++){
			//あばれる
			if(sy[i]<0){sy[i]=352;ssum--;}
			// Bullets move with the scroll and hit the player only while Dead[0] is 10, inside
			// X..X+58 by Y+6..Y+26. They return to the pool, reducing ssum, on a hit or on leaving
			// the screen.
			if(sy[i]<352){
				sy[i]+=svy[i];
				sx[i]+=svx[i]-Vx[0];
				if( (sy[i] >= 0) && (sx[i] >= 0) && (sx[i] <= 640-17)){
					if( (Dead[0]==10) && (X[0]<=sx[i]) && (X[0]+58>=sx[i]) && 
					(Y[0]+6<=sy[i]) && (Y[0]+26>=sy[i]) ){
						Dead[0]=9;sy[i] = 352;
						cf.PlaySE(EFS_DEAD);
					}
					if( (sy[i] >= 352) || (sy[i] < 0)){ssum--;}
				}else{
					sy[i]=352;ssum--;
				}
			}
		}
		
		//	collasion with me  (black)
		for(i=1;i<=Enemy;i++)
		{
			// Touching a live on-screen enemy starts the player's explosion; the Dead[0]>9 test
			// stops a second contact from restarting it.
			if( (Dead[i]>=10) && (Y[i]>-32) && (Y[i]<352) ){
				switch(Kind[i]){
				case 1:
				case 9:
					if( (X[i]-48<=X[0]) && (X[i]+16>=X[0]) && 
							(Y[i]-16<=Y[0]) && (Y[i]+20>=Y[0]) ){
						if( Dead[0]>9 ){
							Dead[0]=9;
							cf.PlaySE(EFS_DEAD);
						}
					}
					break;
				case 2:
				case 4:
					if( (X[i]-48<=X[0]) && (X[i]+48>=X[0]) && 
							(Y[i]-20<=Y[0]) && (Y[i]+20>=Y[0]) ){
						if( Dead[0]>9 ){
							Dead[0]=9;
							cf.PlaySE(EFS_DEAD);
						}
					}
					break;
				case 3:
					if( (X[i]-48<=X[0]) && (X[i]>=X[0]) && 
							(Y[i]-20<=Y[0]) && (Y[i]+4>=Y[0]) ){
						if( Dead[0]>9 ){
							Dead[0]=9;
							cf.PlaySE(EFS_DEAD);
						}
					}
					break;
				default:
					break;
				}
			}
		}
		
		
		// An item with Imode 4 sets m_flash_flag instead of applying an effect; any item is lost
		// when it leaves 16..608 by -16..352.
		if(Imode!=0){
			Iy += Ivy;
			Ix += Ivx-Vx[0];
			if(	(X[0]-4<=Ix) && (X[0]+52>=Ix) &&
				(Y[0]<=Iy) && (Y[0]+24>=Iy) ){
				if(Imode==4){
					m_flash_flag = 1;
				}else{
					effect_item();
					info_item();
					cf.PlaySE(EFS_ITEM);
				}
				Imode=0;
			}
			if( Iy<=-16 || Iy>=352 || Ix<=16 || 608<=Ix ){
				Imode=0;
			}
		}
		
		// Positions move only now, after every hit test has used the old ones.
		for(i=Enemy;i>=1;i--){
			X[i] += Vx[i]-Vx[0];
			Y[i] += Vy[i]; 
		}
		Y[0]+=Vy[0];
		
		// Each star moves by the scroll times its parallax factor and wraps into 0..639.
		for(i=0;i<70;i++){
			star_x[i]=star_x[i]-Vx[0]*star_v[i];
			if(star_x[i]<0){star_x[i]+=640;}
			if(star_x[i]>639){star_x[i]-=640;}
		}
		
		return 0;
	}
	
	public void tickflash(CommonFunc cf,int in_out){
		int i;
		// FLASH_IN destroys each live enemy with index 1..15 inside the visible window, counting
		// each toward the target, and empties all shot and bullet slots.
		if(in_out==FLASH_IN){
			for(i=1;i<16;i++)
			{
				if(Dead[i]==10&&(Y[i]>-32)&&(Y[i]<352)&&(X[i]>-32)&&(X[i]<640-32) ){
					deadsum++;
					dead_action(cf,i,1);
				}
			}
			for(i=0;i<Mybomb;i++){ly[i]=-16;}
			lsum=0;
	
			ssum=0;
			for(i=0;i<16;i++){
				sy[i]=352;
			}
			cf.PlaySE(EFS_DEAD);
		}else if(in_out==FLASH_OUT){
			info_flush();
			cf.PlaySE(EFS_ITEM);
		}
	}
	
	public void drawframe(CommonFunc cf,int spent){
		int i;
		// dP is the fraction of the move still ahead within the delayed frames. Drawing subtracts
		// velocity*dP to interpolate back from the already-advanced position. For example,
		// m_delay=4 and spent=0 give dP=0.75.
		float dP=1f*(m_delay-1-spent)/m_delay;

		super.drawframe(cf,spent);
		
		cf.DrawRect(32,0,608,352,0XFF000000);

		for(i=0;i<70;i++){
			// Stars were already moved by -Vx[0]*star_v, so adding that back times dP interpolates
			// them.
			gr_pset(cf,star_x[i]+floor(Vx[0]*star_v[i]*dP),star_y[i],star_col[i]);
		}
		
		for(i=Enemy;i>=1;i--){
			if( (Y[i]>-32) && (Y[i]<352) && (X[i]>=0-normN(32,Kind[i]==2||Kind[i]==4)) && (X[i]<640-32)){
				// An exploding enemy shows the frame Bomb_pt[Dead[i]]: large for kinds 2 and 4,
				// and shifted by 8 for kind 3.
				if( Dead[i]<10 ){
					switch(Kind[i]){
					case 1:
					case 9:
						cf.DrawBitmap(X[i]-(Vx[i]-Vx[0])*dP,Y[i]-Vy[i]*dP,
								Bomb_pt[Dead[i]]+BitmapConst.ExplosionS_1,null,1,1,
								0,0);
						break;
					case 2:
					case 4:
						cf.DrawBitmap(X[i]-(Vx[i]-Vx[0])*dP,Y[i]-Vy[i]*dP,
								Bomb_pt[Dead[i]]+BitmapConst.ExplosionL_1,null,1,1,
								0,0);
						break;
					case 3:
						cf.DrawBitmap(X[i]-8-(Vx[i]-Vx[0])*dP,Y[i]-8-Vy[i]*dP,
								Bomb_pt[Dead[i]]+BitmapConst.ExplosionS_1,null,1,1,
								0,0);
						break;
					default:
						break;
					}
				}else{
					// Kinds 2, 4 and 9 are mirrored with an x scale of -1 while moving right.
					switch(Kind[i]){
					case 1:
						cf.DrawBitmap(
								X[i]-(Vx[i]-Vx[0])*dP,Y[i]-Vy[i]*dP,
								BitmapConst.Mean,null,1,1, 0,0);
						break;
					case 2:
						cf.DrawBitmap(
								X[i]-(Vx[i]-Vx[0])*dP,Y[i]-Vy[i]*dP,
								BitmapConst.Chirstie,null,(Vx[i]>0)?-1:1,1,
								0,0);
						break;
					case 3:
						cf.DrawBitmap(
								X[i]-(Vx[i]-Vx[0])*dP,Y[i]-Vy[i]*dP,
								BitmapConst.Poppy,null,1,1,
								0,0);
						break;
					case 4:
						cf.DrawBitmap(
								X[i]-(Vx[i]-Vx[0])*dP,Y[i]-Vy[i]*dP,
								BitmapConst.Rob,null,(Vx[i]>0)?-1:1,1,
								0,0);
						break;
					case 9:
						cf.DrawBitmap(
								X[i]-(Vx[i]-Vx[0])*dP,Y[i]-Vy[i]*dP,
								BitmapConst.Hoot,null,(Vx[i]>0)?-1:1,1,
								0,0);
						break;
					default:
						break;
					}
				}
			}
		}
		
		//tama
		for(i=0;i<Mybomb;i++){
			if(ly[i]>-16){
				float tmpx = lx[i]-lvx[i]*dP;
				float tmpy = ly[i]-lvy[i]*dP;
				// The sprite index is Missile1_LM plus 9 per power level, plus 3 for rightward shots, plus
				// lvy_norm (-1, 0 or +1) for the direction.
				int pt_x = Mypower*9+BitmapConst.Missile1_LM
				+ normN(3,lvx[i]>0);
				cf.DrawBitmap(tmpx,tmpy,pt_x+lvy_norm[i],null,1,1,0,0);
			}
		}
		
		for(i=0;i<16;i++){
			if((sy[i]<352)&&(sy[i]>=0)){
				cf.DrawBitmap(
						sx[i]-(svx[i]-Vx[0])*dP,sy[i]-svy[i]*dP,
						BitmapConst.Bullet1,null,1,1, 0,0
						);
			}
		}
		
		// The player's X never moves, so only Y is interpolated.
		if(Dead[0]<10){put_exp_32(cf,0);}
		else{
			cf.DrawBitmap(X[0],
					Y[0]-Vy[0]*dP,
					BitmapConst.Yamaboku_SPACE,null,1,1,
					0,0);
		}
		if(Imode!=0){
			// Imode 1 uses PowerUp_Blu, and each higher mode uses the next sprite.
			cf.DrawBitmap(Ix-(Ivx-Vx[0])*dP,Iy-Ivy*dP,
					Imode+BitmapConst.PowerUp_Blu-1,null,1f,1f,0,0);
		}
	}
	
	public void drawrader(CommonFunc cf,int spent){
		// The radar strip is grey at both sides and black in the centre. Enemies with Y in 0..352
		// are plotted whatever their X, and the player is drawn last so that it appears over them.
		cf.DrawRect(32, 352, 240, 400, 0XFF999999);
		cf.DrawRect(240, 352, 400, 400, 0XFF000000);
		cf.DrawRect(400, 352, 608, 400, 0XFF999999);
		int i;
		for(i=Enemy;i>=1;i--){
			if( Y[i]>=0 && Y[i]<=352 ){
				switch(Kind[i]){
				case 1:
					lader_box(cf,i,3,6);
					break;
				case 2:
					lader_box(cf,i,7,2);
					break;
				case 3:
					lader_box(cf,i,3,3);
					break;
				case 4:
					lader_box(cf,i,7,4);
					break;
				case 9:
					lader_box(cf,i,3,15-Myu2*7);
					break;
				default:
					break;
				}
			}
		}
		

		lader_box(cf,0,7,15);
	}
	
}
