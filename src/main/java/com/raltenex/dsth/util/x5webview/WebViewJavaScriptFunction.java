/*
 * A single-method callback that receives a string tag.
 */
package com.raltenex.dsth.util.x5webview;

public interface WebViewJavaScriptFunction {

    public void onJsFunctionCalled(String tag);


}
