/*
 * Takes a script string to run through its single method.
 */
package core;

public interface WebViewBridge {

    void runScript(String script);
}
