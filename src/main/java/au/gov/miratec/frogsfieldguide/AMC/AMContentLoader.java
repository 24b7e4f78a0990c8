/*
 * Runs the field guide's content setup off the UI thread. On first run it unpacks the frog content
 * zip shipped as a raw resource. It then asks a server whether content newer than the stored
 * content's timestamp exists, downloads and unpacks any update, and finally parses frogs.json into
 * Frog objects that form a ContentDatabase. Shared preferences link runs: last_update_name names
 * the current content directory and doubles as its UTC timestamp, while failed_update_name marks
 * an update directory in progress so a later run can delete it. Each phase publishes its loader
 * state as one progress value and percentages as four-slot arrays, and onProgressUpdate routes
 * both to the listener.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import au.gov.miratec.frogsfieldguide.R;
import au.gov.miratec.frogsfieldguide.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes String params that doInBackground never reads, reports Integer progress and yields a
 * ContentDatabase; as with any AsyncTask, an instance can be executed once.
 */
public class AMContentLoader extends AsyncTask<String, Integer, ContentDatabase> { 
	/**
	 * Name of the private preferences file that holds the last_update_name and failed_update_name
	 * markers.
	 */
	public final static String PREFS_FILE_NAME  = "FFG_Prefs_ContentUpdater";
	/**
	 * The stored content's timestamp, in whole seconds since the epoch, is appended after utc=;
	 * the server replies with a bare integer.
	 */
	protected static final String URL_CHECK_FROGS = "http://content.example/Frogs/checkfrogssince?utc=";
	/**
	 * Takes the same utc= parameter as the check URL; the response body is the update zip archive.
	 */
	protected static final String URL_GET_FROGS  =  "http://content.example/Frogs/getfrogssince?utc=";  
	/**
	 * Used both to name content directories and to parse those names back into dates, so a
	 * directory name and its timestamp are the same string.
	 */
	public static String UTC_ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; //constant for ISO 8601 UTC date format
	
    protected ContentDatabase contentDatabase = null;
	protected Activity parentActivity = null;
	protected InterfaceAMContentLoaderListener listener = null;
	protected EnumAMContentLoaderState loaderState = null;
	/**
	 * Every write goes through the one editor below and is followed by commit(), which stores
	 * synchronously, so a marker is on disk before the next step runs.
	 */
	protected SharedPreferences settings = null;
	protected SharedPreferences.Editor settingsEditor = null;
 	/**
 	 * Formats and parses in UTC, so a directory name written with it parses back to the same
 	 * instant whatever the device time zone.
 	 */
 	protected SimpleDateFormat utcDateFormatter = null;
	/**
	 * Same pattern as utcDateFormatter, but in the device's default time zone.
	 */
	protected SimpleDateFormat defaultDateFormatter = null;
	
	public AMContentLoader(Activity parentActivity, InterfaceAMContentLoaderListener listener){
		this.parentActivity = parentActivity;
		this.listener = listener;
		
		//create UTC ISO 8601 date formatters
		TimeZone utcTZ = TimeZone.getTimeZone("UTC");
		utcDateFormatter = new SimpleDateFormat(UTC_ISO_FORMAT, Locale.ENGLISH);
		utcDateFormatter.setTimeZone(utcTZ);
		
		//create default timezone ISO 8601 date formatters
		TimeZone defaultTZ = TimeZone.getDefault();
		defaultDateFormatter = new SimpleDateFormat(UTC_ISO_FORMAT, Locale.ENGLISH);
		defaultDateFormatter.setTimeZone(defaultTZ);
		
		//initialise settings and editor objects
    	settings = parentActivity.getSharedPreferences(PREFS_FILE_NAME,
            	Context.MODE_PRIVATE); 
    	settingsEditor = settings.edit();
	}
	
	/**
	 * Returns true only for a 200 response whose whole body parses to 1. Any other status, any
	 * other integer, a body that is not a plain integer, or any connection error gives false, so a
	 * failed check just skips updating. Integer.parseInt does not trim, so surrounding whitespace
	 * also counts as not an integer.
	 */
	protected boolean checkForUpdates(long secondsSinceEpoch) {
		boolean updatesAvailable = false; //returned internally

		try {
			//connect to server host and check for updates
			URL url = new URL(URL_CHECK_FROGS+String.valueOf(secondsSinceEpoch));
			HttpURLConnection connection = (HttpURLConnection)url.openConnection(); 
		    connection.setRequestMethod("GET");
		    connection.setReadTimeout(10000);
		    connection.setConnectTimeout(15000);
		    
		    // getInputStream sends the request; for a status of 400 or above HttpURLConnection
		    // throws IOException here, and the catch below turns that into false.
		    InputStream input_stream = new BufferedInputStream(connection.getInputStream());
		    
		    int http_status = connection.getResponseCode();
		    
		    //check server response - successful connection
		    if (http_status == 200){
		    	//read data into a byte buffer
		    	byte data_buffer[] = new byte[1024];
				ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
		    	int bytes_read;
		    	// Reads to end of stream in 1 KB chunks and keeps the whole reply in memory before
		    	// parsing it.
		    	while((bytes_read=input_stream.read(data_buffer, 0, data_buffer.length)) != -1){
		    		output_stream.write(data_buffer, 0, bytes_read);
		    	}
	    	    output_stream.flush();
	    	    output_stream.close();
		    	
	    	    //results of update check is in the byte buffer
		    	String results = output_stream.toString("UTF-8");
		    	//the server answers 1 when updates are available
			    int result = Integer.parseInt(results);
			    if (result == 1) {
			    	updatesAvailable = true;
			    } else {
			    	updatesAvailable = false;
			    }
		    }

		    //close the input stream
		    input_stream.close();
	    	
		} catch (MalformedURLException e){
			Util.logError(e.toString());
			updatesAvailable = false;
		} catch (ProtocolException e){
    		//failed to set protocol to GET
			Util.logError(e.toString());
			updatesAvailable = false;
		} catch (IOException e){//could not open URL connection
			Util.logError(e.toString());
			updatesAvailable = false;
		} catch (NumberFormatException e){ //ParseInt
			Util.logError(e.toString());
			updatesAvailable = false;
		}
		
		return updatesAvailable;
	}
	
