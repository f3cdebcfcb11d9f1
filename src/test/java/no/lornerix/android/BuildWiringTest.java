package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import app.provider.ProviderUriBuilder;
import no.priteria.routeplanner.common.databinding.FragmentRouteplannerBinding;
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

    @Test
    public void routePlannerLayoutBindsEveryView() {
        // bind() throws for the first view the layout lacks, included layouts among them.
        FragmentRouteplannerBinding binding =
                FragmentRouteplannerBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertSame(binding.getRoot(), binding.fragmentRouteplanner);
        assertEquals(no.priteria.routeplanner.common.R.id.routeplanner_via, binding.routeplannerVia.getRoot().getId());
    }
}
