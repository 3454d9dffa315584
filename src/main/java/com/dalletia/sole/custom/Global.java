package com.dalletia.sole.custom;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * State shared by the pages: who is signed in, the guest's values and the machine's state.
 */
public class Global {

    public static String userName;
    public static String calendarUserName;
    public static String guestAge;
    public static String guestWeight;

    // Set from the machine: idle mode, and whether the safety key is in place.
    public static boolean isIdleMode;
    public static boolean isSafeKeyOn;

    // Asset paths of the light, regular and bold fonts.
    public static final String[] fontsPath = {
            "fonts/DejaVuSans-ExtraLight.ttf", "fonts/DejaVuSans.ttf", "fonts/DejaVuSans-Bold.ttf"};

    /**
     * Scales a height by ratio on a long screen, and leaves it as it is on any other.
     */
    public static int getLongScreenHeight(int height, float ratio) {
        Configuration config = Resources.getSystem().getConfiguration();
        if((config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
            return (int)(height * ratio);
        }
        return height;
    }
}
