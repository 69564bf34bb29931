// Test infrastructure (stand-in side): lets Robolectric load the J2ME bridge stand-in (stubs/lib/javax) inside its sandbox.
package standin;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that loads the J2ME bridge (javax.microedition.*, our stand-in in stubs/lib)
 * inside the Robolectric sandbox. Robolectric never acquires "javax." classes, so without this
 * they load from the app class loader and link against a second, uninstrumented android-all
 * (LinkageError: loader constraint violation on android.app.Activity / android.graphics.*).
 */
public class J2meTestRunner extends RobolectricTestRunner {

    public J2meTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                new ArrayList<String>(b.instrumentedPackages), b.instrumentedClasses, b.classesToNotAcquire,
                b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
                        || super.shouldAcquire(name);
            }
        };
    }
}
