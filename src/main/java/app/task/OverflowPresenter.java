/*
 * Pairs a menu with the callback to tell when it closes; other code sets both fields.
 */
package app.task;

import menu.MenuCloseCallback;
import menu.MenuModel;

public class OverflowPresenter {
    public MenuModel menu;
    public MenuCloseCallback callback;
}
