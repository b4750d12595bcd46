package app.task;

// A toolbar's menu item listener.
public interface MenuItemClickListener {
}
