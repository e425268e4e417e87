package com.si.ambajitemple.classes;

public class Constants {
    // The app's own data folder; set by AmbajiTempleApplication at start.
    public static String PACKEGEDIRECTORYPATH;
}
