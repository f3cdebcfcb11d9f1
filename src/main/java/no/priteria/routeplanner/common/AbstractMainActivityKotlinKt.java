/*
 * Reports whether a permission is granted by comparing the check result with 0, the value of
 * PackageManager.PERMISSION_GRANTED.
 */
package no.priteria.routeplanner.common;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class AbstractMainActivityKotlinKt {
   final static boolean hasPermission(Context context, String permission){
      return ContextCompat.checkSelfPermission(context, permission) == 0;
   }
}
