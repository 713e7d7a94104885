package fr.galmevan.legorafi.bus;

import fr.galmevan.legorafi.data.model.categories.Category;

/**
 * An event sent when a tab has been refreshed
 */
public class TabRefreshCompleteEvent {
    /**
     * The tab that was refreshed; success tells whether that tab's refresh worked.
     */
    public Category category;
    public boolean success;

    public TabRefreshCompleteEvent(Category category, boolean success){
        this.category = category;
        this.success = success;
    }
}
