/*
 * RxJava function that copies the seven string fields of a BuildInfo into the shared preferences
 * reached through BuildInfoStorage's AppSettings, then returns an already completed Completable.
 */
package app.sales;

import android.content.SharedPreferences;

import app.model.BuildInfo;

public final class BuildInfoSaver implements io.reactivex.functions.Function {

   @Override
   public final Object apply(Object value) {
      // Any input that is not a BuildInfo throws ClassCastException here.
      final BuildInfo buildInfo = (BuildInfo)value;
      SharedPreferences.Editor editor = store.preferences.prefs.edit();
      editor = editor.putString("SalesServiceVersion", buildInfo.getSalesServiceVersion());
      editor = editor.putString("SvnRevision", buildInfo.getSvnRevision());
      editor = editor.putString("SvnBranch", buildInfo.getSvnBranch());
      editor = editor.putString("BuildTime", buildInfo.getBuildTime());
      editor = editor.putString("BuildJavaVersion", buildInfo.getBuildJavaVersion());
      editor = editor.putString("BuildJavaVendor", buildInfo.getBuildJavaVendor());
      editor = editor.putString("BuildOS", buildInfo.getBuildOS());
      // apply() queues the disk write and reports no result, so the returned Completable completes
      // whatever happens to the write.
      editor.apply();
      return io.reactivex.Completable.complete();
   }

   public BuildInfoSaver(final BuildInfoStorage store) {
      this.store = store;
   }

   public final BuildInfoStorage store;
}
