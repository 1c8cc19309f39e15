// Stand-in for the OpenInstall SDK (com.fm.openinstall): the custom parameters (a JSON object text)
// carried by an install or a wake-up.
package com.fm.openinstall.model;

/**
 * Only the data text is kept; the SDK's AppData also carries a channel code.
 */
public class AppData {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AppData{data='" + data + "'}";
    }
}
