package com.lannoro.launchergallery;

/**
 * Defines five app categories (map, music, phone, radio, settings), each with an integer code from
 * 1 to 5 and a string key naming its default.
 */
public class Constant {

    public static final int MAP_CLASS = 1; //地图
    public static final int MUSIC_CLASS = 2;//音频
    public static final int PHONE_CLASS = 3; //电话
    public static final int FM_CLASS = 4; //电台
    public static final int SET_CLASS = 5; //设置
    public static final String MAP_NAME = "DEFAULT_NAVIGATION"; //地图
    public static final String MUSIC_NAME = "DEFAULT_MUSIC"; //音频
    public static final String PHONE_NAME = "DEFAULT_PHONE"; //电话
    public static final String FM_NAME = "DEFAULT_RADIO"; //电台
    public static final String SET_NAME = "DEFAULT_SETTING";//设置

}
