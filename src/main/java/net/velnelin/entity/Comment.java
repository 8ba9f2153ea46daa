package net.velnelin.entity;

/**
 * Comment record with a name, text, a face image address and an integer score, all exposed through
 * getters only.
 */
public class Comment {

    private String name;
    private String content;
    private String faceImage;
    private int score;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public int getScore() {
        return score;
    }
}
