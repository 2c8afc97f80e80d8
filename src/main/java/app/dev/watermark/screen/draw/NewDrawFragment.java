/*
 * Drawing screen where the user draws shapes or brush strokes on a DrawView, with undo, redo and a
 * Done step that hands a cropped bitmap to a caller. onViewCreated binds the views and wires the
 * tabs, fill style, size sliders and three horizontal lists: shape colors, brush colors and
 * shapes. DrawView reports bitmaps through pushHistory, which stores them in history, and
 * historyIndex points at the entry on screen; undo and redo move that index and load the entry
 * into both DrawView and the preview ImageView. Done works on a background thread: the current
 * entry is cropped to its non-transparent bounds and passed to resultCallback, then the screen
 * closes.
 */
package app.dev.watermark.screen.draw;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorPickerListener;
import app.dev.watermark.util.ColorPresets;
import app.dev.watermark.ws_view.DrawView;
import app.dev.watermark.ws_view.SeekBarListener;
import app.dev.watermark.ws_view.dialog.SingleColorDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class NewDrawFragment extends Fragment {
    @BindView(R.id.imvCancel)
    View imvCancel;

    @BindView(R.id.llSubShape)
    View llSubShape;

    @BindView(R.id.llSubBrush)
    View llSubBrush;

    @BindView(R.id.llShape)
    View llShape;

    @BindView(R.id.llBrush)
    View llBrush;

    @BindView(R.id.llSolid)
    View llSolid;

    @BindView(R.id.llStroke)
    View llStroke;

    @BindView(R.id.rSolid)
    RadioButton rSolid;

    @BindView(R.id.rStroke)
    RadioButton rStroke;

    @BindView(R.id.reColor)
    RecyclerView reColor;


    @BindView(R.id.reColorBrush)
    RecyclerView reColorBrush;

    @BindView(R.id.reShape)
    RecyclerView reShape;

    @BindView(R.id.sbSize)
    SeekBar sbSize;

    @BindView(R.id.sbSizeBrush)
    SeekBar sbSizeBrush;

    @BindView(R.id.maskSize)
    View maskSize;

    @BindView(R.id.imvDone)
    View imvDone;

    @BindView(R.id.drawView)
    DrawView drawView;

    @BindView(R.id.tvPercentSize)
    TextView tvPercentSize;

    @BindView(R.id.tvPercentSizeBrush)
    TextView tvPercentSizeBrush;

    @BindView(R.id.imvDraw)
    ImageView imvDraw;


    @BindView(R.id.imvUndo)
    View imvUndo;
    @BindView(R.id.imvRedo)
    View imvRedo;
    @BindView(R.id.maskUndo)
    View maskUndo;
    @BindView(R.id.maskRedo)
    View maskRedo;
    private ColorAdapter colorAdapter;
    private ColorAdapter brushColorAdapter;
    private ShapeAdapter shapeAdapter;
    /**
     * Entries are kept in drawing order; those after historyIndex form the redo stack and are
     * dropped when a new bitmap arrives.
     */
    private List<Bitmap> history = new ArrayList<>();
    /**
     * Index of the entry on screen; -1 means nothing drawn or everything undone, and in that state
     * Done delivers no result.
     */
    private int historyIndex = -1;
    private ResultCallback<Bitmap> resultCallback;


    /**
     * Needs to be set before Done runs with a non-empty history, because deliverResult calls it
     * directly.
     */
    public void setResultCallback(ResultCallback<Bitmap> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_draw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: it fills every @BindView field through NewDrawFragment_ViewBinding, and
        // all the lines below use those fields.
        ButterKnife.bind(this, view);
        // DrawView hands its bitmaps to pushHistory, which is where undo history starts.
        drawView.setOnDrawListener(NewDrawFragment.this::pushHistory);
        imvCancel.setOnClickListener(this::onCancelClick);
        llShape.setOnClickListener(this::onShapeTabClick);
        llBrush.setOnClickListener(this::onBrushTabClick);
        // Only the radio button is set here; drawView's fill style is changed only by onSolidClick
        // and onStrokeClick.
        rSolid.setChecked(true);
        llSolid.setOnClickListener(this::onSolidClick);
        llStroke.setOnClickListener(this::onStrokeClick);


        sbSize.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                // The slider value is mapped by drawView.interpolate with bounds 0.5f and the
                // _10sdp dimension in pixels; the label shows the raw progress, not the mapped
                // size.
                float size = drawView.interpolate(progress, 0.5f, getResources().getDimensionPixelSize(R.dimen._10sdp));
                tvPercentSize.setText("" + progress);
                drawView.setSizeStroke(size);
            }
        });
        sbSizeBrush.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                // Same mapping as the shape slider, but the result goes to setSizeBrush.
                float size = drawView.interpolate(progress, 0.5f, getResources().getDimensionPixelSize(R.dimen._10sdp));
                tvPercentSizeBrush.setText("" + progress);
                drawView.setSizeBrush(size);
            }
        });

        // Set after both listeners are attached, so any resulting change callback reaches them.
        sbSize.setProgress(20);
        sbSizeBrush.setProgress(20);
        imvUndo.setOnClickListener(this::onUndoClick);
        imvRedo.setOnClickListener(this::onRedoClick);
        imvDone.setOnClickListener(this::onDoneClick);
        setupColorPalette();
        setupBrushColorPalette();
        setupShapeList();
    }

    private void setupColorPalette() {
        // Both palettes start from the same preset list but get separate adapter instances.
        List<Integer> colors = ColorPresets.getDefaultColors();
        colorAdapter = new ColorAdapter(colors);
        colorAdapter.setListener(new ColorPickerListener() {

            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void onColorSelected(int color) {
                drawView.setColorShape(color);
                drawView.invalidate();
            }

            @Override
            public void onNoneSelected() {
                // The none choice passes color 0 to drawView.
                drawView.setColorShape(0);
                drawView.invalidate();
            }

            @Override
            public void onPickerSelected() {
                // The picker opens on drawView's current shape color; cancelling leaves the color
                // unchanged.
                SingleColorDialog singleColorDialog = new SingleColorDialog(getContext(), new SingleColorDialog.ColorListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(int colorReal) {
                        drawView.setColorShape(colorReal);
                        drawView.invalidate();
                    }
                }, drawView.getColorShape(), false);
                singleColorDialog.show();
            }
        });
        reColor.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        reColor.setAdapter(colorAdapter);
    }

    private void setupBrushColorPalette() {
        List<Integer> colors = ColorPresets.getDefaultColors();
        brushColorAdapter = new ColorAdapter(colors);
        // Mirrors the shape palette: each choice, including the picker, goes to setColorShape and
        // is followed by invalidate.
        brushColorAdapter.setListener(new ColorPickerListener() {

            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void onColorSelected(int color) {
                drawView.setColorShape(color);
                drawView.invalidate();
            }

            @Override
            public void onNoneSelected() {
                drawView.setColorShape(0);
                drawView.invalidate();
            }

            @Override
            public void onPickerSelected() {
                SingleColorDialog singleColorDialog = new SingleColorDialog(getContext(), new SingleColorDialog.ColorListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(int colorReal) {
                        drawView.setColorShape(colorReal);
                        drawView.invalidate();
                    }
                }, drawView.getColorShape(), false);
                singleColorDialog.show();
            }
        });
        reColorBrush.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        reColorBrush.setAdapter(brushColorAdapter);
    }

    private void setupShapeList() {
        shapeAdapter = new ShapeAdapter();
        shapeAdapter.setListener(shapeType -> onShapeSelected(shapeType));
        reShape.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        reShape.setAdapter(shapeAdapter);
        List<DrawView.DrawType> shapeList = buildShapeList();
        shapeAdapter.setShapes(shapeList);
        // Highlights the first entry, LINE, without calling onShapeSelected, so this call does not
        // change drawView's draw type.
        shapeAdapter.setSelectedPosition(0);
    }

    /**
     * Appends after trimming redo entries. Example: with 5 entries and historyIndex 2, the two
     * entries after index 2 are removed, the new bitmap becomes entry 3 with historyIndex 3, and
     * the redo mask shows again.
     */
    private void pushHistory(Bitmap bitmap) {
        discardRedoHistory();
        history.add(history.size(), Bitmap.createBitmap(bitmap));
        historyIndex = history.size() - 1;
        // The preview is set through runOnUiThread, so the ImageView is updated on the main thread
        // whichever thread calls pushHistory.
        getActivity().runOnUiThread(() -> showBitmap(bitmap));
        updateUndoRedoButtons();
    }

    private void discardRedoHistory() {
        // Trims only when redo entries exist; countRemove is how many entries sit after
        // historyIndex, and they are removed from the end.
        if (historyIndex < history.size() - 1) {
            int countRemove = history.size() - 1 - historyIndex;
            for (int i = 0; i < countRemove; i++) {
                history.remove(history.size() - 1);
            }
        }
    }

    private void showBitmap(Bitmap bitmap) {
        imvDraw.setImageBitmap(bitmap);
    }


    /**
     * Duyệt qua bitmap trong suốt để lấy ra biên của đối tượng chính
     */
    private Bitmap cropToContent(Bitmap bitmap) {
        // Finds the smallest box holding every pixel with alpha above 0 and cuts it out. Example:
        // visible pixels spanning x 3 to 7 and y 2 to 4 give a 5 by 3 bitmap starting at (3, 2),
        // and that offset is stored in cropLeft and cropTop.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int topCrop, leftCrop;
        // Minimums start past the far edge and maximums at -1, so the first visible pixel sets all
        // four bounds.
        int topMax = -1, topMin = height, leftMax = -1, leftMin = width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Alpha is the top byte of the ARGB int returned by getPixel.
                int alpha = ((pixel >> 24) & 0xFF);
                if (alpha > 0) {
                    if (x < leftMin) leftMin = x;
                    if (x > leftMax) leftMax = x;
                    if (y < topMin) topMin = y;
                    if (y > topMax) topMax = y;
                }
            }
        }
        topCrop = topMin;
        leftCrop = leftMin;

        // Maximums below minimums mean no pixel had any alpha, so a fully transparent bitmap
        // returns null and the crop offsets keep their old values.
        if (topMax < topMin || leftMax < leftMin) return null;
        cropLeft = leftCrop;
        cropTop = topCrop;
        // The +1 is needed because both the minimum and the maximum are inclusive pixel indices.
        Bitmap bitmapCrop = Bitmap.createBitmap(bitmap, leftCrop, topCrop, leftMax - leftMin + 1, topMax - topMin + 1);
        return bitmapCrop;
    }

    /**
     * The order here is the order of the shape list, and position 0 is the entry that
     * setupShapeList highlights.
     */
    private List<DrawView.DrawType> buildShapeList() {
        List<DrawView.DrawType> shapes = new ArrayList<>();
        shapes.add(DrawView.DrawType.LINE);
        shapes.add(DrawView.DrawType.CIRCLE);
        shapes.add(DrawView.DrawType.SQUARE);
        shapes.add(DrawView.DrawType.TRIANGLE);
        shapes.add(DrawView.DrawType.RECT);
        shapes.add(DrawView.DrawType.ROUND_RECT);
        return shapes;
    }

    private void onShapeSelected(DrawView.DrawType shape) {
        // Drawing on the canvas uses setFullCanvas(false), whereas ShapeAdapter's previews use
        // true.
        drawView.setFullCanvas(false);
        drawView.setDrawType(shape);
    }

    private void onCancelClick(View view) {
        // Leaves without calling resultCallback.
        getActivity().onBackPressed();
    }

    private void onShapeTabClick(View view) {
        // The shape tab shows its sub-panel, lights its tab and puts drawView in DRAWING mode;
        // onBrushTabClick does the reverse with BRUSH mode.
        llSubShape.setVisibility(View.VISIBLE);
        llShape.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        llSubBrush.setVisibility(View.INVISIBLE);
        llBrush.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        drawView.setActionMode(DrawView.ActionMode.DRAWING);
    }

    private void onBrushTabClick(View view) {
        llSubShape.setVisibility(View.INVISIBLE);
        llShape.setBackgroundColor(getResources().getColor(R.color.bg_color_dark));
        llSubBrush.setVisibility(View.VISIBLE);
        llBrush.setBackgroundColor(getResources().getColor(R.color.bg_submenu_light));
        drawView.setActionMode(DrawView.ActionMode.BRUSH);
    }

    private void onSolidClick(View view) {
        rSolid.setChecked(true);
        rStroke.setChecked(false);
        // maskSize is shown for solid fill and hidden for stroke.
        maskSize.setVisibility(View.VISIBLE);
        drawView.setShapeType(DrawView.FillStyle.SOLID);
    }

    private void onStrokeClick(View view) {
        rSolid.setChecked(false);
        rStroke.setChecked(true);
        maskSize.setVisibility(View.INVISIBLE);
        drawView.setShapeType(DrawView.FillStyle.STROKE);
    }

    private void onUndoClick(View view) {
        undo();
    }

    private void onRedoClick(View view) {
        redo();
    }

    private void updateUndoRedoButtons() {
        // A mask is shown when its action is unavailable: undo needs historyIndex above -1, and
        // redo needs entries after it. Example: with 3 entries at index 1 both masks are hidden;
        // at index 2 the redo mask shows.
        if (historyIndex > -1) {
            maskUndo.setVisibility(View.INVISIBLE);
        } else {
            maskUndo.setVisibility(View.VISIBLE);
        }
        if (historyIndex < history.size() - 1) {
            maskRedo.setVisibility(View.INVISIBLE);
        } else {
            maskRedo.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Top-left offset of the last crop within its source bitmap, written by cropToContent on the
     * save thread.
     */
    public int cropLeft = 0;
    public int cropTop = 0;

    private void onDoneClick(View view) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading");
        progressDialog.show();
        // A shape still being edited is deselected and committed before the save thread starts, so
        // saveDrawing runs after that commit.
        if (drawView.getActionMode() == DrawView.ActionMode.EDITING) {
            drawView.selected = false;
            drawView.invalidate();
            drawView.commitBitmap();
        }
        // Cropping reads the pixels one at a time, so it runs off the main thread while the dialog
        // is shown.
        new Thread(() -> saveDrawing(progressDialog)).start();
    }

    private void saveDrawing(ProgressDialog progressDialog) {
        // With nothing drawn or everything undone, no result is delivered and the screen just
        // closes.
        if (historyIndex > -1) {
            Bitmap result = cropToContent(history.get(historyIndex));
            // Both posts join the main-thread queue in order, so the result reaches the callback
            // before the dialog closes and back is pressed; a null crop is passed on as it is.
            getActivity().runOnUiThread(() -> {
                deliverResult(result);
            });
        }
        getActivity().runOnUiThread(() -> finishSaving(progressDialog));
    }

    private void finishSaving(ProgressDialog progressDialog) {
        progressDialog.dismiss();
        getActivity().onBackPressed();
    }

    private void deliverResult(Bitmap result) {
        resultCallback.onSuccess(result);
    }

    private void redo() {
        // Nothing to redo when the index is already at the last entry; with an empty history both
        // sides are -1.
        if (history.size() - 1 == historyIndex) return;
        historyIndex++;
        // The preview and drawView get the same entry, so later drawing continues from it.
        imvDraw.setImageBitmap(history.get(historyIndex));
        drawView.setCurrentHistoryBitmap(history.get(historyIndex));
        updateUndoRedoButtons();
    }

    private void undo() {
        if (historyIndex < 0) return;
        historyIndex--;
        // Stepping below the first entry shows a blank 10 by 10 transparent bitmap and clears
        // drawView instead of loading an entry.
        if (historyIndex < 0) {
            imvDraw.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            drawView.clearBitmap();
        } else {
            imvDraw.setImageBitmap(history.get(historyIndex));
            drawView.setCurrentHistoryBitmap(history.get(historyIndex));
        }
        updateUndoRedoButtons();
    }
}
