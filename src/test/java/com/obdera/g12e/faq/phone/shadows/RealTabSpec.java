package com.obdera.g12e.faq.phone.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Hands TabHost.TabSpec back to the framework's own code. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
