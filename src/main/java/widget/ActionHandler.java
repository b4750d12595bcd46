/*
 * One action, run with no arguments and no result.
 */
package widget;

public interface ActionHandler {
    void run();
}
