/* Stand-in for Umeng share (com.umeng.umsdk:share-core, not served): the SDK's debug switch, off so the app follows its server-driven path. */
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
}
