/*
 * Runs one boss fight. init picks one of three bosses from the stage number and lays its parts out
 * in the shared slot arrays, where slot 0 is the player's ship and higher slots hold boss parts,
 * trail segments or explosions. tickframe advances one tick in a fixed order: player input and
 * firing, the chosen boss's AI, player shots, enemy bullets, beams, contact tests, then movement.
 * Once 20 scoring hits are counted in cnt0, cnt1 times the destruction; past 50 it switches to
 * clear music and leaves the scene. tickflash adds the kill bonus and part explosions, drawframe
 * renders everything between ticks, and drawrader draws the radar strip.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameBoss extends GameStage {

    /**
     * Player shot positions, one slot per shot up to Mybomb; a slot counts as free whenever ly is
     * -16 or less, which is why every shot that ends is set to -16.
     */
    private static int[] lx=new int[16],ly=new int[16];
    // Local Flags
    private static int[] lvx=new int[16],lvy=new int[16],lvy_norm=new int[16];
    /**
     * Sixteen enemy bullet slots; a slot is parked when sy is 352, and st counts down the ticks
     * during which the bullet still steers toward the player.
     */
    private static int[] sx=new int[16],sy=new int[16],svx=new int[16],svy=new int[16],st=new int[16];
    /**
     * Four beam or flame slots, parked at hy 352; for the third boss they are used as two
     * head/tail pairs (0,1) and (2,3) that share one hy and one hvx.
     */
    private static int[] hx=new int[4],hy=new int[4],hvx=new int[4];
    /**
     * kind_boss (1 to 3) picks the branch in every per-boss switch in this class; any other value
     * skips all of them.
     */
    private static int kind_boss,l_ok;
    /**
     * cnt0 counts scoring hits on the boss; cnt1 is a side flag or entry flag while the boss
     * fights and a frame counter once it is destroyed; cnt2 is a phase timer.
     */
    private static int cnt0,cnt1,cnt2,cnt3;
    /**
     * Live counts of player shots, enemy bullets and beams; firing code checks them before taking
     * a slot, and the movement loops decrement them when a slot is parked.
     */
    private static int hsum,ssum,lsum,esc,deadsum,enemysum,clear_norma;
    /**
     * Base bitmap index for the boss sprite sheet; the boss cases add offsets to it for each
     * part's Kind.
     */
    private static int chr_boss;
    /**
     * Set on the first active tick so the boss music starts only once.
     */
    private static int m_tick_1st;

// 背景描画、初期設定
    public GameBoss(){
        Log.d("SuperDepth", "GameBoss");
    }
    @Override
    public void init(){
        int cnt;
        // One hundred background stars with random position, colour and sway speed; tickframe
        // scrolls them and drawframe sways them sideways.
        for (cnt=0; cnt<100; cnt++){
            star_x[cnt]=(random(640));
            star_y[cnt]=(random(352));
            star_col[cnt]=(random(4)+12);
            star_v[cnt]=(random(3)+1);
        }
        init_extern_val();
        chr_boss=(Chr32+Chr16+Chr8);

        // Stage is divided by 4 and floored, so stage 8 gives boss 2; a stage below 4 gives 0 and
        // matches no case.
        kind_boss=floor(Stage/4);// ボス種別を決定
        // 各ボス個別の初期化処理
        switch (kind_boss) {
        // Six parts in a two-column grid, 64 apart across and 32 apart down, starting at X 800,
        // right of the 640-wide screen; cnt2 starts at 100 so the first tick already passes cnt2 >
        // 100.
        case 1:// --赤甲冑ACT
            cnt3=0;
            cnt1=0;cnt0=0;
            cnt2=100;
            X[5]=X[3]=X[1]=800;
            X[6]=X[4]=X[2]=864;
            Y[2]=Y[1]=0;
            Y[4]=Y[3]=32;
            Y[6]=Y[5]=64;
            Vx[1]=-20;
            Vy[1]=20;
            Kind[1]=chr_boss+0;
            Kind[2]=chr_boss+2;
            Kind[3]=chr_boss+8;
            Kind[4]=chr_boss+10;
            Kind[5]=chr_boss+16;
            Kind[6]=chr_boss+18;
            break;

        // All fifteen slots start parked at (-200,-22); the head in slot 1 leads and slots 3 to 14
        // form a trailing chain whose bitmaps are set here.
        case 2: // --巨大戦艦--
            cnt3=0;
            cnt2=0;
            cnt1=0;cnt0=0;
            for(cnt=1; cnt<=15; cnt++){
                X[cnt]=-200;
                Y[cnt]=-22;
            }
            // First target height, read later in the charge phase (cnt0 of 14 or more).
            Ret_y[1]=200;
            Kind[1]=BitmapConst.Lunatic_NoddleH;
            Kind[2]=0;
            Y[2]=10;
            Kind[3]=Kind[9]=Kind[10]=Kind[11]=BitmapConst.Lunatic_Noddle2;
            Kind[4]=Kind[5]=Kind[6]=Kind[7]=Kind[8]=BitmapConst.Lunatic_Noddle1;
            Kind[12]=Kind[13]=Kind[14]=BitmapConst.Lunatic_Noddle3;
            break;
        // Eight parts placed left of the screen (negative X): bridge in 1 and 2, arms in 3 and 4,
        // body in 5, and further parts in 6 to 8.
        case 3:// --BOAT--
            cnt3=0;
            cnt1=0;cnt0=0;
            cnt2=100;
            Ret_y[1]=0;
            Vmax[1]=0;
            X[2]=X[1]=-268;
            Y[6]=Y[3]=Y[1]=132;
            Y[7]=Y[4]=Y[2]=164;
            X[4]=X[3]=-300;
            Y[5]=100;
            Y[8]=196;
            X[8]=X[7]=X[6]=X[5]=-236;
            Kind[1]=chr_boss+33;
            // This starting Vx is replaced on the first tick, where the entry phase sets Vx to 10
            // times the sign of the distance.
            Vx[1]=16;
            Vy[1]=0;
            Kind[2]=chr_boss+41;
            Kind[3]=chr_boss+24;
            Kind[4]=chr_boss+48;
            Kind[5]=chr_boss+26;
            Kind[6]=chr_boss+34;
            Kind[7]=chr_boss+42;
            Kind[8]=chr_boss+50;
            break;
        }
        // 共通初期化処理
        for (cnt=0; cnt<16; cnt++){
            ly[cnt]=-32;
            lvx[cnt]=16;
            lvy_norm[cnt]=0;
            lvy[cnt]=0;
        }
        // Beams and enemy bullets are parked at 352, the bottom of the 352-high play area.
        for (cnt=0; cnt<4; cnt++){
            hy[cnt]=352;
            hvx[cnt]=0;
        }
        for (cnt=0; cnt<16; cnt++){
            st[cnt]=0;
            sy[cnt]=352;
            svx[cnt]=0;
            svy[cnt]=0;
        }
        Ivy=0;
        Ivx=0;
        Iy=0;
        Ix=0;
        Imode = 0;
        // l_ok gates firing to one shot per press; tickframe sets it back once both HOLD_1 and
        // HOLD_2 of the key state are clear.
        l_ok=1;
        // Player ship starts at X 288; X[0] is later kept between 48 and 528 by the movement keys.
        X[0]=288;
        Vx[0]=Vy[0]=Myu3=Myu4=Myu8=0;
        // All live counts start at zero, matching the parked slots above; a nonzero count here
        // would block firing.
        hsum=ssum=lsum=enemysum=deadsum=m_gameOver=0;
        // When Past_stage equals Stage, bomb stock, power and 3-way reset and info_ready is shown;
        // otherwise they carry over and info_stage is shown.
        if (Past_stage==Stage){
            // 初期化
            Mybomb=INIT_BOMB;
            Mypower=0;
            My3way=0;
            info_ready();
        } else { info_stage(); }
        // Dead[0] of 10 means alive; 9 down to 0 is the dying countdown run by tickframe.
        Dead[0]=10;
        if (DEBUG_POWER>0){
            My3way=1;
            Mypower=1;
            Mybomb=BOMBMAX;
            Vmax[0]=10;
        }
        // The player never moves slower than 6 pixels per tick in a boss fight.
        if (Vmax[0]<6){
            Vmax[0]=6;
        }
        m_tick_1st=0;
    }

