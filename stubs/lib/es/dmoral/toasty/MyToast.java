package es.dmoral.toasty;

import android.content.Context;

/**
 * Stand-in for MyToast, a class the app keeps in Toasty's package (see Toasty). The app only
 * initialises it at start, with the application context and two flags (both false), and shows no
 * toast through it, so it only keeps them.
 */
public class MyToast {

    private static Context sContext;
    private static boolean sFlag1;
    private static boolean sFlag2;

    public static void init(Context context, boolean flag1, boolean flag2) {
        sContext = context.getApplicationContext();
        sFlag1 = flag1;
        sFlag2 = flag2;
    }
}
