/*
 * Decides at startup whether the expansion files listed in the asset obb.info are already on
 * external storage, then either goes straight to TEngineActivity or builds a download screen in
 * code and starts TDownloaderService through the expansion downloader library. getObbState reads
 * name/size pairs, adds their sizes into mObbSize, and checks each against a file under
 * Android/obb/<package>; onCreate acts on the result. When a download is needed,
 * initializeDownloadUI creates the client stub, onStart connects it and onStop disconnects it. The
 * service then calls onServiceConnected, onDownloadStateChanged and onDownloadProgress, which
 * update mState and the views. Reaching STATE_COMPLETED, or finding the files present or not
 * needed, launches the engine activity and finishes this one.
 */
package com.lornebex.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.purchase.google.Security;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Implements IDownloaderClient so that messages from the download service arrive as callbacks on
 * this activity, through the stub created in initializeDownloadUI.
 */
public class TDownloaderActivity extends Activity implements IDownloaderClient
{
	private static final String kLogTag = "TDownloaderActivity";
	
	/**
	 * Result of getObbState. onCreate starts a download only for kObbNotDowloaded, does nothing
	 * more for kObbError because a dialog is already shown, and otherwise goes straight to the
	 * engine.
	 */
	private enum ObbState
	{
		kObbDownloaded,
		kObbNotDowloaded,
		kObbNotNeeded,
		kObbError
	}
	
	/**
	 * Если пользователь нажимал кнопку, чтобы остановить на паузу
	 */
    private boolean mPaused = false;
    
    /**
     * Total bytes of all entries in obb.info, reset and summed again by each getObbState call.
     * initializeDownloadUI shows it in megabytes, so getObbState must run first.
     */
    private long mObbSize = 0;
	
    /**
     * Proxy to the download service, null until onServiceConnected. The pause button checks for
     * null, so a click before connection only toggles the flag and the label.
     */
    private IDownloaderService mRemoteService;
    /**
     * Stays null when no download is needed, so onStart and onStop skip connect and disconnect.
     */
    private IStub mDownloaderClientStub = null;

    /**
     * Прогресс бар, используемый, чтобы показать проценты
     */
    private ProgressBar mProgressBar = null;

    private Button mPauseButton = null;
	
    /**
     * Заголовок для отображения перед прогресс баром.
     */
    private TextView mTitle = null;

    /**
     * Статус загрузки.
     */
    private TextView mStatusText = null;
    
    /**
     * Время отведенное для загрузки.
     */
    private TextView mTimeRemaining = null;
    
    /**
     * Текущий процент загрузки.
     */
    private TextView mPercentText = null;

    /**
     * Last state reported by the downloader, starting at 0. setState touches the views only when
     * this changes.
     */
    private int mState;

    /**
     * Gets the base context through reflection on the public getBaseContext method and returns
     * that context's resources. Any failure in the lookup or the call falls back to the activity's
     * own resources. Every string lookup in this class goes through here.
     */
    @Override
	public Resources getResources()
    {
    	Resources resources;
		try {
			Method method = getClass().getMethod("getBaseContext");
			
			Context context = (Context)method.invoke(this);
			resources = context.getResources();
		} catch (Exception e) {
			e.printStackTrace();
			
			resources = super.getResources();
		}
		return resources;
	}
    
    /**
     * Looks a string up by resource name in this package, so texts can be supplied without
     * compiled IDs. getIdentifier returns 0 when the name is absent, and defaultValue is then
     * used.
     */
    private String getStringByName(String name, String defaultValue)
    {
    	Resources resources = getResources();
    	
		int stringID = resources.getIdentifier(name, "string", getPackageName());
		if (stringID != 0)
			return resources.getString(stringID);
		else
			return defaultValue;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Paired with PopUtils.showWindow in onResume, so the two calls follow the activity
        // entering and leaving the foreground.
        PopUtils.hideWindow(this);
    }
    