	/**
	 * Deletes the directory of an update that never finished, then clears failed_update_name so
	 * the next start does not try the cleanup again. It also rebuilds both date formatters with
	 * the same settings the constructor uses.
	 */
	protected void cleanUpTemporaryContent(String failedUpdateName){
		File filesDir = parentActivity.getApplicationContext().getFilesDir();
		//try recursively deleting failed update content directories
		Util.deleteDirectoryRecursively(new File(filesDir + File.separator + failedUpdateName));
		
		//create UTC ISO 8601 date formatters
		TimeZone utcTZ = TimeZone.getTimeZone("UTC");
		utcDateFormatter = new SimpleDateFormat(UTC_ISO_FORMAT, Locale.ENGLISH);
		utcDateFormatter.setTimeZone(utcTZ);
		
		//create default timezone ISO 8601 date formatters
		TimeZone defaultTZ = TimeZone.getDefault();
		defaultDateFormatter = new SimpleDateFormat(UTC_ISO_FORMAT, Locale.ENGLISH);
		defaultDateFormatter.setTimeZone(defaultTZ);
		
		//clear failed update name
    	settingsEditor.putString("failed_update_name", "");
    	settingsEditor.commit();
	}
    
	/**
	 * Runs the phases in a fixed order: clean up a failed update, unpack the shipped content on
	 * first run, check the server, download and unpack an update, then load the database. Every
	 * later phase reads last_update_name, which only the first-run step or a successful update
	 * writes. A missing ship date, a failed initial unpack, or a stored name that does not parse
	 * as a UTC timestamp ends the whole process with System.exit(1) instead of returning.
	 */
	@Override
	protected ContentDatabase doInBackground(String... params) {			
		//check last update settings (also check last failed update)
    	String lastUpdateName = settings.getString("last_update_name", "");
    	String failedUpdateName = settings.getString("failed_update_name", "");
    	boolean firstTime = true;
    	// A name of one character or less counts as no content yet, so an empty preference means
    	// first run.
    	if (lastUpdateName.length() > 1) {
    		firstTime = false;
    	}
    	boolean failedUpdate = false;
    	// A marker longer than one character means a previous download or unpack did not finish
    	// and its directory must be removed.
    	if (failedUpdateName.length() > 1) {
    		failedUpdate = true;
    	}

    	//cleaning and tidying up incomplete failed update data
    	loaderState  = EnumAMContentLoaderState.CLEANING;
    	// A single published value signals a state change; onProgressUpdate looks the ordinal up
    	// in EnumAMContentLoaderState.values().
    	publishProgress(loaderState.ordinal());
    	if (failedUpdate) {
    		cleanUpTemporaryContent(failedUpdateName);
    	}	
		
		//check if first time
		loaderState  = EnumAMContentLoaderState.CHECK_FIRST_RUN;
    	publishProgress(loaderState.ordinal());
		if (firstTime) {
			String shipDateString = getAMContentShipDate();
			if (shipDateString == null) {
				System.exit(1);
			}
			// On success this stores the ship date as last_update_name, which the re-read below
			// depends on.
			boolean extracted = extractInitialAMContent(shipDateString);
			if (!extracted) {
				System.exit(1);
			}
		}

    	//get stored content date stamp
    	lastUpdateName = settings.getString("last_update_name", "");
    	//parse string into Java date object (UTC time zone)
		Date storedContentDate = null;
		try {
			// The preference is re-read because the first-run step may have just written it. The
			// directory name is parsed with the same UTC pattern that produced it.
			storedContentDate = utcDateFormatter.parse(lastUpdateName);
		} catch (ParseException e) {
			Util.logError(e.toString());
		}
		if (storedContentDate == null) {
			System.exit(1);
		}
    	
		//check for server updates
		loaderState  = EnumAMContentLoaderState.CHECK_UPDATES;
    	publishProgress(loaderState.ordinal());
    	// Date.getTime is in milliseconds, and the integer division truncates to whole seconds;
    	// for example, 1500 ms gives 1.
    	long secondsSinceEpoch = storedContentDate.getTime()/1000;
    	boolean updatesAvailable = checkForUpdates(secondsSinceEpoch);
    	
    	//perform download and extract updates if available
    	if (updatesAvailable) {
    		//download updates
    		loaderState  = EnumAMContentLoaderState.DOWNLOADING_UPDATES;
	    	publishProgress(loaderState.ordinal());
	    	// Download errors are only logged, so extraction still runs; if no archive arrived,
	    	// extraction fails and leaves the failed marker for the next start to clean up.
	    	downloadAMContent(secondsSinceEpoch);
	    	
	    	//extract updates
	    	loaderState  = EnumAMContentLoaderState.EXTRACTING_UPDATES;
	    	publishProgress(loaderState.ordinal());
	    	extractDownloadedAMContent(secondsSinceEpoch);
    	}
    	
    	//loadContent after update done
    	loaderState  = EnumAMContentLoaderState.LOADING_DATABASE;
    	publishProgress(loaderState.ordinal());
    	// Loads from whatever last_update_name names now: the new directory if the update was
    	// unpacked, otherwise the previous content.
    	return loadContent();
	}

