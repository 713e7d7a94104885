package fr.galmevan.legorafi.data.provider.util;

/**
 * Describes one table column by its name, SQL type and position.
 */
public interface ColumnMetadata {
    String getName();
    String getType();

    /**
     * Return the position in the table.
     */
    int getIndex();
}
