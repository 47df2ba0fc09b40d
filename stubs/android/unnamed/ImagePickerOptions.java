package unnamed;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/**
 * Stand-in for the image picker library's settings (its ImagePicker; the library isn't served):
 * one shared instance that a screen sets up before it starts ImageGridActivity, which reads it.
 * The defaults are the library's.
 */
public class ImagePickerOptions {

    /** The picker's result code, and the extra that holds the picked ArrayList of ImageItem. */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    public static final ImagePickerOptions instance = new ImagePickerOptions();

    /** The library's camera tile; this stand-in lists files only, so the flag is just kept. */
    public boolean showCamera = true;
    /** Off: the first tap returns; on: taps gather pictures until selectLimit are picked. */
    public boolean multiMode = true;
    public int selectLimit = 9;
    /** Crops each picked picture to the focus frame's proportions, scaled to the output size. */
    public boolean crop = true;
    /** With the CIRCLE style, whether the crop is still saved as a rectangle (else round, as a PNG). */
    public boolean saveRectangle;
    public CropImageView.Style style = CropImageView.Style.RECTANGLE;
    public int outputWidth = 800;
    public int outputHeight = 800;
    public int focusWidth = 280;
    public int focusHeight = 280;

    /** Draws the grid's pictures; without one the grid decodes them itself. */
    public ImageLoader imageLoader;

    public static ImagePickerOptions getInstance() {
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }
}
