package com.welrebex.virtualhmi;

/*
 * AppInfo. Get app information from manifest and also custom values.
 */
public class AppInfo {
    public String buildDate = "27/Jan/2019";
    public String year = "2019";
    public String releaseDate = "12/Abr/2014";
    public String versionName = "";
    public String author = "Alex Sample";
    public String contactEmail = "info@vendor.example";
    public String website = "www.vendor.example";
    public String appTitle = "Virtual-HMI";
    public String appName = "VirtualHMI";

    /**
     * Fill in version name
     * @param hmiContext Main application global object.
     */
    public AppInfo(HmiContext hmiContext) {
        // Any failure, such as a missing activity or a failed package lookup, leaves versionName
        // as "N/A".
        try {
            this.versionName = hmiContext.activity.getPackageManager().getPackageInfo(hmiContext.activity.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            versionName = "N/A";
        }
    }
}
