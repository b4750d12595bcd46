/*
 * Carries a work item's int id, fixed at construction; equality stays identity.
 */
package app.work;

public class Task {
    public final int id;

    public Task(int id) {
        this.id = id;
    }
}
