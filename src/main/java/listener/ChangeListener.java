package listener;

// Hears a change of what it is registered with.
public interface ChangeListener {
}
