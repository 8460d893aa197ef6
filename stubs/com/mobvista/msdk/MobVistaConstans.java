/*
 * Stand-in for the Mobvista SDK (an ad service, not rebuilt): its global settings.
 */
package com.mobvista.msdk;

public class MobVistaConstans {
    /** Report a reward video as loaded only once its video is downloaded (the stand-in has none to download). */
    public static boolean IS_DOWANLOAD_FINSH_PLAY = false;
}
