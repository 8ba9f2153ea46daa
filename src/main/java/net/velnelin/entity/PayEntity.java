package net.velnelin.entity;

/**
 * Answer to a publish: status false with payMoney above 0 means the order code still has to be paid.
 */
public class PayEntity {

    private boolean status;
    private double payMoney;
    private String code;

    public boolean isStatus() {
        return status;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getCode() {
        return code;
    }
}
