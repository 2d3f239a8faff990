package jp.co.alravel.macaron.libs.dataaccess.db;

/**
 * A model that {@link DbExecutor} can write in a batch: it inserts, updates and deletes its own row(s).
 */
public interface IBatchExecutable {

    /**
     * Inserts this model.
     */
    void insert();

    /**
     * Updates this model.
     */
    void update();

    /**
     * Deletes this model.
     */
    void destroy();
}