// Tick処理, in Pause will be skipped
    @Override
    public int tickframe(CommonFunc cf){
        // Returns 1 when the tick ended the fight state (parent stop, death, or the clear
        // sequence) and 0 after a normal play tick.
        int cnt=0,j=0,k=0;
        // A nonzero result from the parent tick skips all boss logic for this tick.
        if (super.tickframe(cf)!=0){
            return 1;
        }

        // cnt1 above 50 only happens after the boss is destroyed, so everything in this branch is
        // live play.
        if (cnt1<=50){
            if (m_tick_1st==0){
                m_tick_1st=1;
                cf.PlayBGM(BGM_BOSS);
            }

            // Player velocity is cleared every tick, so the ship moves only while a direction key
            // is held.
            Vx[0]=Vy[0]=0;
            // Post-decrement compares the old value: a hit sets 9, which counts down through 0,
            // and on the tick where the old value is 0 a ship is lost, so death resolves 10 ticks
            // after the hit.
            if (Dead[0]<10){
                if ((Dead[0]--)<=0){
                    Ship--;
                    Dead[0]=0;
                    if ( Ship<=0 ){
                        game_over(cf);
                    } else {
                        game_scene(MODE_DEAD);
                    }
                    return 1;
                }
                // Debug mode restores the alive value, so the ship never finishes dying.
                if (DEBUG_MODE>0){
                    Dead[0]=10;
                }
            } else {
                // ---- Key Function
                if (((m_key_state & HOLD_D)!=0)&&(Y[0] + Vmax[0] < 320)){
                    Vy[0]=Vmax[0];
                }
                if (((m_key_state & HOLD_U)!=0)&&(Y[0] - Vmax[0] >= 0)){
                    Vy[0]=-Vmax[0];
                }
                if (((m_key_state & HOLD_R)!=0)&&(X[0] + Vmax[0] < 528)){
                    Vx[0]=Vmax[0];
                }
                if (((m_key_state & HOLD_L)!=0)&&(X[0] - Vmax[0] >= 48)){
                    Vx[0]=-Vmax[0];
                }
                // The bound leaves room for the extra pair of a 3-way volley: with Mybomb 8 and
                // 3-way on, firing needs lsum below 6, so 5 live shots plus 3 new ones fill all 8.
                if (((m_key_state & TRIG_1)!=0)&&(lsum < Mybomb-My3way*2)&&(l_ok!=0)){
                    // Takes the lowest free slot; j is reused as the slot index.
                    for (cnt=0; cnt<Mybomb; cnt++){
                        if (ly[cnt]<=-16){
                            j=cnt;
                            break;
                        }
                    }
                    ly[j]=Y[0] + 12;
                    lx[j]=X[0] + 5;
                    // Left-moving shot: speed 12 plus 6 per power level, so power 1 gives -18 per
                    // tick.
                    lvx[j]=-12 - Mypower * 6;
                    lvy_norm[j]=0;
                    lsum++;
                    l_ok=0;
                    // --多方向弾--
                    if (My3way==1){
                        for (cnt=0; cnt<Mybomb; cnt++){
                            if (ly[cnt]<=-16){
                                j=cnt;
                                break;
                            }
                        }
                        ly[j]=Y[0] + 12;
                        lx[j]=X[0] + 5;
                        lvx[j]=-12 - Mypower * 6;
                        lvy_norm[cnt]=-1;
                        for (cnt=0; cnt<Mybomb; cnt++){
                            if (ly[cnt]<=-16){
                                j=cnt;
                                break;
                            }
                        }
                        ly[j]=Y[0] + 12;
                        lx[j]=X[0] + 5;
                        lvx[j]=-12 - Mypower * 6;
                        lvy_norm[cnt]=1;
                        lsum=lsum+2;
                    }
                    cf.PlaySE(EFS_FIRE);
                }
                // Same as the left shot but launched from the ship's right side; this first search
                // has no break, so j ends on the highest free slot.
                if (((m_key_state & TRIG_2)!=0)&&(lsum < Mybomb-My3way*2)&&(l_ok!=0)){
                    for (cnt=0; cnt<Mybomb; cnt++){
                        if (ly[cnt]<=-16){
                            j=cnt;
                        }
                    }
                    ly[j]=Y[0] + 11;
                    lx[j]=X[0] + 44;
                    lvx[j]=12 + Mypower * 6;
                    lvy_norm[j]=0;
                    lsum++;
                    l_ok=0;
                    // --多方向弾--
                    if (My3way == 1){
                        for (cnt=0; cnt<Mybomb; cnt++){
                            if (ly[cnt]<=-16){
                                j=cnt;
                                break;
                            }
                        }
                        ly[j]=Y[0] + 11;
                        lx[j]=X[0] + 44;
                        lvx[j]=12 + Mypower * 6;
                        lvy_norm[cnt]=-1;
                        for (cnt=0; cnt<Mybomb; cnt++){
                            if (ly[cnt]<=-16){
                                j=cnt;
                                break;
                            }
                        }
                        ly[j]=Y[0] + 11;
                        lx[j]=X[0] + 44;
                        lvx[j]=12 + Mypower * 6;
                        lvy_norm[cnt]=1;
                        lsum=lsum+2;
                    }
                    cf.PlaySE(EFS_FIRE);
                }
                if (((m_key_state & HOLD_1)==0)&&((m_key_state & HOLD_2)==0)){
                    l_ok=1;
                }
            }

        //*****************************************
        //   MOVE ENEMY  : ボス個別処理 -------
        //*****************************************
        switch (kind_boss) {
        case 1:// --赤甲冑ACT : cnt=分身, cnt2=弾発射カウント
            // Destruction: the boss stops and cnt1 counts ticks; for the first 39 ticks idle slots
            // 7 to 15 start explosions scattered around the boss body.
            if (cnt0 >= 20){
                cnt1++;
                Vx[1]=Vy[1]=0;
                for (cnt=7; cnt<=15; cnt++){
                    if (Dead[cnt]>=10){
                        if (cnt1 < 40){
                            // Starting at 9, 8 or 7 staggers the explosion frames; the else branch
                            // counts them down and returns them to idle (10) after reaching 0.
                            Dead[cnt]=9-random(3);
                            X[cnt]=X[1]+random(128)-16;
                            Y[cnt]=Y[1]+random(96)-16;
                            Vx[cnt]=0;
                            Vy[cnt]=0;
                            cf.PlaySE(EFS_DEAD);
                        }
                    } else {
                        Dead[cnt]--;
                        if (Dead[cnt]==0){
                            Dead[cnt]=10;
                        }// 点滅処理
                    }
                }
                // At tick 40 the flash is raised; drawing then stops showing the body and switches
                // the explosions to put_exp_32.
                if (cnt1==40){
                    m_flash_flag=1;
                }
                // 一定時間後、分身を抱合、消滅。
            } else {
                // While the boss fights, cnt2 counts ticks since the last side change; slot 7
                // shows the hit spark and blinks out the same way.
                cnt2++;
                if (Dead[7]<10){
                    Dead[7]--;
                    if (Dead[7]==0){
                        Dead[7]=10;
                    }
                }
                if (cnt0 < 12){// 一定数破壊されるまでは回避処理と通常弾
                    // cnt1 is the side flag here: 0 means the boss goes right to X 466, 1 means
                    // left to X 46, each only after more than 100 ticks and with no beams on
                    // screen.
                    if (cnt1==0 && cnt2 > 100 && hsum==0){
                        // From X 800, Vx becomes 14 * sgn(466-800) = -14; once the next step lands
                        // within 8 of 466 the boss stops and cnt2 restarts.
                        Vx[1]=14 * sgn(466-X[1]);
                        Vy[1]-=sgn(Vy[1]);// Y方向の傾きを消す
                        if (abs(X[1]+Vx[1]-466) <= 8){
                            cnt1=1;
                            cnt2=0;
                            // Vertical drift is -8 when random(2) returns 0 and 8 when it returns
                            // 1.
                            Vy[1]=16 * random(2) - 8;
                            Vx[1]=0;
                        }
                    }
                    if (cnt1==1 && cnt2 > 100 && hsum==0){
                        Vx[1]=14 * sgn(46-X[1]);
                        Vy[1]-=sgn(Vy[1]);// Y方向の傾きを消す
                        if (abs(X[1]+Vx[1]-46) <= 8){
                            cnt1=0;
                            cnt2=0;
                            Vy[1]=16 * random(2) - 8;
                            Vx[1]=0;
                        }
                    }
                    // For the first 100 ticks after arriving the boss holds its X and may fire a
                    // four-beam volley.
                    if (cnt2 <= 100){
                        Vx[1]=0;
                        // A 1-in-10 roll per tick, and hsum must be 0, so only one volley is ever
                        // on screen.
                        if ((random(10)==0) && hsum==0){
                            // Facing is chosen from the side flag: after reaching the right edge
                            // (cnt1 1) the beams start at the body's left and travel left at 16
                            // per tick; otherwise they start at its right and travel right.
                            if (cnt1 != 0){
                                // 左側の拡散弾
                                hx[0]=hx[3]=(X[1]+16);
                                hx[1]=hx[2]=(X[1]-8);
                                for (cnt = 0; cnt < 4; cnt++){
                                    hvx[cnt]=-16;
                                }
                            } else {
                                // 右側の拡散弾
                                hx[0]=hx[3]=(X[1]+80);
                                hx[1]=hx[2]=(X[1]+104);
                                for (cnt = 0; cnt < 4; cnt++){
                                    hvx[cnt]=16;
                                }
                            }
                            hy[0]=(Y[1] + 6);
                            hy[1]=(Y[1] + 24);
                            hy[2]=(Y[1] + 57);
                            hy[3]=(Y[1] + 75);
                            hsum=4;
                        }
                    }
                    // Bounce if the next step leaves Y 0 to 256.
                    if ((Y[1]+Vy[1] <= 0) || (Y[1]+Vy[1] >= 256)){
                        Vy[1]=-Vy[1];
                    }
                } else {// 一定数破壊されると本体破壊モード
                    // After 12 hits the boss chases the player's centre: each axis speeds up by
                    // Myu2 toward it while more than 50 pixels off.
                    if (abs((X[0]+32)-(X[1])) > 50){
                        Vx[1]+=sgn((X[0]+32)-X[1])*Myu2;
                    }
                    if (abs((Y[0]+32)-(Y[1])) > 50){
                        Vy[1]+=sgn((Y[0]+32)-Y[1])*Myu2;
                    }
                    // Near the X edges (32 or 480) or Y edges (0 or 256) an extra push of 2 toward
                    // the centre keeps it on screen.
                    if ((X[1] <= 32) || (X[1] >= 512-32)){
                        Vx[1]+=sgn(256-X[1]) * 2;
                    }
                    if ((Y[1] <= 0) || (Y[1] >= 256)){
                        Vy[1]+=sgn(128-Y[1]) * 2;
                    }
                    // Chase speed is capped at 8 per axis.
                    if (abs(Vx[1]) > 8){
                        Vx[1]=sgn(Vx[1])*8;
                    }
                    if (abs(Vy[1]) > 8){
                        Vy[1]=sgn(Vy[1])*8;
                    }
                    if (Myu8==0){
                        // A 1-in-2 roll per tick, with fewer than 16 bullets out and the boss on
                        // screen.
                        if ((random(2)==0) && (ssum < 16) && (X[1]>0) && (X[1]<=512)){
                            // Without a break k ends on the highest parked slot.
                            for (cnt = 0; cnt < 16; cnt++){
                                if (sy[cnt]>=352){
                                    k=cnt;
                                }
                            }
                            cnt=k;
                            // The bullet leaves from one of two points on the body, picked by
                            // random(2) on each axis.
                            sy[cnt]=(Y[1]+32)+random(2)*24;
                            sx[cnt]=(X[1]+32)+random(2)*56;
                            // Far from the player on an axis, the bullet takes 6 to 10
                            // (random(5)+6) toward the player's X or Y; within 50 it gets a small
                            // random value (random(5)-2).
                            if (abs((X[0]+32)-(sx[cnt])) > 50){
                                svx[cnt]=sgn(X[0]-sx[cnt])*(random(5)+6);
                            } else {
                                svx[cnt]=random(5)-2;
                            }
                            if (abs((Y[0]+16)-(sy[cnt])) > 50){
                                svy[cnt]=sgn(Y[0]-sy[cnt])*(random(5)+6);
                            } else {
                                svy[cnt]=random(5)-2;
                            }
                            ssum++;
                        }
                    }
                }
            }
            break;
        case 2:// --巨大戦車--
            // Slot 15 is the hit spark; it blinks down from 9 and goes idle at 0.
            if (Dead[15]<10){
                Dead[15]--;
                if (Dead[15]==0){
                    Dead[15]=10;
                }
            }
            if (cnt0 >= 20){
                // The last nonzero heading is saved in Vx[2] before the head stops, so drawing can
                // keep the wreck facing the same way.
                if (Vx[1] != 0){
                    Vx[2]=Vx[1];
                }
                Vx[1]=Vy[1]=0;
                // Dead here floors at 0 instead of returning to 10, so a segment that has exploded
                // stays gone.
                for (cnt = 1; cnt <= 14; cnt++){
                    if (Dead[cnt]<10){
                        Dead[cnt]--;
                        if (Dead[cnt]<=0){
                            Dead[cnt]=0;
                        }
                    }
                }
                // cnt1 advances only on ticks where Myu2 is 0; its values 1 to 12 mark slots 14
                // down to 3, so the chain explodes from the tail toward the head.
                cnt1+=norm(Myu2==0);
                if ((Myu2==0) && (cnt1<13)){
                    Dead[15-cnt1]=9;
                    cf.PlaySE(EFS_DEAD);
                }
                // The flash happens with the last segment; tickflash then jumps cnt1 to 48.
                if (cnt1==12){
                    m_flash_flag=1;
                }
            } else {
                // Wander phase: pulled toward X 288 when more than 200 away and toward Y 144 when
                // more than 100 away, with speed capped at 6 across and 20 down.
                if (cnt0 < 14){
                    if ( abs(288-X[1])>200 ){ Vx[1]+=sgn(288-X[1]); }
                    if ( abs(144-Y[1])>100 ){ Vy[1]+=sgn(144-Y[1])*2; }
                    if ( abs(Vx[1])>6 ){ Vx[1]=sgn(Vx[1])*6; }
                    if ( abs(Vy[1])>20 ){ Vy[1]=sgn(Vy[1])*20; }
                    // A flame can be fired only when Myu2+Myu3 is 0, fewer than four are out, and
                    // the head is on screen.
                    if ((Myu2+Myu3==0) && (hsum<4) && (X[1]>0) && (X[1]<=512) && (Y[1]>0) && (Y[1]<352)){
                        for (cnt = 0; cnt < 4; cnt++){
                            if (hy[cnt]>=352){ k=cnt; }
                        }
                        cnt=k;
                        hy[cnt]=Y[1]+28;
                        hx[cnt]=X[1]+16;
                        // The flame's speed comes from normN(40, Vx[1]>0) minus 20, so its
                        // direction follows the head's horizontal heading; drawing mirrors it from
                        // the sign.
                        hvx[cnt]=normN(40,Vx[1]>0)-20;
                        hsum++;
                    }
                } else {
                    // Charge phase (14 to 19 hits): after passing more than 390 from X 288 the
                    // head turns back at 2 per tick and picks a fresh target height in Ret_y.
                    if ( abs(288-X[1])>390 ){
                        Vx[1]+=sgn(288-X[1])*2;
                        Vy[1]=0;
                        Ret_y[1]=(random(352)-32);
                    } else {
                        // Elsewhere horizontal speed is reset each tick from normN(44, Vx[1]>0)
                        // minus 22, so it keeps its current direction.
                        Vx[1]=normN(44,Vx[1]>0)-22;
                    }
                    // Vertical speed steers toward Ret_y by 2 per tick, capped at 4.
                    Vy[1]+=sgn(Ret_y[1]-Y[1])*2;
                    if ( abs(Vy[1])>4 ){ Vy[1]=sgn(Vy[1])*4; }
                    if ((Myu2+Myu3==0) && (ssum<16) && (X[1]>0) && (X[1]<=512)){
                        for (cnt = 0; cnt < 16; cnt++){
                            if (sy[cnt]>=352){
                                k=cnt;
                            }
                        }
                        cnt=k;
                        sy[cnt]=(Y[1]+28);
                        sx[cnt]=(X[1]+16);
                        if (abs((X[0]+32)-(sx[cnt])) > 50){
                            svx[cnt]=sgn((X[0]+32)-sx[cnt])*(random(5)+6);
                        } else {
                            svx[cnt]=random(5)-2;
                        }
                        if (abs((Y[0]+16)-(sy[cnt])) > 50){
                            svy[cnt]=sgn((Y[0]+16)-sy[cnt])*(random(5)+6);
                        } else {
                            svy[cnt]=random(5)-2;
                        }
                        ssum++;
                    }
                }
            }
            break;
        case 3:// --BOAT--
            // Destruction works as for the first boss, but scatters slots 9 to 15 around the arm
            // part in slot 3.
            if (cnt0 >= 20){
                cnt1++;
                Vx[1]=Vy[1]=0;
                for (cnt=9; cnt<=15; cnt++){
                    if (Dead[cnt]>=10){
                        if (cnt1 < 40){
                            Dead[cnt]=9-random(3);
                            X[cnt]=X[3]+random(96) + 16;
                            Y[cnt]=Y[3]+random(128) - 16;
                            Vx[cnt]= 0;
                            Vy[cnt]= 0;
                            cf.PlaySE(EFS_DEAD);
                        }
                    } else {
                        Dead[cnt]--;
                        if (Dead[cnt]==0){Dead[cnt]=10;} // 点滅処理
                    }
                }
                if (cnt1==40){ m_flash_flag=1; }
            } else {
                if (Dead[9]<10){
                    Dead[9]--;
                    if (Dead[9]==0){Dead[9]=10;}
                }
                // Entry: moves at 10 per tick; the stop test is measured against X 466.
                if (cnt1==0){
                    Vx[1]=10*sgn(498-X[1]);
                    Vy[1]-=sgn(Vy[1]);// Y方向の傾きを消す
                    if (abs(X[1]+Vx[1]-466) <= 8){
                        cnt1=1;
                        Vy[1]=-2;
                        Vx[1]=0;
                    }
                } else {
                    // cnt2 runs 0 to 161 and wraps at 162, restarting the arm cycle with opening
                    // speed 2; once set to 164 it passes both tests and stays 164.
                    if (cnt2 < 162){
                        cnt2++;
                    }
                    if (cnt2==162){
                        cnt2=0;
                        Vmax[1]=2;
                    }
                    // Arm cycle: ticks 0 to 15 move the arms apart 2 per tick (32 pixels), tick 16
                    // stops them and fires the beam pair, ticks 32 to 47 close them by the same
                    // 32, and tick 48 stops them.
                    if (cnt2 <= 48){
                        if (cnt2==16){
                            Vmax[1]=Vy[1]=0;
                            if (hsum==0){
                                // Each beam begins 32 long, with head at the arm's X and tail 32
                                // further right; hsum is 2 because the pairs count as two beams.
                                hx[0]=hx[2]=X[3];
                                hx[1]=hx[3]=X[3]+32;
                                hy[0]=hy[1]=Y[3]+8;
                                hy[2]=hy[3]=Y[4]+8;
                                for (cnt = 0; cnt < 4; cnt++){
                                    hvx[cnt]=-16;
                                }
                                hsum=2;
                            }
                        }
                        if (cnt2==32){
                            Vmax[1]=-2;
                            // Vertical drift is -2 when random(2) returns 0 and 2 when it returns
                            // 1.
                            Vy[1]=((4)*random(2)-2);// +ランダムVy[1] (centered)
                            // From 10 hits on, tick 32 moves cnt2 to 164: the arms stay open, the
                            // drift grows fourfold to ±8, and the cycle stops.
                            if (cnt0 >= 10){
                                cnt2=164;
                                Vmax[1]=0;
                                Vy[1]=Vy[1]*4;
                            }
                        }
                        if (cnt2==48){
                            Vmax[1]=0;
                        }
                        Y[3]-=Vmax[1];
                        Y[4]+=Vmax[1];
                    }
                }
                // Bounce if the next step leaves Y 32 to 256.
                if ((Y[1]+Vy[1] <= 32) || (Y[1]+Vy[1] >= 256)){
                    Vy[1]=-Vy[1];
                }
                // When cnt2 is 164 the random range drops by norm(cnt2==164), so bullets are
                // rolled more often.
                if ((Myu2+Myu3==0) && (ssum < 16) && (random(4-norm(cnt2==164))==0) && (X[1]>0) && (X[1]<=512)){
                    for (cnt = 0; cnt < 16; cnt++){
                        if (sy[cnt]>=352){
                            k=cnt;
                        }
                    }
                    cnt=k;
                    sy[cnt]=(Y[1]+28);
                    sx[cnt]=(X[1]+16);
                    // Bullets start still and steer purely by homing; in the 164 phase normN adds
                    // to the 30 homing ticks.
                    st[cnt]=30+normN(30,cnt2==164);
                    svx[cnt]=svy[cnt]=0;
                    ssum++;
                }
            }
            break;
        }// --共通処理 : Myu8は敵弾発射止め強制指令

        // Shot: 自機弾処理
        for (cnt=0; cnt<Mybomb; cnt++){
            if (ly[cnt]>-16){
                lx[cnt]+=lvx[cnt];
                // Angled shots drift 4 plus 2 per power level vertically, so at power 1 a 3-way
                // shot moves 6 up or down per tick.
                lvy[cnt]= lvy_norm[cnt] * (4 + Mypower * 2);
                ly[cnt]+= lvy[cnt] ;
                switch (kind_boss) {// ボス種別ごとの区分
                case 1:
                    // The whole 112 by 96 body absorbs shots, but only those in the band from 28
                    // to 52 below its top score a hit, move the spark to the impact and add to
                    // cnt0.
                    if (X[1]<=(lx[cnt]) && (X[1]+112)>=(lx[cnt]) && (Y[1]-8)<=(ly[cnt]) && (Y[1]+88)>=(ly[cnt]) ){
                        if ( (Y[1]+28)<=(ly[cnt]) && (Y[1]+52)>=(ly[cnt]) ) { // 砲台正面に当たり判定
                            cf.PlaySE(EFS_HIT);
                            Dead[7]=9;Y[7]=(ly[cnt]-8);X[7]=(lx[cnt]-8);
                            cnt0++;
                            Score+=Pts[Stage_mode][1];
                        }
                        ly[cnt]=-16;
                    }// ---メイン機体は当たり判定が大きく薄い！
                    break;
                case 2:
                    // Only the head box scores; the chain segments below just absorb shots.
                    if ((X[1]-6)<=(lx[cnt]) && (X[1]+54)>=(lx[cnt]) && (Y[1]+2)<=(ly[cnt]) && (Y[1]+46)>=(ly[cnt]) ) {
                        cf.PlaySE(EFS_HIT);
                        Dead[15]=9; Y[15]=(ly[cnt]-8); X[15]=(lx[cnt]-8); // 現状当たり判定
                        cnt0++;
                        Score+=Pts[Stage_mode][3];
                        ly[cnt]=-16;
                    }
                    for (j=3; j<15; j++){
                        if ( (X[j]-12)<=(lx[cnt]) && (X[j]+42-14)>=(lx[cnt]) && (Y[j]-4)<=ly[cnt] && (Y[j]+28)>=ly[cnt] ){
                            ly[cnt]=-16;
                        }
                    }
                    break;
                case 3:
                    // A narrow strip of the bridge absorbs shots, and only the band from 14 to 34
                    // below its top scores.
                    if ((X[1]+10<=lx[cnt]) && (X[1]+22>=lx[cnt]) && (Y[1]-8<=ly[cnt]) && (Y[1]+56>=ly[cnt])){
                        if ((Y[1]+14<=ly[cnt]) && (Y[1]+34>=ly[cnt])) { // ブリッジ正面に当たり判定
                            cf.PlaySE(EFS_HIT);
                            Dead[9]=9; Y[9]=(ly[cnt]-8); X[9]=(lx[cnt]-8); // 現状当たり判定
                            cnt0++;
                            Score+=Pts[Stage_mode][5];
                        }
                        ly[cnt]=-16;
                    }
                    // The body in slot 5 absorbs shots but never scores; break leaves the switch
                    // here, so the arm test below is skipped for that shot.
                    if ((X[5]-8)<=(lx[cnt]) && (X[5]+70)>=(lx[cnt]) && (Y[5]-8)<=ly[cnt] && (Y[5]+120)>=(ly[cnt]) ){
                        ly[cnt]=(-16);
                        break;
                    } // ⇒ゴーグルは無敵
                    for (j=3; j<5; j++){
                        if ((X[j]-6)<=(lx[cnt]) && (X[j]+56)>=(lx[cnt]) && (Y[j]-8)<=ly[cnt] && (Y[j]+24)>=ly[cnt] ){
                            ly[cnt]=-16;
                        }
                    }
                    break;
                }
                // Shots leaving X 0 to 623 or reaching the bottom are freed.
                if ((lx[cnt]<0) || (lx[cnt]>639-16) || (ly[cnt]>=352)){
                    ly[cnt]=(-16);
                }
                // Only shots that entered this loop live are checked, so each ending shot lowers
                // lsum exactly once.
                if (ly[cnt]<=(-16)){
                    lsum--;
                }
            }
        }

        // 敵弾処理 SHIP : 0～512
        if (ssum > 0){
            for (cnt = 0; cnt < 16; cnt++){
                // A bullet that left through the top last tick is parked here.
                if (sy[cnt]<0){ sy[cnt]=352; }
                if (sy[cnt]<352){
                    // While homing, each axis speeds up by Myu2 toward the player, capped at 8.
                    if (st[cnt]>0){
                        --st[cnt];
                        svx[cnt]+=sgn((X[0]+32)-sx[cnt])*Myu2;
                        svy[cnt]+=sgn(Y[0]+16-sy[cnt])*Myu2;
                        if (abs(svx[cnt]) > 8 ){
                            svx[cnt]=sgn(svx[cnt])*8;
                        }
                        if (abs(svy[cnt]) > 8 ){
                            svy[cnt]=sgn(svy[cnt])*8;
                        }
                    }
                    sy[cnt]+=svy[cnt];
                    sx[cnt]+=svx[cnt];
                    // Bullets stay live only inside X 0 to 631 and below the top edge; otherwise
                    // they are parked and uncounted.
                    if ((sy[cnt]>=0) && (sx[cnt]>=0) && (sx[cnt]<=512+119)){
                        // The ship's hit box spans 58 across and rows 6 to 26 from its top; a hit
                        // starts the dying countdown and parks the bullet.
                        if (Dead[0]==10 && (X[0]<=sx[cnt] && X[0]+64-6>=sx[cnt]) && (Y[0]+6<=sy[cnt] && Y[0]+26>=sy[cnt]) ) {
                            Dead[0]=9;
                            sy[cnt]=352;
                            cf.PlaySE(EFS_DEAD);
                        }
                        if (sy[cnt]>=352 ){ ssum--; }
                        // A bullet now above the top is uncounted here, and the check at the top
                        // of this loop parks it next tick.
                        if (sy[cnt]<0 ){ ssum--; }
                    } else {
                        sy[cnt]=352;
                        ssum--;
                    }
                }
            }
        }

        // 拡散弾処理
        switch (kind_boss) {
        case 1:
            if ( hsum > 0 ){
                for (cnt = 0; cnt < 4; cnt++){
                    if ( hy[cnt]<352 ){
                        hx[cnt]+=hvx[cnt];
                        // Beams move each tick and end at the screen edge (X 0 to 607); hitting
                        // the ship does not end them.
                        if ((hx[cnt]>=0) && (hx[cnt]<=639-32)){
                            if ( Dead[0]==10 && (X[0]-20<=hx[cnt] && X[0]+88-36>=(hx[cnt])) && (Y[0]+6<=hy[cnt] && Y[0]+26>=hy[cnt])) {
                                Dead[0]=9;
                                cf.PlaySE(EFS_DEAD);
                            }
                        } else {
                            hy[cnt]=352;
                            hsum--;
                        }
                    }
                }
            }
            break;
        case 2:
            if ( hsum > 0 ){
                for (cnt = 0; cnt < 4; cnt++){
                    if ( hy[cnt]<352 ){
                        hx[cnt]+=hvx[cnt];
                        if ((hx[cnt]>=0) && (hx[cnt]<=639-32)){
                            if ((Dead[0]==10) && ((X[0]-20<=hx[cnt]) && (X[0]+88-36>=hx[cnt])) && ((Y[0]+6<=hy[cnt]) && (Y[0]+26>=hy[cnt])) ){
                                Dead[0]=9;
                                cf.PlaySE(EFS_DEAD);
                            }
                        } else {
                            hy[cnt]=352;
                            hsum--;
                        }
                    }
                }
            }
            break;
        case 3:
            if ( hsum > 0 ){
                // Head and tail pairs: the tail moves only once the beam is longer than 160 or the
                // head has passed X 160; starting 32 long, the beam grows 16 per tick until tick 9
                // (176), after which the tail follows and length stays 160.
                for (cnt = 0; cnt < 4-1; cnt += 2){
                    if ( hy[cnt]<352 ){
                        hx[cnt]+=hvx[cnt];
                        if ( (hx[cnt+1]-hx[cnt] > 160) || ((hx[cnt])<160) ){
                            hx[cnt+1] += hvx[cnt];
                        }
                        // The beam ends when its tail passes X 16; the head is held at 0 so the
                        // drawn beam shrinks against the left edge.
                        if ((hx[cnt+1]<16)){
                            hy[cnt]=352;
                            hsum--;
                        } else {
                            if ((hx[cnt]<16)){
                                hx[cnt]=0;
                            }
                            // The ship is hit anywhere between head and tail.
                            if (Dead[0]==10 && ((X[0]-4<=(hx[cnt+1])) && (X[0]+88-36>=(hx[cnt]))) && (Y[0]+6<=hy[cnt] && Y[0]+26>=hy[cnt])){
                                Dead[0]=9;
                                cf.PlaySE(EFS_DEAD);
                            }
                        }
                    }
                }
            }
            break;
        }

        // 自機の当たり判定 / ボスとの接触時の処理 :
        switch (kind_boss){
        case 1:
            if ((X[1]-48)<X[0] && (X[1]+(128-16)) > X[0] && (Y[1]-20) < Y[0] && (Y[1]+(108-24)) > Y[0] && (Dead[0]>9)){
                Dead[0]=9;
                cf.PlaySE(EFS_DEAD);
            }
            break;
        case 2:
            if ((X[ 1]-48 <X[0]) && (X[1]+80-32 > X[0]) && (Y[1]-20 < Y[0]) && (Y[1]+72-20 > Y[0]) && (Dead[0] >9) ){
                Dead[0]=9;
                cf.PlaySE(EFS_DEAD);
            }// 本体当たり判定
            for (cnt = 3; cnt < 15; cnt++){
                if ((X[cnt]-48 <=X[0]) && (X[cnt]+48-32 >=X[0]) && (Y[cnt]-20 <=Y[0]) && (Y[cnt]+40-20 >=Y[0]) && (Dead[0] >9) ){
                    Dead[0]=9;
                    cf.PlaySE(EFS_DEAD);
                }// 砲台当たり判定
            }
            break;
        case 3:
            if ((X[5]-48 < X[0]) && (X[5]+96-48 > X[0]) && (Y[5]-20 < Y[0]) && (Y[5]+136-20 > Y[0]) && (Dead[0]>9) ){
                Dead[0]=9;
                cf.PlaySE(EFS_DEAD);
            }// ゴーグル当たり判定
            if ((X[1]-48 <=X[0]) && (X[1]+64-48 >=X[0]) && (Y[1]-20 <=Y[0]) && (Y[1]+72-20 >=Y[0]) && (Dead[0]>9) ){
                Dead[0]=9;
                cf.PlaySE(EFS_DEAD);
            }// ブリッジ当たり判定
            for (cnt = 3; cnt < 5; cnt++){
                if ((X[cnt]-48 <X[0]) && (X[cnt]+96-48 >X[0]) && (Y[cnt]-20 <Y[0]) && (Y[cnt]+40-20 >Y[0]) && (Dead[0]>9) ){
                    Dead[0]=9;
                    cf.PlaySE(EFS_DEAD);
                }// 砲台当たり判定
            }
            break;
        }
        // The ship moves only after all hit tests, so they use the position from the start of this
        // tick.
        X[0] += Vx[0] ;
        Y[0] += Vy[0] ;

        //*****************************************
        //   ALL SCROLL by Myu
        //*****************************************
        for (cnt = 0; cnt < 100; cnt++){
            star_y[cnt]+= 5;
            if (star_y[cnt] > 352){
                star_y[cnt]-=352;
            }
            if (star_x[cnt]<(0)){
                star_x[cnt]+=640;
            }
            if (star_x[cnt]> 639){
                star_x[cnt]-=640;
            }
        }
        switch (kind_boss){
        case 1:
            // Until tick 40 of destruction all six parts move with the boss's velocity; live
            // explosions ride along too.
            if (cnt1 < 40){
                for (cnt = 1; cnt < 7; cnt++){
                    X[cnt]+=Vx[1];
                    Y[cnt]+=Vy[1];
                }
            }
            for (cnt=7; cnt<=15; cnt++){
                if (Dead[cnt]<10){
                    X[cnt]+=Vx[1];
                    Y[cnt]+=Vy[1];
                }
            }
            break;
        case 2:
            if (cnt0 < 20){
                // Chain trail: looping from 14 down copies each segment's old state into the next
                // before it is overwritten, so segment 14 lags segment 3 by 11 ticks.
                for (cnt = 2; cnt <= 3; cnt++){
                    Vx[cnt]=Vx[1];
                    Vy[cnt]=Vy[1];
                }
                for (cnt = 14; cnt > 3; cnt--){
                    X[cnt]=(X[cnt-1]);
                    Y[cnt]=Y[cnt-1];
                    Vx[cnt]=Vx[cnt-1];
                    Vy[cnt]=Vy[cnt-1];
                }
                // Segment 3 is rebuilt each tick at a fixed offset from the head's new position.
                X[3]=(X[1]+16 + Vx[1]);
                Y[3]=(Y[1]+20 + Vy[1]);
                for (cnt = 1; cnt < 3; cnt++){
                    X[cnt]+=Vx[1];
                    Y[cnt]+=Vy[1];
                }
            }
            if (Dead[15]<10){
                X[15]+=Vx[1];
                Y[15]+=Vy[1];
            }
            break;
        case 3:
            if (cnt1 <40){
                for (cnt = 1; cnt < 3; cnt++){
                    X[cnt]+=Vx[1];
                    Y[cnt]+=Vy[1];
                }
                for (cnt = 3; cnt < 9; cnt++){
                    X[cnt]+=Vx[1];
                    Y[cnt]+=Vy[1];
                }
            }
            for (cnt=9; cnt<=15; cnt++){
                if (Dead[cnt]<10){
                    X[cnt]+=Vx[1];
                    Y[cnt]+=Vy[1];
                }
            }
            break;
        }

        }// end of if(cnt1<=50)
        else {
            // go next scene
            if (cnt1==51){
                // At 51 the clear music starts once, and cnt1 moves on to 52 so it never repeats.
                info_dest();
                switch (kind_boss){
                case 1:// --赤甲冑ACT--
                    cf.PlayBGM(BGM_BOSSCLEAR1);
                    break;
                case 2:// --巨大戦艦 SUNRISE--
                    cf.PlayBGM(BGM_BOSSCLEAR2);
                    break;
                case 3:// --BOAT--
                    cf.PlayBGM(BGM_BOSSCLEAR3);
                    break;
                }
                cnt1++;
            } else {
                // put countdown on info board
                if (cf.isBGMPlaying()!=0){
                    Info_lefttime=1;
                } else {
                    if (Info_lefttime == 0){
                        // --ボス撃破、ステージクリア！
                        if (Stage < 11){
                            game_scene(MODE_DEST);
                        } else {
                            change_scene(SCN_ENDING);
                        }
                    }
                }
            }
            return 1;
        }
        return 0;
    }

