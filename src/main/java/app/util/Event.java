package app.util;

// What the event bus carries.
public class Event {
}
