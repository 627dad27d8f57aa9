/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelbera.lingke.linke.activity;

class QuserM {

}
