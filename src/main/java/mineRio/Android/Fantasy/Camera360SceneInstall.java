/*
 * Shows a swipeable gallery of seven preview images with matching radio indicators and arrow
 * buttons, plus an install button that copies bundled template assets to external storage. A click
 * on the install button first checks that a launcher activity from one of the listed camera
 * packages exists and that external storage is mounted. If both hold, a background thread copies
 * each asset through AssetsInfo into mTemplatePath and ONLINEDOWN_TEMPL_PATH and records each one
 * in RecorderConsole. The thread shares mCurrCount, mInstallStep and mExitThread with the UI
 * thread and reports completion through mHandler. onCreate must run Init before any install and
 * InitUI before SetViewControl.
 */
package mineRio.Android.Fantasy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class Camera360SceneInstall extends Activity implements View.OnClickListener {

	/*=======================================================================
	 * Variable
	 *======================================================================= */ 
	private int mItemSelectedPosition=1;

	/**
	 * { Layout Variable 
	 **/ 
	private ImageView		mTop;
	private RelativeLayout 	mCenter;
	private ImageView 		mBtnInstall;
	private ImageView 		mPGTitle;
	private ImageView 		mTextViewCenter;
	private TextView 		mTextURL;
	private Gallery			mGallery;
	private RelativeLayout 	mTipsLayout;
	private RadioButton 	mIBLeft;
	private RadioButton 	mIBRight;
	private RadioButton 	mRb_1;
	private RadioButton 	mRb_2;
	private RadioButton 	mRb_3;
	private RadioButton 	mRb_4;
	private RadioButton 	mRb_5;
	private RadioButton 	mRb_6;
	private RadioButton 	mRb_7;

	/**
	 * Created in Init; it supplies the asset count, each asset's base name, the type path and the
	 * copy routine.
	 */
	private AssetsInfo		mAssetsInfo;

	
	public static final String SORT_INFO_FILE = "sort_info.xml";
	private String mTypePath;

	private final String mTemplateBasePath = "/sdcard/Camera360/Template/";
	/**
	 * Built in Init as mTemplateBasePath + mTypePath + "/", so every per-type file lands in a
	 * subfolder of the template base.
	 */
	private String mTemplatePath;

	/**
	 * Non-null only while a copy run is in progress; StartInstall ignores clicks while it is set,
	 * and the thread clears it itself.
	 */
	private Thread mInstallThread = null;

	/**
	 * Number of assets installed so far; it is kept across runs, so a stopped install resumes at
	 * this index on the next click.
	 */
	private int mCurrCount = 0;
	/**
	 * 0 means idle or stopped early, 1 means copying and 2 means finished; onKeyDown reads it to
	 * decide whether Back needs confirmation.
	 */
	private int mInstallStep = 0;
	/**
	 * Set from the Back confirmation dialog; the thread checks it only after finishing an asset.
	 */
	private boolean mExitThread;

	private static String CAMERA360 = "mineRio.Android.Camera360";
	private static String GPHOTO = "mineRio.Android.GPhoto";
	private static String GPHOTOPAID = "mineRio.Android.GPhotoPaid";
	private static String activityName = "GPhotoMain";
	private static String GOOGLE_MARKET_PACKAGE = "com.android.vending";

	private static String GOOGLE_MARKET_URL = "market://search?q=Camera360";
	private static String AUTHOR_FACEBOOK_URL = "https://artist-page.example/pages/artist";
	private static String CAMERA360_DOWNLOAD_URL = "https://play.google.com/store/apps/details?id=mineRio.Android.Camera360&feature=top-free#?t=W251bGwsMSwxLDIwNSwidlN0dWRpby5BbmRyb2lkLkNhbWVyYTM2MCJd";

	private static String RECORD_FILE = "/sdcard/Camera360/Template/record.so";
	private static String SAVE_PATH = "/sdcard/Camera360/Template";
	/**
	 * Gets one entry per newly installed asset and is written to RECORD_FILE once at the end of
	 * each thread run.
	 */
	private RecorderConsole mRecorderConsole = new RecorderConsole(RECORD_FILE,SAVE_PATH);
	private static String ONLINEDOWN_TEMPL_PATH = "/sdcard/Camera360/Template/";
	private String parentID="17";
	/**
	 * Record id for the asset at index 0, counting down by one per asset: the third asset
	 * (mCurrCount 2) gets id 209.
	 */
	private long startId=211;

	
	
	/*=======================================================================
	 * Component initialize	
	 *======================================================================= */ 
	public AdapterView.OnItemSelectedListener
	 mItemSelectedListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The radio buttons are numbered 1 to 7 while gallery positions start at 0, hence the
			// +1.
			setSelectRadioGroup(position+1);
			mItemSelectedPosition=position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	//[Begin] message define
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the install thread after every asset is copied; it is handled here so the
			// views and the dialog are touched on the UI thread. The dialog's OK closes the
			// activity.
			case 101:
				mTipsLayout.setVisibility(View.GONE);
				new AlertDialog.Builder(Camera360SceneInstall.this)
				.setTitle(R.string.tips_TipTitle)
				.setMessage(R.string.tips_Quit)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Camera360SceneInstall.this.finish();
					}
				}).show();
				break;
			}
		}
	};
	/*=======================================================================
	 * Activity Life Cycle	
	 *======================================================================= */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    //Remove notification bar
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		// setContentView comes after requestWindowFeature because Android requires window features
		// to be requested before content is set.
		setContentView(R.layout.fantasy3);

		// Init must come first so the asset info and paths exist; InitUI must bind the views
		// before SetViewControl resizes them.
		Init(); 
		hasCamera360();
		InitUI();		
		SetViewControl();
	}

	/**
	 * Seven drawables, one per radio button; the adapter's count and the right arrow's upper bound
	 * of 6 both follow from this length.
	 */
	private Integer[] mGalleryImageIds = {
		R.drawable.a_1,
		R.drawable.a_2,
		R.drawable.a_3,
		R.drawable.a_4,
		R.drawable.a_5,
		R.drawable.a_6,
		R.drawable.a_7
	};
	
