package com.sun.portal.wireless.taglibs.base;

/**
 * Edits a string value before a tag prints or sets it. Pages hand one in as
 * a page attribute named by the tag's edit attribute.
 */
public interface Edit {
    /**
     * Returns the edited string.
     */
    public String editString(String s);
}
