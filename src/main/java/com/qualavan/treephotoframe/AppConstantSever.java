/*
 * Holds the ad unit identifiers and the home ad feed address. Its three parallel arrays are filled
 * by AppHome.getAdData from that feed and read by index in GridAdAdapter.
 */
package com.qualavan.treephotoframe;

public class AppConstantSever {




    public static final String APPID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static final String INTERTITIAL ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String BANNER ="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";


    public static String AD_MAIN="http://ads.example/homeads/homeads.xml";

    public static String[] homeimagename;
    public static String[] homeimageUrls;
    public static String[] homemarketlink;
}
