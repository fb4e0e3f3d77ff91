/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.quavatro.cyvozo.business.main.viewdata;

public class Placeholder {
}
