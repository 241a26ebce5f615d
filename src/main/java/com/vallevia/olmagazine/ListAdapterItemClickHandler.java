package com.vallevia.olmagazine;

/**
 * Base click callback with no-op overloads; subclasses override only the forms they use.
 */
public class ListAdapterItemClickHandler {

    /**
     * By default, this method does nothing but can be overridden to provide
     * functionality when a user touches a list item in this ListAdapter.
     *
     */
    public void onClick(Integer id) {
        // Do nothing.
    }

    /**
     * By default, this method does nothing but can be overridden to provide
     * functionality when a user touches a list item in this ListAdapter.
     *
     */
    public void onClick(Integer id,Object data) {
        // Do nothing.
    }
    /**
     * By default, this method does nothing but can be overridden to provide
     * functionality when a user touches a list item in this ListAdapter.
     *
     */
    public void onClick(Object data) {
        // Do nothing.
    }

}
