package net.velnelin.entity;

/**
 * type differs from ordinal(). NOPAY is declared last but has 0, and the two cancel states are
 * negative.
 */
public enum FlowType {
    ING(1),       //进行中
    BID(2),       //被接标
    COMPLETE(3), //已经完成
    CONFIRM(4),   //已验收
    COMMENT(5),   //已评价
    CANCEL(-1),  //已取消
    CANCELED(-2),//被取消
    NOPAY(0);     //确认报酬
    /**
     * Public and not final, so a write changes it for every user of the constant.
     */
    public int type;

    FlowType(int type) {
        this.type = type;
    }
}
