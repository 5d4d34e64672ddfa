/*
 * The game's activity, which TDownloaderActivity opens once the expansion files are in place. It
 * loads the native game library, registers a TBFGLibDispatcher's handlers for the bfglib SDK's
 * notifications, and is the instance through which the dispatcher reaches the UI thread.
 */
package com.lornebex.engine;

import android.app.Activity;
import android.os.Bundle;

import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgPurchase;
import com.telvator.bfglib.bfgReporting;

public class TEngineActivity extends Activity
{
	static
	{
		System.loadLibrary("game");
	}

	/**
	 * Each handler of TBFGLibDispatcher with the SDK notification that it takes.
	 */
	private static final String[][] kHandlers = {
		{ "OnBfgNotificationProductInformation", bfgPurchase.NOTIFICATION_PRODUCT_INFORMATION },
		{ "OnBfgNotificationValidationFailed", bfgPurchase.NOTIFICATION_VALIDATION_FAILED },
		{ "OnBfgNotificationValidationSucceeded", bfgPurchase.NOTIFICATION_VALIDATION_SUCCEEDED },
		{ "OnBfgNotificationPurchaseSucceeded", bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED },
		{ "OnBfgNotificationPurchaseFailed", bfgPurchase.NOTIFICATION_PURCHASE_FAILED },
		{ "OnBfgNotificationRestoreSucceeded", bfgPurchase.NOTIFICATION_RESTORE_SUCCEEDED },
		{ "OnBfgNotificationRestoreFailed", bfgPurchase.NOTIFICATION_RESTORE_FAILED },
		{ "OnBfgPromoDashboardNotificationMainMenu", bfgManager.NOTIFICATION_PROMO_DASHBOARD_MAIN_MENU },
		{ "OnBfgPromoDashboardNotificationHide", bfgManager.NOTIFICATION_PROMO_DASHBOARD_HIDE },
	};

	private static TEngineActivity sInstance = null;

	private TBFGLibDispatcher mDispatcher = null;

	public static TEngineActivity GetInstance()
	{
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sInstance = this;

		mDispatcher = new TBFGLibDispatcher();
		for (String[] handler : kHandlers)
			NSNotificationCenter.defaultCenter().addObserver(mDispatcher, handler[0], handler[1]);
	}

	@Override
	protected void onDestroy()
	{
		NSNotificationCenter.defaultCenter().removeObserver(mDispatcher);
		if (sInstance == this)
			sInstance = null;
		super.onDestroy();
	}

	/**
	 * Looks a string up by resource name, as TDownloaderActivity does; defaultValue when absent.
	 */
	String getStringByName(String name, String defaultValue)
	{
		int stringID = getResources().getIdentifier(name, "string", getPackageName());
		return stringID != 0 ? getString(stringID) : defaultValue;
	}

	void TrackPurchaseSuccessfull()
	{
		bfgReporting.sharedInstance().logEvent("purchase_successful");
	}
}
