package database;

// A pass over the records that keeps them in order.
public interface Maintainer {
}
