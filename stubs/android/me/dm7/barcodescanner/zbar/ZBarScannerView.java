// Stand-in for the ZBar barcode scanner view (me.dm7.barcodescanner:zbar): the camera and the
// native decoder are a device, so this is a plain view, and the host (a test, the start) hands it
// a decoded text through deliverResult. As with the real view, a result is only delivered while
// the camera is started, and the preview then stops until resumeCameraPreview.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted = false;
    private boolean previewing = false;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
        previewing = true;
    }

    public void stopCamera() {
        cameraStarted = false;
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = cameraStarted;
    }

    /**
     * Hands the view a decoded text. Returns false, and delivers nothing, when the camera is
     * stopped, the preview is paused after an earlier result, or no handler is set.
     */
    public boolean deliverResult(String text) {
        if (!cameraStarted || !previewing || resultHandler == null) {
            return false;
        }
        Result result = new Result();
        result.setContents(text);
        // The handler is used once; resumeCameraPreview sets it again.
        ResultHandler handler = resultHandler;
        resultHandler = null;
        previewing = false;
        handler.handleResult(result);
        return true;
    }
}