/*=======================================================================
 * User defined private functions
 *======================================================================= */
	private void InitUI(){
		// Only valid after setContentView, since every lookup targets the fantasy3 layout.
		mTop			=(ImageView)findViewById(R.id.pg_top);
		mCenter			=(RelativeLayout)findViewById(R.id.pg_center);
		mBtnInstall		=(ImageView)findViewById(R.id.pg_btn_install);
		mPGTitle		=(ImageView)findViewById(R.id.pg_txt_title);
		mTextViewCenter	=(ImageView)findViewById(R.id.pg_txt);
		mTextURL 		=(TextView)findViewById(R.id.pg_txt_url);
		mGallery		=(Gallery)findViewById(R.id.pg_gallary);
		mTipsLayout		=(RelativeLayout)findViewById(R.id.pg_tips_layout);
		mIBLeft			=(RadioButton)findViewById(R.id.pg_btn_left);
		mIBRight		=(RadioButton)findViewById(R.id.pg_btn_right);
		mRb_1			=(RadioButton)findViewById(R.id.pg_radio_1);
		mRb_2			=(RadioButton)findViewById(R.id.pg_radio_2);
		mRb_3			=(RadioButton)findViewById(R.id.pg_radio_3);
		mRb_4			=(RadioButton)findViewById(R.id.pg_radio_4);
		mRb_5			=(RadioButton)findViewById(R.id.pg_radio_5);
		mRb_6			=(RadioButton)findViewById(R.id.pg_radio_6);
		mRb_7			=(RadioButton)findViewById(R.id.pg_radio_7);
	}

	/**
	 * Sizes each view against a design canvas of 544 by 960 pixels, so proportions hold on any
	 * screen: on a 1920-pixel-high screen the top bar's 63 becomes 1920*63/960 = 126.
	 */
	private void SetViewControl(){
		//mTop
		MarginLayoutParams mtopParams = (MarginLayoutParams) mTop.getLayoutParams();
		mtopParams.height = getHeightMetrics(63);
		mTop.setLayoutParams(mtopParams);

		//mCenter
		MarginLayoutParams mCenterParams = (MarginLayoutParams) mCenter.getLayoutParams();
		mCenterParams.height = getHeightMetrics(350);
		mCenter.setLayoutParams(mCenterParams);

		//mBtnInstall
		MarginLayoutParams mBtnInstallParams = (MarginLayoutParams) mBtnInstall.getLayoutParams();
		mBtnInstallParams.height = getHeightMetrics(132);
		mBtnInstallParams.width = getWidthMetrics(368);
		mBtnInstallParams.topMargin = getHeightMetrics(90);
		mBtnInstall.setLayoutParams(mBtnInstallParams);
		mBtnInstall.setOnClickListener(this);

		//mBtnInstallC360
		MarginLayoutParams mBtnInstallC360Params = (MarginLayoutParams) mBtnInstall
				.getLayoutParams();
		// This reads the same params object as the block above, so this topMargin replaces the 90;
		// the install button ends up 55 design pixels down.
		mBtnInstallC360Params.topMargin = getHeightMetrics(55);
		mBtnInstall.setLayoutParams(mBtnInstallC360Params);
		mBtnInstall.setOnClickListener(this);

		//title
		MarginLayoutParams mPGTitleParams= (MarginLayoutParams) mPGTitle.getLayoutParams();
		mPGTitleParams.height = getHeightMetrics(46);
		mPGTitleParams.width = getWidthMetrics(334);
		mPGTitle.setLayoutParams(mPGTitleParams);

		//mTextViewCenter
		MarginLayoutParams mTextViewParams = (MarginLayoutParams) mTextViewCenter.getLayoutParams();
		mTextViewParams.height = getHeightMetrics(136);
		mTextViewParams.width = getWidthMetrics(503);
		mTextViewCenter.setLayoutParams(mTextViewParams);

		//mWebUrl
		mTextURL.setOnClickListener(this);
		// Draws the link text underlined so it reads as a clickable address.
		mTextURL.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		//gallary
		MarginLayoutParams mGalleryParams = (MarginLayoutParams) mGallery.getLayoutParams();
		mGalleryParams.height = getHeightMetrics(220);
		mGallery.setLayoutParams(mGalleryParams);
		mGallery.setAdapter(new ImageAdapter(this));
		// Starts on the fourth image; when the gallery reports the selection, the listener moves
		// the radio indicator and mItemSelectedPosition to match.
		mGallery.setSelection(3);
		mGallery.setOnItemSelectedListener(mItemSelectedListener);

		//mRadio_1
		MarginLayoutParams mRb_1Params = (MarginLayoutParams) mRb_1.getLayoutParams();
		mRb_1Params.height = getHeightMetrics(18);
		mRb_1Params.width = getWidthMetrics(18);
		mRb_1.setLayoutParams(mRb_1Params);

		//mRadio_2
		MarginLayoutParams mRb_2Params = (MarginLayoutParams) mRb_2
				.getLayoutParams();
		mRb_2Params.height = getHeightMetrics(18);
		mRb_2Params.width = getWidthMetrics(18);
		mRb_2.setLayoutParams(mRb_2Params);

		//mRadio_3
		MarginLayoutParams mRb_3Params = (MarginLayoutParams) mRb_3
				.getLayoutParams();
		mRb_3Params.height = getHeightMetrics(18);
		mRb_3Params.width = getWidthMetrics(18);
		mRb_3.setLayoutParams(mRb_3Params);

		//mRadio_4
		MarginLayoutParams mRb_4Params = (MarginLayoutParams) mRb_4
				.getLayoutParams();
		mRb_4Params.height = getHeightMetrics(18);
		mRb_4Params.width = getWidthMetrics(18);
		mRb_4.setLayoutParams(mRb_4Params);

		//mRadio_5
		MarginLayoutParams mRb_5Params = (MarginLayoutParams) mRb_5
				.getLayoutParams();
		mRb_5Params.height = getHeightMetrics(18);
		mRb_5Params.width = getWidthMetrics(18);
		mRb_5.setLayoutParams(mRb_5Params);

		//mRadio_6
		MarginLayoutParams mRb_6Params = (MarginLayoutParams) mRb_6
				.getLayoutParams();
		mRb_6Params.height = getHeightMetrics(18);
		mRb_6Params.width = getWidthMetrics(18);
		mRb_6.setLayoutParams(mRb_6Params);

		//mRadio_7
		MarginLayoutParams mRb_7Params = (MarginLayoutParams) mRb_7
				.getLayoutParams();
		mRb_7Params.height = getHeightMetrics(18);
		mRb_7Params.width = getWidthMetrics(18);
		mRb_7.setLayoutParams(mRb_7Params);

		//mIB_left
		MarginLayoutParams mIB_leftParams = (MarginLayoutParams) mIBLeft
				.getLayoutParams();
		mIB_leftParams.height = getHeightMetrics(45);
		mIB_leftParams.width = getWidthMetrics(45);
		mIBLeft.setLayoutParams(mIB_leftParams);
		mIBLeft.setOnClickListener(this);

		//mIB_right
		MarginLayoutParams mIB_rightParams = (MarginLayoutParams) mIBRight
				.getLayoutParams();
		mIB_rightParams.height = getHeightMetrics(45);
		mIB_rightParams.width = getWidthMetrics(45);
		mIBRight.setLayoutParams(mIB_rightParams);
		mIBRight.setOnClickListener(this);
		
	}

	/**
	 * Takes a 1-based index; values outside 1 to 7 leave every radio button unchanged.
	 */
	private void setSelectRadioGroup(int position){
		switch(position){
			case 1:
				mRb_1.setChecked(true);
				break;
			case 2:
				mRb_2.setChecked(true);
				break;
			case 3:
				mRb_3.setChecked(true);
				break;
			case 4:
				mRb_4.setChecked(true);
				break;
			case 5:
				mRb_5.setChecked(true);
				break;
			case 6:
				mRb_6.setChecked(true);
				break;
			case 7:
				mRb_7.setChecked(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Resets the progress counters and derives mTemplatePath; StartInstall depends on this having
	 * run.
	 */
	private void Init() {
		mCurrCount = 0;
		mInstallStep = 0;
		mAssetsInfo = new AssetsInfo(this);
		mTypePath = mAssetsInfo.mTag_TypePath;
		mTemplatePath = mTemplateBasePath + mTypePath + "/";
	}

	/*=======================================================================
	 * View . on Click implement
	 *======================================================================= */ 
	@Override
	public void onClick(View v) {
		// The install path needs both a detected camera package and mounted storage; otherwise the
		// user gets an explanation or a download offer.
		if(v.getId() == mBtnInstall.getId()){
			if (hasCamera360() ){
				if (hasSDCardExist()) {
					mTipsLayout.setVisibility(View.VISIBLE);
					StartInstall();
				} else {
					mTipsLayout.setVisibility(View.GONE);
					new AlertDialog.Builder(this)
					.setTitle(R.string.tips_TipTitle)
					.setMessage(R.string.tips_nosdcard)
					.setPositiveButton("OK", null).create().show();
				}
				
			}else{
				new AlertDialog.Builder(this)
				.setTitle(R.string.tips_TipTitle)
				.setMessage(R.string.tips_download_messege)
				.setPositiveButton(R.string.btn_download_yes,
                    new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						
							// Logs the analytics event "A100" through MobclickAgent before leaving
							// for the store.
							MobclickAgent.onEvent(getApplication(), "A100");
							// Opens the market search URI only when the market package has a
							// launcher activity; otherwise the web store page opens through
							// whatever handles that URL.
							if(hasPackage(GOOGLE_MARKET_PACKAGE)){
								//send to google play market
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);   
								Uri content_url = Uri.parse(GOOGLE_MARKET_URL);  
								intent.setData(content_url); 
								startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);   
								Uri content_url = Uri.parse(CAMERA360_DOWNLOAD_URL);  
								intent.setData(content_url); 
								startActivity(intent);
							}
						}
				})
                .setNegativeButton(R.string.btn_download_no, 
                    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Camera360SceneInstall.this.finish();
					}
				})
				.create()
				.show();
			}
		}else if(v.getId() == mIBLeft.getId()){
			// Moves one image left, clamped at 0, so pressing it on the first image keeps it
			// there.
			mGallery.setSelection((mItemSelectedPosition-1)>0?(mItemSelectedPosition-1):0);
		}else if(v.getId() == mIBRight.getId()){
			// Moves one image right, clamped at 6, the last of the seven images: from 5 it goes to
			// 6, and from 6 it stays at 6.
			mGallery.setSelection((mItemSelectedPosition+1)>=6?6:(mItemSelectedPosition+1));
		}else if(v.getId() == mTextURL.getId()){
			//Send to author's webpage
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);   
			Uri content_url = Uri.parse(AUTHOR_FACEBOOK_URL);  
			intent.setData(content_url); 
			startActivity(intent);
		}
	}
	
	/*=======================================================================
	 * private functions 
	 *======================================================================= */ 

	private boolean hasSDCardExist() {
		// True only for the exact MEDIA_MOUNTED state, so a read-only mount counts as no storage.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Walks every launcher activity and stops at the first whose package matches one of the three
	 * listed names or whose class name equals activityName.
	 */
	private boolean hasCamera360() {
		boolean bFlag = false;
		PackageManager manager = this.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);        
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo app : apps) {
			String pkg = app.activityInfo.packageName; 
			String cls = app.activityInfo.name; 

			if (pkg.equals(CAMERA360)||pkg.equals(GPHOTO) || pkg.equals(GPHOTOPAID) ||cls.equals(activityName) ) {
				bFlag = true;
				break;
			}
			// Logs each entry checked before a match; once a match is found the loop breaks before
			// logging it.
			Log.v("TAG", "pkg  :" + pkg);
			Log.v("TAG", "cls  :" + cls);
		}
		return bFlag;
	}

	/**
	 * Only packages that expose a launcher activity are found this way.
	 */
	private boolean hasPackage(String packageName) {
		boolean bFlag = false;
		PackageManager manager = this.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);        
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo app : apps) {
			String pkg = app.activityInfo.packageName; 

			if (pkg.equals(packageName)) {
				bFlag = true;
				break;
			}
		}
		return bFlag;
	}

	/**
	 * Does nothing while a run is active; if the template folder is missing and mkdirs fails, no
	 * thread starts.
	 */
	private void StartInstall() {
		if (mInstallThread == null) {
			// The total is captured once as a final local so the thread can read it.
			final int iAllCount	= mAssetsInfo.getCount();
			mInstallStep = 0;			
			boolean bOK = true;

			// make sure path exists
			File myFile = new File(mTemplatePath);  
			if (!myFile.exists()) {		
				bOK = myFile.mkdirs();
			}
 
			// install files
			if (bOK) {
				mExitThread = false;
				mInstallThread = new Thread(new Runnable() {
					public void run() {
						mInstallStep = 1;						
						// Starting at mCurrCount rather than 0 lets a run that was stopped with
						// Back continue from the next uninstalled asset.
						for (int i = mCurrCount; i < iAllCount; i++) {
							Log.i("Install Index",String.valueOf(i));	
							// mCurrCount equals i here because both advance together, so index i
							// gets id startId - i.
							String childId = String.valueOf(startId-mCurrCount);

							// The copy result is not checked; the count advances whether or not
							// the copy succeeded.
							InstallOne(i,childId);
							
							mCurrCount++;
							
							Message msg = new Message();
							msg.what = 100;	
							mHandler.sendMessage(msg);			
							// The stop flag is checked after counting, so the asset being copied
							// always completes and is counted before the loop exits.
							if (mExitThread) {
								break;
							}
						}
						// Cleared before the outcome is handled so a later click can start a new
						// run.
						mInstallThread = null;
						// A stopped run returns to step 0, so Back no longer asks for
						// confirmation.
						if (mCurrCount < iAllCount) {
							mInstallStep = 0;
							
						}else {		
								// The sort file goes only to Chinese locales; a failed copy is
								// printed and completion is still reported.
								if (isCnUser() ){
									try {
										copySortInfo();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								mInstallStep = 2;
								Message msg = new Message();
								msg.what = 101;	
								mHandler.sendMessage(msg);		
						}
						
						//Save record file
						mRecorderConsole.saveFile();
					}
				}); 
				mInstallThread.start();
			}
		}
	}

	/**
	 * Uses exact Locale equality: zh_CN matches CHINA, PRC and SIMPLIFIED_CHINESE, zh_TW matches
	 * TAIWAN and TRADITIONAL_CHINESE, and plain zh matches CHINESE, but zh_HK matches none.
	 */
	private boolean isCnUser() {
		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.CHINA)
				|| locale.equals(Locale.CHINESE)
				|| locale.equals(Locale.PRC)
				|| locale.equals(Locale.SIMPLIFIED_CHINESE)
				|| locale.equals(Locale.TAIWAN)
				|| locale.equals(Locale.TRADITIONAL_CHINESE))
			return true;
		else
			return false;
	}

	/**
	 * Copies the asset named by SORT_INFO_FILE into the type folder; any exception goes to the
	 * caller.
	 */
	private void copySortInfo() throws Exception {
		String strDstFile = mTemplatePath+SORT_INFO_FILE;			
		mAssetsInfo.CopyFile(SORT_INFO_FILE,strDstFile);
	}

	/**
	 * Copies the xml, png and _ef.jpg files for one asset into mTemplatePath; a null base name
	 * returns false, and the result reflects only the xml copy.
	 */
	private boolean InstallOne(int Index) {
		boolean bOK = false;

		String strBase = mAssetsInfo.getBaseName(Index);	
		if (strBase != null) {
			//xml
			String strSrcFile = strBase+".xml";
			String strDstFile = mTemplatePath+strSrcFile;
			bOK = mAssetsInfo.CopyFile(strSrcFile,strDstFile);
			
			if(bOK){
				//png
				strSrcFile = strBase+".png";
				strDstFile = mTemplatePath+strSrcFile;
				mAssetsInfo.CopyFile(strSrcFile,strDstFile);

				if(bOK){
					strSrcFile = strBase+"_ef.jpg";
					strDstFile = mTemplatePath+strSrcFile;
					mAssetsInfo.CopyFile(strSrcFile,strDstFile);
				}
			}

		}
		return bOK;
	}
	
	/**
	 * Returns true only if the xml copy into mTemplatePath succeeded; the results of the other
	 * copies do not change it.
	 */
	private boolean InstallOne(int Index,String childid) {
		boolean bOK = false;

		String strBase = mAssetsInfo.getBaseName(Index);	
		if (strBase != null) {
			String strSrcFile = strBase+".xml";
			String strDstFile = mTemplatePath+strSrcFile;
			bOK = mAssetsInfo.CopyFile(strSrcFile,strDstFile);
			
			//xml
			strDstFile = ONLINEDOWN_TEMPL_PATH+strSrcFile;
			mAssetsInfo.CopyFile(strSrcFile,strDstFile);
			
			if(bOK){
				strSrcFile = strBase+".png";
				strDstFile = mTemplatePath+strSrcFile;
				mAssetsInfo.CopyFile(strSrcFile,strDstFile);
								
				//png
				strDstFile = ONLINEDOWN_TEMPL_PATH+strSrcFile;
				mAssetsInfo.CopyFile(strSrcFile,strDstFile);

				if(bOK){
					// The plain .jpg goes only to the root folder, while the _ef.jpg goes only to
					// the type folder.
					strSrcFile = strBase+".jpg";
					strDstFile = ONLINEDOWN_TEMPL_PATH+strSrcFile;
					mAssetsInfo.CopyFile(strSrcFile,strDstFile);
					
					strSrcFile = strBase+"_ef.jpg";
					strDstFile = mTemplatePath+strSrcFile;
					mAssetsInfo.CopyFile(strSrcFile,strDstFile);
					
					//write record to file
					strSrcFile = strBase+".jpg";
					// An asset is recorded only if its id is not already present, so installing
					// again adds no duplicate entries; the stored file name is the base name plus
					// ".jpg".
					if(!mRecorderConsole.isExistsId(Integer.parseInt(childid))){
						mRecorderConsole.insertData(childid, 
								parentID, 
								strSrcFile);
					}
				}
			}

		}
		return bOK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bContinue = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back during copying consumes the key and asks for confirmation; Yes sets the
				// stop flag and No lets the copy run on.
				if (mInstallStep == 1) {	
					bContinue = false;
					new AlertDialog.Builder(Camera360SceneInstall.this)
					.setTitle(R.string.tips_TipTitle)
					.setMessage(R.string.tips_Installing)
					.setNegativeButton("No", null) 
					.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mExitThread = true;
							}
						})
						.show();
				}
				// The tips overlay is hidden on every Back press, whether or not a copy is
				// running.
				mTipsLayout.setVisibility(View.GONE);
				break;
		}

		// Without an active copy, Back gets the default handling, which closes the activity.
		if (bContinue) {
			bContinue = super.onKeyDown(keyCode, event);
		} else {
			bContinue = false; 
		}

		return bContinue;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		hasCamera360();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * @param ac
	 *            Activity Pointer.
	 * @param size
	 *            Element Size (when design, the element pixel count).
	 * @param side
	 *            0/1 0:width 1:height
	 */

	public static int methodLayoutSize(Activity ac, int size, int side) {
		// Scales a design size by screen density and rounds it; both sides use the same formula,
		// so 18 at density 2.0 gives 36.
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (side == 0) {
			return Math.round(size * dm.density);
		} else {
			return Math.round(size * dm.density);
		}
	}
	
	private int getHeightMetrics(int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Multiplies before dividing so integer division loses less: 1920*132/960 = 264 for the
		// install button's height.
		int height = (dm.heightPixels) * dp / 960;
		return height;
	}
	
	private int getWidthMetrics(int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division truncates: on a 1080-pixel-wide screen 368 becomes 397440/544 = 730.
		int width = (dm.widthPixels) * dp / 544;
		return width;
	}
	
	/**
	 * Supplies one item per gallery drawable and builds a fresh ImageView on each getView call,
	 * using the drawable as both image and background.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mGalleryImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is just the boxed position, the same value getItemId returns.
			return Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageResource(mGalleryImageIds[position]);
			i.setAdjustViewBounds(true);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			i.setBackgroundResource(mGalleryImageIds[position]);
			return i;
		}

	}

}
