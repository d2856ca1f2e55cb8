/*
 * Holds the package name, log tag, and logging and test flags; logging follows the build's DEBUG
 * flag.
 */
package nl.cylatro.SuperDeals;

public class Constants {
	public static final String SUPERDEALS_PACKAGE_NAME = "nl.cylatro.SuperDeals";
	
    public static final String LOG_TAG = "SuperDeals";

	public static boolean IS_LOGGABLE = BuildConfig.DEBUG;  
	  
	public static boolean IS_TEST = false;  
}
