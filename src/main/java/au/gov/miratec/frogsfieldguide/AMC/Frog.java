/*
 * Holds one frog species' record in final fields, loads its distribution outline from a KML file
 * during construction, and decodes its images from files on demand. The constructor stores the
 * given values and then calls loadKML. loadKML gets the raw coordinates text from
 * getFrogDistributionKML and builds a GeoPolygon, which inFrogDistribution tests points against.
 * The bitmap methods each open a file path held in a field and pass it to Util.decodeBitmapFile,
 * logging and returning null when the file is missing. Lists and sets passed in are kept as given
 * and returned by reference from the getters.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import au.gov.miratec.frogsfieldguide.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Frog
{
    /**
     * Key strings naming each record field; none is read within this class.
     */
    public static final String JSON_TAG_AUDIO_FILENAMES = "AudioFileNames";
    public static final String JSON_TAG_AUDIO_FILE_DESCRIPTIONS = "AudioFileDescriptions";
    public static final String JSON_TAG_BELLY_COLOUR = "BellyColour";
    public static final String JSON_TAG_BODY_COLOUR = "BodyColour";
    public static final String JSON_TAG_BREEDING_BEHAVIOUR = "BreedingBehaviour";
    public static final String JSON_TAG_COMMON_NAME = "CommonName";
    public static final String JSON_TAG_COMMUNICATION_DESCRIPTION = "CommunicationDescription";
    public static final String JSON_TAG_CONSERVATION_STATUS = "ConservationStatus";
    public static final String JSON_TAG_DESCRIPTION = "Description";
    public static final String JSON_TAG_DISTRIBUTION_DESCRIPTION = "DistributionDescription";
    public static final String JSON_TAG_DISTRIBUTION_IMAGE_FILENAME = "DistributionImageFilename";
    public static final String JSON_TAG_DISTRIBUTION_KML = "DistributionKML";
    public static final String JSON_TAG_EYE_COLOUR = "EyeColour";
    public static final String JSON_TAG_EYE_STRIPE = "EyeStripe";
    public static final String JSON_TAG_FAMILY = "Family";
    public static final String JSON_TAG_FROG_ID = "FrogID";
    public static final String JSON_TAG_FROG_THUMBNAIL = "FrogThumbnail";
    public static final String JSON_TAG_GLANDS = "Glands";
    public static final String JSON_TAG_HABITAT = "Habitat";
    public static final String JSON_TAG_IMAGE_CAPTION = "ImageCaption";
    public static final String JSON_TAG_IMAGE_FILENAMES = "ImageFileNames";
    public static final String JSON_TAG_KML_FILENAMES = "KMLFileNames";
    public static final String JSON_TAG_OTHER_INFORMATION = "OtherInformation";
    public static final String JSON_TAG_SCIENTIFIC_NAME = "ScientificName";
    public static final String JSON_TAG_SIGHTED_DAY_OR_NIGHT = "SightedDayOrNight";
    public static final String JSON_TAG_SIZE_MAX = "SizeMax";
    public static final String JSON_TAG_SIZE_MIN = "SizeMin";
    public static final String JSON_TAG_STATE = "State";
    public static final String JSON_TAG_THIGH_GROIN_ARMPIT_COLOUR = "ThighGroinArmpitColour";
    public static final String JSON_TAG_TOE_DISCS = "ToeDiscs";
    public static final String JSON_TAG_TOE_WEBBING = "ToeWebbing";
    public static final String JSON_TAG_URL = "URL";
    public static final String JSON_TAG_VIDEO_FILENAMES = "VideoFileNames";

    /**
     * These string groups mirror by name the enum values for state, body colour, belly colour, toe
     * discs and toe webbing, without ALL or UNINITIALISED. No code in this class converts between
     * the strings and the enums.
     */
    public static final String FROG_STATE_NSW = "NSW";
    public static final String FROG_STATE_NT = "NT";
    public static final String FROG_STATE_QLD = "QLD";
    public static final String FROG_STATE_SA = "SA";
    public static final String FROG_STATE_TAS = "TAS";
    public static final String FROG_STATE_VIC = "VIC";
    public static final String FROG_STATE_WA = "WA";

    public static final String FROG_BODY_COLOUR_GREY_BROWN = "Grey, Brown";
    public static final String FROG_BODY_COLOUR_OLIVE_GREEN = "Olive Green";
    public static final String FROG_BODY_COLOUR_BRIGHT_GREEN = "Bright Green";

    public static final String FROG_BELLY_COLOUR_BW_MARBLED_GREY = "B/W marbled - Grey";
    public static final String FROG_BELLY_COLOUR_WHITE = "White";
    public static final String FROG_BELLY_COLOUR_YELLOW = "Yellow";
    public static final String FROG_BELLY_COLOUR_ORANGE = "Orange";
    public static final String FROG_BELLY_COLOUR_BROWN = "Brown";

    public static final String FROG_TOE_DISCS_NO = "No";
    public static final String FROG_TOE_DISCS_LARGE = "Large";
    public static final String FROG_TOE_DISCS_SMALL = "Small";

    public static final String FROG_TOE_WEBBING_YES = "Yes";
    public static final String FROG_TOE_WEBBING_NO = "No";
    public static final String FROG_TOE_WEBBING_HALF = "Half";

    /**
     * Every field except distributionPolygon is set once by the constructor. The list and set
     * fields hold the caller's objects, not copies.
     */
    private final ArrayList<String> audioFileDescriptions;
    private final ArrayList<String> audioFileNames;
    private final EnumFrogBellyColour bellyColour;
    private final EnumFrogBodyColour bodyColour;
    private final String breedingBehaviour;
    private final String commonName;
    private final String communicationDescription;
    private final String conservationStatus;
    private final String description;
    private final String distributionDescription;
    private final String distributionImageFilename;
    /**
     * Path opened during construction by getFrogDistributionKML; the outline parsed from it ends
     * up in distributionPolygon.
     */
    private final String distributionKMLFilename;
    private final String eyeColour;
    /**
     * Boxed Booleans, so these can hold null as well as true or false.
     */
    private final Boolean eyeStripe;
    private final String family;
    private final int frogId;
    private final String frogThumbnailFilename;
    private final Boolean glands;
    private final String habitat;
    private final ArrayList<String> imageCaptions;
    private final ArrayList<String> imageFileNames;
    private final ArrayList<String> KMLFileNames;
    private final String otherInformation;
    private final String scientificName;
    private final String sightedDayOrNight;
    private final int sizeMax;
    private final int sizeMin;
    /**
     * Iterated by ContentDatabase.searchFrogsByFeatures to test whether the frog occurs in a given
     * state.
     */
    private final HashSet<EnumFrogState> states;
    private final String thighGroinArmpitColour;
    private final EnumFrogToeDiscs toeDiscs;
    private final EnumFrogToeWebbing toeWebbing;
    private final String URL;
    private final ArrayList<String> videoFileNames;
    /**
     * Left null when the KML file could not be read or held no coordinates; inFrogDistribution
     * treats null as outside.
     */
    private GeoPolygon distributionPolygon;

    public Frog(
            ArrayList<String> audioFileDescriptions,
            ArrayList<String> audioFileNames,
            EnumFrogBellyColour bellyColour,
            EnumFrogBodyColour bodyColour,
            String breedingBehaviour,
            String commonName,
            String communicationDescription,
            String conservationStatus,
            String description,
            String distributionDescription,
            String distributionImageFilename,
            String distributionKMLFilename,
            String eyeColour,
            Boolean eyeStripe,
            String family,
            int frogId,
            String frogThumbnailFilename,
            Boolean glands,
            String habitat,
            ArrayList<String> imageCaptions,
            ArrayList<String> imageFileNames,
            ArrayList<String> KMLFileNames,
            String otherInformation,
            String scientificName,
            String sightedDayOrNight,
            int sizeMax,
            int sizeMin,
            HashSet<EnumFrogState> states,
            String thighGroinArmpitColour,
            EnumFrogToeDiscs toeDiscs,
            EnumFrogToeWebbing toeWebbing,
            String URL,
            ArrayList<String> videoFileNames)
    {
        this.audioFileDescriptions = audioFileDescriptions;
        this.audioFileNames = audioFileNames;
        this.bellyColour = bellyColour;
        this.bodyColour = bodyColour;
        this.breedingBehaviour = breedingBehaviour;
        this.commonName = commonName;
        this.communicationDescription = communicationDescription;
        this.conservationStatus = conservationStatus;
        this.description = description;
        this.distributionDescription = distributionDescription;
        this.distributionImageFilename = distributionImageFilename;
        this.distributionKMLFilename = distributionKMLFilename;
        this.eyeColour = eyeColour;
        this.eyeStripe = eyeStripe;
        this.family = family;
        this.frogId = frogId;
        this.frogThumbnailFilename = frogThumbnailFilename;
        this.glands = glands;
        this.habitat = habitat;
        this.imageCaptions = imageCaptions;
        this.imageFileNames = imageFileNames;
        this.KMLFileNames = KMLFileNames;
        this.otherInformation = otherInformation;
        this.scientificName = scientificName;
        this.sightedDayOrNight = sightedDayOrNight;
        this.sizeMax = sizeMax;
        this.sizeMin = sizeMin;
        this.states = states;
        this.thighGroinArmpitColour = thighGroinArmpitColour;
        this.toeDiscs = toeDiscs;
        this.toeWebbing = toeWebbing;
        this.URL = URL;
        this.videoFileNames = videoFileNames;

        // Must run after every field is assigned because it reads distributionKMLFilename. It does
        // file I/O on the thread that constructs the frog.
        loadKML();

    }

    /**
     * Turns the coordinates text into a GeoPolygon of longitude and latitude points, dropping
     * altitude.
     */
    private void loadKML()
    {
        String distributionKML = getFrogDistributionKML();

        if (distributionKML != null)
        {
            ArrayList<GeoPoint> frogDistributionCoordinates = new ArrayList<GeoPoint>();

            // KML coordinates are space separated "longitude,latitude,altitude" triples
            String[] coordinates = distributionKML.split(" ");
            String[] coordinate;

            for (String c : coordinates)
            {
                // For example, the token "150.2,-33.9,0" splits into longitude 150.2, latitude
                // -33.9 and altitude 0.
                coordinate = c.split(",");

                // Tokens without exactly three parts are skipped; an example is the empty token
                // left by two spaces in a row.
                if (coordinate.length == 3)
                {
                    frogDistributionCoordinates.add(new GeoPoint(Double.valueOf(coordinate[0]), Double.valueOf(coordinate[1])));
                }
            }
            // Built even when no token qualified; an empty polygon contains no point, so the frog
            // is never in range.
            distributionPolygon = new GeoPolygon(frogDistributionCoordinates);
        }
    }

    public boolean inFrogDistribution(double longitude, double latitude)
    {
        return distributionPolygon != null && distributionPolygon.pointInPolygon(longitude, latitude);
    }

    /**
     * Pull-parses the KML file and returns the text found inside a coordinates element. It returns
     * null when there is no such element or when reading or parsing fails.
     */
    private String getFrogDistributionKML()
    {
        InputStream kmlStream = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            // With namespace awareness, getName returns the local name, so a coordinates element
            // in the KML namespace still compares equal to "coordinates".
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();

            kmlStream = new BufferedInputStream(new FileInputStream(distributionKMLFilename));
            // A null encoding lets the parser work out the encoding from the document itself.
            xpp.setInput(kmlStream, null);

            // True between a coordinates start tag and its end tag, so only text inside that
            // element is captured.
            boolean readingCoordinates = false;
            String coordinates = null;

            // Advances event by event until END_DOCUMENT, reacting only to start tags, end tags
            // and text.
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if (xpp.getName().equals("coordinates"))
                    {
                        readingCoordinates = true;
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    if (xpp.getName().equals("coordinates"))
                    {
                        readingCoordinates = false;
                    }
                }
                else if (eventType == XmlPullParser.TEXT)
                {
                    if (readingCoordinates)
                    {
                        // Each text event overwrites the previous one, so with several coordinates
                        // elements the last one's text is returned.
                        coordinates = xpp.getText();
                    }
                }
                eventType = xpp.next();
            }
            return coordinates;
        }
        catch (XmlPullParserException e)
        {
            Util.logError(e.toString());
        }
        catch (FileNotFoundException e)
        {
            Util.logError(e.toString());
        }
        catch (IOException e)
        {
            Util.logError(e.toString());
        }
        finally
        {
            // Hands the stream to Util.closeFile on every path, including the successful return
            // above; kmlStream is still null if opening the file failed.
            Util.closeFile(kmlStream);
        }
        // Reached only after one of the three exceptions above was caught.
        return null;
    }

    /**
     * Decodes the first listed image at full size as ARGB_8888, four bytes per pixel. Returns null
     * when the list is empty or the file is missing.
     */
    public Bitmap getFirstFrogImage()
    {
        if (imageFileNames.size() > 0)
        {
            try
            {
                File bitmapFile = new File(imageFileNames.get(0));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return Util.decodeBitmapFile(bitmapFile, options);
            }
            catch (FileNotFoundException e)
            {
                Util.logError(e.toString());
            }
        }
        return null;
    }

    /**
     * Decodes the first image shrunk by a whole-number factor so it fits roughly within width by
     * height. It reads the file twice: once for dimensions, once for pixels.
     */
    public Bitmap getScaledFirstFrogImage(int width, int height)
    {
        int size = imageFileNames.size();
        int widthRatio;
        int heightRatio;

        try
        {
            // An empty image list falls through to the final return null.
            if (size > 0)
            {
                File bitmapFile = new File(imageFileNames.get(0));
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // first pass only reads the image dimensions
                options.inJustDecodeBounds = true;
                // Only the sizes written into options.outWidth and options.outHeight are used from
                // this call.
                Util.decodeBitmapFile(bitmapFile, options);

                // Ceiling division makes the factor large enough to fit. For example, a 1200x800
                // file with a 300x300 target gives heightRatio ceil(800/300) = 3 and widthRatio
                // ceil(1200/300) = 4.
                heightRatio = (int) Math.ceil((float) options.outHeight / (float) height);
                widthRatio = (int) Math.ceil(((float) options.outWidth / (float) width));

                // The larger ratio wins so both sides fit, which is 4 in the example above. When
                // both ratios are 1 or less, inSampleSize keeps its default and the image decodes
                // at full size.
                if (heightRatio > 1 || widthRatio > 1)
                {
                    if (heightRatio > widthRatio)
                    {
                        options.inSampleSize = heightRatio;
                    }
                    else
                    {
                        options.inSampleSize = widthRatio;
                    }
                }

                // Must be cleared, or the second decode would again read only the bounds and
                // produce no pixels.
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return Util.decodeBitmapFile(bitmapFile, options);
            }
        }
        catch (FileNotFoundException e)
        {
            Util.logError(e.toString());
        }
        return null;
    }

    /**
     * Decodes the distribution map image, retrying once with a lower-cased file name. Returns null
     * if both attempts fail.
     */
    public Bitmap getFrogDistributionImage()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;

        File bitmapFile = new File(distributionImageFilename);

        try
        {
            bitmap = Util.decodeBitmapFile(bitmapFile, options);
        }
        catch (FileNotFoundException e)
        {
            // retry with the file name part in lower case
            String fileName = distributionImageFilename.split("/")[distributionImageFilename.split("/").length - 1];
            // fileName is the text after the last "/", so "maps/Green_Frog.PNG" becomes
            // "maps/green_frog.png". String.replace changes every occurrence of that text in the
            // path.
            String lowerCaseFilename = distributionImageFilename.replace(fileName, fileName.toLowerCase());

            File lowerCaseBitmapFile = new File(lowerCaseFilename);

            try
            {
                bitmap = Util.decodeBitmapFile(lowerCaseBitmapFile, options);
            }
            catch (FileNotFoundException e1)
            {
                // Only the second failure is logged; the first is absorbed by the retry.
                Util.logError(e1.toString());
            }
        }
        return bitmap;
    }

    public ArrayList<String> getAudioFileDescriptions()
    {
        return audioFileDescriptions;
    }

    public ArrayList<String> getAudioFileNames()
    {
        return audioFileNames;
    }

    public EnumFrogBellyColour getBellyColour()
    {
        return bellyColour;
    }

    public EnumFrogBodyColour getBodyColour()
    {
        return bodyColour;
    }

    public String getBreedingBehaviour()
    {
        return breedingBehaviour;
    }

    public String getCommonName()
    {
        return commonName;
    }

    public String getCommunicationDescription()
    {
        return communicationDescription;
    }

    public String getConservationStatus()
    {
        return conservationStatus;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDistributionDescription()
    {
        return distributionDescription;
    }

    public String getDistributionImageFilename()
    {
        return distributionImageFilename;
    }

    public String getDistributionKMLFilename()
    {
        return distributionKMLFilename;
    }

    public String getEyeColour()
    {
        return eyeColour;
    }

    public Boolean getEyeStripe()
    {
        return eyeStripe;
    }

    public String getFamily()
    {
        return family;
    }

    public int getFrogId()
    {
        return frogId;
    }

    public String getFrogThumbnailFilename()
    {
        return frogThumbnailFilename;
    }

    public Boolean getGlands()
    {
        return glands;
    }

    public String getHabitat()
    {
        return habitat;
    }

    public ArrayList<String> getImageCaptions()
    {
        return imageCaptions;
    }

    public ArrayList<String> getImageFileNames()
    {
        return imageFileNames;
    }

    public ArrayList<String> getKMLFileNames()
    {
        return KMLFileNames;
    }

    public String getOtherInformation()
    {
        return otherInformation;
    }

    public String getScientificName()
    {
        return scientificName;
    }

    public String getSightedDayOrNight()
    {
        return sightedDayOrNight;
    }

    public int getSizeMax()
    {
        return sizeMax;
    }

    public int getSizeMin()
    {
        return sizeMin;
    }

    /**
     * Returns the stored set itself; ContentDatabase reads it directly during feature searches.
     */
    public HashSet<EnumFrogState> getStates()
    {
        return states;
    }

    public String getThighGroinArmpitColour()
    {
        return thighGroinArmpitColour;
    }

    public EnumFrogToeDiscs getToeDiscs()
    {
        return toeDiscs;
    }

    public EnumFrogToeWebbing getToeWebbing()
    {
        return toeWebbing;
    }

    public String getURL()
    {
        return URL;
    }

    public ArrayList<String> getVideoFileNames()
    {
        return videoFileNames;
    }

    /**
     * Decodes the thumbnail at full size as ARGB_8888 and returns null when the file is missing.
     * Unlike the distribution image, there is no lower-case retry.
     */
    public Bitmap getFrogThumbnail()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;

        File bitmapFile = new File(frogThumbnailFilename);

        try
        {
            bitmap = Util.decodeBitmapFile(bitmapFile, options);
        }
        catch (FileNotFoundException e)
        {
            Util.logError(e.toString());
        }
        return bitmap;
    }

}
