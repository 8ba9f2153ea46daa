package net.velnelin.entity;

/**
 * Answer to a publish: id of the new case; status false with payMoney above 0 means the order code still has to be paid.
 */
public class PayEntity {

    private boolean status;
    private double payMoney;
    private String code;
    private int id;

    public boolean isStatus() {
        return status;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }
}
