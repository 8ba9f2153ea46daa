/*
 * Holds a single amount as a double, exposed through a getter only.
 */
package net.velnelin.entity;

public class Reward {

    private double number;

    public double getNumber() {
        return number;
    }
}
