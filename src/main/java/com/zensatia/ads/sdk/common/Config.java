/*
 * Holds the fixed server hosts and an inline CSS block, and builds the API base URL from the host
 * that DEV_MODE selects.
 */
package com.zensatia.ads.sdk.common;

public class Config {

    public static final String SERVER_HOST = "https://ssp.adplatform.example";
    public static final String DEV_SERVER_HOST = "http://sspdev.adplatform.example";

    public static final boolean DEV_MODE = false;
    /**
     * Sets html and body to fill the full width and height with no margin or padding.
     */
    public static final String ADM_STYLE_PREFIX =
                    "<style type='text/css'>\n" +
                    "html, body {\n" +
                    "    width:100%;\n" +
                    "    height: 100%;\n" +
                    "    margin: 0px;\n" +
                    "    padding: 0px;\n" +
                    "}\n" +
                    "</style>";


    public static String getServerHost() {
        return DEV_MODE ? Config.DEV_SERVER_HOST: Config.SERVER_HOST;
    }

    /**
     * With DEV_MODE false this returns SERVER_HOST followed by "/api/v1".
     */
    public static String getAPIBaseURL() { return getServerHost() + "/api/v1"; }
};
