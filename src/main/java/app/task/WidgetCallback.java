/*
 * The five callbacks a widget holder reports through; every one except onReady carries an int.
 */
package app.task;

public interface WidgetCallback {
    void onProgress(int value);

    void onReady();

    void onRetry(int attempt);

    void onTick(int value);

    void onIdle(int value);
}
