// Stand-in for the ZBar barcode scanner's Result (me.dm7.barcodescanner:zbar): the camera and the
// native decoder are a device, so ZBarScannerView builds it from a text the host hands over.
package me.dm7.barcodescanner.zbar;

public class Result {

    private String contents;

    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * The decoded text of the code.
     */
    public String getContents() {
        return contents;
    }
}
