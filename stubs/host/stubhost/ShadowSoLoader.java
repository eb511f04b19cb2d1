/*
 * Part of the stand-in host (Robolectric), not of the app: the host runs no native code and gives
 * the app no native library folder (ApplicationInfo.nativeLibraryDir), which SoLoader.init, called
 * by Fresco.initialize, looks in. Here init only puts SoLoader in its own test mode, which looks up
 * no libraries. Registered for every run in src/test/resources/robolectric.properties.
 */
package stubhost;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