	/**
	 * Downloads the update archive into a new directory named after the current UTC time, as
	 * <files>/<name>/<name>.zip. The name is committed as failed_update_name before any network
	 * work, so an interrupted download is removed on the next start. Nothing is downloaded if
	 * mkdir returns false, for example when the directory already exists.
	 */
	protected void downloadAMContent(long secondsSinceEpoch){
		//create new directory to hold content, named after the download date
		Date now = new Date();
		String contentDownloadDate = utcDateFormatter.format(now);
		
		//write this value to settings so an incomplete update can be cleaned up later
    	settingsEditor.putString("failed_update_name", contentDownloadDate); 
    	settingsEditor.commit();
		
		//create content and data directories
		File filesDir = parentActivity.getApplicationContext().getFilesDir();
		File contentDirectory = new File(filesDir + File.separator + contentDownloadDate);
		File contentFile = new File(contentDirectory + File.separator + contentDownloadDate + ".zip");
		boolean created = contentDirectory.mkdir();
		if (created){
			try {
				//connect to the server and get content updates since last update
				URL url = new URL(URL_GET_FROGS+String.valueOf(secondsSinceEpoch));
				HttpURLConnection connection = (HttpURLConnection)url.openConnection(); 
			    connection.setRequestMethod("GET");
			    connection.setReadTimeout(30000); //30 seconds
			    connection.setConnectTimeout(30000); //30 seconds

			    // getContentLength returns -1 when the server sends no length; then no percentage
			    // can be computed and download progress is not published.
			    int fileLength = connection.getContentLength();
			    boolean canPublishDownloadProgress = false;
			    if (fileLength >= 0) canPublishDownloadProgress = true;
			    InputStream input_stream = new BufferedInputStream(connection.getInputStream());
			    int http_status = connection.getResponseCode();
			    
			    //check server response - successful connection
			    if (http_status == 200){
		            //read data into a byte buffer
			    	long bytesRead = 0; //used as lifetime accumulator
		            byte data_buffer[] = new byte[2048];
		            int bytes_read;
		            BufferedOutputStream output_stream = new BufferedOutputStream(new FileOutputStream(contentFile));
		            while((bytes_read=input_stream.read(data_buffer, 0, data_buffer.length)) != -1){
		            	// bytesRead is a long, so 100*bytesRead cannot overflow for large files;
		            	// for example, 2048 of 4096 bytes gives 100*2048/4096 = 50. The value goes
		            	// in slot 1 of the four-slot update, with -1 marking the other slots as
		            	// unused.
		            	if (canPublishDownloadProgress){
			            	//get bytes read
		            		bytesRead  = bytesRead + (long)bytes_read;
			            	//calculate percentage of byte downloaded
		            		int progressValue = (int)(100*bytesRead/fileLength);
		            		//report download progress value
		        	    	publishProgress(-1, progressValue, -1, -1);
		            	}
		                // Bytes are written whether or not progress is being reported.
		                output_stream.write(data_buffer, 0, bytes_read);
		            }
		    	    output_stream.flush();
		    	    output_stream.close();
			    }
		        input_stream.close();
				
			} catch (MalformedURLException e){
    			Util.logError(e.toString());
			} catch (ProtocolException e){
	    		//failed to set protocol to GET
	    		Util.logError(e.toString());
			} catch (IOException e){
	    		//could not open URL connection
				Util.logError(e.toString());
			}
		}
	}
	
    /**
     * Copies the strings in their JSON array order; a JSONException goes to processFrogJSONObject,
     * which then drops that frog.
     */
    protected ArrayList<String> extractAudioFileDescriptions(JSONArray AudioFileDescriptions) throws JSONException{
    	ArrayList<String> extractedAudioFileDescriptions = new ArrayList<String>();
    	for (int i = 0, total = AudioFileDescriptions.length(); i < total; ++i) {
    		extractedAudioFileDescriptions.add(AudioFileDescriptions.getString(i));
    	}
    	return extractedAudioFileDescriptions;
    }
    
    /**
     * Prefixes each name with the frog's data directory; for example, directory .../data/12 and
     * call.mp3 give .../data/12/call.mp3. The files are not checked for existence.
     */
    protected ArrayList<String> extractAudioFileNames(JSONArray AudioFileNames, String frogDataDirectory) throws JSONException{
    	ArrayList<String> extractedAudioFileNames = new ArrayList<String>();
    	for (int i = 0, total = AudioFileNames.length(); i < total; ++i) {
    		extractedAudioFileNames.add(frogDataDirectory + File.separator + AudioFileNames.getString(i));
    	}
    	return extractedAudioFileNames;
    }
	
