package no.lornerix.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import app.provider.ProviderUriBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {
    @Test
    public void resourcesAndProgramClassesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("no.lornerix.android", context.getPackageName());
        assertEquals(context.getString(R.string.app_name),
                context.getString(no.priteria.routeplanner.common.R.string.app_name));
        Uri uri = ProviderUriBuilder.buildResRobotStopMappingUri("no.lornerix.android.provider");
        assertEquals("content://no.lornerix.android.provider/ResRobotStopMappingTable", uri.toString());
    }
}
