/*
 * Stand-in for androidx.renderscript (not served by any registry): the element type of an
 * Allocation, here always 8888 RGBA.
 */
package androidx.renderscript;

public class Element {
}