    /**
     * Устанавливаем статус.
     * 
     * @param newState состояние
     */
    private void setState(int newState) {
        // The check stops repeated reports of the same state from resetting the status text and
        // visibility.
        if (mState != newState) {
            mState = newState;
            if (mStatusText != null) 
            {
            	// Helpers maps the downloader state constant to a string resource ID, which
            	// setText resolves.
            	mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
            }
            
            if (mTimeRemaining!=null)
            {
            	// The time is shown only while actively downloading. Paused, failed or completed
            	// states hide it but keep its layout space, because INVISIBLE is used rather than
            	// GONE.
            	if (mState == IDownloaderClient.STATE_DOWNLOADING)
            		mTimeRemaining.setVisibility(View.VISIBLE);
            	else
            		mTimeRemaining.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        PopUtils.showWindow(this);
    }

    // checks the obb files listed in assets/obb.info against external storage
    private ObbState getObbState()
    {
    	// Reset so that the total covers only this read of obb.info.
    	mObbSize = 0;
    	
    	InputStream stream;
    	try {
    		// A missing asset makes open throw, which is taken to mean the build has no expansion
    		// files to fetch.
    		stream = getAssets().open("obb.info");
		} catch (Exception e) {
			Log.d(kLogTag, "Obb info not specified, downloading obb not needed");
	    	return ObbState.kObbNotNeeded;
		}

    	if (stream==null) {
        	Log.d(kLogTag, "Obb info not specified, downloading obb not needed");
        	return ObbState.kObbNotNeeded;
        } else {
        	Log.d(kLogTag, "Obb info succesfully loaded");
        }
    	
    	// Holds one name/size pair from obb.info. It is local because only this method uses it.
    	class TObbInfo
    	{
    		public TObbInfo(String name, long size) {
				mName = name;
				mSize = size;
			}
    		
    		public String mName = null;
    		public long mSize = 0;
    	}
    	
    	Vector<TObbInfo> obbInfoArray = new Vector<TObbInfo>();
    	
    	try {
    		// obb.info is read as alternating lines: a file name, then its exact size in bytes.
    		// For example, "a.obb" followed by "104857600" adds one entry and 104857600 to
    		// mObbSize. A name with no size line passes null to parseLong, which throws. A
    		// non-numeric size also throws. Both cases are caught and reported as not downloaded.
    		LineNumberReader reader = new LineNumberReader(new InputStreamReader(stream));
    		
    		while (true) {
    			String obbName = reader.readLine();
    			if (obbName==null)
    				break;
    			
    			long obbSize = Long.parseLong(reader.readLine());
    			mObbSize += obbSize;
    			
    			TObbInfo obbInfo = new TObbInfo(obbName, obbSize);
    			
    			obbInfoArray.add(obbInfo);
    		}
    	}
    	catch (Exception exception) {
			Log.d(kLogTag, "Exception on obb lookup!");
			return ObbState.kObbNotDowloaded;
		}
    	finally {
    		// The reader only wraps the asset stream, so closing the stream releases both.
    		try { stream.close(); } catch (Exception exception) {}
    	}
    	
    	// Storage is checked only after parsing, so a missing obb.info never requires storage. If
    	// storage is unmounted, the dialog's OK button finishes the activity, and kObbError tells
    	// onCreate to do nothing else.
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	Log.d(kLogTag, "External storage not mounted!");
        	
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(getStringByName("external_storage_unmounted", "SD card is unmounted. Please mount it and start game again."));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getStringByName("button_ok", "OK"), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  TDownloaderActivity.this.finish();
               }
            });
            alertDialog.show();
        	
