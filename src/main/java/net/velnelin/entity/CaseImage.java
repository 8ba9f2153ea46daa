/*
 * Holds one case image address, exposed through a getter only.
 */
package net.velnelin.entity;

public class CaseImage {

    private String image;

    public String getImage() {
        return image;
    }
}