	/**
	 * Builds the new content directory as a copy of the current content overlaid with the
	 * archive's entries, so files the update does not include carry over unchanged. It acts only
	 * when failed_update_name names the directory that downloadAMContent created. Only after every
	 * entry is written does it delete the old directory and switch last_update_name to the new
	 * one. Any failure leaves the marker set, so the partial directory is deleted on the next
	 * start and the old content stays in use.
	 */
	protected void extractDownloadedAMContent(long secondsSinceEpoch){
		//copy the last update into the new content directory and overwrite it with the downloaded files
    	String lastUpdateName = settings.getString("last_update_name", "");
    	String failedUpdateName = settings.getString("failed_update_name", "");
    	if (failedUpdateName.length() > 0) {

			boolean extracted = false;

			//create old content and content directories
			File filesDir = parentActivity.getApplicationContext().getFilesDir();
			File oldContentDirectory = new File(filesDir + File.separator + lastUpdateName);
			File contentDirectory = new File(filesDir + File.separator + failedUpdateName);

			// The target already exists from the download, so the copy adds into it. The old
			// archive is named after the old update, so it lands beside the new archive rather
			// than over it, as long as the two names differ.
			try {
				//copy old update directory to a new content directory
				copyDirectoryOneLocationToAnotherLocation(oldContentDirectory, contentDirectory);
			} catch (Exception e) {
				Log.e("copy error",e + "");
				//the update stays marked as failed and is cleaned up on the next start
				return;
			}

			File contentFile = new File(contentDirectory + File.separator + failedUpdateName + ".zip");
			try {
				//init extraction progress related helper data
				ZipFile zipFile = new ZipFile(contentFile);
				// The entry count includes directory entries, which the loop below also counts, so
				// the numerator and denominator count the same things.
				int totalFiles = zipFile.size();
				zipFile.close();
				int currentFile = 0;

				ZipInputStream zip_input_stream = new ZipInputStream(new BufferedInputStream(new FileInputStream(contentFile)));
				ZipEntry zip_entry = null;
			    while ((zip_entry=zip_input_stream.getNextEntry()) != null){
			    	// Throws ZipException if the entry name would land outside the content
			    	// directory; the catch below then abandons this extraction.
			    	File extracted_file = resolveZipEntry(contentDirectory, zip_entry.getName());
			    	if (!zip_entry.isDirectory()){
			            //unzip file into the content directory
			            byte data_buffer[] = new byte[2048];
			            int size;
			            // FileOutputStream replaces any file copied from the old content with the
			            // updated version. Parent directories are not created here, so a file's
			            // directory must either come from the old content or appear as an earlier
			            // directory entry in the archive.
			            BufferedOutputStream output_stream = new BufferedOutputStream(new FileOutputStream(extracted_file));
			             
			            while((size=zip_input_stream.read(data_buffer, 0, data_buffer.length)) != -1){
			                output_stream.write(data_buffer, 0, size);
			            }
			            output_stream.flush();
			            output_stream.close();
			    	} else {
			    		extracted_file.mkdir();
			    	}
			    	//report extract progress	
			    	++currentFile;
			    	// Uses integer division; for example, entry 3 of 8 gives 300/8 = 37. The value
			    	// goes in slot 2, the update-extraction slot.
			    	int extractedProgressValue = (100*currentFile)/totalFiles;
		    	    publishProgress(-1, -1, extractedProgressValue, -1);
			    }
			    zip_input_stream.close();
			    extracted = true;
			} catch (FileNotFoundException e){
				Util.logError(e.toString());
			} catch (ZipException e){
				Util.logError(e.toString());
			} catch (IOException e){
				Util.logError(e.toString());
			}
			
			//delete old content directory
			if (extracted){
				// The old directory is deleted before the preferences switch; the new directory
				// becomes current only once the commit below runs.
				Util.deleteDirectoryRecursively(oldContentDirectory);
				
				//save last updated to shared preferences
		    	settingsEditor.putString("last_update_name", failedUpdateName); 
		    	//clear failed update name 
		    	settingsEditor.putString("failed_update_name", "");
		    	settingsEditor.commit();
			}
    	}
	}
	
    
    /**
     * Maps the text to an enum by exact, case-sensitive match with the Frog constants, without
     * stripping whitespace. Unrecognised text throws IllegalArgumentException, which
     * processFrogJSONObject catches, so that frog is left out.
     */
    protected EnumFrogBellyColour extractFrogBellyColour(String bellyColour) {
    	EnumFrogBellyColour extractedBellyColour = EnumFrogBellyColour.UNINITIALISED;
    	if (bellyColour.equals(Frog.FROG_BELLY_COLOUR_BW_MARBLED_GREY)) {
    		extractedBellyColour = EnumFrogBellyColour.BW_MARBLED_GREY;
    	} else if (bellyColour.equals(Frog.FROG_BELLY_COLOUR_WHITE)) {
    		extractedBellyColour = EnumFrogBellyColour.WHITE;
    	} else if (bellyColour.equals(Frog.FROG_BELLY_COLOUR_YELLOW)) {
    		extractedBellyColour = EnumFrogBellyColour.YELLOW;
    	} else if (bellyColour.equals(Frog.FROG_BELLY_COLOUR_ORANGE)) {
    		extractedBellyColour = EnumFrogBellyColour.ORANGE;
    	} else if (bellyColour.equals(Frog.FROG_BELLY_COLOUR_BROWN)) {
    		extractedBellyColour = EnumFrogBellyColour.BROWN;
    	} else {
    		throw new IllegalArgumentException("Unknown frog belly colour.");
    	}
    	
    	return extractedBellyColour;
    }
    
    /**
     * Follows the same matching rule as belly colour, with three accepted values; unrecognised
     * text drops the frog.
     */
    protected EnumFrogBodyColour extractFrogBodyColour(String bodyColour) {
    	EnumFrogBodyColour extractedBodyColour = EnumFrogBodyColour.UNINITIALISED;
    	if (bodyColour.equals(Frog.FROG_BODY_COLOUR_GREY_BROWN)) {
    		extractedBodyColour = EnumFrogBodyColour.GREY_BROWN;
    	} else if (bodyColour.equals(Frog.FROG_BODY_COLOUR_OLIVE_GREEN)) {
    		extractedBodyColour = EnumFrogBodyColour.OLIVE_GREEN;
    	} else if (bodyColour.equals(Frog.FROG_BODY_COLOUR_BRIGHT_GREEN)) {
    		extractedBodyColour = EnumFrogBodyColour.BRIGHT_GREEN;
    	} else {
    		throw new IllegalArgumentException("Unknown frog body colour.");
    	}
    	
    	return extractedBodyColour;
    }
    
    /**
     * Copies the captions in their JSON array order.
     */
    protected ArrayList<String> extractImageCaptions(JSONArray ImageCaptions) throws JSONException{
    	ArrayList<String> extractedImageCaptions = new ArrayList<String>();
    	for (int i = 0, total = ImageCaptions.length(); i < total; ++i) {
    		extractedImageCaptions.add(ImageCaptions.getString(i));
    	}
    	return extractedImageCaptions;
    }
    
