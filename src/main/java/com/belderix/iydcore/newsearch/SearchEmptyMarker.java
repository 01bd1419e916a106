package com.belderix.iydcore.newsearch;

/**
 * Declares no fields or methods and carries no state or behaviour.
 */
class SearchEmptyMarker {
}
