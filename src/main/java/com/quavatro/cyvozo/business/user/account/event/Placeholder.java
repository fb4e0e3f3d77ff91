/*
 * Empty class with no fields or methods; instances differ only by identity.
 */
package com.quavatro.cyvozo.business.user.account.event;

public class Placeholder {
}
