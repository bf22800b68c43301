/*
 * Declares a public final class in this package with no members at all.
 */
package com.norvero.two.dimension;

public final class R$attr {
}
