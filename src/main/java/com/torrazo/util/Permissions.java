/*
 * Wraps runtime permission checks and requests. hasPermission treats devices below Android M (API
 * 23) as granted and otherwise asks ContextCompat. isPermissionDeclared scans the app's own
 * requested permissions from the package manager, matching case-insensitively.
 * requestPermissionIfNeeded forwards to the application's requestPermission only for declared
 * permissions and returns true for undeclared ones. requestPermissions passes straight through to
 * ActivityCompat, whose result comes back in the activity callback tagged with requestCode.
 */
package com.torrazo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.torrazo.core.CoreApplication;

public class Permissions {

    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, @IntRange(from = 0) int requestCode){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission){
        // Below API 23, permissions are granted at install time, so no runtime check is made.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        else{
            int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Check if permission is declared in the Manifest file of the host
     */
    public static boolean isPermissionDeclared(String permissionGranted){
        boolean isGranted = false;
        String[] permissions = null;
        try {
            PackageManager pm = CoreApplication.getInstance().getApplicationContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(CoreApplication.getInstance().getApplicationContext()
                    .getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions =  info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure permissions stays null, so the method returns false.
            LogManager.getInstance().writeMessage("No permission found in Manifest file " + e.getMessage());
        }
        if(permissions!=null){
            for(String permission : permissions){
                if(permission.equalsIgnoreCase(permissionGranted)){
                    isGranted = true;
                    break;
                }
            }
        }
        return isGranted;
    }
    /**
     * Requests the permission through the application if it is declared
     * in the Manifest file; returns true when it is not declared
     */
    public static boolean requestPermissionIfNeeded(String permissionToRequest){
        if(isPermissionDeclared(permissionToRequest)){
            return CoreApplication.getInstance().requestPermission(permissionToRequest);
        }
        return true;
    }

}
