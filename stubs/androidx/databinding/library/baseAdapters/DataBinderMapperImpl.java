// Stand-in for the mapper that the androidx.databinding "baseAdapters" library generates (the data
// binding library is not served by Maven Central). That library has no layouts of its own.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

/** Mapper of the base adapters library: it has no bindings and no dependencies. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
