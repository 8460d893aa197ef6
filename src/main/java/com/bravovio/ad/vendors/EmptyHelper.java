/*
 * Declares a package-private class that has no declared members.
 */
package com.bravovio.ad.vendors;

class EmptyHelper {
}
