package com.ralredex.unlockformoney.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host shadow: lets TabHost run its real framework code instead of Robolectric's default shadow. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
