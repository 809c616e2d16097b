/*
 * Integer identifiers from 0 to 113 name the game's images, and each one is also a row index into
 * the jagged table conv at the end of the class. The class's own comment on conv says it holds one
 * row per image number. Nothing is computed at run time: the class holds only compile-time
 * constants and one static array, so constants and rows stay matched purely by position. Adding,
 * removing or renumbering an image means placing its row at the same index, or lookups for every
 * later image would read a neighbouring row.
 */
package jp.torvanix.android.superdepth;

/**
 * Every member is static, so callers read BitmapConst.X and BitmapConst.conv directly. Because the
 * ints are compile-time constants, Java copies their values into the classes that use them, and
 * those classes must be rebuilt when one changes. conv has 114 rows, one for each value from 0 to
 * 113, and the rows differ in length. In most rows the length is five plus twice the fourth value:
 * {2,2,1,2,1,4,0,4,1} has fourth value 2 and four values after the first five. The rows starting
 * {1,6,...} and {1,11,...} instead end with 6 and 11 values after their single pair, matching
 * their second value.
 */
public class BitmapConst {
	//アセット上の画像の位置
	public final static int Yamaboku_DEEP = 0;
	/**
	 * The three background rows in conv, at indices 0 to 2, share their first five values
	 * {2,2,1,1,1} and differ only in the sixth value: 0, 2 and 40.
	 */
	public final static int Yamaboku_SKY = 1;
	public final static int Yamaboku_SPACE = 2;
	//主人公
	public final static int Tiddler = 3;
	public final static int Asthmatic = 4;
	public final static int Coypu = 5;
	//アセットのバルーン
	public final static int Wigwam_B = 6;
	public final static int Wigwam_T1 = 7;
	public final static int Wigwam_T2 = 8;
	public final static int Wigwam_T3 = 9;
	public final static int Wigwam_T4 = 10;
	public final static int Wigwam_T5 = 11;
	//敵ーステージ1
	public final static int Eyewash_LL = 12;
	/**
	 * The five Eyewash images are consecutive, from 12 to 16. Their conv rows differ only in the
	 * sixth and eighth values, which step by two from 22 and 23 up to 30 and 31.
	 */
	public final static int Eyewash_L = 13;
	public final static int Eyewash_M = 14;
	public final static int Eyewash_R = 15;
	public final static int Eyewash_RR = 16;
	public final static int Spooky = 17;
	public final static int Fratricide = 18;
	public final static int Scourge = 19;
	public final static int Mean = 20;
	public final static int Chirstie = 21;
	public final static int Poppy = 22;
	public final static int Rob = 23;
	public final static int Hoot = 24;
	public final static int Strayed_Brain = 25;
	//爆弾	
	public final static int Bomb_Blu_M = 26;
	public final static int Bomb_Blu_LR = 27;
	public final static int Bomb_Red_M = 28;
	public final static int Bomb_Red_LR = 29;
	public final static int Bomb_Grn_M = 30;
	public final static int Bomb_Grn_LR = 31;
	//ミサイル（赤）
	public final static int Missile1_UL = 32;
	public final static int Missile1_UM = 33;
	public final static int Missile1_UR = 34;
	public final static int Missile1_LU = 35;
	public final static int Missile1_LM = 36;
	public final static int Missile1_LB = 37;
	public final static int Missile1_RU = 38;
	public final static int Missile1_RM = 39;
	public final static int Missile1_RB = 40;
	//ミサイル（緑）
	public final static int Missile2_UL = 41;
	public final static int Missile2_UM = 42;
	public final static int Missile2_UR = 43;
	public final static int Missile2_LU = 44;
	public final static int Missile2_LM = 45;
	public final static int Missile2_LB = 46;
	public final static int Missile2_RU = 47;
	public final static int Missile2_RM = 48;
	public final static int Missile2_RB = 49;
	//パワーアイテム
	public final static int PowerUp_Red = 51;
	/**
	 * PowerUp_Blu is 50 and PowerUp_Red is 51, the reverse of their declaration order. So
	 * conv[PowerUp_Blu] is {65,1,1,1,1,41,0} and conv[PowerUp_Red] is {65,1,1,2,1,42,0,42,1}.
	 */
	public final static int PowerUp_Blu = 50;
	public final static int PowerUp_Grn = 52;
	public final static int PowerUp_Ora = 53;
	public final static int PowerUp_Pur = 54;
	public final static int PowerUp_Cya = 55;
	public final static int PowerUp_Whi = 56;
	//敵ーステージ2
	public final static int MissileE_L3 = 57;
	public final static int MissileE_L2 = 58;
	public final static int MissileE_L1 = 59;
	public final static int MissileE_M = 60;
	public final static int MissileE_R1 = 61;
	public final static int MissileE_R2 = 62;
	public final static int MissileE_R3 = 63;
	public final static int Mine = 64;
	//敵ーステージ3
	public final static int Bomb = 65;
	public final static int Bullet1 = 66;
	public final static int Laser_Beam = 67;
	public final static int Fire_Breath = 68;
	public final static int Bullet2 = 69;
	public final static int Energy_Beam_S = 70;
	public final static int Energy_Beam_L = 71;
	public final static int Bullet3 = 72;
	//敵ーステージ4
	public final static int Barner = 73;
	/**
	 * In conv, the large explosions 74 to 76 have second value 2, while the small ones 77 to 79
	 * have second value 1.
	 */
	public final static int ExplosionL_1 = 74;
	public final static int ExplosionL_2 = 75;
	public final static int ExplosionL_3 = 76;
	public final static int ExplosionS_1 = 77;
	public final static int ExplosionS_2 = 78;
	public final static int ExplosionS_3 = 79;
	//敵ーバルーン
	public final static int Earth = 80;
	/**
	 * In the rows from Earth at 80 through 106, the first value is 3, 19 or a hexadecimal value
	 * such as 0x2501, 0x1303 or 0x0031. The earlier rows start with 0, 1, 2 or 65 instead. The
	 * class itself gives these values no meaning, so editing one only changes what a reader of
	 * conv receives.
	 */
	public final static int Eerie_Core = 81;
	public final static int Lunatic_Noddle1 = 82;
	public final static int Lunatic_Noddle2 = 83;
	public final static int Lunatic_Noddle3 = 84;
	public final static int Lunatic_NoddleS = 85;
	public final static int Lunatic_NoddleH = 86;
	public final static int BPSM_ArmT = 87;
	public final static int BPSM_ArmB = 88;
	public final static int BPSM_Core = 89;
	public final static int BPSM_Body = 90;
	public final static int Bottom1 = 91;
	public final static int Bottom2 = 92;
	//ザハザハ
	public final static int Align1 = 93;
	public final static int Align2 = 94;
	public final static int Horizon = 95;
	public final static int WakuU36 = 96;
	public final static int WakuB36 = 97;
	//枠関係
	public final static int WakuUL = 98;
	/**
	 * The nine Waku pieces from 98 to 106 all have rows starting with 0x0031 and a single pair.
	 * Only the sixth value differs, rising by one from 96 to 104 in declaration order.
	 */
	public final static int WakuUM = 99;
	public final static int WakuUR = 100;
	public final static int WakuML = 101;
	public final static int WakuMM = 102;
	public final static int WakuMR = 103;
	public final static int WakuBL = 104;
	public final static int WakuBM = 105;
	public final static int WakuBR = 106;
	//雲
	public final static int Cloud = 107;
	//スーパーチャージ
	public final static int Human1 = 108;
	public final static int Human2 = 109;
	public final static int Human3 = 110;
	public final static int Logo = 111;
	public final static int Super = 112;
	/**
	 * Rader is 113, the highest index, so conv must keep exactly 114 rows. A new image would take
	 * 114 and needs a new final row appended after {7,1,1,1,1,111,0}.
	 */
	public final static int Rader = 113;
	
	
	//アニメーションコンバータ（上の画像番号ごとに1行）
	public final static int[][] conv = {
		{2,2,1,1,1,0,0},
		{2,2,1,1,1,2,0},
		{2,2,1,1,1,40,0},
		{2,2,1,2,1,4,0,4,1},
		{2,2,1,2,1,8,0,8,1},
		{2,1,1,2,1,48,0,48,1},
		{1,4,1,2,1,68,0,68,1},
		{1,4,1,2,1,72,0,72,1},
		{1,4,1,2,1,76,0,76,1},
		{1,4,1,2,1,80,0,80,1},
		{1,4,1,2,1,84,0,84,1},
		{1,4,1,2,1,88,0,88,1},
		{2,1,1,2,1,22,0,23,1},
		{2,1,1,2,1,24,0,25,1},
		{2,1,1,2,1,26,0,27,1},
		{2,1,1,2,1,28,0,29,1},
		{2,1,1,2,1,30,0,31,1},
		{2,2,1,2,1,36,0,36,1},
		{2,2,1,4,1,12,0,14,1,12,2,14,3},
		{2,2,1,4,1,52,0,52,1,52,2,52,3},
		{2,1,1,8,1,35,0,35,1,35,2,35,3,35,4,35,5,35,6,35,7},
		{2,2,1,4,1,42,0,42,1,42,2,42,3},
		{1,1,1,2,1,56,0,57,1},
		{2,2,1,2,1,56,0,58,1},
		{2,1,1,2,1,46,0,46,1},
		{2,1,1,2,1,50,0,51,1},
		{1,1,1,1,2,0,0},
		{1,1,1,2,2,1,0,2,0},
		{1,1,1,2,1,3,0,3,1},
		{1,1,1,4,1,4,0,4,1,5,0,5,1},
		{1,1,1,2,1,6,0,6,1},
		{1,1,1,4,1,7,0,7,1,8,0,8,1},
		{1,1,1,2,1,16,0,16,1},
		{1,1,1,2,1,17,0,17,1},
		{1,1,1,2,1,18,0,18,1},
		{1,1,1,2,1,19,0,19,1},
		{1,1,1,2,1,20,0,20,1},
		{1,1,1,2,1,21,0,21,1},
		{1,1,1,2,1,22,0,22,1},
		{1,1,1,2,1,23,0,23,1},
		{1,1,1,2,1,24,0,24,1},
		{1,1,1,4,1,32,0,32,1,32,2,32,3},
		{1,1,1,4,1,33,0,33,1,33,2,33,3},
		{1,1,1,4,1,34,0,34,1,34,2,34,3},
		{1,1,1,4,1,35,0,35,1,35,2,35,3},
		{1,1,1,4,1,36,0,36,1,36,2,36,3},
		{1,1,1,4,1,37,0,37,1,37,2,37,3},
		{1,1,1,4,1,38,0,38,1,38,2,38,3},
		{1,1,1,4,1,39,0,39,1,39,2,39,3},
		{1,1,1,4,1,40,0,40,1,40,2,40,3},
		{65,1,1,1,1,41,0},
		{65,1,1,2,1,42,0,42,1},
		{65,1,1,2,1,43,0,43,1},
		{65,1,1,4,1,44,0,44,1,44,2,44,3},
		{65,1,1,4,1,45,0,45,1,45,2,45,3,45,4,45,5,45,6,45,7},
		{65,1,1,1,1,46,0},
		{65,1,1,1,1,47,0},
		{1,1,1,2,1,9,0,9,1},
		{1,1,1,2,1,10,0,10,1},
		{1,1,1,2,1,11,0,11,1},
		{1,1,1,2,1,12,0,12,1},
		{1,1,1,2,1,13,0,13,1},
		{1,1,1,2,1,14,0,14,1},
		{1,1,1,2,1,15,0,15,1},
		{1,1,1,3,2,25,0,26,0,27,0},
		{1,1,1,4,1,28,0,29,0,30,0,31,0},
		{0,1,1,2,2,0,0,1,0},
		{1,2,1,4,1,52,0,52,1,52,2,52,3},
		{1,2,1,4,1,48,0,48,1,48,2,48,3},
		{0,1,1,4,1,2,0,2,1,3,2,3,3},
		{1,6,1,1,1,-1,0,54,92,92,92,92,55},
		{1,11,1,1,1,-1,0,54,92,92,92,92,92,92,92,92,92,55},
		{0,1,1,2,2,4,0,5,0},
		{1,1,1,4,1,58,0,58,1,59,2,59,3},
		{2,2,1,4,1,16,0,16,1,16,2,16,3},
		{2,2,1,4,1,18,0,18,1,18,2,18,3},
		{2,2,1,4,1,20,0,20,1,20,2,20,3},
		{2,1,1,4,1,32,0,32,1,32,2,32,3},
		{2,1,1,4,1,33,0,33,1,33,2,33,3},
		{2,1,1,4,1,34,0,34,1,34,2,34,3},
		{3,4,4,1,1,28,12},
		{3,4,3,2,1,0,0,0,1},
		{3,1,1,2,1,4,0,4,1},
		{3,1,1,2,1,5,0,5,1},
		{3,1,1,2,1,6,0,6,1},
		{3,1,1,4,1,7,0,7,1,7,2,7,3},
		{3,2,2,4,1,12,0,12,1,12,2,12,3},
		{3,2,1,2,1,24,0,24,1},
		{3,2,1,2,1,48,0,48,1},
		{19,1,2,4,1,33,0,33,1,33,2,33,3},
		{3,2,4,4,1,26,0,26,1,26,2,26,3},
		{0x2501,1,2,1,1,64,0},
		{0x2501,1,2,2,1,66,0,66,1},
		{0x2501,1,1,1,1,105,0},
		{0x2501,1,1,1,1,106,0},
		{0x1303,1,1,1,1,32,0},
		{0x2501,1,1,1,1,97,0},
		{0x2501,1,1,1,1,103,0},
		{0x0031,1,1,1,1,96,0},
		{0x0031,1,1,1,1,97,0},
		{0x0031,1,1,1,1,98,0},
		{0x0031,1,1,1,1,99,0},
		{0x0031,1,1,1,1,100,0},
		{0x0031,1,1,1,1,101,0},
		{0x0031,1,1,1,1,102,0},
		{0x0031,1,1,1,1,103,0},
		{0x0031,1,1,1,1,104,0},
		{1,2,1,1,1,60,0},
		{1,1,1,4,2,93,0,94,0,95,0,94,0},
		{1,1,1,3,2,109,0,110,0,111,0},
		{1,1,1,1,1,108,0},
		{5,1,1,1,1,109,0},
		{6,1,1,1,1,110,0},
		{7,1,1,1,1,111,0},
	};
}
