package net.velnelin.entity;

/**
 * No explicit codes are given, so ordinal() follows declaration order. Inserting or reordering
 * constants shifts those values.
 */
public enum CaseType {
    NONE,
    BUY,
    WORK,
    CONSULT,//咨询
    USED,//二手
    ACTIVITY,//活动
    OTHER
}
