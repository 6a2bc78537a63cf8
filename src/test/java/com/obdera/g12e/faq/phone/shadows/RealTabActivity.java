package com.obdera.g12e.faq.phone.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Hands TabActivity back to the framework's own code. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
