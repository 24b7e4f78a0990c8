package au.gov.miratec.frogsfieldguide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Log;

import au.gov.miratec.frogsfieldguide.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the content loader, the frogs and the fragments.
 */
public class Util
{
	public static final String LOG_TAG = "FrogsFieldGuide";

	public static void logError(String message)
	{
		Log.e(LOG_TAG, message);
	}

	/**
	 * Deletes a file, or a directory with everything below it. A missing path is left alone.
	 */
	public static void deleteDirectoryRecursively(File fileOrDirectory)
	{
		File[] children = fileOrDirectory.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteDirectoryRecursively(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Asks the user to turn location on: yes opens the system location settings, no closes the
	 * dialog.
	 */
	public static void showLocationEnableDialog(final Activity activity)
	{
		new AlertDialog.Builder(activity)
				.setMessage("Location services are turned off. Turn them on to see the frogs near you?")
				.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.app_no, null) // a dialog button closes the dialog
				.show();
	}

	/**
	 * Returns the text of a raw resource read as UTF-8, or an empty string when it can't be read.
	 */
	public static String readTextFromResource(Context context, int resourceId)
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try
		{
			InputStream inputStream = context.getResources().openRawResource(resourceId);
			byte data_buffer[] = new byte[1024];
			int bytes_read;
			while ((bytes_read = inputStream.read(data_buffer, 0, data_buffer.length)) != -1)
			{
				outputStream.write(data_buffer, 0, bytes_read);
			}
			inputStream.close();
			return outputStream.toString("UTF-8");
		}
		catch (IOException e)
		{
			logError(e.toString());
		}
		return "";
	}

	/**
	 * Decodes an image file and closes it again. A missing file throws FileNotFoundException.
	 */
	public static Bitmap decodeBitmapFile(File bitmapFile, BitmapFactory.Options options) throws FileNotFoundException
	{
		InputStream bitmapStream = new BufferedInputStream(new FileInputStream(bitmapFile));
		try
		{
			return BitmapFactory.decodeStream(bitmapStream, null, options);
		}
		finally
		{
			closeFile(bitmapStream);
		}
	}

	/**
	 * Closes a stream that was opened on a content file; a failure to close is only logged.
	 */
	public static void closeFile(InputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				logError(e.toString());
			}
		}
	}
}
