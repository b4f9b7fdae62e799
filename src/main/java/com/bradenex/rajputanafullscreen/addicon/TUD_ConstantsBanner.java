package com.bradenex.rajputanafullscreen.addicon;

/**
 * The promo server's address and the lists last fetched from it. The address is the system
 * property promo.url, http://localhost:8080/ by default.
 */
public class TUD_ConstantsBanner {
    public static String BASE_URL = System.getProperty("promo.url", "http://localhost:8080/");
    public static String PACKAGE_NAME;
    public static String[] apppackagenamelistbanner;
    public static String[] appnamelistbanner;
}
