package com.belderix.iyddata.data;

/**
 * The kinds of data the DataManager keeps, one table each.
 */
public enum DataType {
    BOOK,
    AMUSEMENT_APP
}