    /**
     * Prefixes each image name with the frog's data directory, as the audio file helper does.
     */
    protected ArrayList<String> extractImageFileNames(JSONArray ImageFileNames, String frogDataDirectory) throws JSONException{
    	ArrayList<String> extractedImageFileNames = new ArrayList<String>();
    	for (int i = 0, total = ImageFileNames.length(); i < total; ++i) {
    		extractedImageFileNames.add(frogDataDirectory + File.separator + ImageFileNames.getString(i));
    	}
    	return extractedImageFileNames;
    }
    
	/**
	 * Unpacks the content shipped in the raw resource amcontent into <files>/<shipDate>. It first
	 * copies the archive there as <shipDate>.zip, because ZipFile needs a file to count the
	 * entries. Any directory left from an earlier attempt is deleted first, so a partial unpack
	 * does not persist. Returns false on any IOException, including an entry that would land
	 * outside the directory. Only on success is last_update_name set to the ship date, which marks
	 * first-run setup as done.
	 */
	protected boolean extractInitialAMContent(String amcShipDate){
		File filesDir = parentActivity.getApplicationContext().getFilesDir();
		//create amc directory named after the ship date of the content
		//if it exists remove it for now
		File amcDir = new File(filesDir + File.separator + amcShipDate);
		File amcZipFile = new File(amcDir + File.separator + amcShipDate + ".zip");
		try {
			if (amcDir.exists()) Util.deleteDirectoryRecursively(amcDir);
			amcDir.mkdir();
			
			//copy shipped zip file into the content directory
            byte data_buffer[] = new byte[2048];
            // The same 2 KB buffer is reused for the resource copy and for every unzipped entry.
            InputStream inputStream = new BufferedInputStream(parentActivity.getResources().openRawResource(R.raw.amcontent));
            int bytes_read;
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(amcZipFile));
            while((bytes_read=inputStream.read(data_buffer, 0, data_buffer.length)) != -1){
                outputStream.write(data_buffer, 0, bytes_read);
            }
            outputStream.flush();
            outputStream.close();
	        inputStream.close();
			
			//init extraction progress related helper data
			ZipFile zipFile = new ZipFile(amcZipFile);
			int totalFiles = zipFile.size();
			zipFile.close();
			int currentFile = 0;
			
			//unzip files
			InputStream input_stream = new FileInputStream(amcZipFile);
			ZipInputStream zip_input_stream = new ZipInputStream(new BufferedInputStream(input_stream));
			ZipEntry zip_entry = null;
		    while ((zip_entry=zip_input_stream.getNextEntry()) != null){
		    	File extracted_file = resolveZipEntry(amcDir, zip_entry.getName());
		    	if (!zip_entry.isDirectory()){
		            //unzip file into the content directory
		            int size;
		            BufferedOutputStream output_stream = new BufferedOutputStream(new FileOutputStream(extracted_file));
		             
		            while((size=zip_input_stream.read(data_buffer, 0, data_buffer.length)) != -1){
		                output_stream.write(data_buffer, 0, size);
		            }
		            output_stream.flush();
		            output_stream.close();
		    	} else {
		    		extracted_file.mkdir();
		    	}
		    	//report extract progress	
		    	++currentFile;
		    	// Progress goes in slot 0, the initial-extraction slot; for example, 5 of 20
		    	// entries gives 25.
		    	int extractedProgressValue = (100*currentFile)/totalFiles;
	    	    publishProgress(extractedProgressValue, -1, -1, -1);
		    }
		    zip_input_stream.close();
			
		} catch (IOException e) {
			Util.logError(e.toString());
			return false;
		}
		
		//save ship date to shared preferences
    	settingsEditor.putString("last_update_name", amcShipDate);
    	settingsEditor.commit();

