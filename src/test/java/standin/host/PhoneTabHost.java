/*
 * An @Implements class replaces Robolectric's built-in shadow for the class it names; neither one
 * here overrides a method, so calls on TabHost and TabSpec reach the framework code.
 */
package standin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost keeps the tabs out of the TabWidget; this and PhoneTabSpec, named in
 * robolectric.properties for every test, let the real one run as on a phone.
 */
@Implements(TabHost.class)
public class PhoneTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }
}
