// Stand-in for the androidx.databinding runtime's DataBinderMapper (the data binding library is
// not served by Maven Central). Only what the app's generated DataBinderMapperImpl uses.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

/**
 * Maps layouts to generated bindings. A mapper may hand lookups on to the mappers of the libraries
 * it depends on.
 */
public abstract class DataBinderMapper {

    /** The mappers of the libraries this one depends on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