            return ObbState.kObbError;
        }
    	
    	File obbRootPath = Environment.getExternalStorageDirectory();
    	String packageName = getPackageName();
    	// Expansion files are expected in the standard directory <external
    	// storage>/Android/obb/<package name>.
    	File expPath = new File(obbRootPath.getPath() + "/Android/obb/" + packageName);

    	// If the directory itself is missing, none of the listed files can be present.
    	if (!expPath.exists()) {
    		Log.d(kLogTag, "Obb path not exists!");
    		return ObbState.kObbNotDowloaded;
    	}
    	
    	try
    	{
	    	for (int i=0; i<obbInfoArray.size(); i++) {
	    		TObbInfo obbInfo = obbInfoArray.get(i);
	    		
	    		String obbPath = expPath.getPath() + "/" + obbInfo.mName;

	    		Log.d(kLogTag, "Lookup for obb: " + obbPath);
	    		
	    		File file = new File(obbPath);
	    		if (!file.exists()) {
	    			Log.d(kLogTag, "Obb file '" + obbPath + "' not exists!");
		    		return ObbState.kObbNotDowloaded;
		    	}
	
	    		// Size is the only check. A file that is partial or of any other length counts as
	    		// not downloaded, which makes onCreate start the download service again.
	    		if (file.length() != obbInfo.mSize) {
	    			Log.d(kLogTag, "Obb file '" + obbPath + "' exists, but size not equals with specified (" + Long.toString(file.length()) + " vs " + obbInfo.mSize + ")");
	    			return ObbState.kObbNotDowloaded;
	    		}
	    		
	    		Log.d(kLogTag, "Obb file '" + obbPath + "' exists and match specified!");
	    	}
    	}
    	catch (Exception exception) {
			Log.d(kLogTag, "Exception on obb lookup!");
			return ObbState.kObbNotDowloaded;
		}
    	
        // Reached only when every listed file exists with its exact size. An obb.info with no
        // entries also ends here.
        return ObbState.kObbDownloaded;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PopUtils.xiaozemaliya(this);
        SDKUtils.setUnCaughtHandler(this);
        
        Log.d(kLogTag, "Activity Created!");
        
        // Stays as this initial value if the meta-data lookup fails. A null metaData bundle throws
        // NullPointerException, which is caught, so the key is still passed on below.
        String publicKey = "";

        // Get the public key
        try {
	        ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
	        
	        publicKey = ai.metaData.getString("BASE64_PUBLIC_KEY");
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.d(kLogTag, "Failed to load BASE64_PUBLIC_KEY meta-data, NameNotFound: " + e.getMessage());
	    } catch (NullPointerException e) {
	        Log.d(kLogTag, "Failed to load BASE64_PUBLIC_KEY meta-data, NullPointerException: " + e.getMessage());
	    }

        // The key goes to both the download service and Security before getObbState runs, so it is
        // set whether or not a download follows.
        TDownloaderService.setPublicKey(publicKey);
        
        Security.setBase64EncodedPublicKey(publicKey);
        
        
        ObbState obbState = getObbState();
        
        // Only this case starts the service. kObbError has already shown its dialog and leaves the
        // activity waiting for OK.
        if (obbState == ObbState.kObbNotDowloaded) 
        {
            // initialize download UI
            initializeDownloadUI();
    
            try {
                // создаем пикап для активити, когда что-то происходит с загрузкой
                Intent launchIntent = getIntent();
                // Builds the intent that reopens this activity from the download notification. It
                // copies the launching action and categories. NEW_TASK with CLEAR_TOP clears
                // anything above an existing instance instead of stacking a new one.
                Intent intentToLaunchThisActivityFromNotification = new Intent(this, this.getClass());
                intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
                // проверяем на null, иногда категорий нет
                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }
    
                // Build PendingIntent used to open this activity from
                // Notification
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        intentToLaunchThisActivityFromNotification,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Request to start the download
                DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                        pendingIntent, TDownloaderService.class);
            } catch (PackageManager.NameNotFoundException e) {
                // If this is reached, the download UI stays on screen but no service is started.
                Log.e(kLogTag, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
           
        } 
        else if (obbState != ObbState.kObbError)
        {
        	// The files are present or not needed, so the engine starts at once.
        	downloadComplete();
        }
    }
    

    @Override
    protected void onStart() {
        // Null when onCreate found no download was needed, so no service connection is made.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Wraps the service messenger in a proxy, then sends back this client's messenger so the
        // service can report state and progress here.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // setState updates the status views first, and STATE_COMPLETED then hands off to the
        // engine.
        setState(newState);
        switch (newState) {
            case IDownloaderClient.STATE_COMPLETED:
                downloadComplete();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) 
    {
        if (null != mProgressBar) {
        	// Both byte counts are shifted right by 8, that is divided by 256, so they fit in an
        	// int while keeping the same ratio. For example, 75,000,000 of 300,000,000 bytes
        	// becomes 292,968 of 1,171,875, a quarter of the bar.
        	mProgressBar.setMax((int) (progress.mOverallTotal >> 8));
            mProgressBar.setProgress((int) (progress.mOverallProgress >> 8));
            
        }

        if (mTimeRemaining!=null)
        {
            Resources resources = getResources();
        	
    		// If a time_remaining string resource exists, it is used as a format with the
    		// formatted remaining time as its one argument. Otherwise the English default is used.
    		int stringID = resources.getIdentifier("time_remaining", "string", getPackageName());
    		String string = "Time remaining: %s";
    		if (stringID != 0)
    		{
    			string = getString(stringID, Helpers.getTimeRemaining(progress.mTimeRemaining));
    		}
    		else
    		{
	            string = String.format(
	            		"Time remaining: %s",
	                    Helpers.getTimeRemaining(progress.mTimeRemaining));
    		}
    		mTimeRemaining.setText(string);
    	}
    	
    	if (mPercentText!=null)
    	{
    		// Computed in long so that multiplying large byte counts by 100 stays in range.
    		// Integer division truncates, so 75,000,000 * 100 / 300,000,000 gives 25.
    		long percentage = progress.mOverallProgress * 100 / progress.mOverallTotal;
    		mPercentText.setText(Long.toString(percentage) + "%");
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from onCreate when no download is needed and on STATE_COMPLETED. Finishing means back
     * navigation from the engine does not return to the downloader.
     */
    private void downloadComplete() {

        Log.d(kLogTag, "downloadComplete");
        
        Intent intent = new Intent(this, TEngineActivity.class);

        startActivity(intent);
        finish();
    }
    
    private void initializeDownloadUI()
    {
        // The stub is created here, before onStart runs, so the connect call in onStart finds it.
        // It routes service messages to this activity's callbacks.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(
                this, TDownloaderService.class);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.BLACK);

        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Fixed IDs let the RelativeLayout rules refer to siblings. The status and time texts are
        // placed above and below the progress bar by its ID.
        mProgressBar.setId(1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(lp);
        layout.addView(mProgressBar);

        mTitle = new TextView(this);
        mTitle.setId(5);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(20, 20, 20, 20);
        mTitle.setLayoutParams(lp);
        mTitle.setTextColor(Color.WHITE);
        // mObbSize is in bytes and is divided by 1024 twice to give megabytes, so 104857600 bytes
        // shows as 100.00MB. A downloader_title resource, if present, must accept one float format
        // argument.
        mTitle.setText(String.format(getStringByName("downloader_title", "This game requires a one download of %.2fMB. It is recommended that WiFi is enabled."), (float)mObbSize / 1024 / 1024));
        layout.addView(mTitle);

        mStatusText = new TextView(this);
        mStatusText.setId(2);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ABOVE, mProgressBar.getId());
        lp.setMargins(0, 0, 0, 20);
        mStatusText.setLayoutParams(lp);
        mStatusText.setTextColor(Color.WHITE);
        mStatusText.setText("Downloading resources");
        layout.addView(mStatusText);

        mTimeRemaining = new TextView(this);
        mTimeRemaining.setId(3);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, mProgressBar.getId());
        lp.setMargins(0, 20, 0, 0);
        mTimeRemaining.setLayoutParams(lp);
        mTimeRemaining.setTextColor(Color.WHITE);
        mTimeRemaining.setText("Time remaining...");
        // Hidden unless a downloading state has already been recorded; setState shows it once
        // downloading is reported.
        if (mState!=IDownloaderClient.STATE_DOWNLOADING) {
        	mTimeRemaining.setVisibility(View.INVISIBLE);
        }
        layout.addView(mTimeRemaining);
        
        mPercentText = new TextView(this);
        mPercentText.setId(4);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered on the same point as the progress bar, so the percentage is drawn over the bar.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPercentText.setLayoutParams(lp);
        mPercentText.setTextColor(Color.LTGRAY);
        mPercentText.setText("0%");
        layout.addView(mPercentText);
        
        
        mPauseButton = new Button(this);
        mPauseButton.setId(6);
        lp = new RelativeLayout.LayoutParams(150, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(20, 20, 20, 20);
        mPauseButton.setLayoutParams(lp);
        mPauseButton.setText(getStringByName("button_pause", "Pause"));
        mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag toggles locally even before the service connects, so the label can
				// switch without any pause or continue request being sent.
				mPaused = !mPaused;
				if (mPaused) {
					if (null != mRemoteService) {
						mRemoteService.requestPauseDownload();
					}
					mPauseButton.setText(getStringByName("button_resume", "Resume"));
				} else {
					if (null != mRemoteService) {
						mRemoteService.requestContinueDownload();
					}
					mPauseButton.setText(getStringByName("button_pause", "Pause"));
				}
			}
        });
        layout.addView(mPauseButton);
        
        setContentView(layout);
    }
    
    @Override
    public void onBackPressed() {
    	// Back asks for confirmation instead of leaving at once. Yes finishes the activity, and No
    	// only dismisses the dialog.
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getStringByName("downloader_exit", "Are you sure you want to exit the application? Resource loading is aborted."));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getStringByName("button_yes", "Yes"), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              finish();
           }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getStringByName("button_no", "No"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
               
             }
          });
        alertDialog.show();
    }
}
