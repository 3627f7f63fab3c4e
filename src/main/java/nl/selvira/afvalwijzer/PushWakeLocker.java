/*
 * Holds a single static wake lock for incoming pushes. acquire releases any lock still held, then
 * takes a new one that turns the screen on and expires after 10 seconds. release lets it go early
 * and clears the reference.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.os.PowerManager;

public class PushWakeLocker {
    private static PowerManager.WakeLock wakeLock;
        
    //acquire wakelock on push arrival
    public static void acquire(Context context){
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(
                                PowerManager.FULL_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE,
                                "WakeLock");
            wakeLock.acquire(10000L);
    } 
    
    //release wake lock on hold after push alert
    public static void release(){
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
    }
}
