/*
 * Callbacks through which a list model reports that a load started, finished or was cancelled.
 */
package com.pelnenix.bearing.client.global.model.list;

public interface IModelDelegate {
    void modelDidStartLoad(IModel theModel);

    void modelDidFinishLoad(IModel theModel);

    void modelDidCancelLoad(IModel theModel);
}
