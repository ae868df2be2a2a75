/*
 * Runs a landscape word-tracing screen: a grid of image buttons picks a word group, and a
 * background thread reveals that group's strokes pixel by pixel while audio clips play. Choosing a
 * button loads a 640x480 16-bit track image into track_buff and sets redraw to 2. TrackThread then
 * redraws three 144x144 cells of that image into the scaled ImageViews, one cell after another, in
 * order of the 14-bit index stored in each pixel. After the third cell it posts SWITCH_ANIM, and
 * in whole-read mode that steps to the next button. Unless Def_v17 is 1, startup first checks a
 * registration note through a content provider and shows an exit-only dialog if that check fails.
 */
package com.zallevel.bfgz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.veeservice.usertraffic.MyVeeService;
import com.veeservice.usertraffic.UserDefine;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class p000 extends Activity {  

	private static final String TAG = "YZF_p000";  	
	/**
	 * Size in pixels of one cell cut from the track image; each track image is a 3x3 grid of these
	 * cells, and 3*144=432 fits within 480 rows.
	 */
	static final int w_width=144,w_height=144;
	/**
	 * Offset at which each cell is drawn inside the 192x192 word_bitmap_s, so the largest pixel
	 * lands at (143+21, 143+24) = (164, 167), still inside the bitmap.
	 */
	static final int W_L_X=0+21,W_U_Y=0+24;
	Thread thread;
	int old_bak,now_bak;
	int dstWidth=200,dstHeight=70;   	
    GridView gridView;
    ImageView linearLayout1;
    ImageView linearLayout2;
    Bitmap scaledBitmap,unscaledBitmap;
    Handler handler2  = new Handler(); 
    /**
     * Index (0..2) of the cell within the current button that the thread is drawing; reaching 3
     * means the button's word is finished.
     */
    int w_num=0;
    int w_button_num=0;
    /**
     * Stroke index currently being revealed: the bits masked by 0x3C00 pick a stroke group and the
     * low 10 bits pick the step within it.
     */
    int track_index=0;
    /**
     * Number of further empty indices the thread tolerates before jumping to the next 0x400 group.
     */
    int null_num;
    int BUTTON_MAX=256;
    int button_max;
    int button_num=0;
	int display_mode=0;
	ImageButton [] imageButton=new ImageButton[BUTTON_MAX];
	StateListDrawable [] stateListDrawable=new StateListDrawable[BUTTON_MAX];
	Bitmap [] word_bitmap_o=new Bitmap[3];
	Bitmap [] word_bitmap_s=new Bitmap[3];
    /**
     * Holds one whole track image, 640*480 pixels at 2 bytes each = 614400 bytes, refilled on each
     * selection.
     */
    byte [] track_buff= new byte[640*480*2];     
    ImageView [] imageViewX=new ImageView[3];
    Canvas canvas;
    /**
     * Source and destination rectangles for scaling word_bitmap_s (192x192, since 144*4/3 = 192)
     * onto word_bitmap_o, whose size comes from the k002_003 drawable.
     */
    Rect rect_o=new Rect();
    Rect rect_s=new Rect();
    AnimationDrawable word_anim;
    InputStream inputStream;
    volatile int redraw=0; //0-绘图 1-绘图完成 2-重新绘图
    int draw_syn=0;
    volatile int TrackThread_Run=0;
    MediaPlayer mediaPlayer;
    private static int Def_New_Reg=1;
    private static int Def_v17=0;
    /**
     * The flag picks the provider authority string; with Def_New_Reg set to 1 the first string is
     * used.
     */
    public final static String Def_New_Reg_AUTHORITY =	   		
		    Def_New_Reg==1?
		    			      "com.mb.wx.provider.NotePad" :
	    			          "com.google.provider.NotePad";
    /* 对应资源ID数组 */
    Integer[] p000_soundIds = {R.raw.ywbfgz001, R.raw.ywbfgz002, R.raw.ywbfgz003, R.raw.ywbfgz004, R.raw.ywbfgz005,
            R.raw.ywbfgz006, R.raw.ywbfgz007, R.raw.ywbfgz008, R.raw.ywbfgz009, R.raw.ywbfgz010, R.raw.ywbfgz011,
            R.raw.ywbfgz012, R.raw.ywbfgz013, R.raw.ywbfgz014, R.raw.ywbfgz015, R.raw.ywbfgz016, R.raw.ywbfgz017,
            R.raw.ywbfgz018, R.raw.ywbfgz019, R.raw.ywbfgz020, R.raw.ywbfgz021, R.raw.ywbfgz022, R.raw.ywbfgz023,
            R.raw.ywbfgz024, R.raw.ywbfgz025, R.raw.ywbfgz026, R.raw.ywbfgz027, R.raw.ywbfgz028};
    
    /**
     * Message code that TrackThread sends to mHandler once all three cells of a button are drawn.
     */
    protected static final int SWITCH_ANIM = 0x800000;
    protected static final int SWITCH_MUSIC = 0x800001;
    
    @Override  
    public void onCreate(Bundle savedInstanceState) { 

    	Log.v(TAG, "onCreate 0420"); 
        super.onCreate(savedInstanceState);  
        // Restores the selected button and read mode saved by onSaveInstanceState.
        if(savedInstanceState != null){  
        	button_num = savedInstanceState.getInt("button_num");
        	display_mode = savedInstanceState.getInt("display_mode");
        }

    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    	          WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    	 
        setContentView(R.layout.p000);        
        if(Def_v17==1){
        	initVee();
        }
		// The thread is only created here; it is started further down, once playback begins, and
		// it runs while TrackThread_Run is 1.
		thread=new Thread(new TrackThread()); 
		gridView=findViewById(R.id.gridView1);    
		gridView.setAdapter(new ImageAdapter(this));
		gridView.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			      public void onItemClick(AdapterView<?> parent, View v,   
			      int position, long id) {  
			    	  display_mode=0;
			    	  select_word(button_num,position);
			      }  
	      });  
		Rect rec=new Rect();
		// Margins are scaled from a 640x480 reference layout; for example, a 1280-pixel-wide
		// screen gives a left margin of 35*1280/640 = 70.
		rec.left=DisplaySet.getInstance(this).getWidth()*35/640;
		rec.top=DisplaySet.getInstance(this).getHeight()*20/480;
		rec.right=DisplaySet.getInstance(this).getWidth()*20/640;
		rec.bottom=DisplaySet.getInstance(this).getHeight()*220/480;
		MarginLayoutParams margin=(MarginLayoutParams) gridView.getLayoutParams();
		margin.setMargins(rec.left, rec.top, rec.right, rec.bottom);

		gridView.setHorizontalSpacing(DisplaySet.getInstance(this).getWidth()*1/640);
		gridView.setVerticalSpacing(DisplaySet.getInstance(this).getHeight()*12/480);
		
		//动画
		AnimationDrawable buttonFrames=(AnimationDrawable) getResources().getDrawable(R.anim.k000);
		// The number of frames in the k000 animation sets how many buttons are built and what the
		// adapter's getCount returns, so it must not exceed BUTTON_MAX (256).
		button_max=buttonFrames.getNumberOfFrames();	
 		
        for(int i=0;i<button_max;i++){
			imageButton[i]=new ImageButton(this);
			// Expects the unselected button images to have consecutive resource IDs starting at
			// k000_000; button i uses k000_000+i.
			imageButton[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.k000_000+i));
			imageButton[i].setScaleType(ImageView.ScaleType.FIT_XY);
			imageButton[i].setLayoutParams(new AbsListView.LayoutParams(DisplaySet.getInstance(this).getWidth()*170/640, DisplaySet.getInstance(this).getHeight()*45/480));
			imageButton[i].setFocusable(false);
			// Finds the touched button by identity and selects it; returning true consumes every
			// touch event on the button.
			imageButton[i].setOnTouchListener(new View.OnTouchListener() {				
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						for(int i=0;i<button_max;i++){
							if(v==imageButton[i]){
								display_mode=0; 
								select_word(button_num,i);
								break;
							}
						}
					}
					return true;
				}
			});
		}
 
		gridView.setSelection(0);
		gridView.setFocusable(true);
		// Button 0 starts with its highlighted image, matching the initial selection.
		imageButton[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.k001_000));
		//动画
		Drawable wordDrawable;
		wordDrawable=getResources().getDrawable(R.drawable.k002_003);
		rect_s.left=0;
		rect_s.right=w_width*4/3;
		rect_s.top=0;
		rect_s.bottom=w_height*4/3;
		rect_o.left=0;
		rect_o.right=wordDrawable.getIntrinsicWidth();
		rect_o.top=0;
		rect_o.bottom=wordDrawable.getIntrinsicHeight();		
		// Three display bitmaps (one per ImageView) and three working bitmaps into which the
		// thread sets stroke pixels before scaling.
		word_bitmap_o[0]=Bitmap.createBitmap(rect_o.right,rect_o.bottom,Bitmap.Config.ARGB_8888);
		word_bitmap_o[1]=Bitmap.createBitmap(rect_o.right,rect_o.bottom,Bitmap.Config.ARGB_8888);
		word_bitmap_o[2]=Bitmap.createBitmap(rect_o.right,rect_o.bottom,Bitmap.Config.ARGB_8888);
		word_bitmap_s[0]=Bitmap.createBitmap(rect_s.right, rect_s.bottom, Bitmap.Config.ARGB_8888);
		word_bitmap_s[1]=Bitmap.createBitmap(rect_s.right, rect_s.bottom, Bitmap.Config.ARGB_8888);
		word_bitmap_s[2]=Bitmap.createBitmap(rect_s.right, rect_s.bottom, Bitmap.Config.ARGB_8888);  		
		imageViewX[0]=findViewById(R.id.imageView1);
		rec.left=DisplaySet.getInstance(this).getWidth()*30/640;
		rec.top=DisplaySet.getInstance(this).getHeight()*220/480;
		rec.right=DisplaySet.getInstance(this).getWidth()*435/640;
		rec.bottom=DisplaySet.getInstance(this).getHeight()*70/480;
		margin=(MarginLayoutParams) imageViewX[0].getLayoutParams();
		margin.setMargins(rec.left, rec.top, rec.right, rec.bottom);
		imageViewX[1]=findViewById(R.id.imageView2);
		rec.left=DisplaySet.getInstance(this).getWidth()*230/640;
		rec.top=DisplaySet.getInstance(this).getHeight()*220/480;
		rec.right=DisplaySet.getInstance(this).getWidth()*235/640;
		rec.bottom=DisplaySet.getInstance(this).getHeight()*70/480;
		margin=(MarginLayoutParams) imageViewX[1].getLayoutParams();
		margin.setMargins(rec.left, rec.top, rec.right, rec.bottom);
		imageViewX[2]=findViewById(R.id.imageView3);
		rec.left=DisplaySet.getInstance(this).getWidth()*430/640;
		rec.top=DisplaySet.getInstance(this).getHeight()*220/480;
		rec.right=DisplaySet.getInstance(this).getWidth()*30/640;
		rec.bottom=DisplaySet.getInstance(this).getHeight()*70/480;
		margin=(MarginLayoutParams) imageViewX[2].getLayoutParams();
		margin.setMargins(rec.left, rec.top, rec.right, rec.bottom);
		linearLayout1=findViewById(R.id.linearLayout1);
		rec.left=DisplaySet.getInstance(this).getWidth()*230/640;
		rec.top=DisplaySet.getInstance(this).getHeight()*435/480;
		rec.right=DisplaySet.getInstance(this).getWidth()*340/640;
		rec.bottom=DisplaySet.getInstance(this).getHeight()*20/480;
		margin=(MarginLayoutParams) linearLayout1.getLayoutParams();
		margin.setMargins(rec.left, rec.top, rec.right, rec.bottom);
		linearLayout2=findViewById(R.id.linearLayout2);
		rec.left=DisplaySet.getInstance(this).getWidth()*320/640;
		rec.top=DisplaySet.getInstance(this).getHeight()*430/480;
		rec.right=DisplaySet.getInstance(this).getWidth()*180/640;
		rec.bottom=DisplaySet.getInstance(this).getHeight()*20/480;
		margin=(MarginLayoutParams) linearLayout2.getLayoutParams();
		margin.setMargins(rec.left, rec.top, rec.right, rec.bottom);

		imageViewX[0].setImageBitmap(word_bitmap_o[0]);
		imageViewX[1].setImageBitmap(word_bitmap_o[1]);
		imageViewX[2].setImageBitmap(word_bitmap_o[2]);

		// Loads the first track image for the initial view: it skips a 48-byte header, then reads
		// the pixel data straight into track_buff.
		inputStream = getResources().openRawResource(R.raw.track0); 
		try {
			inputStream.skip(48);
			inputStream.read(track_buff,0,640*480*2);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        //退出按钮
		ImageButton exit_Button=findViewById(R.id.EXIT_Button);
		rec.left=DisplaySet.getInstance(this).getWidth()*580/640;
		rec.top=DisplaySet.getInstance(this).getHeight()*10/480;
		rec.right=DisplaySet.getInstance(this).getWidth()*10/640;
		rec.bottom=DisplaySet.getInstance(this).getHeight()*415/480;
		margin=(MarginLayoutParams) exit_Button.getLayoutParams();
		margin.setMargins(rec.left, rec.top, rec.right, rec.bottom);
		exit_Button.setOnFocusChangeListener(new View.OnFocusChangeListener() {	        	
	        	public void onFocusChange(View v, boolean hasFocus) {	        	
	        		if(hasFocus){
	        			exit_Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.exit_focus));
	        		}else{
	        			exit_Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.k004_000));
	        		}
	        	}
		 });
		// Clears the thread flag and any pending auto-advance, then releases the player under the
		// lock the thread uses before exiting the process.
		exit_Button.setOnClickListener(new View.OnClickListener() {	        	
			        public void onClick(View v) {	        		
	        		TrackThread_Run=0;
	        		handler2.removeCallbacks(yzf_runnable);
	           		 synchronized(p000.this){ if(mediaPlayer != null) mediaPlayer.release(); }
	   				System.exit(0);
			        }
        });
		// Playback and the drawing thread start only when Def_v17 is 1 or the registration check
		// passes; the first sound for a button is at index button_num*4.
		try {
			if(Def_v17==1){ 
				if(mediaPlayer != null) mediaPlayer.release();
				mediaPlayer=MediaPlayer.create(this, p000_soundIds[button_num*4]);
				mediaPlayer.start();
				TrackThread_Run=1;
				thread.start();
			}else{
				// Get_Cursour must run before CheckNote, because CheckNote reads the cursor it
				// stores in NotePadProvider.cur.
				Get_Cursour();
				if(CheckNote()){
	   				if(mediaPlayer != null) mediaPlayer.release();
	   				mediaPlayer=MediaPlayer.create(this, p000_soundIds[button_num*4]);
	   				mediaPlayer.start();
					TrackThread_Run=1;
					thread.start();
				}else{						
					openSetupDialog(); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    
    
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
    	// Adds the three menu entries only when Def_v17 is not 1; their item IDs 0..2 are the
    	// cases handled in onOptionsItemSelected.
    	if(Def_v17!=1){
        menu.add(0,0 , 1,"点读").setIcon(R.drawable.k004_001); 
        menu.add(0, 1, 2,"整读").setIcon(R.drawable.k004_002);  
        menu.add(0, 2, 3,"退出").setIcon(R.drawable.k004_003);  
    	}
        return super.onCreateOptionsMenu(menu);  
    }  	
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        switch(item.getItemId()){  
        case 0:
        	display_mode=0;
            break;
        // Whole-read mode: cancels any pending step, then restarts from button 0, using the
        // current button as "old" so that its highlight is cleared.
        case 1:
        	handler2.removeCallbacks(yzf_runnable);
        	display_mode=1;        	
            select_word(button_num,0);
            break;
        case 2:
        	System.exit(0);
            break;  
        }  
        return true;  
    }      

    /**
     * Steps to the next button in whole-read mode. For example, with button_max 7 and button_num
     * 6, the value 7 is clamped back to 6 and the mode returns to 0 (single-button).
     */
    Runnable yzf_runnable =new Runnable(){  
        public void run(){
        	if(display_mode==1){
        		// Keeps the previous index so that select_word can reset that button's image.
        		int tempx=button_num;
	       		 button_num++;
	       		 if(button_num>=button_max){
	    			button_num=button_max-1;
	    			display_mode=0;
	    		 }else{
	    			 select_word(tempx,button_num);
	    		 }    		
        	}
      }  
 };   
   
    /**
     * Returns the prebuilt ImageButtons, so each position always maps to the same button object
     * and convertView is ignored.
     */
    public class ImageAdapter extends BaseAdapter{
    	public ImageAdapter(Context c){
    	}
    	public int getCount() {
			 			
    		return button_max;
    	}

    	public Object getItem(int position) {
			return position;
    	}

    	public long getItemId(int position) {
			return position;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) {
    		return imageButton[position];
    	}
     }  
	/**
	 * When Def_v17 is 1, the first three buttons (indexes 0..2) are always selectable, and higher
	 * ones only when veeService.checkAppIsExchange() returns true.
	 */
	public void select_word(int old,int now){
		if(Def_v17==1 && now>2){
			if(veeService.checkAppIsExchange()){
				pro_select(old,now);
			}
		}else{
			pro_select(old,now);
		}
	}
  	private void pro_select(int old,int now){
		        old_bak=old;
		        now_bak=now;
		 		// Swaps the old button back to its normal image and gives the new one its
		 		// highlighted image; this relies on consecutive resource IDs from k000_000 and
		 		// k001_000.
		 		imageButton[old].setBackgroundDrawable(getResources().getDrawable(R.drawable.k000_000+old));
		 		button_num=now;
		 		imageButton[now].setBackgroundDrawable(getResources().getDrawable(R.drawable.k001_000+now));
		 		linearLayout1=findViewById(R.id.linearLayout2);
		 		linearLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.k000_000+now));
		 		
				// Three buttons share one track image, one row of three cells each; for example,
				// now=4 gives 4/3 = 1, so track1 is used, and 4*3%9 = 3 points to row 1 in the
				// thread.
				if(now_bak/3==0) {inputStream = getResources().openRawResource(R.raw.track0); }
				else if(now_bak/3==1){inputStream = getResources().openRawResource(R.raw.track1); }
				else {inputStream = getResources().openRawResource(R.raw.track2); }
				try {
					inputStream.skip(48);
					inputStream.read(track_buff,0,640*480*2);
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Tells the thread to clear all three cells and start the new word from cell 0 and
				// index 0.
				synchronized(this){ redraw=2; }
		 		gridView.setSelection(now);
				// Releases and recreates the player under the same lock the thread takes before
				// switching clips, so the two never work on the player at once.
				synchronized(this){
		   		 if(mediaPlayer != null) mediaPlayer.release();
		   		 mediaPlayer=MediaPlayer.create(this, p000_soundIds[button_num*4]);
		   		 mediaPlayer.start();
				}
  }
    /**
     * Loops while TrackThread_Run is 1, switching on redraw: 0 draws the next index, 2 resets, and
     * 1 (finished) only spins until a new selection sets 2.
     */
    class TrackThread implements Runnable{
		public void run() {
			Log.v(TAG, "Thread run 0419"); 
			null_num=4;
			redraw=0;
			int draw;
			// The canvas always wraps the display bitmap of the cell being drawn, starting with
			// cell 0.
			canvas=new Canvas(word_bitmap_o[0]);
			while(TrackThread_Run==1){
				switch(redraw){
				case 0:{
				   long time_last=System.currentTimeMillis();
				   draw=0;
				   // Picks the cell in the track image: 3*button mod 9 gives the first cell of the
				   // button's row, and w_num moves along it; for example, button 4 and w_num 1
				   // give cell 4, which is row 1, column 1.
				   w_button_num=button_num*3%9+w_num;
				   for(int y=0;y<w_height;y++){ 
					  for(int x=0;x<w_width;x++){
						   // track data is a 640x480 16-bit image stored bottom-up
						   int off=((480-1-y-(w_button_num/3)*w_height)*640+x+(w_button_num%3)*w_width)*2;
						   // Pixels are little-endian: the low byte comes first. For example, cell
						   // 3 at y=0, x=0 reads offset ((479-144)*640)*2 = 428800.
						   int h=track_buff[off]&0x00FF;
						   int l=(track_buff[off+1]&0x00FF)<<8;
						   int value=l|h;
						   // Only pixels whose low 14 bits equal the current index are painted, so
						   // each pass reveals one stroke step; zero pixels are background.
						   if((value&0x3FFF)==track_index&&value!=0){
							   word_bitmap_s[w_num].setPixel(x+W_L_X, y+W_U_Y, Color.BLACK);
							   draw++;
						   }  
					  }
				   }
				   // A step that drew something advances the index, restores the miss allowance
				   // and shows the scaled result, then busy-waits until at least 16 ms have passed
				   // since the step began.
				   if(draw!=0){
					   track_index++;
					   null_num=4;
					   canvas.drawBitmap(word_bitmap_s[w_num], rect_s, rect_o, null);
					   imageViewX[w_num].postInvalidate();
					  while(System.currentTimeMillis()-time_last<=16);
				   }else{
					   // Index group 0x3C00 is the last one, so a miss there means the cell is
					   // complete.
					   if((track_index&0x3c00)==0x3c00){
						   w_num++; 
						   // After the third cell, the handler schedules the auto-advance; redraw
						   // becomes 1 only if no new selection has already set it to 2.
						   if(w_num==3) {
							   Message msg=new Message();
							   msg.what=SWITCH_ANIM;
							   mHandler.sendMessage(msg);
							   synchronized(p000.this){ if(redraw==0) redraw=1; }
						   } else {
							   // Moves drawing to the next cell's display bitmap and restarts the
							   // stroke index.
							   canvas=new Canvas(word_bitmap_o[w_num]);
							   track_index=0;
							   null_num=4;
							   w_button_num++;
					       }
						   // Checks the run flag inside the lock that onDestroy also uses, so no
						   // new player is created after shutdown has released it.
						   synchronized(p000.this){ if(TrackThread_Run==1){
						   if(mediaPlayer != null) mediaPlayer.release();
				   		   // Plays clip button_num*4+w_num, so each button owns four consecutive
				   		   // clips: one on selection and one after each of its three cells.
				   		   mediaPlayer=MediaPlayer.create(p000.this, p000_soundIds[button_num*4+w_num]);
				   		   mediaPlayer.start();
						   }}
						   // Pauses the thread for the clip between cells; a selection made
						   // meanwhile takes effect when the loop resumes.
						   try {
								Thread.sleep(1500);//延时1.5秒
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					   }else{
						   // After five consecutive empty indices, the index jumps to the start of
						   // the next group; for example, misses from 5 to 9 lead to
						   // (9+0x400)&0x3C00 = 0x400.
						   if(null_num==0) {null_num=4; track_index=(track_index+0x400)&0x03C00;}
						   else {null_num--; track_index++;}
					   }
				   }
				   break;
				}
				// Resets the drawing state and blanks the stroke area of every cell before
				// starting the new word.
				case 2:{    
						redraw=0;
						track_index=0;
						null_num=4;
						w_num=0;
					for(int j=0;j<3;j++){
				        for(int y=0;y<w_height;y++){ 
				            for(int x=0;x<w_width;x++){
				            	word_bitmap_s[j].setPixel(x+W_L_X, y+W_U_Y, 0);
				            }
				        }					
					// Clears each display bitmap and asks its view to redraw from the drawing
					// thread.
					word_bitmap_o[j].eraseColor(0);
					canvas.drawBitmap(word_bitmap_s[j],rect_s, rect_o, null);
					imageViewX[j].postInvalidate();
					}
					// Points the canvas back at cell 0; the case then falls through into default,
					// which only breaks.
					canvas=new Canvas(word_bitmap_o[0]);
				}
				default:{
   				   	 break;
				}
				}
			}
			return;
		}
	};
   /**
    * Runs on the main thread, so the auto-advance is posted to handler2 there and runs 1440 ms
    * after the word finishes.
    */
   private Handler mHandler=new Handler(){
	   public void handleMessage(Message msg){
		   switch(msg.what){
		   case SWITCH_ANIM:
			        	Handler handler1=new Handler();
		        		handler1.postDelayed(new Runnable(){
			        		public void run(){
			        	}
		        		}, 18);
		           		handler2.postDelayed(yzf_runnable, 1440);
			            break;
			   default:{
			   }
			   	break;
		   }
	   } 
   };

    @Override 
    protected void onDestroy() { 
        Log.v(TAG, "onDestroy 0420");
        // Removes the pending auto-advance and, under one lock, releases the player and stops the
        // thread before the activity and the optional service are destroyed.
        handler2.removeCallbacks(yzf_runnable);
		synchronized(this){
   		 if(mediaPlayer != null) mediaPlayer.release();
		TrackThread_Run=0;
		}
        super.onDestroy(); 
        if(veeService!=null){
        	veeService.onDestroy();
        }      
    } 
    @Override 
    protected void onPause() { 
        Log.v(TAG, "onPause 0420"); 
        super.onPause(); 
    } 
       
    @Override 
    protected void onRestart() { 
        Log.v(TAG, "onRestart 0420"); 
        super.onRestart(); 
    } 

    @Override 
    protected void onResume() { 
        Log.v(TAG, "onResume 0420");        
        super.onResume(); 
    } 

    @Override 
    protected void onStart() { 
        Log.v(TAG, "onStart 0420"); 
        super.onStart(); 
    } 

    @Override 
    protected void onStop() { 
        Log.v(TAG, "onStop 0420"); 
        super.onStop(); 
    } 
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back ends the whole process the same way as the exit button, instead of letting the
         // activity finish normally.
         if((keyCode == KeyEvent.KEYCODE_BACK)){ 
        		TrackThread_Run=0;
        		synchronized(this){ if(mediaPlayer != null) mediaPlayer.release(); }
    			System.exit(0);
         }
		return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Saves the selection and mode that onCreate reads back.
     */
    @Override 
    protected void onSaveInstanceState(Bundle outState) { 
        //Save the user's current game state 
        outState.putInt("button_num", button_num); 
        outState.putInt("display_mode", display_mode); 
        
        //Always call the superclass so it can save the view hierarchy state 
        super.onSaveInstanceState(outState); 
    } 
    private MyVeeService veeService=null;;
    String permissions=null;
    /**
     * Creates the service that select_word consults when Def_v17 is 1.
     */
    void initVee(){
        veeService=new MyVeeService(this);        	 
        UserDefine.NEED_SD_DATA.booleanValue();
    }
    /**
     * Builds a device-specific identifier from the hash codes of the device ID, SIM serial and
     * ANDROID_ID.
     */
    public String getUUID(Context context){  
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        final String tmDevice, tmSerial, androidId;  
        // String concatenation turns a null result into the text "null", so hashCode never sees a
        // null.
        tmDevice = "" + tm.getDeviceId();  
        tmSerial = "" + tm.getSimSerialNumber();  
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);  
        // The ANDROID_ID hash forms the high 64 bits; the device hash, shifted left by 32 bits and
        // ORed with the SIM hash, forms the low 64 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
        String uniqueId = deviceUuid.toString();   
        return uniqueId;  
      } 
    void checkSDdata(Bundle data){
    }
    /**
     * Passes only when a note titled with this device's encrypted identifier exists and Istryto
     * reports no expired trial. If permissions contain the category marker, it must also contain
     * the study marker. Any exception gives false.
     */
    private boolean CheckNote(){
    	   boolean sta=false;
    	   try{
 		      if(NotePadProvider.cur.moveToFirst() && !Istryto()){
 		    	  if(permissions==null){
 		    		 sta=true;
 		    	  }else if(permissions.contains("类别")){
 		    		 // With the category marker present, only the study marker grants access.
 		    		 if(permissions.contains("学习")) sta=true;   		    		 
 		    	  }else sta=true;
 		      }
    	   }catch(Exception e){ 
    	   }
	       return sta;
    }
    /**
     * Returns true only when the permission note marks a trial whose period has run out; a missing
     * note, an empty field, a non-trial entry, an active trial or any exception gives false.
     */
    boolean Istryto(){
    	String encrypt;
    	boolean ret=true;

        String[] columns=new String[]{"title","note","created","modified"};
        try{
        	// Looks up the note whose title is the permissions label and reads its encrypted
        	// "note" column.
        	Cursor cur=managedQuery(	NotePad.Notes.CONTENT_URI,columns,"title=?",new String[]{"权限"},null   );	
        	if(cur.moveToFirst()){
        		int index;
        		index=cur.getColumnIndex("note");
        		encrypt=cur.getString(index);
        		if(encrypt!=null){
        			try {
						// Stores the decrypted text in the permissions field, which CheckNote
						// reads afterwards.
						permissions=SimpleCrypto.decrypt("mb", encrypt);
						} catch (Exception e) {
						e.printStackTrace();
					}
        			if(permissions.contains("试用")){   
        		        int h=0;
        		        // The trial length is read as the number that starts after the 2-character
        		        // trial marker; for example, text with 3 and the day marker gives 3*24 =
        		        // 72 hours.
        		        if(permissions.contains("天")){h=Integer.parseInt(permissions.substring(2, permissions.indexOf("天")))*24;}
        		        else if(permissions.contains("小时")){h=Integer.parseInt(permissions.substring(2,permissions.indexOf("小时")));}
        		        // Whole hours elapsed since the note's "modified" time, which is stored in
        		        // milliseconds.
        		        long th=(System.currentTimeMillis()-Long.parseLong(cur.getString(cur.getColumnIndex("modified"))))/(1000*3600);
        		        // The trial is active only for an elapsed time from 0 up to, but not
        		        // including, h hours; otherwise the device's registration note is deleted.
        		        if(th<h&&th>=0){
            			   ret=false;
            		   }else{            			   
         				try {
    						encrypt=SimpleCrypto.encrypt("mb", getUUID(this));
    						} catch (Exception e) {
    						e.printStackTrace();
    					}
            			// Deletes the note titled with this device's encrypted identifier, so
            			// CheckNote will fail on later starts.
            			getContentResolver().delete(NotePad.Notes.CONTENT_URI,  "title=?", new String[]{encrypt});
            			ret=true;
            		   }
        			}else{
        				ret=false;
        			}
        		}else{
        			ret=false;
        		}
        	}else{
        		ret=false;
        	}
        }catch(Exception e){
        	ret=false;	
        }
		return ret; 
    }
    /**
     * Stores, for CheckNote, a cursor on the note whose title is this device's identifier
     * encrypted with SimpleCrypto.
     */
    void Get_Cursour(){
        String[] columns=new String[]{"title","note"};
    	String encrypt = "",test_encrypt;
		test_encrypt=getUUID(this);
		try {
			encrypt=SimpleCrypto.encrypt("mb",test_encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // If encryption fails, encrypt stays the empty string and the query uses that as the
        // title.
        NotePadProvider.cur = managedQuery(	NotePad.Notes.CONTENT_URI,columns,"title=?",new String[]{encrypt},null	);	
    }
    /**
     * Both the button and cancelling the dialog end the process, so the screen cannot be used
     * without passing the check.
     */
    private void openSetupDialog(){   	
    	new AlertDialog.Builder(this).setTitle("提示").setMessage("软件未注册!请注册后使用。")
    	.setPositiveButton("退出", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
    			System.exit(0);
			}
    	})
    	.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
   			System.exit(0);
            }
        })
    	.show();
    }

}
