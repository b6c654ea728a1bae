/*
 * Holds the share poster data: the poster image address, the terminal name, and the QR code as a
 * Base64 string that may carry a data-URI prefix.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

public class ShareEntity {

    private String posterImgUrl;
    private String terminalName;
    private String qrCodeBase64;

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }


    public String getQrCodeBase64() {
        return qrCodeBase64;
    }

    public void setQrCodeBase64(String qrCodeBase64) {
        this.qrCodeBase64 = qrCodeBase64;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }
}
