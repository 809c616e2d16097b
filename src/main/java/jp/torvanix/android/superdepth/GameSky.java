/*
 * Runs the sky stage of a side-view shooter: the player ship moves left and right along a fixed
 * height and fires missiles upward, while up to Enemy enemies of kinds 1, 2, 3, 4 and 9 spawn,
 * drop bombs or fire bullets, and die. Each tickframe advances the simulation, drawframe renders
 * it with sub-frame interpolation, and tickflash handles the screen-clearing flash item.
 * Projectile pools live in fixed 16-slot static arrays where a sentinel coordinate (fy<=-16,
 * dy>=352, sy>=352) marks a free slot, and fsum, dsum and ssum count the slots in use. The stage
 * clears once deadsum reaches clear_norma and the sky is empty.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameSky extends GameStage{
	/**
	 * Player missiles: fx/fy hold the position, while fpx/fpy keep the last per-frame step so
	 * drawframe can interpolate.
	 */
	private static int[] fpx = new int[16];private static int[] fpy = new int[16];
	private static int[] fx = new int[16];private static int[] fy = new int[16];
	/**
	 * Horizontal direction of each missile, -1, 0 or 1, used both for motion and to pick the
	 * sprite frame.
	 */
	private static int[] fvx_norm = new int[16];
	/**
	 * Enemy bombs fall with dvy growing each frame up to 16, so they accelerate.
	 */
	private static int[] dx = new int[16];private static int[] dy = new int[16];private static int[] dvy = new int[16];
	private static int[] sx = new int[16];private static int[] sy = new int[16];
	private static int[] svx = new int[16];private static int[] svy = new int[16];
	/**
	 * clear_norma is the kill target, and deadsum counts kills, including those made by the flash.
	 */
	private static int clear_norma,fsum,dsum,ssum,deadsum;
	/**
	 * Latch that allows one volley per button press; it is set again only when both fire buttons
	 * are released.
	 */
	private static int f_ok;
	private static int esc;
	private static int m_tick_1st;
	private static int enemysum;

	public GameSky(){Log.d("SuperDepth","GameSky");}
	@Override
	public void init(){
		int i;
		init_extern_val();
		// Putting every slot at its free sentinel makes all pools empty, which matches the zeroed
		// counters below.
		for(i=0;i<16;i++){fy[i]=-16;fpx[i]=fpy[i]=0;}
		for(i=0;i<16;i++){dy[i]=352;}
		for(i=0;i<16;i++){sy[i]=352;svx[i]=svy[i]=0;}
		Ivy=Ivx=Iy=Ix=Imode=0;
		f_ok=1;
		fsum=dsum=ssum=0;
		Y[0]=SHIP_SKY_Y;
		Myu8=Myu4=0;
		enemysum=deadsum=0;
		m_gameOver=0;
		if(Past_stage!=Stage){info_stage();}
		else{Vmax[0]=INIT_SPEED;Mybomb=INIT_BOMB;Mypower=My3way=0;info_ready();}
		// Dead[0]==10 means alive; values below 10 count down an explosion.
		Dead[0]=10;
		if(DEBUG_POWER>0){Mypower=My3way=1;Mybomb=BOMBMAX;Vmax[0]=10;}
		// For example, at Stage 5 with both Mypower and My3way at 1: 1*10+30+10 = 50 kills.
		clear_norma=floor(Stage/4)*10+30+((Mypower&My3way))*10;
		if(DEBUG_CLEAR>0){clear_norma=DEBUG_CLEAR;}
		m_tick_1st=0;
	}
	@Override
	public int tickframe(CommonFunc f){
		int i,j=0,k=0,l=0;
		if(super.tickframe(f)!=0){return 1;}
		if(m_tick_1st==0){
			m_tick_1st=1;
			f.PlayBGM(BGM_SKY);
		}
		// Zeroed every frame, so the ship moves only while a direction key is held.
		Vx[0]=0;
		if(Dead[0]<10){
			// The post-decrement compares before lowering, so a hit that sets 9 gives ten ticks (9
			// down to 0) before a ship is lost.
			if(Dead[0]--<=0){Ship--;Dead[0]=0;if(Ship<=0){game_over(f);}else{game_scene(MODE_DEAD);}return 1;}
			if(DEBUG_MODE>0){Dead[0]=10 ;}
		}else{
			if((m_key_state & HOLD_R)!=0){if(X[0]+Vmax[0]<528){Vx[0]=Vmax[0];}}
			if((m_key_state & HOLD_L)!=0) {if(X[0]-Vmax[0]>=48) {Vx[0]=-Vmax[0];}}
			// Subtracting My3way*2 keeps room for all three missiles of a 3-way volley; f_ok stops
			// a held button from auto-firing.
			if((m_key_state & TRIG_1)!=0 && fsum<(Mybomb-My3way*2) && f_ok!=0){
				// The search takes the first free slot; writing fy right away marks it used, so
				// the next search finds a different one.
				for(i=0;i<Mybomb;i++){if(fy[i]<=-16){j=i;break;}}fy[j]=Y[0]+16;fx[j]=X[0]+5;
				fvx_norm[j]=0;fsum++;f_ok=0;
				if(My3way==1){
					for(i=0;i<Mybomb;i++){if(fy[i]<=-16){j=i;break;}}fy[j]=Y[0]+16;fx[j]=X[0]+5;
					fvx_norm[j]=-1;
					for(i=0;i<Mybomb;i++){if(fy[i]<=-16){j=i;break;}}fy[j]=Y[0]+16;fx[j]=X[0]+5;
					fvx_norm[j]=1;
					fsum+=2;
				}
				f.PlaySE(EFS_BOMB);
			}
			// Same as the first button but launched from the ship's other side (X+44); because
			// f_ok is already 0, both buttons cannot fire in one frame.
			if((m_key_state & TRIG_2)!=0 && fsum<(Mybomb-My3way*2) && f_ok!=0){
				for(i=0;i<Mybomb;i++){if(fy[i]<=-16){j=i;break;}}fy[j]=Y[0]+16;fx[j]=X[0]+44;
				fvx_norm[j]=0;fsum++;f_ok=0;
				if(My3way==1){
					for(i=0;i<Mybomb;i++){if(fy[i]<=-16){j=i;break;}}fy[j]=Y[0]+16;fx[j]=X[0]+44;
					fvx_norm[j]=-1;
					for(i=0;i<Mybomb;i++){if(fy[i]<=-16){j=i;break;}}fy[j]=Y[0]+16;fx[j]=X[0]+44;
					fvx_norm[j]=1;
					fsum+=2;
				}
				f.PlaySE(EFS_BOMB);
			}
			if((m_key_state & HOLD_1)==0 && (m_key_state & HOLD_2)==0)
			{f_ok=1;}
		}
		enemysum=0;
		// enemysum counts active enemies (Y>-32) before this frame's moves, and the clear check
		// below uses it.
		for(i=1;i<=Enemy;i++){
			if(Y[i]>-32){enemysum++;}
			if(Dead[i]<10){
				// When the explosion countdown ends, the enemy goes back to the inactive height
				// and its alive marker.
				if(--Dead[i]==0){Y[i]=-32;Dead[i]=10;}
			}else{
			switch(Kind[i]){
			case 0:
			break;
			case 1:
				if(random(20)==0 && Y[i]<=-32 && deadsum<clear_norma){
					// X becomes either -320 or 928, and the sign of Vx sends it toward the centre
					// at 320.
					Y[i]=60+random(100);X[i]=1248*random(2)-320;Vx[i]=sgn(320-X[i])*(random(3)+1);
					Vy[i]=random(7)+3;Ret_y[i]=(random(50)+150)-(Vy[i]*3);
				}
				// Once the kill target is met, these enemies climb away.
				if(deadsum>=clear_norma){Vy[i]=-8;}
				if(X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=928){Y[i]=-32;Vx[i]+=sgn((X[0]-X[i])+random(32));}
				if(Y[i]>-32){
					if(random(50-My3way*15-Mypower*20)==0 && dsum<16 && X[i]>0 && X[i]<=608){
						// Without a break, this picks the highest free bomb slot.
						for(j=0;j<16;j++){if(dy[j]>=352){k=j;}}
						dy[k]=Y[i]+12;dx[k]=X[i]+8;
						dvy[k]=0;dsum++;
					}
					// Steers toward the player when moving the wrong way, and always while Myu2 is
					// nonzero; the speed is then held to about 20.
					if(sgn(Vx[i])!=sgn((X[0]-X[i])+16) || Myu2!=0){Vx[i]+=sgn((X[0]-X[i])+random(32));}
					if(abs(Vx[i])>20){Vx[i]-=sgn(Vx[i]);}
					// These two checks make the enemy bob between Ret_y and 30.
					if(Y[i]>Ret_y[i]){Vy[i]--;}
					if(Y[i]<30){Vy[i]++;}
				}
			break;
			case 2:
				if(random(10)==0 && Y[i]<=-32 && deadsum<clear_norma){
					Y[i]=(random(3)*32)+32;X[i]=1216*(random(2))-320;Vx[i]=sgn(320-X[i])*(random(4)+12);
					Vy[i]=0;
				}
				if(X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=896){Y[i]=-32;}
				if(Y[i]>-32){
					if(random(30-Mypower*13-My3way*10)==0 && dsum<16){
						// The break leaves the switch, so no bomb is dropped while the enemy is
						// off the visible strip.
						if(X[i]<=0 || X[i]>576){break;}
						for(j=0;j<16;j++){if(dy[j]>=352){k=j;}}
						dy[k]=Y[i]+20;dx[k]=X[i]+16;
						dvy[k]=0;dsum++;
					}
				}
			break;
			case 3:
				// Spawns less often as the player's power grows: with both flags set, the chance
				// is 1 in 90.
				if(random(140-Mypower*30-My3way*20)==0 && Y[i]<=-32 && deadsum<clear_norma){
					Y[i]=-31;X[i]=random(512)+32;Vx[i]=sgn(320-X[i])*(random(8));
					Vy[i]=random(8)+8;
				}
				if(Y[i]>-32){
					// Below height 50, Vy keeps dropping until it turns negative and the enemy
					// rises back out the top.
					if(Y[i]>50){Vy[i]--;}
					if(random(30-My3way*10-Mypower*13)==0 && ssum<16){
						for(j=0;j<16;j++){if(sy[j]>=352){k=j;}}
						sy[k]=Y[i]+24;sx[k]=X[i]+32;
						if(abs((X[0]+32)-sx[k])>32){					//aim toward the player
						svy[k]=random(6)+8;
						svx[k]=sgn(X[0]-sx[k])*(random(6)+2);
						}else{
						svy[k]=random(6)+8;
						svx[k]=random(5)-2;
						}
						ssum++;
					}
				}
			break;
			case 4:
				if(random(20)==0 && Y[i]<=-32 && deadsum<clear_norma){
					// Ret_y holds a target x here, not a height.
					Y[i]=(random(5)*32)+32;X[i]=1216*(random(2))-320;Vx[i]=sgn(320-X[i])*20;
					Vy[i]=0;Ret_y[i]=random(576)+32;
				}
				if(X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=896){Y[i]=-32;}
				//bursts into five shots when passing its target x position
				if(Y[i]>-32 && norm(X[i]<Ret_y[i])!=norm(X[i]+Vx[i]<Ret_y[i])){
					for(l=0;l<5;l++){
						for(j=0;j<16;j++){if(sy[j]>=352){k=j;}}
						sy[k]=Y[i]+14;sx[k]=X[i]+14;
						if(abs((X[0]+32)-sx[k])>32){					//aim toward the player
						svy[k]=random(6)+8;
						svx[k]=sgn(X[0]-sx[k])*(random(6)+2);
						}else{
						svy[k]=random(6)+8;
						svx[k]=random(5)-2;
						}
						ssum++;
					}
					Dead[i]=9;
					Vx[i]=0;Vy[i]=0;
			}
			break;
			case 9:
				if(random(15)==0 && Y[i]<=-32 && deadsum<clear_norma){
					// The enemy starts 32 above or below Ret_y, and the Vy+=sgn(...) below makes
					// it swing around that height.
					Ret_y[i]=(random(3)*32)+96;Y[i]=( Ret_y[i]-32)+(random(2)*(64));X[i]=1248*(random(2))-320;
					Vx[i]=sgn(320-X[i])*(random(5)+5);
					Vy[i]=0;
				}
				if(deadsum>=clear_norma){Vx[i]=sgn(Vx[i])*10;}
				if(X[i]+Vx[i]<=-320 || X[i]+Vx[i]>=928){Y[i]=-32;Vy[i]=0;}
				if(Y[i]>-32){
					Vy[i]+=sgn(Ret_y[i]-Y[i]);
				}
			break;
			}//switch Kind
			}
		}//for enemy
		// Imode==0 holds the clear back until any falling or landed item has resolved.
		if(enemysum==0 && deadsum>=clear_norma && Imode==0){game_scene(MODE_NEXT);return 0;}//clear

		for(i=0;i<Mybomb;i++){
			if(fy[i]>-16){
				// Power makes missiles faster: vertical -18 instead of -12, horizontal 6 instead
				// of 4 per frame.
				fpy[i]=-12-Mypower*6;fpx[i]=fvx_norm[i]*(4+Mypower*2);
				fy[i]+=fpy[i];fx[i]+=fpx[i];
				for(j=1;j<=Enemy;j++){
					if(Dead[j]<10 || Y[j]<=-32){continue;}
					switch(Kind[j]){
					case 0:break;
					case 1:if(X[j]-8<=fx[i] && X[j]+24>=fx[i] && Y[j]-12<=fy[i] && Y[j]+24>=fy[i])
							 {dead_action(f,j,0);deadsum++;if(Mypower==0){fy[i]=-16;}continue;}
							 break;
					case 2:case 3:case 4:if(X[j]-8<=fx[i] && X[j]+56>=fx[i] && Y[j]-12<=fy[i] && Y[j]+24>=fy[i])
							 {dead_action(f,j,0);deadsum++;if(Mypower==0){fy[i]=-16;}continue;}
							 break;
					case 9:if(X[j]-8<=fx[i] && X[j]+24>=fx[i] && Y[j]-12<=fy[i] && Y[j]+24>=fy[i])
							 {dead_action(f,j,0);if(Mypower==0){fy[i]=-16;}deadsum++;
							 // A kill inside 32..576 drops an item, but only when none is already
							 // out; Icount=-1 means falling.
							 if(Imode==0 && X[j]>=32 && X[j]<=576){select_item();Ix=X[j]+8;Iy=Y[j]+8;Ivx=0;Ivy=8;Icount=-1;}
							 continue;}
							 break;
					}
				}
				if(fx[i]<16 || fx[i]>608){fy[i]=-16;}
				// A missile that leaves the top or the sides gives its slot back here.
				if(fy[i]<=-16){fsum--;}
			}
		}
		for(i=0;i<16;i++){
			if(dy[i]<352){
				if(dvy[i]<16){dvy[i]++;}dy[i]+=dvy[i];
				// Only a living ship (Dead[0]==10) can be hit; 9 starts the death countdown.
				if(Dead[0]==10 && X[0]-4<=dx[i] && (X[0]+52>=dx[i]) && (Y[0]<=dy[i]) && (Y[0]+24>=dy[i]))
				{Dead[0]=9;dy[i]=352;f.PlaySE(EFS_DEAD);}
				if(dy[i]>=352){dsum--;}
			}
		}
		for(i=0;i<16;i++){
			if(sy[i]<352){
				sy[i]+=svy[i];sx[i]+=svx[i];
				if(sx[i]>=28 && sx[i]<=608){
					if(Dead[0]==10 && X[0]-2<=sx[i] && X[0]+58>=sx[i] && Y[0]+6<=sy[i] && Y[0]+26>=sy[i])
					{Dead[0]=9;sy[i]=352;f.PlaySE(EFS_DEAD);}
					if(sy[i]>=352 || sy[i]<0){ssum--;}
				}else{sy[i]=352;ssum--;}
			}
		}
		if(Imode!=0){
			if(Icount<0){Iy+=Ivy;}else{Icount--;}
			if(X[0]-4<=Ix && X[0]+52>=Ix && Y[0]+8<=Iy && Y[0]+32>=Iy){
				if(Imode==4){m_flash_flag=1;}else{effect_item();info_item();f.PlaySE(EFS_ITEM);}
				Imode=0;
			}
			// A falling item stops at 304, then stays for 50 frames before it expires.
			if(Icount<0 && Iy>=304){Iy=304;Icount=50;}
			if(Icount==0){Imode= 0;}
		}
		// Positions move after all collisions, so the tests above use where things were at the
		// start of the frame.
		for(i=Enemy;i>=1;i--){X[i]+=Vx[i];Y[i]+=Vy[i];}
		X[0]+=Vx[0];
		return 0;
	}
	@Override
	public void tickflash(CommonFunc f,int in_out){
		int i;
		if(in_out==FLASH_IN){
			// Kills every alive, visible enemy in slots 1..15 and counts each toward the target.
			for(i=1;i<16;i++){if( Dead[i]==10 && Y[i]>-32 && X[i]>-32 && X[i]<608){deadsum++;dead_action(f,i,1);}}
			for(i=0;i<Mybomb;i++){fy[i]=-16;}fsum=0;dsum=0;ssum=0;
			for(i=0;i<16;i++){dy[i]=352;sy[i]=352;}
			f.PlaySE(EFS_DEAD);
		}else if(in_out==FLASH_OUT){info_flush();f.PlaySE(EFS_ITEM);}
	}
	@Override
	public void drawframe(CommonFunc d,int spent){
		// Fraction of the last step to take back when drawing. For example, m_delay=4 and spent=1
		// gives 0.5, halfway between the previous and current position.
		float dP = 1.0f*(m_delay-1-spent)/m_delay	;
		// 1 while Myu8<4, otherwise 0, giving a one-pixel bob.
		int myu_y=norm(Myu8<4);
		super.drawframe(d,spent);
		boolean isScaled = d.isScaled();
		int sp_top = 313 + myu_y;
		int sky = 0xff00bbdd;//sky
		int sea = 0xff000077;
		if(isScaled){
			d.DrawRect(32,0,608,sp_top-22,sky);
			d.DrawRect(32,sp_top-2,608,356,sea);
			d.DrawBitmap(32,Y[0]+myu_y,BitmapConst.Horizon,null,1,1,0,0);
		}else{
			d.DrawRect(32,0,608,sp_top,sky);
			d.DrawRect(32,sp_top,608,356,sea);
		}
			
	for(int i=Enemy;i>=1;i--){
			if(Y[i]<=-32 || X[i]<(0-normN(32,(Kind[i]==2)))){continue;}
			if(X[i]<608){
				if(Dead[i]<10){
					switch(Kind[i]){
					case 0:	break;	
					case 1:
					case 9:put_exp_16(d,i);break;
					case 2:
					case 3:
					case 4:put_exp_32(d,i);break;
					}
				}else{
					switch(Kind[i]){
					case 0:break;	
					case 1:
						// Frame chosen by speed: Vx=8 gives Eyewash_M+2, and Vx=-3 gives
						// Eyewash_M-1.
						d.DrawBitmap(X[i]-Vx[i]*dP,Y[i]-Vy[i]*dP,BitmapConst.Eyewash_M+norm(Vx[i]>2)+norm(Vx[i]>7)-norm(Vx[i]<-2)-norm(Vx[i]<-7),null,1,1,0,0);break;
					case 2:
						// Mirrored with a -1 x-scale when moving right.
						d.DrawBitmap(X[i]-Vx[i]*dP,Y[i]-Vy[i]*dP,BitmapConst.Spooky,null,Vx[i]>0 ? -1:1,1,0,0);break;
					case 3:
						d.DrawBitmap(X[i]-Vx[i]*dP,Y[i]-Vy[i]*dP,BitmapConst.Fratricide,null,1,1,0,0);break;
					case 4:
						d.DrawBitmap(X[i]-Vx[i]*dP,Y[i]-Vy[i]*dP,BitmapConst.Scourge,null,Vx[i]>0 ? -1:1,1,0,0);break;
					case 9:
						d.DrawBitmap(X[i]-Vx[i]*dP,Y[i]-Vy[i]*dP,BitmapConst.Hoot,null,Vx[i]>0 ? -1:1,1,0,0);break;
					}
				}
			}
		}
		
		for(int i=0;i<Mybomb;i++){
			if(fy[i]>-16){
				float efx=fx[i]-(fpx[i]*dP);
				float efy=fy[i]-(fpy[i]*dP);
				// Each power level moves nine frames on in the sprite sheet, and fvx_norm picks
				// the left, up or right frame.
				int bomb_color=9*Mypower+BitmapConst.Missile1_UM;
				d.DrawBitmap(efx,efy,bomb_color+fvx_norm[i],null,1,1,0,0);
			}
		}
		
		for(int i=0;i<16;i++){
			if(dy[i]<352){
				// Bombs have no sideways speed, so only y is interpolated.
				d.DrawBitmap(dx[i],dy[i]-dvy[i]*dP,BitmapConst.Bomb,null,1,1,0,0);
			}
		}

		for(int i=0;i<16;i++){
			if(sy[i]<352 && sy[i]>=0){
				d.DrawBitmap(sx[i]-svx[i]*dP,sy[i]-svy[i]*dP,BitmapConst.Bullet1,null,1,1,0,0);
			}
		}
		if(Dead[0]<10){put_exp_32(d,0);}else{d.DrawBitmap(X[0]-Vx[0]*dP,Y[0]+myu_y,BitmapConst.Yamaboku_SKY,null,1,1,0,0);}
		// During the last 15 landed frames the item shows only while Myu2 is nonzero, so it
		// blinks.
		if(Imode !=0){if(Icount>15 || Icount<=0 || Myu2!=0){
			if(Icount>0){d.DrawBitmap(Ix,Iy+(norm(Myu8<4))-16,Imode+BitmapConst.PowerUp_Blu-1,null,1,1,0,0);}
			else{d.DrawBitmap(Ix,Iy-(Ivy*dP)-16,Imode+BitmapConst.PowerUp_Blu-1,null,1,1,0,0);}
		}}
	}
	@Override
	public void drawrader(CommonFunc d,int spent){
			// Three strips along the bottom (y 352..400) form the radar background.
			d.DrawRect(32,352,240,400,0xff999999);
			d.DrawRect(240,352,400,400,0xff000000);
			d.DrawRect(400,352,608,400,0xff999999);
		// Enemies above the top edge are left off the radar.
		for(int i=Enemy;i>=1;i--){if(Y[i]<0){continue;}
			switch(Kind[i]){
			case 0:break;
			case 1:lader_box(d,i,3,6);break;
			case 2:lader_box(d,i,7,2);break;
			case 3:lader_box(d,i,7,4);break;
			case 4:lader_box(d,i,7,3);break;
			case 9:lader_box(d,i,3,15-Myu2*7);break;
			}
		}	lader_box(d,0,7,15);							//player
	}
}
