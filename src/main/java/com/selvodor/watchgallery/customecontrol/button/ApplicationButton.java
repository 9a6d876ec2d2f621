/*
 * Declares an empty class with no fields or methods.
 */
package com.selvodor.watchgallery.customecontrol.button;

public class ApplicationButton {
}
