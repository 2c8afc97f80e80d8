/*
 * Builds three layer items, each backed by a real TransformHandleView in a Robolectric activity,
 * and hands them to a LayerAdapter. It then plays a drag as two onItemMove calls followed by
 * onItemReleased. The listener's onDragEnd copies getLayers(), so the assertions see the order as
 * it stood at the drop. Exactly one copy is expected, so a release must report once.
 */
package app.dev.watermark.screen.create.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.dev.watermark.ws_view.TransformHandleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Dragging a layer row moves it step by step and the new order is handed on when it is dropped. */
@RunWith(RobolectricTestRunner.class)
public class LayerAdapterTest {

    @Test
    public void draggedLayerMovesAndTheOrderIsReportedOnDrop() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<LayerItem> layers = new ArrayList<>();
        // Names run layer0 to layer2 in list order, so moving row 0 to position 2 should leave
        // layer1, layer2, layer0.
        for (int i = 0; i < 3; i++) {
            LayerItem item = new LayerItem();
            item.layer = new TransformHandleView(activity);
            item.name = "layer" + i;
            layers.add(item);
        }
        LayerItem first = layers.get(0);
        LayerAdapter adapter = new LayerAdapter(layers);
        List<List<LayerItem>> dropped = new ArrayList<>();
        adapter.setListener(new LayerAdapter.LayerAdapterListener() {
            @Override
            public void onLayerToggled() {
            }

            @Override
            public void onLayerRemoved(TransformHandleView layer) {
            }

            @Override
            public void onDragEnd() {
                // The copy keeps the recorded order fixed even if the adapter's list changes after
                // the callback returns.
                dropped.add(new ArrayList<>(adapter.getLayers()));
            }
        });

        // The drag of the first row down two places reaches the adapter as two neighbour moves.
        adapter.onItemMove(0, 1);
        adapter.onItemMove(1, 2);
        // The holder comes from onCreateViewHolder with a bare FrameLayout parent and view type 0
        // and is never bound.
        adapter.onItemReleased(adapter.onCreateViewHolder(new FrameLayout(activity), 0));

        assertEquals(1, dropped.size());
        assertEquals("layer1", dropped.get(0).get(0).name);
        assertEquals("layer2", dropped.get(0).get(1).name);
        // assertSame checks identity, so the last row is the very object that started at index 0,
        // not an equal copy.
        assertSame(first, dropped.get(0).get(2));
    }
}