		return true;
	}
	
    /**
     * Prefixes each KML name with the frog's data directory.
     */
    protected ArrayList<String> extractKMLFileNames(JSONArray KMLFileNames, String frogDataDirectory) throws JSONException{
    	ArrayList<String> extractedKMLFileNames = new ArrayList<String>();
    	for (int i = 0, total = KMLFileNames.length(); i < total; ++i) {
    		extractedKMLFileNames.add(frogDataDirectory + File.separator + KMLFileNames.getString(i));
    	}
    	return extractedKMLFileNames;
    }
    
    /**
     * Removes all whitespace, splits on commas and maps each token by exact match to the Frog
     * state constants; for example, "A, B" becomes the tokens A and B. A repeated token is stored
     * once because the result is a set. Any token that matches no constant throws
     * IllegalArgumentException, so the whole frog is dropped.
     */
    protected HashSet<EnumFrogState> extractState(String states) {
    	HashSet<EnumFrogState> extractedStates = new HashSet<EnumFrogState>();
    	
    	//trim all whitespace, split, loop and construct hashset
    	String strippedStates = states.replaceAll("\\s+","");
    	String[] splitStates =  strippedStates.split(",");
    	
    	for (String state : splitStates) {
    		if (state.equals(Frog.FROG_STATE_NSW)){
    			extractedStates.add(EnumFrogState.NSW);
    		} else if (state.equals(Frog.FROG_STATE_NT)){
    			extractedStates.add(EnumFrogState.NT);
    		} else if (state.equals(Frog.FROG_STATE_QLD)){
    			extractedStates.add(EnumFrogState.QLD);
    		} else if (state.equals(Frog.FROG_STATE_SA)){
    			extractedStates.add(EnumFrogState.SA);
    		} else if (state.equals(Frog.FROG_STATE_TAS)){
    			extractedStates.add(EnumFrogState.TAS);
    		} else if (state.equals(Frog.FROG_STATE_VIC)){
    			extractedStates.add(EnumFrogState.VIC);
    		} else if (state.equals(Frog.FROG_STATE_WA)){
    			extractedStates.add(EnumFrogState.WA);
    		} else {
    			throw new IllegalArgumentException("Unknown frog state.");
    		}
    	}
    	return extractedStates;
    }
    
    /**
     * Whitespace is removed everywhere in the value, not only at the ends, before matching;
     * unsupported values throw and drop the frog.
     */
    protected EnumFrogToeDiscs extractToeDiscs(String frogToeDiscs) {
    	EnumFrogToeDiscs extractedFrogToeDiscs = EnumFrogToeDiscs.UNINITIALISED;
    	String strippedFrogToeDiscs = frogToeDiscs.replaceAll("\\s+","");
    	if (strippedFrogToeDiscs.equals(Frog.FROG_TOE_DISCS_NO)) {
    		extractedFrogToeDiscs = EnumFrogToeDiscs.NO;
    	} else if (strippedFrogToeDiscs.equals(Frog.FROG_TOE_DISCS_LARGE)) {
    		extractedFrogToeDiscs = EnumFrogToeDiscs.LARGE;
    	} else if (strippedFrogToeDiscs.equals(Frog.FROG_TOE_DISCS_SMALL)) {
    		extractedFrogToeDiscs = EnumFrogToeDiscs.SMALL;
    	} else {
    		throw new IllegalArgumentException("Unsupported ToeDiscs specified.");
    	}
    	return extractedFrogToeDiscs;

    }
    
    /**
     * Strips whitespace and matches the same way as toe discs, with three accepted values;
     * anything else throws and drops the frog.
     */
    protected EnumFrogToeWebbing extractToeWebbing(String frogToeWebbing) {
    	EnumFrogToeWebbing extractedFrogToeWebbing = EnumFrogToeWebbing.UNINITIALISED;
    	String strippedFrogToeWebbing = frogToeWebbing.replaceAll("\\s+","");
    	if (strippedFrogToeWebbing.equals(Frog.FROG_TOE_WEBBING_YES)) {
    		extractedFrogToeWebbing = EnumFrogToeWebbing.YES;
    	} else if (strippedFrogToeWebbing.equals(Frog.FROG_TOE_WEBBING_NO)) {
    		extractedFrogToeWebbing = EnumFrogToeWebbing.NO;
    	} else if (strippedFrogToeWebbing.equals(Frog.FROG_TOE_WEBBING_HALF)) {
    		extractedFrogToeWebbing = EnumFrogToeWebbing.HALF;
    	} else {
    		throw new IllegalArgumentException("Unsupported ToeWebbing specified.");
    	}
    	return extractedFrogToeWebbing;
    }
    
    /**
     * Prefixes each video name with the frog's data directory.
     */
    protected ArrayList<String> extractVideoFileNames(JSONArray VideoFileNames, String frogDataDirectory) throws JSONException{
    	ArrayList<String> extractedVideoFileNames = new ArrayList<String>();
    	for (int i = 0, total = VideoFileNames.length(); i < total; ++i) {
    		extractedVideoFileNames.add(frogDataDirectory + File.separator + VideoFileNames.getString(i));
    	}
    	return extractedVideoFileNames;
    }

	/**
	 * Reads the whole raw resource amcontentdate as UTF-8 text, which is used as is for both the
	 * directory name and the timestamp of the shipped content. Returns null on an IOException, and
	 * doInBackground then exits the process.
	 */
	protected String getAMContentShipDate(){
		String amcShipDate = null;
		
		try {
	        byte data_buffer[] = new byte[1024];
	        InputStream inputStream = new BufferedInputStream(parentActivity.getResources().openRawResource(R.raw.amcontentdate));
	        int bytes_read;
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	        while((bytes_read=inputStream.read(data_buffer, 0, data_buffer.length)) != -1){
	            outputStream.write(data_buffer, 0, bytes_read);
	        }
	        outputStream.flush();
	        outputStream.close();
	        inputStream.close();
	        amcShipDate = outputStream.toString("UTF-8");
	        
		} catch (IOException e) {
			Util.logError(e.toString());
		}
		
		return amcShipDate;
	}
    
	/**
	 * Reads frogs.json from the current content directory into memory, parses it as a JSON array
	 * and converts each object to a Frog, skipping objects that fail to convert. Returns null if
	 * the file cannot be read or is not a JSON array; onPostExecute passes that null on to the
	 * listener.
	 */
	private ContentDatabase loadContent() {
		//read in get content directory and loading JSON content files into database
    	String contentDirectoryName = settings.getString("last_update_name", "");
		File filesDir = parentActivity.getApplicationContext().getFilesDir();
		File contentDirectory = new File(filesDir + File.separator + contentDirectoryName);
		File jsonFile = new File(contentDirectory + File.separator + "frogs.json");

		try {
			
            //read the content JSON file into the data buffer
            byte data_buffer[] = new byte[1024];
            int bytes_read;
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(jsonFile));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while((bytes_read=inputStream.read(data_buffer, 0, data_buffer.length)) != -1){
                outputStream.write(data_buffer, 0, bytes_read);
            }
            //extracted data will be in the byte buffer
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            String jsonData = outputStream.toString("UTF-8");
            
            //extract JSON message into Frog object
    		JSONArray jsonArray = new JSONArray(jsonData);
    		
    		//init extraction progress related helper data
    		ArrayList<Frog> extractedFrogs = new ArrayList<Frog>();
    		int currentFrog = 0;
    		// An empty array runs no loop iterations, so the division below never sees zero and an
    		// empty database is returned.
    		int totalFrogs = jsonArray.length();
    		
    		//parse frog data from JSON array
    		for (int i = 0; i < totalFrogs; ++i) {
        	    JSONObject frogJSONObject = jsonArray.getJSONObject(i);
        	    //add frog to the content database
        	    Frog frog = processFrogJSONObject(frogJSONObject);
        	    if (frog != null) extractedFrogs.add(frog);
        	    
        	    //extract progress report
        	    ++currentFrog;
        	    // For example, frog 3 of 4 gives 75; the value goes in slot 3, the load slot.
        	    int extractedProgressCount = (100*currentFrog)/totalFrogs;
    	    	publishProgress(-1, -1, -1, extractedProgressCount);

    		}

        	//create new content database
        	return new  ContentDatabase(extractedFrogs);
            
		} catch (FileNotFoundException e) {
			Util.logError(e.toString());
		} catch (IOException e) {
			Util.logError(e.toString());
		} catch (JSONException e) {
			Util.logError(e.toString());
		} 
		
		return null;
	}

    /**
     * Runs on the UI thread after doInBackground and hands over the database, or null when loading
     * failed.
     */
    @Override
	protected void onPostExecute(ContentDatabase result) {
    	//return content database via the content loaded current interface
    	listener.AMContentLoaded(result);
    }

	/**
	 * Runs on the UI thread. A one-value update is a state ordinal. A four-value update carries
	 * percentages for initial extraction, download, update extraction and loading, in that slot
	 * order, and a negative slot has nothing to report. Updates of any other length are ignored.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(values.length==1) { //the state as it was when published
	    	listener.AMContentStateChange(EnumAMContentLoaderState.values()[values[0]]);
	    } else {
    	   if (values.length == 4) {

      	    	//report initial extraction progress
    	    	Integer extractProgressCount = values[0];
    	    	if (extractProgressCount >= 0) {
    	    	 	listener.AMContentInitialExtractionProgressUpdate(extractProgressCount);
    	    	}

        	    //report download progress
    	    	Integer downloadProgressCount = values[1];
    	    	if (downloadProgressCount >= 0) {
    	    	 	listener.AMContentDownloadProgressUpdate(downloadProgressCount);
    	    	}

    	    	//report download extraction progress
    	    	Integer downloadExtractProgressCount = values[2];
    	    	if (downloadExtractProgressCount >= 0) {
    	    	 	listener.AMContentDownloadExtractionProgressUpdate(downloadExtractProgressCount);
    	    	}
    	    	
    	    	//report load progress
    	    	Integer loadProgressCount = values[3];
    	    	if (loadProgressCount >= 0) {
    	    	 	listener.AMContentLoadProgressUpdate(loadProgressCount);
    	    	}
    	   	
    	   }
	    }
	}
	
	/**
	 * Builds one Frog from a JSON object, resolving file names under
	 * <files>/<last_update_name>/data/<frog id>. A missing tag, a wrong type or an unrecognised
	 * enum value is logged and yields null instead of an exception, so one bad record does not
	 * stop the load.
	 */
	protected Frog processFrogJSONObject(JSONObject frogJSONObject){
		//get content directory for creating file paths
    	String contentDirectoryName = settings.getString("last_update_name", "");
		File filesDir = parentActivity.getApplicationContext().getFilesDir();
		File contentPath = new File(filesDir + File.separator + contentDirectoryName + File.separator + "data");

		Frog frog = null;

		try {
    	    //get some initial data required for creating some of the attributes		
		    int frogID = frogJSONObject.getInt(Frog.JSON_TAG_FROG_ID);
    	    String frogDataDirectory = contentPath + File.separator + Integer.toString(frogID);
        	    
		    //extract the attributes
    	    ArrayList<String> audioFileDescriptions = extractAudioFileDescriptions(frogJSONObject.getJSONArray(Frog.JSON_TAG_AUDIO_FILE_DESCRIPTIONS));
    	    ArrayList<String> audioFileNames = extractAudioFileNames(frogJSONObject.getJSONArray(Frog.JSON_TAG_AUDIO_FILENAMES), frogDataDirectory);
    	    EnumFrogBellyColour bellyColour = extractFrogBellyColour(frogJSONObject.getString(Frog.JSON_TAG_BELLY_COLOUR));
    	    EnumFrogBodyColour bodyColour = extractFrogBodyColour(frogJSONObject.getString(Frog.JSON_TAG_BODY_COLOUR));
    	    // The regex matches the literal text sequences backslash-n and backslash-r-backslash-n
    	    // in the stored string and replaces each with the platform line separator, turning
    	    // escaped line breaks into real ones in the displayed text.
    	    String breedingBehaviour = frogJSONObject.getString(Frog.JSON_TAG_BREEDING_BEHAVIOUR).replaceAll("(\\\\r)?\\\\n", System.getProperty("line.separator"));
    	    String commonName = frogJSONObject.getString(Frog.JSON_TAG_COMMON_NAME).replaceAll("(\\\\r)?\\\\n",System.getProperty("line.separator"));
    	    String communicationDescription = frogJSONObject.getString(Frog.JSON_TAG_COMMUNICATION_DESCRIPTION).replaceAll("(\\\\r)?\\\\n",System.getProperty("line.separator"));
    	    String conservationStatus = frogJSONObject.getString(Frog.JSON_TAG_CONSERVATION_STATUS).replaceAll("(\\\\r)?\\\\n",System.getProperty("line.separator"));
    	    String description = frogJSONObject.getString(Frog.JSON_TAG_DESCRIPTION).replaceAll("(\\\\r)?\\\\n",System.getProperty("line.separator"));
    	    String distributionDescription = frogJSONObject.getString(Frog.JSON_TAG_DISTRIBUTION_DESCRIPTION).replaceAll("(\\\\r)?\\\\n",System.getProperty("line.separator"));
    	    // Single file names are prefixed with the frog's directory, just as the list helpers
    	    // do.
    	    String distributionImageFilename = frogDataDirectory + File.separator + frogJSONObject.getString(Frog.JSON_TAG_DISTRIBUTION_IMAGE_FILENAME);
    	    String distributionKMLFilename = frogDataDirectory + File.separator + frogJSONObject.getString(Frog.JSON_TAG_DISTRIBUTION_KML);
    	    String eyeColour = frogJSONObject.getString(Frog.JSON_TAG_EYE_COLOUR);
    	    Boolean eyeStripe = frogJSONObject.getBoolean(Frog.JSON_TAG_EYE_STRIPE);
    	    String family = frogJSONObject.getString(Frog.JSON_TAG_FAMILY);
    	    String frogThumbnailFilename = frogDataDirectory + File.separator + frogJSONObject.getString(Frog.JSON_TAG_FROG_THUMBNAIL);
    	    Boolean glands = frogJSONObject.getBoolean(Frog.JSON_TAG_GLANDS);
    	    String habitat = frogJSONObject.getString(Frog.JSON_TAG_HABITAT).replaceAll("(\\\\r)?\\\\n",System.getProperty("line.separator"));
    	    ArrayList<String> imageCaptions = extractImageCaptions(frogJSONObject.getJSONArray(Frog.JSON_TAG_IMAGE_CAPTION));
    	    ArrayList<String> imageFileNames = extractImageFileNames(frogJSONObject.getJSONArray(Frog.JSON_TAG_IMAGE_FILENAMES), frogDataDirectory);
    	    ArrayList<String> KMLFileNames = extractKMLFileNames(frogJSONObject.getJSONArray(Frog.JSON_TAG_KML_FILENAMES), frogDataDirectory);
    	    String otherInformation = frogJSONObject.getString(Frog.JSON_TAG_OTHER_INFORMATION).replaceAll("(\\\\r)?\\\\n",System.getProperty("line.separator"));
    	    String scientificName = frogJSONObject.getString(Frog.JSON_TAG_SCIENTIFIC_NAME);
    	    String sightedDayOrNight = frogJSONObject.getString(Frog.JSON_TAG_SIGHTED_DAY_OR_NIGHT);
    	    int sizeMax = frogJSONObject.getInt(Frog.JSON_TAG_SIZE_MAX);
    	    int sizeMin = frogJSONObject.getInt(Frog.JSON_TAG_SIZE_MIN);
    	    HashSet<EnumFrogState> state = extractState(frogJSONObject.getString(Frog.JSON_TAG_STATE));
    	    String thighGroinArmpitColour = frogJSONObject.getString(Frog.JSON_TAG_THIGH_GROIN_ARMPIT_COLOUR);
    	    EnumFrogToeDiscs toeDiscs = extractToeDiscs(frogJSONObject.getString(Frog.JSON_TAG_TOE_DISCS));
    	    EnumFrogToeWebbing toeWebbing = extractToeWebbing(frogJSONObject.getString(Frog.JSON_TAG_TOE_WEBBING));
    	    String URL = frogJSONObject.getString(Frog.JSON_TAG_URL);
    	    ArrayList<String> videoFileNames = extractVideoFileNames(frogJSONObject.getJSONArray(Frog.JSON_TAG_VIDEO_FILENAMES), frogDataDirectory);
    	    
    	    //create the frog object from the extracted data
    	    frog = new Frog(audioFileDescriptions, audioFileNames, bellyColour, bodyColour, 
    	    		breedingBehaviour, commonName, communicationDescription, 
    	    		conservationStatus, description, distributionDescription, distributionImageFilename,
    	    		distributionKMLFilename, eyeColour, eyeStripe, family, frogID, frogThumbnailFilename, 
    	    		glands, habitat, imageCaptions, imageFileNames, KMLFileNames, otherInformation, 
    	    		scientificName, sightedDayOrNight, sizeMax, sizeMin, state, thighGroinArmpitColour, 
    	    		toeDiscs, toeWebbing, URL, videoFileNames);
    	    
		} catch (Exception e) {
			Util.logError(e.toString());
		}
		
		return frog;
	}
    
	//resolves a zip entry name against the extraction directory, keeping it inside that directory
	private static File resolveZipEntry(File baseDir, String entryName) throws IOException {
		File target = new File(baseDir + File.separator + entryName);
		// Canonical paths resolve .. segments, so an entry such as ../x resolves to the parent of
		// baseDir and is rejected below.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Comparing against basePath plus a separator keeps a sibling such as content2 from
		// passing as inside content; a name equal to the base itself is allowed.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new ZipException("Zip entry outside of target directory: " + entryName);
		}
		return target;
	}
    
	//recursively copies a file or a whole directory tree to the target location
    public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation)
    		throws IOException {

    	// A directory is recreated at the target if absent and each child is copied recursively. A
    	// file is copied byte for byte, overwriting any file already at the target. The streams
    	// close in finally even when a read or write fails, and the IOException still reaches the
    	// caller.
    	if (sourceLocation.isDirectory()) {
    		if (!targetLocation.exists()) {
    			targetLocation.mkdir();
    		}

    		String[] children = sourceLocation.list();
    		for (int i=0; i<sourceLocation.listFiles().length; i++) {

    			copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
    					new File(targetLocation, children[i]));
    		}

    	} else {

    		InputStream in = new FileInputStream(sourceLocation);
    		OutputStream out = new FileOutputStream(targetLocation);

    		try {
    			// Copy the bits from input stream to output stream
    			byte[] buf = new byte[1024];
    			int len;
    			// read returns -1 at end of stream, which ends the loop.
    			while ((len = in.read(buf)) > 0) {
    				out.write(buf, 0, len);
    			}
    		} finally {
    			in.close();
    			out.close();
    		}

    	}

    }
}
