/*
 * Data binding mapper whose collectDependencies builds a new one-element list holding the base
 * adapters mapper from the data binding library.
 */
package app.dev.watermark;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    static {
        new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> items = new ArrayList<>(1);
        items.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return items;
    }
}
