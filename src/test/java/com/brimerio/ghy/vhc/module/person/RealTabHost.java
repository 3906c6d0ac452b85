package com.brimerio.ghy.vhc.module.person;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost add its tab indicators as on a device: Robolectric's own TabHost shadow only keeps
 * the specs, so Home's tab badges (getChildTabViewAt) would find no tab once signed in.
 * Used as @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Empty, so the real TabSpec code runs as well.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
