/*
 * Hosts the game view and an HTML manual view, feeds accelerometer and gyroscope readings to the
 * game view's thread, and reacts to messages from that thread and the manual. onCreate loads three
 * settings from the activity's preferences into static GameInstance fields, and onDestroy writes
 * them back. onCreateOrRestart builds the layout, gives the handler to both views and passes
 * screen density and default orientation to the thread; it runs again on restart. onResume
 * registers sensors and unpauses the thread, and onPause undoes both. Message 0 closes the
 * activity, 1 toggles the manual and -1 offers an out-of-memory report.
 */
package jp.torvanix.android.superdepth;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SuperDepth extends Activity implements SensorEventListener,Handler.Callback {
    public static final String TAG = "SuperDepth";
    //////////for sensor manager////////////////////////
	private SensorManager m_SensorMgr;
	
	private GameInstance m_GameInstance=new GameInstance();
	private SharedPreferences m_pref;
	private ManualView m_ManView;
	/**
	 * Created in onCreate with this activity as its callback, so messages from the game thread or
	 * the manual reach handleMessage on the thread that created the handler.
	 */
	private Handler m_Handler;
	/**
	 * True while the manual is shown; case 1 of handleMessage reads it to choose between opening
	 * and hiding.
	 */
	private boolean m_ManDisp=false;

	
    //////////////////////for SuperDepthView///////////////////////
	private SuperDepthView m_SDView;
	/**
	 * Set in onCreateOrRestart; onResume, onPause and onSensorChanged all use it, so that method
	 * must have run first.
	 */
	private SuperDepthView.SDThread m_SDThread;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        //Sensor Manager

        m_SensorMgr=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
        m_Handler=new Handler(this);
    	Log.d(TAG, "== onCreate ==");
		m_GameInstance.init_global();

		//シェアドプリファレンス実装
        m_pref = getPreferences(0);
        // Defaults apply when nothing is stored yet: pad mode 0, sound on (1), rotation direction
        // 0.
        GameInstance.m_padMode = m_pref.getInt("padMode", 0);
        GameInstance.m_sound_on = m_pref.getInt("soundOn", 1);
        GameInstance.m_rotDir = m_pref.getInt("rotDir", 0);
              
        onCreateOrRestart(savedInstanceState);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
        Log.d(TAG, "== onRestart ==");
		// memoState is the bundle last given to onSaveInstanceState, or null if none was saved;
		// onCreateOrRestart only logs which case it got.
		onCreateOrRestart(memoState);		
	}
    
    protected void onCreateOrRestart(Bundle savedInstanceState) {
    	// Each call inflates a fresh layout, so on restart the view and thread fields point to new
    	// objects.
    	setContentView(R.layout.main);
    	
        m_ManView=(ManualView)findViewById(R.id.manview);
        m_ManView.getSettings().setJavaScriptEnabled(true);
        m_ManView.loadUrl("file:///android_asset/index.html");
        m_ManView.setHandler(m_Handler);
      

        //ゲーム画面を構成
        m_SDView=(SuperDepthView)findViewById(R.id.sdview);
        m_SDThread=m_SDView.getThread(m_Handler);

       //Screen Size
        
        DisplayMetrics met=new DisplayMetrics();
        WindowManager winmgr=getWindowManager();
        Display disp=winmgr.getDefaultDisplay();
        
        disp.getMetrics(met);
        // xdpi and ydpi are cut to whole numbers by the casts.
        m_SDThread.setScreenDpi(met.densityDpi,(int)met.xdpi,(int)met.ydpi);
            	
        
        //Defalt Orientation
        boolean bDefaultLandscape; //initial dir likes 800x600 is true
        // Odd orientation values are quarter turns. Example: a 480x800 display (taller) at
        // rotation 1 is counted as naturally landscape, since turning it back makes it wide; the
        // same display at rotation 0 is counted as portrait.
        if(disp.getHeight()>=disp.getWidth()){
            bDefaultLandscape=((disp.getOrientation()&1)==0)?false:true; //true:800x600 on flat device
        }else{
            bDefaultLandscape=((disp.getOrientation()&1)==0)?true:false; //true:800x600 at port dir
        }
        m_SDThread.setScreenDir(bDefaultLandscape);
        
        Log.d(TAG, "##bDefaultLandscape## = "+bDefaultLandscape);

        if (savedInstanceState == null)    Log.d(TAG, "== No Saved Instance ==");
        else                               Log.d(TAG, "== Restore from Saved Instance ==");
    }

	@Override
	public void onStart(){
		super.onStart();
		Log.d(TAG, "-- onStart --");
	}

	@Override
	public void onResume(){
		super.onResume();
		
		// Every accelerometer and gyroscope in the list gets this activity as listener, and
		// m_hasSensor records that at least one was registered.
		List <Sensor>list=m_SensorMgr.getSensorList(Sensor.TYPE_ALL);
		String ss = "";
		
        for(Sensor st:list){
        	if(st.getType()==Sensor.TYPE_ACCELEROMETER){
        		m_SensorMgr.registerListener(this,st,SensorManager.SENSOR_DELAY_GAME);
        		m_hasSensor|=2;
        	}else if(st.getType()==Sensor.TYPE_GYROSCOPE){
        		m_SensorMgr.registerListener(this,st,SensorManager.SENSOR_DELAY_GAME);
        		m_hasSensor|=0x10;
        	}
        	// All sensor type numbers are joined with trailing spaces for the thread's debug text,
        	// e.g. "1 4 " for an accelerometer and a gyroscope.
        	ss+=""+st.getType()+" ";
        }
        m_SDThread.m_dbg_ss=ss;
		
		m_SDThread.unpause();
        Log.d(TAG, "-- onResume "+ss+" --");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        Log.d(TAG, "-- onPause --");
		m_SDThread.pause();
		//sensor
		if(m_hasSensor!=0){
			m_SensorMgr.unregisterListener(this);
			m_hasSensor=0;
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
        Log.d(TAG, "-- onStop --");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		//シェアドプリファレンス記録
        m_pref = getPreferences(0);
        SharedPreferences.Editor pe=m_pref.edit();
        pe.putInt("padMode",GameInstance.m_padMode);
        pe.putInt("soundOn",GameInstance.m_sound_on);
        pe.putInt("rotDir",GameInstance.m_rotDir);
        pe.commit();

        Log.d(TAG, "== onDestroy ==");
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
        Log.d(TAG, "++ Restore ++");
    }

	private Bundle memoState;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        Log.d(TAG, "== Save Instance ==");
		// Holds the same bundle object so that onRestart can pass it on.
		memoState = outState;
    }

	@Override
	public void onAccuracyChanged(Sensor sensor,int accuracy){}
	
	
	private int m_hasSensor=0; // bit 1 accel, bit 4 gyro
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] to values[2] are the three axis readings, passed in that order.
		if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){
            m_SDThread.onAccel(event.values[0],event.values[1],event.values[2]);      
        }else if(event.sensor.getType()==Sensor.TYPE_GYROSCOPE){
            m_SDThread.onGyro(event.values[0],event.values[1],event.values[2]);
        }
	}

	
	@Override
	public boolean handleMessage(Message msg){
		switch(msg.what){
		// Sent by the report thread once its request ends, so the finish happens on the handler's
		// thread.
		case 0:
			finish();
			return true;
		case 1:
			// The manual opens only when it is hidden and the scene is the title. In every other case this
			// message hides it.
			if(!m_ManDisp&&GameInstance.m_scene==GameInstance.SCN_OPENING){
				m_ManView.setVisibility(View.VISIBLE);
				m_ManView.getLayoutParams().height=ViewGroup.LayoutParams.FILL_PARENT;
				m_ManView.requestLayout();
				m_ManView.requestFocus();
				m_ManDisp=true;
			}else{
				m_ManView.setVisibility(View.INVISIBLE);
				m_ManDisp=false;
			}
			return true;
		case -1:
	        // Out-of-memory dialog: the negative button just finishes, the positive one starts the
	        // report thread below.
	        AlertDialog.Builder ab = new AlertDialog.Builder(this);
	        ab.setTitle(R.string.mem_outofmemory);
	        ab.setMessage(R.string.mem_outofreason);
	        ab.setPositiveButton(R.string.mem_outofyes,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The handler sends device build fields and available memory as a form POST,
					// on a thread of its own, as the platform allows no network access on the UI
					// thread. Any failure is only logged, and the activity closes whether or not
					// the send succeeds.
					new Thread(){
						@Override
						public void run(){
							String uri="http://crashreport.example/special/depth/original/?cmd=crashpost";
							HttpClient c=new DefaultHttpClient();
							HttpPost p=new HttpPost(uri);
							try{
								//Get meminfo
								ActivityManager actMan=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
								ActivityManager.MemoryInfo memInfo=new ActivityManager.MemoryInfo();
								actMan.getMemoryInfo(memInfo);
								//Post data
								List<NameValuePair> pairs=new ArrayList<NameValuePair>();
								pairs.add(new BasicNameValuePair("BRAND",Build.BRAND));
								pairs.add(new BasicNameValuePair("MANUFACTURER",Build.MANUFACTURER));
								pairs.add(new BasicNameValuePair("DEVICE",Build.DEVICE));
								pairs.add(new BasicNameValuePair("MODEL",Build.MODEL));
								pairs.add(new BasicNameValuePair("FINGERPRINT",Build.FINGERPRINT));
								pairs.add(new BasicNameValuePair("availMem",""+memInfo.availMem));
								p.setEntity(new UrlEncodedFormEntity(pairs));
								HttpResponse resp=c.execute(p);
								StatusLine stat=resp.getStatusLine();
								// Only a 200 status counts as success; any other status and any
								// exception log the same failure text.
								if(stat.getStatusCode()==HttpStatus.SC_OK){
									Log.d("SuperDepth","http_ok");
								}else{
									Log.d("SuperDepth","http_fail");
								}
							}catch(Exception e){
								Log.d("SuperDepth","http_fail");
							}
							// This runs after the request has finished or failed, so the activity closes
							// either way; message 0 finishes it on the UI thread.
							m_Handler.sendEmptyMessage(0);
						}
					}.start();
				}
	        });
	        ab.setNegativeButton(R.string.mem_outofno,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}	        	
	        });
	        ab.create().show();
			return true;
		}
		return false;
	}	
}
