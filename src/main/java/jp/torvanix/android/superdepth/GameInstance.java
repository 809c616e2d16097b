/*
 * Holds the game's shared static state and switches between scenes: the first instance built
 * creates one object per scene, and the frame, flash and draw calls are forwarded to whichever of
 * them m_current points at. change_scene swaps m_current, runs that scene's init and resets the
 * shared counters, while fade_scene only records a requested scene in m_next_scene. game_scene
 * moves through the twelve-stage loop and picks the next scene. The other helpers set up enemy
 * slots, score kills, and choose and apply power-up items, all through the same static fields
 * every scene reads.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameInstance extends GameBase {

	final public static int SYS_ANDROID_SMALL = 0;
	final public static int SYS_ANDROID_LARGE = 1;
	final public static int SYS_FLASH = 2;
	
	final public static int SCN_BIOLOGO = 0;
	final public static int SCN_OPENING = 1;
	final public static int SCN_RECORD = 2;
	final public static int SCN_RESULT = 3;
	final public static int SCN_NAMEIN = 4;
	final public static int SCN_DEEP = 5;
	final public static int SCN_DEEP2SKY = 6;
	final public static int SCN_SKY = 7;
	final public static int SCN_SKY2SPACE = 8;
	final public static int SCN_SPACE = 9;
	final public static int SCN_SPACE2BOSS = 10;
	final public static int SCN_BOSS = 11;
	final public static int SCN_ENDING = 12;
	final public static int SCN_ENDCAST = 13;
	final public static int SCN_BLACKOUT = 14;
	
	final public static int PAD_EMULATION = 0;
	final public static int PAD_WITHACCEL = 1;
	final public static int PAD_ONEFINGER = 2;
	
	final public static int MODE_INIT = 0;
	final public static int MODE_DEAD = 1;
	final public static int MODE_NEXT = 2;
	final public static int MODE_DEST = 3;
	
	final public static int BGM_BIO100 = 0;
	final public static int BGM_OPENNING = 1;
	final public static int BGM_DEEP = 2;
	final public static int BGM_DEEP2SKY = 3;
	final public static int BGM_SKY = 4;
	final public static int BGM_SKY2SPACE = 5;
	final public static int BGM_SPACE = 6;
	final public static int BGM_ALARM = 7;
	final public static int BGM_BOSS = 8;
	final public static int BGM_BOSSCLEAR1 = 9;
	final public static int BGM_BOSSCLEAR2 = 10;
	final public static int BGM_BOSSCLEAR3 = 11;
	final public static int BGM_ENDING = 12;
	final public static int BGM_NAMEINN = 13;
	final public static int BGM_GAMEOVER = 14;
	
	/**
	 * Each TRIG bit for the first eight inputs is the matching HOLD bit shifted left by 8, e.g.
	 * HOLD_U 0x0001 becomes TRIG_U 0x0100, so both sets fit in one int without overlapping.
	 */
	final public static int TRIG_U = 0x0100;
	final public static int TRIG_D = 0x0200;
	final public static int TRIG_L = 0x0400;
	final public static int TRIG_R = 0x0800;
	final public static int TRIG_1 = 0x1000;
	final public static int TRIG_2 = 0x2000;
	final public static int TRIG_RST0 = 0x4000;
	final public static int TRIG_RST1 = 0x8000;
	final public static int TRIG_RELEASED = 0x10000;
	final public static int TRIG_ANY = 0x20000;
	final public static int TRIG_ENTER = 0x40000;
	
	final public static int HOLD_U = 0x0001;
	final public static int HOLD_D = 0x0002;
	final public static int HOLD_L = 0x0004;
	final public static int HOLD_R = 0x0008;
	final public static int HOLD_1 = 0x0010;
	final public static int HOLD_2 = 0x0020;
	final public static int HOLD_RST0 = 0x0040;
	final public static int HOLD_RST1 = 0x0080;
	
	final public static int FADE_IN = 2;
	final public static int FADE_OUT = 3;
	final public static int FLASH_IN = 0;
	final public static int FLASH_OUT = 1;
	
	final public static int c_FALSE = 0;
	final public static int c_TRUE = 1;
	
	final public static int START = 1;
	final public static int RECORD = 2;
	final public static int QUIT = 0;
	
	final public static int PAUSE_NONSTOP = 0;
	final public static int PAUSE_NEEDFOCUS = 1;
	final public static int PAUSE_STOP = 2;
	
	// variables (maybe common between scenes)
	public static int DEBUG_MODE = 0;
	public static int DEBUG_POWER = 0;
	public static int DEBUG_CLEAR = 0;
	public static int m_spentC = 0;
	public static int m_spent = 0;
	
	public static int m_sysType = SYS_ANDROID_SMALL;
	public static int m_padMode = PAD_EMULATION;
	public static int m_mouseMode = PAD_EMULATION;
	public static int m_rotDir = 0;
	
	public static int m_gameOver = 0;
	public static int m_gamePause = 0;
	
	public static int m_soundPos = -1;
	public static float m_soundPosF = -1;
	public static int m_soundCur = -1;
	
	public static int Stage, Stage_mode, Past_stage;
	public static int Init_stage, Init_ship, Delaytime;
	public static int Score;
	public static int Ship, Disp_ship;
	
	final public static int INFOLINE = 10;
	public static int Info_type, Info_lefttime;
	public static int Chr8, Chr16, Chr32;
	public static int Mills, Icount, Imode, Anim;
	
	/**
	 * Horizontal bounds in pixels: X_MIN is -320 and X_MAX is 960, while WX_MIN..WX_MAX spans
	 * 32..608, which is eighteen 32-pixel cells.
	 */
	final public static int X_MIN = -10*32;
	final public static int X_MAX = 30*32;
	final public static int WX_MIN = 32;
	final public static int WX_MAX = WX_MIN+18*32;
	final public static int ENEMY_STAGE_SPEED = 6;
	final public static int ENEMY_BOSS = 15;
	/**
	 * Sixteen object slots. Slot 0 is the player, whose speed select_item and effect_item keep in
	 * Vmax[0]; init_extern_val fills slots 1 to 15.
	 */
	public static int[] X = new int[16], Y = new int[16], Vx = new int[16], Vy = new int[16],
			Vmax = new int[16], Kind = new int[16], Dead = new int[16], Ret_y = new int[16];
	public static int Ix,Iy,Ivx,Ivy;
	public static int X_opt, Mode;
	public static int Gdc25, Boss_dead, Enemy, Mybomb, Mypower, My3way;
	final public static int INIT_SPEED = 4;
	final public static int INIT_BOMB = 4;
	public static int Myu2,Myu3,Myu4,Myu8;
	
	//! star field buffer
	public static int star_x[] = new int[100];
	public static int star_y[] = new int[100];
	public static int star_v[] = new int[100];
	public static int star_col[] = new int[100];
	
	final public static int SHIP_DEEP_Y = 0x10;
	final public static int SHIP_SKY_Y = 0x120;
	
	final public static int EFS_BOMB = 0;
	final public static int EFS_MISSILE = 1;
	final public static int EFS_HIT = 2;
	final public static int EFS_DEAD = 3;
	final public static int EFS_FIRE = 4;
	final public static int EFS_ITEM = 5;
	
	final public static int BOMBMAX = 16;
	final public static int BOMB_RET_LINE = 304;

	final public static int[] Bomb_pt = {0,0,1,1,2,2,1,1,0,0};
	final public static int[] Mis_pt = {
		-3,-3,-2,-2,-2,-1,-1,0,0,0,1,1,2,2,2,3,3,5
	};
	/**
	 * Score table read as Pts[Stage_mode][Kind]. Row 0 only numbers the columns, so dead_action
	 * reads rows 1 to 4.
	 */
	final public static int[][] Pts = {
			{0,1,2,3,4,5,6,7,8,9},
			{1,50,300,200,500,0,0,0,0,100},
			{2,50,200,300,500,0,0,0,0,100},
			{3,50,200,300,500,0,0,0,0,100},
			{4,100,5000,200,5000,200,10000,0,0,0}
	};
	/**
	 * The row is the Stage number 0 to 12, and column 0 repeats it. Columns 1 to 15 give the Kind
	 * that init_extern_val copies into each enemy slot, and those Kinds index the Pts columns.
	 */
	final public static int[][] Enemydata = {
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{1,2,3,1,1,1,1,1,9,9,1,1,1,1,1,1},
			{2,2,2,3,1,1,1,1,1,9,1,1,1,1,1,1},
			{3,2,2,3,1,1,1,1,1,9,1,1,1,1,1,1},
			{4,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{5,4,3,2,2,1,1,1,9,9,1,1,1,1,1,1},
			{6,3,3,2,2,2,1,1,1,9,1,1,1,1,1,1},
			{7,4,3,2,2,2,1,1,1,9,1,1,1,1,1,1},
			{8,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{9,4,4,3,3,2,2,1,9,9,1,1,1,1,1,1},
			{10,4,3,3,3,2,2,1,9,9,1,1,1,1,1,1},
			{11,4,4,4,3,3,2,1,9,9,1,1,1,1,1,1},
			{12,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};
	/**
	 * Item kinds drawn by select_item; a kind listed several times has more entries to be drawn
	 * from.
	 */
	final public static int[] Item_put = {
		1,1,1,1,2,2,2,2,3,3,4,4,5,5,6,7,0
	};
	
	public static final int[] m_waku = {
		0,3,6,0,3,3,3,3,3,3,3,3,3,3,3,3,3,6,0,3,3,3,3,6
	};
	
	/**
	 * Each scene reports how it pauses, and change_scene copies the current scene's answer into
	 * m_has_pause_menu. This base answer is PAUSE_STOP.
	 */
	public int has_pause_menu() {
		return PAUSE_STOP;
	}
	
	/**
	 * Character codes for the name-entry grid, read 26 at a time into the four m_input strings; a
	 * negative entry marks a blank cell.
	 */
	public static final int[] i_input = {
		'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q',
		'r','s','t','u','v','w','x','y','z',
		'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q',
		'R','S','T','U','V','W','X','Y','Z',' ',
		'0','1','2','3','4','5','6','7','8','9',
		20,'!','\"','#','$','%','&','\'','(',')','[',']','{','}','~','+',
		'-','*','/','=','<','>','?','@',',','.',';',':','`','^','_','|',
		-1,-1,-1,-1,27,-1,28,-1,29
	};
	
	public static final String[] m_input = {"","","",""};
	
	public static int m_key_state = 0;
	public static int m_mouse_x = -1;
	public static int m_mouse_y = -1;
	public static int m_sound_on = 1;
	public static int m_flash_flag = 0;
	public static int m_fade_flag = 0;
	public static int m_prev_scene = -1;
	public static int m_scene = -1;
	public static int m_has_pause_menu = 0;
	public static int m_next_scene = -1;
	public static int m_fade_scene = -1;
	public static int m_delay = 4;
	
	public static GameInstance m_onlyone = null;
	public static GameInstance m_current = null;
	public static int m_scene_chgd = 0;
	public static GameBiologo m_biologo = null;
	public static GameOpening m_opening = null;
	public static GameRecord m_record = null;
	public static GameDeep m_stgDEEP = null;
	public static GameDeep2Sky m_stgDEEP2SKY = null;
	public static GameSky m_stgSKY = null;
	public static GameSky2Space m_stgSKY2SPACE = null;
	public static GameSpace m_stgSPACE = null;
	public static GameSpace2Boss m_stgSPACE2BOSS = null;
	public static GameBoss m_stgBOSS = null;
	public static GameEnding m_stgENDING = null;
	public static GameEndCast m_stgENDCAST = null;
	public static GameBlackout m_stgBLACKOUT = null;
	public static String m_rank_top;
	public static final String m_rank_sep = "--------------------------------";
	public static final String m_rank_ttl = "Super Depth  Top Score Ranking";
	
	public GameInstance() {
		// Only the first instance sets m_onlyone and builds the scene objects. Those scene classes
		// are GameInstance subtypes, so their constructors run this one again, and setting
		// m_onlyone beforehand keeps that from recursing.
		if (m_onlyone == null) {
			m_onlyone = this;
			m_rank_top = "" + schar(21) + schar(22) + " Score " + schar(23) + schar(24) + schar(25) + schar(26) + "  Name     Date"; 
			for (int j = 0; j < 4; j ++) {
				for (int i = 0; i < 26; i ++) {
					// Row j takes i_input entries j*26 to j*26+25, so the 104 entries fill exactly
					// four rows; negative codes are passed to schar as 32.
					m_input[j] += schar(i_input[j*26+i] < 0 ? 32 : i_input[j*26+i]);
				}
			}
			m_biologo = new GameBiologo();
			m_opening = new GameOpening();
			m_record = new GameRecord();
			m_stgDEEP = new GameDeep();
			m_stgDEEP2SKY = new GameDeep2Sky();
			m_stgSKY = new GameSky();
			m_stgSKY2SPACE = new GameSky2Space();
			m_stgSPACE = new GameSpace();
			m_stgSPACE2BOSS = new GameSpace2Boss();
			m_stgBOSS = new GameBoss();
			m_stgENDING = new GameEnding();
			m_stgENDCAST = new GameEndCast();
			m_stgBLACKOUT = new GameBlackout();
			Log.d("SuperDepth", "- 1st GameInstance created -");
		}
	}
	
	/**
	 * MODE_INIT restarts from Init_stage with Init_ship ships and a score of 0, MODE_NEXT and
	 * MODE_DEST advance Stage, and other modes keep it. Losing the last ship leads to name entry
	 * or results, MODE_NEXT switches at once to a lead-in scene, and every other case fades to the
	 * stage scene itself.
	 */
	public void game_scene(int opt) {
		if (opt == MODE_INIT) {
			Ship = Init_ship;
			Past_stage = Init_stage;
			Stage = Init_stage;
			Score = 0;
			if (DEBUG_MODE >= 2) {
				// Debug start: setting Stage to DEBUG_MODE-1 and switching to MODE_NEXT makes the
				// increment below land on stage DEBUG_MODE.
				Past_stage = Stage = DEBUG_MODE -1;
				opt = MODE_NEXT;
			}
		} else {
			Past_stage = Stage;
		}
		if (opt >= MODE_NEXT) {
			Stage ++;
			// After stage 12 the loop wraps to stage 1 and is treated as MODE_INIT, so it fades
			// into SCN_DEEP instead of a lead-in. Score and Ship are kept, since they were only
			// reset above.
			if (Stage > 12) {
				Stage = 1;
				opt = MODE_INIT;
			}
		}
		// Maps stages 1 to 12 onto four scene kinds, e.g. Stage 6 gives (5%4)+1 = 2, which selects
		// the sky scenes.
		Stage_mode = (Stage-1)%4+1;
		if (opt != MODE_NEXT) {
			// game over: fade to name entry or result scene
			if (opt == MODE_DEAD && Ship == 0) {
				// Ranks 0 to 99 go to name entry; any other index, including a negative one, goes
				// to the result scene.
				if (get_rank_idx() >= 0 && get_rank_idx() < 100) {
					Log.d("SuperDepth", "Name In " + get_rank_idx());
					fade_scene(SCN_NAMEIN);
				} else {
					Log.d("SuperDepth", "Result " + get_rank_idx());
					fade_scene(SCN_RESULT);
				}
			// fade to next stage scene
			} else {
				switch (Stage_mode) {
				case 1: fade_scene(SCN_DEEP); break;
				case 2: fade_scene(SCN_SKY); break;
				case 3: fade_scene(SCN_SPACE); break;
				case 4: fade_scene(SCN_BOSS); break;
				}
			}
		// change to next stage scene
		} else {
			// Stage_mode 1 has no lead-in case here, so reaching it by MODE_NEXT changes straight
			// to SCN_DEEP.
			switch (Stage_mode) {
			case 1: change_scene(SCN_DEEP); break;
			case 2: change_scene(SCN_DEEP2SKY); break;
			case 3: change_scene(SCN_SKY2SPACE); break;
			case 4: change_scene(SCN_SPACE2BOSS); break;
			}
		}
	}
	
	public void fade_scene(int scene) {
		// A scene equal to m_fade_scene is not requested again; nothing else changes here.
		if (m_fade_scene != scene) {
			m_next_scene = scene;
		}
	}
	
	public void change_scene(int scene) {
		m_prev_scene = m_scene;
		// Switches immediately and sets m_delay per scene. The three record-style scenes share
		// m_record, and any unknown scene number falls back to the blackout scene.
		switch (scene) {
		case SCN_BIOLOGO: m_current = m_biologo; m_delay = 1; break;
		case SCN_OPENING: m_current = m_opening; m_delay = 4; break;
		case SCN_RECORD: case SCN_RESULT: case SCN_NAMEIN:
			m_current = m_record; m_delay = 1; break;
		case SCN_DEEP: m_current = m_stgDEEP; m_delay = 5; break;
		case SCN_DEEP2SKY: m_current = m_stgDEEP2SKY; m_delay = 1; break;
		case SCN_SKY: m_current = m_stgSKY; m_delay = 5; break;
		case SCN_SKY2SPACE: m_current = m_stgSKY2SPACE; m_delay = 1; break;
		case SCN_SPACE: m_current = m_stgSPACE; m_delay = 4; break;
		case SCN_SPACE2BOSS: m_current = m_stgSPACE2BOSS; m_delay = 1; break;
		case SCN_BOSS: m_current = m_stgBOSS; m_delay = 4; break;
		case SCN_ENDING: m_current = m_stgENDING; m_delay = 3; break;
		case SCN_ENDCAST: m_current = m_stgENDCAST; m_delay = 5; break;
		default: m_current = m_stgBLACKOUT; m_delay = 1; break;
		}
		// init runs before m_scene is updated, so a scene's init still sees the old m_scene as
		// well as m_prev_scene.
		if (m_current != null) {
			m_current.init();
			m_has_pause_menu = m_current.has_pause_menu();
		}
		m_scene = scene;
		m_next_scene = -1;
		// The blackout scene keeps m_fade_scene, and every other scene clears it.
		if (scene != SCN_BLACKOUT) {
			m_fade_scene = -1;
		}
		// Disp_ship starts one below Ship, and the shared animation counters restart at zero for
		// each new scene.
		Disp_ship = Ship-1;
		Myu2 = Myu3 = Myu4 = Myu8 = Anim = 0;
		m_scene_chgd = 1;
	}

	/**
	 * Needs Stage between 0 and 12 to index Enemydata, and leaves slot 0 alone. Every enemy starts
	 * still, with Vmax 10 and Dead 10, at Y 0 in stage mode 1 and at Y -0x20 otherwise.
	 */
	public void init_extern_val() {
		for (int i = 1; i <= 15; i ++) {
			Vx[i] = Vy[i] = 0;
			Vmax[i] = 10;
			Y[i] = 0;
			if (Stage_mode != 1) {
				Y[i] = -0x20;
			}
			Ret_y[i] = 0;
			Kind[i] = Enemydata[Stage][i];
			Dead[i] = 10;
		}
	}

	public void dead_action(CommonFunc d, int i, int j) {
		// Marks the slot with Dead 9 and adds its points, e.g. Stage_mode 1 with Kind 2 adds
		// Pts[1][2] = 300. It then stops the slot and plays the hit effect.
		Dead[i] = 9;
		Score += Pts[Stage_mode][Kind[i]];
		Vy[i] = Vx[i] = 0;
		d.PlaySE(EFS_HIT);
	}

	/**
	 * Resets all 16 slots and the player's stock: speed INIT_SPEED, INIT_BOMB bombs, no power or
	 * 3-way, and a start at stage 1 with 3 ships. It then enters the logo scene.
	 */
	public void init_global() {
		m_padMode = PAD_EMULATION;
		m_gamePause = c_FALSE;
		m_soundPos = -1;
		m_soundCur = -1;
		
		for (int i = 0; i < 16; i ++) {
			X[i]=Y[i]=Vx[i]=Vy[i]=Vmax[i]=Kind[i]=Dead[i]=Ret_y[i] = 0;
		}
		Mode = MODE_DEAD;
		Init_stage = 1;
		Init_ship = 3;
		Delaytime = 5;
		X_opt = 0;
		Gdc25 = 0;
		Boss_dead = 0;
		Enemy = 9;
		Vmax[0] = INIT_SPEED;
		Mybomb = INIT_BOMB;
		Mypower = My3way = 0;

		change_scene(SCN_BIOLOGO);
	}

	public void init() {
	}

	// item kinds: 1 speed, 2 bomb, 3 power, 5 3-way, 6 full power, 7 extra ship
	public void select_item() {
		// Later rules override earlier ones, so the order matters: swaps for upgrades already
		// owned come first, and the speed and bomb floors come last.
		Imode = Item_put[random(16)];
		// Kind 4 is replaced by 3 + random(2)*2 while neither power nor 3-way is owned.
		if (Mypower == 0 && My3way == 0 && Imode == 4) {
			Imode = 3+random(2)*2;
		}
		// With both owned, a power or 3-way pick becomes 4; otherwise an upgrade already owned is
		// swapped for the other one.
		if ((Imode == 3 || Imode == 5) && Mypower == 1 && My3way == 1) {
			Imode = 4;
		}
		if (Imode == 3 && Mypower == 1) {
			Imode = 5;
		}
		if (Imode == 5 && My3way == 1) {
			Imode = 3;
		}
		// Extra ships (kind 7) are only given while Ship is 2 or less.
		if (Ship > 2 && Imode == 7) {
			Imode = 4;
		}
		// These are floors. Below speed 8 most picks become speed, below 6 bombs they become
		// bombs, and below speed 6 speed wins again; only kind 6 escapes all three. E.g. at the
		// start (speed 4, 4 bombs) a pick of 3 becomes 2 and then 1.
		if (Vmax[0] < INIT_SPEED + 4 && Imode != 6 && Imode != 3 && Imode != 5) {
			Imode = 1;
		}
		if (Mybomb < INIT_BOMB+2 && Imode != 6) {
			Imode = 2;
		}
		if (Vmax[0] < INIT_SPEED + 2 && Imode != 6) {
			Imode = 1;
		}
	}
	
	public void effect_item() {
		// Applies Imode; kinds 0 and 4 change nothing.
		switch (Imode) {
		case 1: 
			// Speed climbs by 2 up to INIT_SPEED+12: from 4 it goes 6, 8, ... 16 and then stops.
			if (Vmax[0] < INIT_SPEED + 12) {
				Vmax[0] += 2;
			} break;
		case 2: 
			// Adds 2 bombs plus My3way*norm(Stage_mode != 1), capped at BOMBMAX.
			Mybomb += 2+My3way*norm(Stage_mode != 1);
			if (Mybomb > BOMBMAX) {
				Mybomb = BOMBMAX;
			} break;
		case 3: Mypower = 1; break;
		case 5:
			My3way = 1;
			// The bonus needs Mybomb below 15, so the most it can reach is 14+2 = 16 and BOMBMAX
			// is never passed.
			if (Mybomb < BOMBMAX-1 && Stage_mode != 1) {
				Mybomb += 2;
			} break;
		case 6:
			My3way = Mypower = 1;
			Mybomb = BOMBMAX;
			Vmax[0] = INIT_SPEED + 6;
			break;
		case 7:
			Ship ++;
			Disp_ship ++;
			break;
		}
	}

	/**
	 * The current scene runs its frame first. While it returns c_FALSE the shared counters
	 * advance: Anim counts up, Myu2 toggles 0/1, and Myu3, Myu4 and Myu8 cycle 0-2, 0-3 and 0-7.
	 * This always returns 0.
	 */
	@Override
	public int tickframe(CommonFunc frame) {
		int b_stop = c_FALSE;
		if (m_current != null) {
			b_stop = m_current.tickframe(frame);
		}
		if (b_stop == c_FALSE) {
			Anim ++;
			Myu2 ^= 1;
			if ((++Myu3) > 2) Myu3=0;
			if ((++Myu4) > 3) Myu4=0;
			if ((++Myu8) > 7) Myu8=0;
		}
		return 0;
	}

	/**
	 * Flash steps go to the current scene only, and nothing happens while m_current is null.
	 */
	@Override
	public void tickflash(CommonFunc frame, int in_out) {
		if (m_current != null) {
			m_current.tickflash(frame, in_out);
		}
	}

	/**
	 * The drawframe, drawrader and drawtext calls below all go to the current scene only, so
	 * nothing is drawn while m_current is null.
	 */
	@Override
	public void drawframe(CommonFunc d, int i) {
		if (m_current != null) {
			m_current.drawframe(d, i);
		}
	}

	@Override
	public void drawrader(CommonFunc d, int i) {
		if (m_current != null) {
			m_current.drawrader(d, i);
		}
	}

	@Override
	public void drawtext(CommonFunc d, int i) {
		if (m_current != null) {
			m_current.drawtext(d, i);
		}
	}
}
