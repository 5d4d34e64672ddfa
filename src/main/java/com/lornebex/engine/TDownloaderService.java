/*
 * The expansion file download service that TDownloaderActivity and TAlarmReceiver start. The
 * downloader library's service does the work; this class keeps the app's public key, which
 * TDownloaderActivity hands it, for the service's licence check.
 */
package com.lornebex.engine;

import com.google.android.vending.expansion.downloader.DownloaderService;

public class TDownloaderService extends DownloaderService
{
	private static String sPublicKey;

	public static void setPublicKey(String publicKey)
	{
		sPublicKey = publicKey;
	}

	@Override
	public String getPublicKey()
	{
		return sPublicKey;
	}
}
