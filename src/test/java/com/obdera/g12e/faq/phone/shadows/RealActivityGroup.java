package com.obdera.g12e.faq.phone.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Hands ActivityGroup back to the framework's own code. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
