/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belnonex.iflow.apps.devclient;

class AppGui$1 {
}
