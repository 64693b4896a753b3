package com.rallalin.items;

/**
 * The inactive pocket portal. It has no color of its own, so on an active portal it always takes
 * ColoredPocketPortalItem's attune branch: it becomes that color's pocket portal bound to the
 * portal's ID, with the uses it was charged with.
 */
public class PocketPortalItem extends ColoredPocketPortalItem {

    public PocketPortalItem(Properties properties) {
        super("", properties);
    }
}
