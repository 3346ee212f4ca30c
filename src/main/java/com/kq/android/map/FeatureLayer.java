/*
 * Declares a package-private class with no fields or methods.
 */
package com.kq.android.map;

class FeatureLayer {
}