// Flash処理
    @Override
    public void tickflash(CommonFunc cf, int in_out){
        int cnt=0;
        // Acts only when in_out is 0; it turns the parts into explosions and adds the kill bonus.
        if (in_out!=0) return;
        switch (kind_boss) {
        case 1:// --赤甲冑ACT--
            // Slots 7 to 12 take the positions of parts 1 to 6 and explode there.
            for (cnt = 1; cnt < 7; cnt++){
                X[cnt+6]=X[cnt];
                Y[cnt+6]=Y[cnt];
                Dead[cnt+6]=9;
            }
            Score+=Pts[Stage_mode][2];
            cf.PlaySE(EFS_DEAD);
            break;
        case 2:// --巨大戦車--
            Dead[1]=Dead[2]=9;
            Score+=Pts[Stage_mode][4];
            cf.PlaySE(EFS_DEAD);
            // Jumping cnt1 to 48 means few further increments reach the clear sequence past 50.
            cnt1=48;
            break;
        case 3:// --BOAT--
            // Parts 1 to 5 explode in slots 9 to 13 and part 8 in slot 14.
            for (cnt = 1; cnt < 6; cnt++){
                X[cnt+8]=X[cnt];
                Y[cnt+8]=Y[cnt];
                Dead[cnt+8]=9;
            }
            X[14]=X[8];
            Y[14]=Y[8];
            Dead[14]=9;
            Score+=Pts[Stage_mode][6];
            cf.PlaySE(EFS_DEAD);
            break;
        }
    }

