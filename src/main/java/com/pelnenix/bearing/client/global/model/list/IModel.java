package com.pelnenix.bearing.client.global.model.list;

/**
 * A list model that loads its data in pages and tells its delegates about each load.
 */
public interface IModel {
    boolean isEmpty();

    /**
     * @param more true to append the next page, false to load the first page anew
     */
    void loadWithMore(boolean more);

    void setHasMore(boolean hasMore);

    void cancel();

    void refreshEntityMappings();

    /**
     * A delegate added here is told of each load's start, finish and cancel until it is removed.
     */
    void addDelegate(IModelDelegate delegate);

    void removeDelegate(IModelDelegate delegate);
}
