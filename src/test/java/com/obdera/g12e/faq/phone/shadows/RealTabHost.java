package com.obdera.g12e.faq.phone.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Hands TabHost back to the framework's own code, so the tabs' activities really start. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
