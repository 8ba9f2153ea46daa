/*
 * Two layout choices; reordering them changes their ordinal() values.
 */
package net.velnelin.entity;

public enum HeadStyle {
    LEFT_CENTER,
    BOTH
}
