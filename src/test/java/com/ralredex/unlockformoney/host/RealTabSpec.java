package com.ralredex.unlockformoney.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host shadow: lets TabHost.TabSpec run its real framework code (indicators, intent content). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
