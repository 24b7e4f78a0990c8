/*
 * Callbacks through which a content loader reports progress percentages, stage changes, and the
 * finished ContentDatabase.
 */
package au.gov.miratec.frogsfieldguide.AMC;

public interface InterfaceAMContentLoaderListener
{
    void AMContentDownloadExtractionProgressUpdate(int progress);

    void AMContentDownloadProgressUpdate(int progress);

    void AMContentInitialExtractionProgressUpdate(int progress);

    void AMContentLoadProgressUpdate(int progress);

    void AMContentLoaded(ContentDatabase contentDatabase);

    void AMContentStateChange(EnumAMContentLoaderState AMContentLoaderState);
}
