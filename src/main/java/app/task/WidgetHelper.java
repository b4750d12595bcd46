package app.task;

// What a widget callback holder serves.
public class WidgetHelper {
}
