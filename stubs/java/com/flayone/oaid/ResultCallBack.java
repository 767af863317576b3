// Stand-in for the OAID helper callback (com.flayone.oaid.ResultCallBack); a plain stand-in.
package com.flayone.oaid;

public interface ResultCallBack {
    void onResult(String oaid);
}
