package com.pelnenix.bearing.client.global.model;

/**
 * An adapter that starts its listeners when attached to a list and stops them when detached.
 */
public interface IAttachable {
    void onAttach();

    /**
     * Stops the listeners that onAttach started.
     */
    void onDetach();
}
