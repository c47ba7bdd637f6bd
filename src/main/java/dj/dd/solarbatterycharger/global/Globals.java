/*
 * Holds process-wide static settings and list storage, plus a connectivity check. The string
 * fields are fixed endpoint parts and link prefixes. The nine lists start empty and are shared by
 * any code that fills or reads them.
 */
package dj.dd.solarbatterycharger.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Globals {

    public static String APP_ID = "25";
    public static String package_name = "https://play.google.com/store/apps/details?id=";
    public static String strURL = "http://publisher.example/dj/service";
    public static String strURLSplashHalf = "/app_link/publisher_splash1/";
    public static String strURLExitHalf = "/app_link/publisher_exit1/";
    public static String privacyPolicy = "";
    public static String accountLink = "";

    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();

    public static ArrayList<String> listIcon1 = new ArrayList<>();
    public static ArrayList<String> listName1 = new ArrayList<>();
    public static ArrayList<String> listUrl1 = new ArrayList<>();

    public static ArrayList<String> listIcon_back = new ArrayList<>();
    public static ArrayList<String> listName_back = new ArrayList<>();
    public static ArrayList<String> listUrl_back = new ArrayList<>();

    /**
     * Returns true only when an active network is connected or connecting and the mobile or Wi-Fi
     * network is too. For example, an active link of another type, with mobile and Wi-Fi both
     * down, gives false.
     */
    public static Boolean CheckNet(Context context) {
        Boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Because && binds tighter than ||, this reads as (mobile up) or (Wi-Fi up), each with
            // its own null check.
            if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting()))
                isConnected = true;
            else isConnected = false;
        } else
            isConnected = false;

        return isConnected;

    }
}
