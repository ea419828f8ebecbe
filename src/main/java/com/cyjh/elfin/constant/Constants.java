package com.cyjh.elfin.constant;

public class Constants {

    /** download folder of a hot script update */
    public static final String SD_CARD_SCRIPT_DIR = "download";

    /** folder of the unpacked script */
    public static final String SD_CARD_SCRIPT_ASSETS = "script";
}
