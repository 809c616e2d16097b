/*
 * Serves as the base of every scene: empty per-frame hooks for subclasses, small number and format
 * helpers, and a 100-row ranking table kept in static fields. Each online request runs in HttpTask
 * on a background thread. Its reply is parsed by net_result on the UI thread while holding the
 * lock on m_rank_nth, which readers and editors of the table also take. The key from a record
 * fetch is sent with a registration, and the key from a registration is sent with the name update,
 * so each request depends on the reply to the one before it.
 */
package jp.torvanix.android.superdepth;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GameBase {
	/**
	 * Seeded from the nanosecond clock and shared by every scene.
	 */
	private static Random m_rand = new Random(System.nanoTime());
	/**
	 * Scene hooks that GameInstance calls on the current scene. They do nothing here; each scene
	 * overrides the ones it needs.
	 */
	public int tickframe(CommonFunc frame){
		return 0;
	}
	public void tickflash(CommonFunc frame,int in_out){
	}
	public void drawframe(CommonFunc d,int i){
	}
	public void drawrader(CommonFunc d,int i){
	}
	public void drawtext(CommonFunc d,int i){
	}

	/**
	 * Sine of an angle in degrees, scaled by 128 and truncated, so 90 gives 128 and 270 gives
	 * -128.
	 */
	public int sinval(int d){
		return (int)(Math.sin(Math.toRadians(d))*128.0);
	}
	/**
	 * Gives 0 to n-1; Random.nextInt throws when n is zero or negative.
	 */
	public int random(int n){
		return m_rand.nextInt(n);
	}

	public int abs(int n){
		return (n<0) ? -n : n;
	}

	public int sgn(int n){
		return (n>0) ? 1 : (n<0) ? -1 : 0;
	}

	public int norm(boolean b){
		return (b) ? 1 : 0;
	}

	public int normN(int n,boolean b){
		return (b) ? n : 0;
	}

	/**
	 * The cast truncates toward zero, so 1.7 gives 1 and -1.7 gives -1.
	 */
	public int floor(float n){
		return (int)n;
	}

	/**
	 * n must be 0 to 127, and the table holds nulls until the first constructor call has run.
	 */
	public String schar(int n){
		return s_char[n];
	}

	/**
	 * Pads to six digits, so 42 gives 000042; larger values print in full.
	 */
	public String special_00000n(int n)
	{
		return String.format("%06d", n);
	}

	public String special_0n(int n)
	{
		return String.format("%02d", n);
	}

	/**
	 * Keeps only the last two digits of the year and pads each part to two digits.
	 */
	public String special_date(int y,int m,int d)
	{
		return String.format("%02d/%02d/%02d", y%100, m, d);
	}

	/**
	 * Every value from 1 to 100 gives exactly two characters, which places the name of each table
	 * row at offset 13. Values 11 to 99 print as plain digits, and 0 gives a digit plus a suffix.
	 */
	public String special_nth(int n){
		String r = "?";
		switch (n) {
			case 1:
				r = "1" + schar(16);
				break;
			case 2:
				r = "2" + schar(17);
				break;
			case 3:
				r = "3" + schar(18);
				break;
			case 10:
				r = schar(20) + schar(19);
				break;
			case 100:
				r = schar(20) + "0";
				break;
			default:
				if (n < 10) r = "" + n + schar(19);
				else r = "" + n;
				break;
		}
		return r;
	}

	private static String[] s_char = new String[128];
	private static int m_init_1st = 0;

	/**
	 * Runs its setup only for the first instance. The character table must be filled before the
	 * rows, because special_nth reads it. Each placeholder row holds rank (2 chars), score (6),
	 * level (2), and eight dashes at offsets 13 to 20 for the name, then the date, separated by
	 * spaces.
	 */
	public GameBase(){
		if (m_init_1st==0){
			char c;
			char[] cc = new char[1];
			for (c=0; c<128; c++){
				cc[0] = c;
				s_char[c] = new String(cc);
			}
			synchronized(m_rank_nth){
				for (c=0; c<100; c++){
					m_rank_nth[c] = special_nth(c+1)+" "+special_00000n(0)+" "+special_0n(0)+" -------- "+special_date(2011,1,1);
				}
			}
			Log.d("SuperDepth", "GameBaseConst");
			m_init_1st = 1;
		}
	}

	public class TaskRes {
		public int fnc;
		public byte[] res;
	}
	public class HttpTask extends AsyncTask<Integer, Integer, TaskRes> {
		@Override
		protected TaskRes doInBackground(Integer... param) {
			String uri = URL_BASE + PRM_REC;
			int fnc = param[0];
			switch(fnc){
			case 2:
				uri = URL_BASE + PRM_REG +
					"&score=" + m_reg_score +
					"&level=" + m_reg_level +
					"&miss="  + m_reg_miss +
					"&mode="  + m_reg_mode +
					"&lkey="  + m_lkey;
				break;
			case 3:
				uri = URL_BASE + PRM_NAM + "&rkey=" + m_rkey + "&name=" + m_reg_name;
				break;
			default:
				break;
			}
			HttpClient c = new DefaultHttpClient();
			HttpGet g = new HttpGet(uri);
			HttpResponse r;
			StatusLine stat;
			TaskRes tr = new TaskRes();
			tr.res = null;
			tr.fnc = fnc;
			try{
				r = c.execute(g);
				stat = r.getStatusLine();
				if (stat.getStatusCode() != 200){
					Log.d("SuperDepth", "HttpTask notfound");
				}else{
					tr.res = EntityUtils.toByteArray(r.getEntity());
				}
			}catch(Exception e){
				Log.d("SuperDepth", "HttpTask failed");
			}
			return tr;
		}
		@Override
		protected void onPostExecute(TaskRes tr) {
			if (tr.res!=null){
				synchronized(m_rank_nth){
					net_result(tr.fnc, tr.res);
				}
			}
		}
	}

	private static final String URL_BASE = "http://ranking.example/special/depth/original/";
	private static final String PRM_REC = "?cmd=record";
	private static final String PRM_REG = "?cmd=regist";
	private static final String PRM_NAM = "?cmd=name";
	private static final String SEP_1ST = "&";
	/**
	 * Also serves as the lock for all ranking state.
	 */
	private static String[] m_rank_nth = new String[100];
	/**
	 * The player's own row, taken from the registration reply. It is -1 while a registration is
	 * pending, and that blocks name edits.
	 */
	private static int m_rank_idx = 1;
	/**
	 * Returns at once; the table changes only when the reply is parsed.
	 */
	public int net_ranking_read(){
		HttpTask ht;
		ht = new HttpTask();
		ht.execute(1);
		return 0;
	}

	private static String m_lkey = "";
	private static String m_rkey = "";
	private static int m_reg_score = 0;
	private static int m_reg_level = 0;
	private static int m_reg_miss  = 0;
	private static int m_reg_mode  = 0;
	private static String m_reg_name = "";
	public int net_ranking_regist(int score,int stage){
		synchronized(m_rank_nth){
			m_reg_score = score;
			m_reg_level = stage;
			m_rank_idx = -1;
		}
		HttpTask ht;
		ht = new HttpTask();
		ht.execute(2);
		return 0;
	}

	/**
	 * Sends the eight name characters at offsets 13 to 20 as two lowercase hex digits each, using
	 * the low seven bits, so a name starting with A begins 41.
	 */
	public int net_ranking_name(){
		if (m_rank_idx >= 0 && m_rank_idx < 100){
			synchronized(m_rank_nth){
				m_reg_name = "";
				for (int i=0; i<8; i++){
					m_reg_name += String.format("%02x", (m_rank_nth[m_rank_idx].charAt(i+13)&127));
				}
				Log.d("SuperDepth", "regname=["+m_reg_name+"]");
			}
			HttpTask ht;
			ht = new HttpTask();
			ht.execute(3);
		}
		return 0;
	}

	public int      get_rank_idx(){         return m_rank_idx; }
	public String get_str_score(){ return String.format("%06d", m_reg_score); }
	public String   get_rank_nth(int n){
		String res;
		synchronized(m_rank_nth){
			res = m_rank_nth[n];
		}
		return res;
	}
	/**
	 * Replaces name character i (0 to 7) of the player's row with code c. It does nothing when no
	 * row is assigned.
	 */
	public void set_rank_name(int i,int c){
		if (m_rank_idx >= 0 && m_rank_idx < 100){
			synchronized(m_rank_nth){
				m_rank_nth[m_rank_idx] =
					m_rank_nth[m_rank_idx].substring(0, i+13) +
					schar(c) +
					m_rank_nth[m_rank_idx].substring(i+14);
			}
		}
	}

	/**
	 * Field 0 is a number returned as the status, and for a registration it also sets the player's
	 * row. Field 1 is a key. Then each table row takes eight fields. Any exception, such as a
	 * 101st row, ends parsing and keeps what was already written.
	 */
	public int net_result(int func,byte[] res){
		int stat = -1;
		String key="", nam="";
		char[] ca = new char[128];
		int[] ia = new int[8];
		int c;
		int ch;
		int cn= 0;
		int hx= 0;
		int n = 0;
		int th= 0;
		int ni;
		try{
			// comma separated fields; the end of the data acts as a final separator
			for (int idx=0; idx<=res.length; idx++){
				if (idx<res.length){
					// Java bytes are signed, so a byte of 0x80 or above also reads as negative and
					// ends a field.
					c=res[idx];
				}else{
					c=-1;
				}
				// Maps field numbers from 2 on to slots 0 to 7 of a row: field 2 is slot 0 and
				// field 5 is the name.
				ni = (n+6)%8;
				if (c==',' || c<0){
					if (n==0){
						stat = cn;
						if (func == 2){
							m_rank_idx = cn;
						}
					}else if (n==1){
						key = new String(ca, 0, cn);
					}else if (ni == 3){
						nam = new String(ca, 0, cn);
						hx  = 0;
						if (nam.length()<8){
							// Left pads short names with spaces to eight characters so the row
							// keeps its column layout.
							nam = "        " + nam;
							nam  = nam.substring(nam.length()-8);
						}
					}else{
						// Slot 0 is the score, slot 1 the level, and slots 4 to 6 the date parts.
						// Slot 7 writes the row at index th.
						ia[ni] = cn;
						if (ni == 7){
							m_rank_nth[th] = 
								special_nth(th+1)      + " " + 
								special_00000n(ia[0])  + " " + 
								special_0n(ia[1])      + " " + 
								nam +
								" " + special_date(ia[4],ia[5],ia[6]);
							th++;
						}
					}
					n++;
					cn = 0;
					continue;
				}else if (n==1){
					if (cn<128){
						ca[cn++] = (char)c;
					}
				}else if (ni == 3){
					// name is sent as hex digits, two per character
					if (cn<8){
						if (0x30<=c && c<=0x39){
							ch = c-0x30;
						}else if (0x41<=c && c<=0x46){
							ch = c-0x41+10;
						}else if (0x61<=c && c<=0x66){
							ch = c-0x61+10;
						}else{
							ch = 0;
						}
						if (hx==0){
							// The first digit of a pair sets the high nibble and the second adds
							// the low one, so 4 then 1 gives 0x41. A non-hex byte counts as 0.
							ca[cn] = (char)(ch*16);
						}else{
							ca[cn++] += (char)ch;
						}
						hx  = (hx+1)%2;
					}
				}else{
					// The digits 1, 2 and 3 accumulate to 123; other bytes are not rejected.
					cn = cn * 10 + (c - 0x30);
				}
			}
			switch(func){
				case 2: m_rkey = key; break;
				case 3: break;
				default: m_lkey = key; break;
			}
			if (func==1){
				// After a record fetch, rows the reply didn't cover are reset to placeholders.
				while(th<100){
					m_rank_nth[th] = special_nth(th+1) + " " + special_00000n(0) + " " + special_0n(0) + " -------- " + special_date(2011,1,1);
					th++;
				}
			}
		}catch(Exception e){
		}
		return stat;
	}

}