// Frame-Fill Drawing: spent = [1:delay]
    @Override
    public void drawframe(CommonFunc cf, int spent){
        int cnt=0,tmpy=0,tmpx=0;
        // Fraction of the tick still to come: with m_delay 4 and spent 1 it is 0.5, so each sprite
        // is drawn half its velocity behind its current position.
        float sp1 = 1.0f * (m_delay-1-spent) / m_delay;
        // Once the boss is past its destruction sequence m_gameOver is set to 2 before the parent
        // draws.
        if ( cnt1 > 50 ){
            m_gameOver = 2;
        }
        super.drawframe(cf, spent);
        // The play area is cleared to black each frame, from X 32 to 608 and Y 0 to 352.
        cf.DrawRect(32,0,32+576,352,0xFF000000);

        for(cnt=0; cnt<100; cnt++){
            // Stars are drawn with the same interpolation and swayed sideways by sinval of their
            // height times their speed, divided by 4.
            tmpy = floor(star_y[cnt]-5*sp1);
            tmpx = star_x[cnt] + (sinval(tmpy) * star_v[cnt] >> 2);
            gr_pset(cf,tmpx,tmpy,star_col[cnt]);
        }
        switch (kind_boss) {
        case 1:// --赤甲冑ACT--
            for (cnt = 0; cnt < 4; cnt++){
                if ( hy[cnt]<352 ){
                    cf.DrawBitmap(hx[cnt] - sp1*hvx[cnt], hy[cnt], BitmapConst.Laser_Beam, null, 1.0f, 1.0f, 0.0f, 0);
                }
            }
            
            // Only slot 1 is drawn; the body bitmap covers the other five parts.
            if (cnt1 < 40){
                for (cnt = 1; cnt < 7; cnt++){ // メイン機体
                    if ((Y[cnt]>-32 && Y[cnt]<352) && (X[cnt]>=-32 && X[cnt]<512+96)){
                        if (cnt == 1){
                            cf.DrawBitmap(X[cnt] - sp1*Vx[1], Y[cnt] - sp1*Vy[1],
                                    BitmapConst.Eerie_Core,
                                    null, 1.0f, 1.0f, 0.0f, 0);
                        }
                    }
                }
            } // 先に描画することで本体に砲台を隠ぺいさせる。
            for (cnt=7; cnt<=15; cnt++){ // 分身群
                if (Dead[cnt]<10){
                    // Through tick 40 explosions use the small frames indexed by their Dead value;
                    // later ones use put_exp_32.
                    if (cnt1 <= 40){
                        cf.DrawBitmap(X[cnt] - sp1*Vx[1], Y[cnt] - sp1*Vy[1],
                                BitmapConst.ExplosionS_1+Bomb_pt[Dead[cnt]], null, 1.0f, 1.0f, 0.0f, 0);
                    } else {
                        put_exp_32(cf, cnt);
                    }
                }
            }
            break;
        case 2:// --巨大戦艦--
            for (cnt = 0; cnt < 4; cnt++){
                if ( hy[cnt]<352 ){
                    // Flames are mirrored when moving right.
                    cf.DrawBitmap(hx[cnt] - sp1*hvx[cnt], hy[cnt], BitmapConst.Fire_Breath,null, (hvx[cnt]>0)?-1:1, 1.0f, 0.0f, 0);
                }
            }
            if (cnt0 < 20){
                // Segments are drawn from the tail forward so each one nearer the head covers the
                // one behind it.
                for (cnt = 14; cnt>3; cnt--){
                    if ((Y[cnt]>-32 && Y[cnt]<352) && (X[cnt]>=0 && X[cnt]<512+96)){
                        cf.DrawBitmap(X[cnt] - sp1*Vx[cnt], Y[cnt] - sp1*Vy[cnt], Kind[cnt],
                                null, 1.0f, 1.0f, 0.0f, 0);
                    }
                }
                for (cnt = 1; cnt < 3; cnt++){
                    if ((Y[cnt]>-32 && Y[cnt]<352) && (X[cnt]>=-32 && X[cnt]<512+96)){
                        if (cnt == 1){
                            cf.DrawBitmap(X[cnt] - sp1*Vx[1], Y[cnt] - sp1*Vy[1],
                                    BitmapConst.Lunatic_NoddleH, null, (Vx[1]>0)? -1 : 1, 1.0f, 0.0f, 0);
                        }
                    }
                }
                // -- エンジンは演出的なダメージ破壊しない
            } else {
                // After destruction begins, positions are drawn without interpolation, unbroken
                // segments as sprites and exploding ones while Dead is above 0.
                for (cnt = 14; cnt>3; cnt--){
                    if ((Y[cnt]>-32 && Y[cnt]<352) && (X[cnt]>=0 && X[cnt]<512+96)){
                        if (Dead[cnt]>=10){
                            cf.DrawBitmap(X[cnt], Y[cnt], Kind[cnt], null, 1.0f, 1.0f, 0.0f, 0);
                        } else if (Dead[cnt]>0){
                            put_exp_16(cf, cnt);
                        }
                    }
                }
                for (cnt = 1; cnt < 3; cnt++){
                    if ((Y[cnt]>-32 && Y[cnt]<352) && (X[cnt]>=-32 && X[cnt]<512+96)){
                        if (Dead[cnt]>=10){
                            if (cnt == 1){
                                // The wreck faces by the heading saved in Vx[2], because Vx[1] is
                                // 0 once stopped.
                                cf.DrawBitmap(X[cnt], Y[cnt], BitmapConst.Lunatic_NoddleH, null, (Vx[2]>0)? -1 : 1, 1.0f, 0.0f, 0);
                            }
                        } else if (Dead[cnt]>0){
                            put_exp_32(cf, cnt);
                        }
                    }
                }
            }
            if ( Dead[15]<10 && (Y[15]>-32 && Y[15]<352) && (X[15]>0 && X[15]<512+96) ){
                cf.DrawBitmap(X[15] - sp1*Vx[1], Y[15] - sp1*Vy[1], BitmapConst.ExplosionS_1+Bomb_pt[Dead[15]],
                        null, 1.0f, 1.0f, 0.0f, 0);
            }
            break;
        case 3:// --BOAT--
            // Only the pair heads 0 and 2 are drawn, using the head-to-tail length to pick the
            // bitmap.
            for (cnt = 0; cnt < 3; cnt+=2){
                if ( hy[cnt]<352 ){
                    // Long beams (more than 80 px) use Energy_Beam_L and shorter ones use
                    // Energy_Beam_S; near the left they are placed from the back end so the
                    // picture follows the beam.
                    if (hx[cnt+1]-hx[cnt] > 80){
                        if (hx[cnt+1]<320){
                            cf.DrawBitmap(
                                hx[cnt+1]-80*2 - sp1*hvx[cnt],
                                hy[cnt],
                                BitmapConst.Energy_Beam_L,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        } else {
                            cf.DrawBitmap(
                                hx[cnt] - sp1*hvx[cnt],
                                hy[cnt],
                                BitmapConst.Energy_Beam_L,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        }
                    } else {
                        if (hx[cnt+1]<320){
                            cf.DrawBitmap(
                                hx[cnt+1]-80 - sp1*hvx[cnt],
                                hy[cnt],
                                BitmapConst.Energy_Beam_S,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        } else {
                            cf.DrawBitmap(
                                hx[cnt] - sp1*hvx[cnt],
                                hy[cnt],
                                BitmapConst.Energy_Beam_S,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        }
                    }
                }
            }
            if (cnt1 < 40){
                for (cnt = 1; cnt < 3; cnt++){ // ブリッジ
                    if ( (Y[cnt]>-32 && Y[cnt]<352) && (X[cnt]>=0 && X[cnt]<512+96) ){
                        if (cnt == 1){
                            cf.DrawBitmap(
                                X[1] - sp1*Vx[1], Y[1] - sp1*Vy[1], BitmapConst.BPSM_Core,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        }
                    }
                }
                for (cnt = 3; cnt < 9; cnt++){ // 砲台
                    if ((Y[cnt]>-32 && Y[cnt]<352) && (X[cnt]>=-32 && X[cnt]<512+96)){
                        if (cnt == 3){
                            cf.DrawBitmap(
                                X[3] - sp1*Vx[1], Y[3] - sp1*Vy[1], BitmapConst.BPSM_ArmT,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        } else if (cnt == 4){
                            cf.DrawBitmap(
                                X[4] - sp1*Vx[1], Y[4] - sp1*Vy[1], BitmapConst.BPSM_ArmB,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        } else if (cnt == 5){
                            cf.DrawBitmap(
                                X[5] - sp1*Vx[1], Y[5] - sp1*Vy[1], BitmapConst.BPSM_Body,
                                null, 1.0f, 1.0f, 0.0f, 0);
                        }
                    }
                }
            }
            for (cnt=9; cnt<=15; cnt++){ // 分身群
                if ( Dead[cnt]<10 ){
                    if (cnt1 <= 40){
                        cf.DrawBitmap(X[cnt] - sp1*Vx[1], Y[cnt] - sp1*Vy[1], BitmapConst.ExplosionS_1+Bomb_pt[Dead[cnt]],
                                null, 1.0f, 1.0f, 0.0f, 0);
                    } else {
                        put_exp_32(cf, cnt);
                    }
                }
            }
            break;
        }
        
        for (cnt=0; cnt<Mybomb; cnt++){
            if (ly[cnt]>-16){
                float myly=(ly[cnt] - lvy[cnt] * sp1);
                float myx=(lx[cnt] - lvx[cnt] * sp1);
                // Shot images: Missile1_LM + 9 per power level, +3 for right-moving shots, and lvy_norm
                // (-1..1) picks the angle.
                int bm=BitmapConst.Missile1_LM+Mypower*9+normN(3,lvx[cnt]>0);
                cf.DrawBitmap(myx, myly, lvy_norm[cnt]+bm, null,
                        1.0f, 1.0f, 0.0f, 0);
            }
        }
        // Bullet image depends on the boss; boss 1 and any other value use Bullet1.
        if (ssum>0){
            int img;
            switch (kind_boss){
            case 2:
                img=BitmapConst.Bullet2 ;break;
            case 3:
                img=BitmapConst.Bullet3 ;break;
            default:
                img=BitmapConst.Bullet1 ;break;
            }
            for (cnt = 0; cnt < 16; cnt++){
                if (sy[cnt]<352 && sy[cnt]>=0){
                    cf.DrawBitmap(sx[cnt] - sp1*svx[cnt], sy[cnt] - sp1*svy[cnt], img,
                        null, 1.0f, 1.0f, 0.0f, 0);
                }
            }
        }
        // While dying the ship is drawn as an explosion.
        if (Dead[0]<10) {
            put_exp_32(cf, 0);
        } else {
            cf.DrawBitmap(X[0] - sp1*Vx[0], Y[0] - sp1*Vy[0], BitmapConst.Yamaboku_SPACE,
                    null, 1.0f, 1.0f, 0.0f, 0);
        }
    }

// Draw radar
    @Override
    public void drawrader(CommonFunc cf, int spent){
        // Radar strip: grey panels either side of a black centre between Y 352 and 400.
        cf.DrawRect(32, 352, 400-160, 448-48, 0xFF999999);
        cf.DrawRect(400-160, 352, 400, 448-48, 0xFF000000);
        cf.DrawRect(400, 352, 576+32, 448-48, 0xFF999999);
        switch (kind_boss){
        case 1:// --赤甲冑ACT--
            for (int cnt = 1; cnt <= 5; cnt += 2){
                // Only boss parts with Y from 0 to 352 get a radar box.
                if (Y[cnt]>=0 && Y[cnt]<=352) lader_box(cf, cnt, 15, 2);
            }
            break;
        case 2:// --巨大戦艦--
            if (Y[1]>=0 && Y[1]<=352) lader_box(cf, 1,   7,  6);
            if (Y[2]>=0 && Y[2]<=352) lader_box(cf, 2,   7,  6);
            for (int cnt = 3; cnt <=14; cnt++){
                if (Y[cnt]>=0 && Y[cnt]<=352) lader_box(cf, cnt,  3,  6);
            }
            break;
        case 3:// --BOAT--
            if (Y[1]>=0 && Y[1]<=352) lader_box(cf, 1, 11,  5);
            if (Y[2]>=0 && Y[2]<=352) lader_box(cf, 2, 11,  5);
            for (int cnt = 3; cnt <=5; cnt++){
               if (Y[cnt]>=0 && Y[cnt]<=352) lader_box(cf, cnt,  7,  5);
            }
            if (Y[8]>=0 && Y[8]<=352) lader_box(cf, 8,  7,  5);
            break;
        }
        // The player's box is drawn last, every frame.
        lader_box(cf, 0,  7, 15);
    }
} //end of class GameBoss
